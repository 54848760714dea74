/*
 * Drives a firmware upgrade of a printer over a Transport, reporting to a Handler. startUpdate
 * picks the start address by device model, fills the shared UpdateData and, when its verify
 * returns 0, starts a thread whose UpdateTask calls update, which runs runUpdate and then resets
 * the device. runUpdate is a fixed chain of request/reply steps: each goes through sendCommand or
 * sendQuery, each reply is parsed by FontDesInfoState.parse and accepted only when getLastCommand
 * matches the command sent. Any failed step ends the run with that stage's code.
 */
package app.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralbetor.sdk.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PrinterUpdater {
    private Handler handler;
    /**
     * When 1, runUpdate sends 0x66 after the checksum matches and ends with 0x77 instead of 0x07.
     */
    private int mode = 0;
    private byte[] firmware;
    private int progress = 0;
    /**
     * Overwritten by startUpdate; the start/end address fields sent with 0x03 and 0x06 are this
     * value and this value plus the firmware length.
     */
    private int startAddress = 0x1009000;
    private boolean updating = false;
    /**
     * Filled and verified by startUpdate, then handed to runUpdate by update, so startUpdate must
     * run first.
     */
    private UpdateData data = new UpdateData();
    private Transport device;

    public PrinterUpdater(Transport dev, byte[] fw, Handler handler)
    {
        firmware = fw;
        this.handler = handler;
        device = dev;
    }

    /**
     * Formats bytes as a comma-separated list of "0x"-prefixed hex values.
     */
    public static String toHex(byte[] arg) {

        String result = "";
        for (int i = 0; i < arg.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 prints as "FF" rather than
            // "FFFFFFFF".
            String s = Integer.toHexString(arg[i] & 0xFF).toUpperCase();
            if (s.length() == 1) {
                s = "0" + s;
            }
            s = "0x" + s + ",";
            result = result + s;
        }
        return result;
    }

    /**
     * Returns 0 on success, else a stage code: 6 for the sync queries, 7 for command 0x03, 8 for a
     * block send, 9 for command 0x06 and its checksum, 10 for the final query.
     */
    private int runUpdate(UpdateData ud) {
        byte[] revData;
        byte[] data;
        int check;
        int rcheck;

        // handler messages: 241 progress, 242 failure, 243 started, 244 finished

        byte exit[] = {0x10,(byte) 0xFF, (byte) 0xE0, (byte) 0xAA, (byte) 0xAA};

        // The 1000 ms pause after this send comes before the sync packet.
        device.send(exit);
        try {
            Thread.sleep(1000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The last byte is a random value from 0 to 254.
        byte syncupg[] = {0x10, (byte) 0xFF, (byte) 0xFF, (byte) ((new Random()).nextInt(255)%256)};
        device.send(syncupg);

        // This reply is replaced by the first query's reply in the loop below.
        revData = device.receive(2000);

        // query up to 10 times until the printer answers with command 0x02
        int times = 0;
        // A null or unparsable reply ends the run with 6; a reply for another command counts as a
        // retry, and after 10 retries the loop ends without posting 243 and continues to the next
        // query.
        while (times < 10) {
            revData = sendQuery((byte) 0x02);
            if (revData != null) {
                data = FontDesInfoState.parse(revData);
            } else {
                updating = false;
                handler.sendEmptyMessage(242);
                return 6;
            }

            if (data != null) {
                if (FontDesInfoState.getLastCommand() == 0x02) {
                    if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x02  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(revData));
                    handler.sendEmptyMessage(243);
                    break;
                }
                else {
                    times++;
                }

            } else {
                updating = false;
                handler.sendEmptyMessage(242);
                return 6;
            }
        }

        // Whether or not the loop saw 0x02, one more query must be answered with 0x02 to go on.
        revData = sendQuery((byte) 0x02);
        if (revData != null) {
            data = FontDesInfoState.parse(revData);
        } else {
            updating = false;
            return 6;
        }

        if (data != null) {

            if (FontDesInfoState.getLastCommand() == 0x02) {
                if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x02  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(data));

                {
                    // Payload of 9 bytes: type at 0, start address at 1, end address at 5.
                    // Example: start 0x1009000 with 0x1000 firmware bytes gives end 0x100A000.
                    byte[] sendbuf1 = new byte[9];
                    byte[] o = sendbuf1;

                    //create data
                    o[0] = ud.getType();
                    FontDesInfoState.putInt(o, 1, startAddress);
                    //end address
                    FontDesInfoState.putInt(o, 5, startAddress + firmware.length);
                    // sendCommand waits an extra 2000 ms after sending command 3 before reading
                    // the reply.
                    revData = sendCommand((byte)0x03, o);
                    if (revData != null) {
                        data = FontDesInfoState.parse(revData);
                    }
                    else
                    {
                        if(Transport.debug) Log.e("UpdatePrinter", "revdata = sendComm isSuccess = false;");
                        updating = false;
                        return 7;
                    }

                    if(data != null)
                    {
                        if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x03  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(data));
                        if (FontDesInfoState.getLastCommand() == 0x03) {
                            // Block header: type, block index at 1, block length as two bytes,
                            // high then low; so block lengths must stay below 65536 to fit.
                            byte[] build = new byte[7];
                            build[0] = ud.getType();
                            for (int k = 0; k < ud.getBlockCount(); k++)
                            {
                                FontDesInfoState.putInt(build, 1, k);
                                byte[] rawData = ud.getBlock(k);
                                // Example: a 1000-byte block gives 3 (1000/256) and 232
                                // (1000%256).
                                build[5] = (byte) (rawData.length / 256);
                               build[6] = (byte) (rawData.length % 256);

                                // The packet body is the 7-byte header followed by the block
                                // bytes.
                                byte[] db = new byte[build.length + rawData.length];
                                for (int i = 0; i < 7; i++) {
                                    db[i] = build[i];
                                }
                                for (int i = 0; i < rawData.length; i++) {
                                    db[7 + i] = rawData[i];
                                }

                                revData = sendCommand((byte) 0x04, db);
                                if (revData == null) {
                                    updating = false;
                                    return 8;
                                } else {
                                    data = FontDesInfoState.parse(revData);

                                    if (data != null) {
                                        if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x04  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(data));
                                    } else {
                                        updating = false;
                                        return 8;
                                    }
                                }
                                if (FontDesInfoState.getLastCommand() == 0x04) {
                                    Message ms = new Message();
                                    // Integer division: with 4 blocks, progress posts 0, 25, 50
                                    // and 75, so this loop never posts 100.
                                    progress = 100 * k / ud.getBlockCount();
                                    ms.what = 241;
                                    ms.obj = progress;
                                    handler.sendMessage(ms);

                                } else {
                                    handler.sendEmptyMessage(242);
                                    updating = false;
                                    return 8;
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(242);
                            updating = false;
                            return 7;
                        }
                    }
                    else
                    {
                        if(Transport.debug) Log.e("UpdatePrinter", "para = DataAnalyze isSuccess = false;");
                        updating = false;
                        return 7;
                    }
                }
            } else {
                handler.sendEmptyMessage(242);
                updating = false;
                return 6;
            }
        } else {
            updating = false;
            return 6;
        }

        {
            // Same 9-byte type/start/end layout as the 0x03 payload, now sent with command 0x06.
            byte[] build = new byte[9];
            byte[] o = build;

            //create data
            o[0] = ud.getType();
            FontDesInfoState.putInt(o, 1, startAddress);
            //end address
            FontDesInfoState.putInt(o, 5, startAddress + firmware.length);

            revData = sendCommand((byte) 0x06, build);
            if (revData != null) {
                data = FontDesInfoState.parse(revData);
            } else {
                updating = false;
                return 9;
            }

            if(data != null)
            {
                if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x06  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(data));
                // The reply counts only when it answers 0x06 and its first byte is 0; bytes 1 to 4
                // then hold the device's checksum.
                if ((FontDesInfoState.getLastCommand() == 0x06) && (data[0] == 0x00)) {
                    // Builds the checksum big-endian from data[1..4], adding 256 to negative bytes
                    // first: 0x12, 0x34, 0xAB, 0xCD gives 0x1234ABCD; the int casts wrap values
                    // over Integer.MAX_VALUE so they compare with the int from getCheck.
                    check = (int) (0 + (data[1] < 0 ? 256 + (long) data[1] : (long) data[1]) * (long) Math.pow(2.0, 24));
                    check = (int) (check + (data[2] < 0 ? 256 + (long) data[2] : (long) data[2]) * (long) Math.pow(2.0, 16));
                    check = (int) (check + (data[3] < 0 ? 256 + (long) data[3] : (long) data[3]) * (long) Math.pow(2.0, 8));
                    check = (int) (check + (data[4] < 0 ? 256 + (long) data[4] : (long) data[4]) * (long) Math.pow(2.0, 0));
                    rcheck = check;

                    if (ud.getCheck() == check) {
                        Log.e("UpdatePrinter", "the check is success : the ud.getCheck " + ud.getCheck() + "the rchack is " + rcheck);
                    } else {
                        Log.e("UpdatePrinter", "the check is fail : the ud.getCheck " + ud.getCheck() + "the rchack is " + rcheck);
                        return 9;
                    }
                    if (mode == 0x01) {
                        // Reuses the 0x06 payload; the reply is only logged, and a missing or
                        // unparsable reply does not stop the run.
                        revData = sendCommand((byte) 0x66, build);
                        if (revData != null) {
                            data = FontDesInfoState.parse(revData);
                            if (data != null) {
                                if(Transport.debug) Log.e("UpdatePrinter", "sendComm((byte) 0x66, sendbuf)" + toHex(data));
                            }
                        }
                    }
                } else {
                    handler.sendEmptyMessage(242);
                    updating = false;
                    return 9;
                }
            }
            else
            {
                updating = false;
                return 9;
            }
        }

        // Final query: only a 0x02 answer leads on to the closing command and success.
        revData = sendQuery((byte) 0x02);
        if (revData != null) {
            data = FontDesInfoState.parse(revData);
        } else {
            updating = false;
            return 10;
        }

        if (data != null) {
            if(Transport.debug) Log.e("UpdatePrinter", "the length of  0x02  the revdata is:" + String.valueOf(data.length) + "，the revdata is:" + toHex(data));
            if (FontDesInfoState.getLastCommand() == 0x02) {
                if (mode == 1) {
                    // The reply to this closing command is not checked; the run then waits 5000 ms
                    // and posts 244.
                    revData = sendQuery((byte) 0x77);
                } else {
                    revData = sendQuery((byte) 0x07);
                }
                try {
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    // Unlike the earlier sleep, an interrupt here escapes as a RuntimeException
                    // from the worker thread.
                    throw new RuntimeException(e);
                }
                handler.sendEmptyMessage(244);
                progress += 0.01;
                return 0;
            } else {
                handler.sendEmptyMessage(242);
                updating = false;
                return 10;
            }
        } else {
            updating = false;
            return 10;
        }
    }

    /**
     * Builds the packet with FontDesInfoState.buildPacket from type and payload, sends it and
     * returns what device.receive(10*1000) gives; callers treat null as failure of that step.
     */
    private byte[] sendCommand(byte type, byte[] data)
    {
        byte[] cmd = FontDesInfoState.buildPacket(type, data, data.length);
        device.send(cmd);
        if(type == 3)
        {
            try {
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return device.receive(10*1000);

    }

    /**
     * Called on the worker thread by UpdateTask; resets the device after success and failure
     * alike, and returns runUpdate's code.
     */
    final int update()
    {

        int ret = runUpdate(data);

        Log.e("UpdatePrinter", "the err is" + String.valueOf(ret));
        if (ret != 0) {
            device.reset();

            updating = false;
            return ret;
        }

        device.reset();
        return 0;
    }

    /**
     * Flushes the device first, then sends the command with an empty payload, so only the command
     * type goes out.
     */
    private byte[] sendQuery(byte type)
    {
        byte[] data = new byte[0];
        device.flush();
        return sendCommand(type, data);
    }

    /**
     * Returns at once: nothing starts when firmware is null or verify is nonzero, and otherwise
     * the upgrade runs on a new thread, reporting through handler messages.
     */
    public void startUpdate() {
        // The model string "Q3" selects 0x1020000; every other model uses 0x1009000.
        if(device.getModel().equals("Q3"))
            startAddress = 0x1020000;
        else
            startAddress = 0x1009000;
        if (firmware != null) {
            data.setProduct("APP ");
            data.setVersion("未知");
            data.setType((byte) 0);
            if (data.verify(startAddress, firmware) == 0) {
                Thread t = new Thread(new UpdateTask(this));
                t.start();
            }
        }
    }

    /**
     * Sizes both buffers from File.length, so a missing file gives length 0, FileInputStream
     * throws and the method returns null; an existing empty file gives an empty array.
     */
    public byte[] readFile(String filePath)
    {
        byte[] buffer = new byte[(int)(new File(filePath)).length()];
        byte[] allContent = new byte[(int) (new File(filePath)).length()];
        int len = 0;
        int offset = 0;
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(filePath);
            // Copies each chunk to the running offset in allContent; reading stops when read
            // returns -1 at end of file.
            while ((len=inStream.read(buffer)) > 0) {
                System.arraycopy(buffer, 0, allContent, offset, len);
                offset += len;
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Any read error, like a failed close in the finally block, makes the method return
            // null rather than partial content.
            return null;
        } finally {
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return allContent;
    }
}
