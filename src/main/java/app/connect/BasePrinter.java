/*
 * Drives a printer connection from one background looper thread. addTask queues commands,
 * handleSend writes them one at a time, and for tasks that expect an answer the replies are polled
 * until one completes the task or its timeout runs out. Each scheduling step first clears every
 * pending handler message, so only one step of the loop is queued at a time. connect validates the
 * device, picks a PrintCommand implementation from the model-name prefix and posts the start
 * message; that protocol then builds command bytes, converts bitmaps and parses replies.
 * Subclasses supply the raw read and writeTask I/O.
 */
package app.connect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import common.ByteUtil;
import common.MainHandler;
import common.StringDecoder;
import devices.A80Protocol;
import devices.P44SProtocol;
import devices.RW401Protocol;
import com.print.base.utils.NativeUtil;
import com.print.libnative.NativeManage;
import model.DeviceInfo;
import model.PendingWrite;
import model.TaskTimeout;
import listener.DataListener;
import listener.PrintCallback;
import session.CommandRequest;
import session.PrinterSession;
import label.LabelBtProtocol;
import label.Y486BTProtocol;
import label.YP30Protocol;
import receipt.LTK380Protocol;
import receipt.P80Protocol;
import compact.P11Protocol;
import print.command.PrintCommand;
import printer.commands.EscPosCommands;
import printer.commands.EscPosCommandsModelB;
import printer.commands.EscPosCommandsModelC;
import printer.commands.EscPosCommandsModelD;
import printer.commands.EscPosCommandsModelE;
import printer.commands.EscPosCommandsModelF;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasePrinter extends BaseConnection {
    protected DeviceInfo device;
    protected Transport transport;
    protected PrintCommand protocol;
    /**
     * Message codes for the worker handler; startWork posts msgStart (100), while the methods
     * below post the literal values 101 and 102.
     */
    protected final int msgStart = 100;
    protected final int msgRead = 101;
    protected final int msgCheck = 102;
    protected final int msgConnect = 103;
    protected final int msgStop = 104;
    private HandlerThread workThread;
    public String threadName;
    protected Handler handler = null;
    /**
     * Milliseconds checkDevice waits before retrying a connect that first had to tear down a live
     * connection.
     */
    protected int reconnectDelay = 1000;
    /**
     * Milliseconds between reply polls in scheduleRead, and the delay sendDelayed uses for every
     * code except 101.
     */
    int retryDelay = 20;
    /**
     * Pending writes in FIFO order; the synchronized list lets callers add while the worker
     * removes, and handleSend still locks it so its empty check and removal act as one step.
     */
    protected List taskQueue = Collections.synchronizedList(new ArrayList());

    public abstract byte[] read();

    public abstract boolean writeTask(PendingWrite task);

    public PrinterSession getConnection() {
        return this.transport == null ? null : (PrinterSession)this.transport;
    }

    public BasePrinter() {
    }

    public void startWork() {
        this.sendMessage(100);
    }

    /**
     * Creates the worker thread and its handler lazily, then replaces whatever is queued with one
     * immediate message; after releaseResources has nulled both, the next call builds a fresh
     * thread and handler.
     */
    public void sendMessage(int what) {
        if (this.handler == null) {
            if (this.threadName == null) {
                // The fallback thread name applies only when threadName was not set beforehand.
                this.threadName = StringDecoder.decode("9a4e22316fae6ebb");
            }

            if (this.workThread == null) {
                this.workThread = new HandlerThread(this.threadName);
                this.workThread.start();
            }

            this.handler = new PrinterMessageHandler(this, this.workThread.getLooper());
        }

        // Dropping every pending message keeps a single loop step scheduled, so an earlier delayed
        // poll cannot run after this one.
        this.handler.removeCallbacksAndMessages((Object)null);
        this.handler.sendEmptyMessage(what);
    }

    public void onPrintMessage(Message msg) {
    }

    public byte[] decodeData(String type, byte[] data) {
        // Payloads whose type contains PRINT_IMG, and null data, are returned unchanged;
        // everything else goes through NativeManage.b.
        return !type.contains("PRINT_IMG") && data != null ? NativeManage.b(data) : data;
    }

    /**
     * Polls for a reply. With no task list in msg.obj it only drains unsolicited bytes and polls
     * again 10 ms later; with the list that scheduleRead attaches, it decides whether the head
     * task is finished. arg1 and arg2 carry the send time as split by scheduleRead, so rebuilding
     * it as arg1 * 10000 + arg2 keeps the original deadline across empty reads.
     */
    public void handleRead(Message msg) {
        if (!this.isConnected()) {
            this.disconnect("read() SDK查询连接状态异常， 主动调用disconnect_SDK()");
        } else {
            byte[] result = (byte[])this.read();
            Object objTasks = msg.obj;
            if (objTasks == null) {
                if (result != null && result.length > 0) {
                    this.processBytes(result);
                }

                this.sendDelayed(101);
            } else {
                List tasks = (List)objTasks;
                if (result == null || result.length == 0) {
                    // No reply yet: retry with the original send time so the timeout keeps
                    // counting.
                    this.scheduleRead(tasks, (long)msg.arg1 * 10000L + (long)msg.arg2);
                    return;
                }

                String responseType = "OTHER";
                // Without a protocol every reply counts as OTHER, so none is routed as SYSTEM or
                // ERROR.
                if (this.protocol != null) {
                    responseType = PrintCommand.classifyResponse(result);
                }

                // A SYSTEM reply is not the task's answer; it is processed and the wait restarts
                // with a fresh send time, so a stream of such replies extends the wait.
                if (responseType.equals("SYSTEM")) {
                    this.processBytes(result);
                    this.scheduleRead(tasks, System.currentTimeMillis());
                    return;
                }

                // The head of the list is the task in flight; lists built by handleSend hold
                // exactly one task.
                PendingWrite task = (PendingWrite)tasks.get(0);
                boolean selfImage = false;
                // Only image tasks can need several replies, and an ERROR reply ends one at once.
                // Examples: {0xAA} ends it; three bytes end it if the first or third is 0xAA,
                // without any OK scan; two bytes starting with 0xFE end it; {0x10, 0x4F, 0x4B,
                // 0x00} contains OK and ends it, while {0x10, 0x20, 0x30, 0x40} keeps waiting.
                if (task.type.equals("PRINT_IMG") && !responseType.equals("ERROR")) {
                    // an image task ends on 0xAA, a leading 0xFE or an "OK" in the reply
                    int length = result.length;
                    if (length == 1) {
                        selfImage = result[0] != -86;
                    } else if (length == 3) {
                        selfImage = result[0] != -86 && result[2] != -86;
                    } else if (length == 2 && result[0] == -2) {
                        selfImage = false;
                    } else {
                        selfImage = true;
                        for (int i = 0; i < result.length - 1; ++i) {
                            if (result[i] == 79 && result[i + 1] == 75) {
                                selfImage = false;
                                break;
                            }
                        }
                    }
                }

                // An unfinished image reply goes to processBytes and the wait continues under the
                // original deadline.
                if (selfImage) {
                    this.processBytes(result);
                    this.scheduleRead(tasks, (long)msg.arg1 * 10000L + (long)msg.arg2);
                } else {
                    // The finished task leaves the list and carries its reply to onTaskError or
                    // onTaskSuccess.
                    task = (PendingWrite)tasks.remove(0);
                    task.response = result;
                    if (responseType.equals("ERROR")) {
                        this.onTaskError(task);
                    } else {
                        this.onTaskSuccess(task);
                    }

                    // An emptied list sends the loop back to plain polling with code 101 after 10
                    // ms; a remaining task would get a fresh deadline.
                    if (tasks.size() == 0) {
                        this.sendDelayed(101);
                    } else {
                        this.scheduleRead(tasks, System.currentTimeMillis());
                    }
                }
            }
        }
    }

    public void onReady() {
    }

    /**
     * Disconnects first so pending messages are dropped and the transport closed while the
     * references are still set, then quits the looper and clears handler, device, listeners and
     * transport. sendDelayed and scheduleRead use the handler directly, so sendMessage must run
     * again before the loop can resume.
     */
    public void releaseResources() {
        this.disconnect("release()，SDK主动调用disconnect_SDK()");
        this.protocol = null;
        this.disconnectListener = null;
        if (this.workThread != null) {
            this.workThread.quit();
            this.workThread = null;
        }
        this.handler = null;
        this.device = null;
        this.eventListener = null;
        this.transport = null;
        this.clearTasks();
    }

    /**
     * Waits for the head task's reply: while less than its timeout has passed since msSendTask, it
     * posts code 102 with the list attached after retryDelay; once the timeout is reached it calls
     * onTaskTimeout and returns to polling with 101. The timeout comes from the listener, or
     * TaskTimeout.DEFAULT_TIMEOUT without one; if getTimeout throws, 3000 ms is kept. Example: a
     * 3000 ms timeout with 20 ms retries allows at most about 150 polls. The list must be
     * non-empty.
     */
    public void scheduleRead(List<PendingWrite> tasks, long msSendTask) {
        this.handler.removeCallbacksAndMessages((Object)null);
        PendingWrite task = (PendingWrite)tasks.get(0);
        int timeout = 3000;

        try {
            if (task.listener == null) {
                timeout = TaskTimeout.DEFAULT_TIMEOUT;
            } else {
                timeout = task.listener.getTimeout();
            }
        } catch (Exception e) {
        }

        if (System.currentTimeMillis() - msSendTask < (long)timeout) {
            // Image tasks start a new ImageTaskRunnable thread on every retry, not once per task.
            if (task.type.equals("PRINT_IMG")) {
                (new Thread(new ImageTaskRunnable(this, tasks))).start();
            }

            Message newMessage = this.handler.obtainMessage();
            newMessage.obj = tasks;
            // Message args are ints, so the millisecond time is split around 10000: 123456789
            // becomes arg1 12345 and arg2 6789, and handleRead rebuilds 12345 * 10000 + 6789.
            newMessage.arg1 = (int)(msSendTask / 10000L);
            newMessage.arg2 = (int)(msSendTask % 10000L);
            newMessage.what = 102;
            this.handler.sendMessageDelayed(newMessage, (long)this.retryDelay);
        } else {
            this.onTaskTimeout(task);
            this.sendDelayed(101);
        }

    }

    /**
     * Sends the next queued task. It reads once first: waiting unsolicited bytes are processed and
     * code 101 is posted after 150 ms without writing, so input is drained before the next write.
     * Otherwise the queue head is removed and written; a failed write disconnects, a task with
     * neither needCallback nor a listener moves on with 102 after retryDelay, and any other task
     * waits for its reply through scheduleRead, timed from now.
     */
    public void handleSend(Message msg) {
        if (!this.isConnected()) {
            this.disconnect("sendTask() SDK查询连接状态异常， 主动调用disconnect_SDK()");
        } else if (this.taskQueue.isEmpty()) {
            this.sendDelayed(102);
        } else {
            byte[] result = (byte[])this.read();
            if (result != null && result.length > 0) {
                this.processBytes(result);
                // Unlike sendDelayed, this post does not clear other pending messages.
                this.handler.sendEmptyMessageDelayed(101, 150L);
            } else {
                PendingWrite task;
                // The empty check repeats under the list's lock because clearTasks can empty the
                // queue between the first check and the removal.
                synchronized (this.taskQueue) {
                    if (this.taskQueue.isEmpty()) {
                        this.sendDelayed(102);
                        return;
                    }
                    task = (PendingWrite)this.taskQueue.remove(0);
                }
                boolean writeSuc = this.writeTask(task);
                if (!writeSuc) {
                    this.disconnect("sendTask() SDK写入数据异常， 主动调用disconnect_SDK()");
                } else if (!task.needCallback && task.listener == null) {
                    this.sendDelayed(102);
                } else {
                    List tasks = new ArrayList();
                    tasks.add(task);
                    this.scheduleRead(tasks, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Replaces all pending messages with one: code 101 fires after 10 ms, every other code after
     * retryDelay.
     */
    public void sendDelayed(int what) {
        this.handler.removeCallbacksAndMessages((Object)null);
        this.handler.sendEmptyMessageDelayed(what, what == 101 ? 10L : (long)this.retryDelay);
    }

    /**
     * onDisconnected fires only on the connected-to-disconnected transition, so repeated calls
     * report once; the queue is cleared, pending messages dropped and the transport closed on
     * every call.
     */
    @Override
    public void disconnect(String msg) {
        if (this.connected) {
            this.connected = false;
            this.onDisconnected();
        }

        this.clearTasks();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        if (this.transport != null) {
            this.transport.close();
        }

    }

    @Override
    public void addTask(byte[] data, String taskId, String type, boolean needCallback, DataListener listener) {
        PendingWrite task = new PendingWrite(taskId, type, needCallback, data, listener);
        // Tasks with null or empty data are never queued; failTask reports them at once with code
        // -1. Others are appended and written in arrival order.
        if (data != null && data.length != 0) {
            this.taskQueue.add(task);
        } else {
            this.failTask(task, -1, "data == null");
        }

    }

    /**
     * Returns null without a protocol. Types 0 and 1 defer to the protocol's monochrome
     * conversion; higher types produce 2-bit grey levels packed four pixels per byte, the first
     * pixel in the top two bits.
     */
    public byte[] bitmapToBytes(Bitmap bmpOriginal, int type, int pinWidth) {
        if (this.protocol == null) {
            return null;
        } else {
            byte[] data;
            if (type > 1) {
                int bmpHeight = bmpOriginal.getHeight();
                int bmpWidth = bmpOriginal.getWidth();
                int paddingWidth = 0;
                byte remainWidth;
                // The level buffer's row is rounded up to a multiple of 4: width 10 leaves
                // remainder 2 and gives a padded width of 12.
                if ((remainWidth = (byte)(bmpWidth % 4)) > 0) {
                    paddingWidth = bmpWidth + 4 - remainWidth;
                } else {
                    paddingWidth = bmpWidth;
                }

                byte[] pixels = new byte[paddingWidth * bmpHeight];

                int k;
                int l;
                for(k = 0; k < bmpHeight; ++k) {
                    for(l = 0; l < paddingWidth; ++l) {
                        if (l < bmpWidth) {
                            int grey = bmpOriginal.getPixel(l, k);
                            int red = Color.red(grey);
                            int green = Color.green(grey);
                            int blue = Color.blue(grey);
                            int avg = (red + green + blue) / 3;
                            int compareColor = red;
                            // Type 2 grades on red, type 3 on green, any higher type on blue.
                            if (type == 2) {
                                compareColor = red;
                            } else if (type == 3) {
                                compareColor = green;
                            } else {
                                compareColor = blue;
                            }

                            // Level 3 for a channel below 160, level 0 for a channel of 255 or an
                            // average of at least 210, else level 1. Example: RGB (200, 180, 170)
                            // at type 2 has red 200 and average 183, so it gets level 1.
                            if (compareColor < 160) {
                                pixels[k * bmpWidth + l] = 3;
                            } else if (compareColor >= 255 || avg >= 210) {
                                pixels[k * bmpWidth + l] = 0;
                            } else {
                                pixels[k * bmpWidth + l] = 1;
                            }
                        }
                    }
                }

                // four 2-bit grey levels per output byte
                k = 6;
                l = 4;
                int m = 3;
                // Output rows hold bmpWidth / 4 bytes, so a width of 10 yields 2 bytes per row.
                paddingWidth = bmpWidth / 4;
                data = new byte[paddingWidth * bmpHeight];

                for(int i = 0; i < bmpHeight; ++i) {
                    for(int j = 0; j < paddingWidth; ++j) {
                        // Masks 0xC0, 0x30, 0x0C and 0x03 keep the fields apart, so the sum equals
                        // an OR: levels 3, 0, 1, 3 give 0xC0 + 0x00 + 0x04 + 0x03 = 0xC7.
                        data[i * paddingWidth + j] = (byte)((byte)(pixels[i * bmpWidth + j * 4] << k & -64) + (byte)(pixels[i * bmpWidth + j * 4 + 1] << l & 48) + (byte)(pixels[i * bmpWidth + j * 4 + 2] << 2 & 12) + (byte)(pixels[i * bmpWidth + j * 4 + 3] & m));
                    }
                }
            } else {
                data = this.protocol.toMonochromeBytes(pinWidth, bmpOriginal);
            }

            return data;
        }
    }

    public void clearTasks() {
        this.taskQueue.clear();
    }

    /**
     * Stops when checkDevice reports a failure or a deferred reconnect. Otherwise it resets the
     * session, which needs transport to be a PrinterSession, records the device, picks the
     * protocol by model prefix and posts the start message. The prefix checks run in order and the
     * first match wins.
     */
    public void connect(DeviceInfo info) {
        if (!this.checkDevice(info)) {
            this.getConnection().reset();
            this.device = info;
            // An empty model falls back to the device name, so the prefix matching then works on
            // the name.
            if (ByteUtil.isEmpty(this.device.model)) {
                this.device.model = this.device.name;
            }

            if (this.device.model != null) {
                // Y486AP models are caught here, before the later Y486BT check.
                if (this.device.model.startsWith("RW401AP") || this.device.model.startsWith("ITPP941AP") || this.device.model.startsWith("Y486AP")) {
                    this.protocol = new RW401Protocol();
                } else if (this.device.model.startsWith("P44S")) {
                    this.protocol = new P44SProtocol();
                } else if (!this.device.model.startsWith("L12_") && !this.device.model.startsWith("IJOY PRINTER")) {
                    // F2_Pro_ is tested before the plain F2_ prefix, so F2_Pro_ models get
                    // EscPosCommandsModelC(1, 41) and other F2_ models get EscPosCommandsModelD.
                    if (!this.device.model.startsWith("F2_Pro_") && !this.device.model.startsWith("iShip") && !this.device.model.startsWith("FlashToy") && !this.device.model.startsWith("mysave")) {
                        if (this.device.model.startsWith("F2_")) {
                            this.protocol = new EscPosCommandsModelD();
                        } else if (this.device.model.startsWith("Q1A_")) {
                            this.protocol = new EscPosCommands("129ef4cc2cda1c46", -1);
                        } else if (this.device.model.startsWith("Y2C_")) {
                            this.protocol = new EscPosCommands("6fc9ebf1e4c2747a", -1);
                        } else if (this.device.model.startsWith("Y12")) {
                            this.protocol = new EscPosCommands("129ef4cc2cda1c46", 41);
                        } else if (this.device.model.startsWith("P80")) {
                            this.protocol = new P80Protocol();
                        } else if (this.device.model.startsWith("LTK-380")) {
                            this.protocol = new LTK380Protocol();
                        } else if (this.device.model.startsWith("YP11")) {
                            this.protocol = new EscPosCommandsModelB();
                        } else if (this.device.model.startsWith("PM260")) {
                            this.protocol = new EscPosCommandsModelE();
                        } else if (!this.device.model.startsWith("ZP201") && !this.device.model.startsWith("PPL3H") && !this.device.model.startsWith("Y2_") && !this.device.model.startsWith("ZP202_")) {
                            if (!this.device.model.startsWith("Y3_") && !this.device.model.startsWith("ZP301_")) {
                                if (this.device.model.startsWith("A80") || this.device.model.startsWith("Fichero") || this.device.model.startsWith("C80") || this.device.model.startsWith("T80") || this.device.model.startsWith("D810_") || this.device.model.startsWith("ITP04") || this.device.model.startsWith("PPG_P91") || this.device.model.startsWith("Y8Pro")) {
                                    this.protocol = new A80Protocol();
                                } else if (this.device.model.startsWith("P11_")) {
                                    this.protocol = new P11Protocol();
                                } else if (!this.device.model.startsWith("A50_")) {
                                    if (!this.device.model.startsWith("L50_") && !this.device.model.startsWith("D2_")) {
                                        if (!this.device.model.startsWith("Kodak Label_") && !this.device.model.startsWith("D1_") && !this.device.model.startsWith("Y50") && !this.device.model.startsWith("L13")) {
                                            if (!this.device.model.startsWith("ITPP130B") && !this.device.model.startsWith("Label Printer") && !this.device.model.startsWith("Y468") && !this.device.model.startsWith("Y428BT") && !this.device.model.startsWith("RH-40BT") && !this.device.model.startsWith("Y810BT") && !this.device.model.startsWith("Y811BT") && !this.device.model.startsWith("Y812BT") && !this.device.model.startsWith("Y813BT") && !this.device.model.startsWith("PR40") && !this.device.model.startsWith("A318BT") && !this.device.model.startsWith("Y318BT") && !this.device.model.startsWith("Q318ABT") && !this.device.model.startsWith("QR380A") && !this.device.model.startsWith("QR-380A") && !this.device.model.startsWith("QR-386A") && !this.device.model.startsWith("Y528BT")) {
                                                if (this.device.model.startsWith("YP30")) {
                                                    this.protocol = new YP30Protocol();
                                                } else if (this.device.model.startsWith("Y486BT")) {
                                                    this.protocol = new Y486BTProtocol();
                                                } else {
                                                    // A model matching no listed prefix uses
                                                    // EscPosCommands(2, 11), as does a null model.
                                                    this.protocol = new EscPosCommands(2, 11);
                                                }
                                            } else {
                                                this.protocol = new LabelBtProtocol();
                                            }
                                        } else {
                                            this.protocol = new EscPosCommands();
                                        }
                                    } else {
                                        this.protocol = new EscPosCommands(2, 11);
                                    }
                                } else {
                                    this.protocol = new EscPosCommands(2, 12);
                                }
                            } else {
                                this.protocol = new EscPosCommandsModelF();
                            }
                        } else {
                            this.protocol = new EscPosCommands(2, 12);
                        }
                    } else {
                        this.protocol = new EscPosCommandsModelC(1, 41);
                    }
                } else {
                    this.protocol = new EscPosCommandsModelC();
                }
            } else {
                this.protocol = new EscPosCommands(2, 11);
            }

            this.startWork();
        }

    }

    public void onBusyChanged(boolean busy) {
    }

    /**
     * Returns true when connect must stop. A live connection is torn down and a ConnectRetryTask
     * with the same info is posted on the main handler after reconnectDelay; otherwise the info is
     * validated and each rejection is reported through onConnectFailed.
     */
    public boolean checkDevice(DeviceInfo info) {
        if (this.connected) {
            this.disconnect("connectBefore 正在创建新的链接，SDK主动调用disconnect_SDK()");
            MainHandler.getInstance().handler.postDelayed(new ConnectRetryTask(this, info), (long)this.reconnectDelay);
            return true;
        } else if (info == null) {
            this.onConnectFailed("device null");
            return true;
        } else if (ByteUtil.isEmpty(info.name)) {
            this.onConnectFailed("device name error!");
            return true;
        }

        PrinterDeviceHelper.getInstance();
        // Names rejected by NativeUtil.test3 fail with the unsupported-device message.
        if (!NativeUtil.test3(0, info.name)) {
            this.onConnectFailed("checkBTName failed! The SDK does not support this device!");
            return true;
        } else if (info.netConfig != null) {
            if (ByteUtil.isEmpty(info.address)) {
                this.onConnectFailed("device info error!");
                return true;
            } else {
                return false;
            }
        } else if (info.bluetoothDevice == null) {
            this.onConnectFailed("device null!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a reply into display text for the given command type; a null protocol or empty data
     * gives null. SYSTEM replies are shown as hex with a 0X prefix whatever the type, and an empty
     * type decodes as GB2312 text.
     */
    public String parseResponse(String type, byte[] data) {
        if (this.protocol == null) {
            return null;
        } else if (data != null && data.length != 0) {
            if ("SYSTEM".equals(PrintCommand.classifyResponse(data))) {
                return ByteUtil.toHexString(data, "0X", " ");
            } else if (ByteUtil.isEmpty(type)) {
                try {
                    return new String(data, "gb2312");
                } catch (UnsupportedEncodingException e) {
                    return "";
                }
            } else {
                switch(type) {
                    // STATUS accepts one or two bytes and tests only the first: 0 gives 0, then
                    // bits 0x02, 0x04, 0x08, 0x10 and 0x01 give -2, -3, -4, -5 and -1 in that
                    // order. Example: 0x03 gives -2 because 0x02 is tested before 0x01; 0x20, or a
                    // longer reply, gives -99.
                    case "STATUS":
                        if (data.length != 0 && data.length <= 2) {
                            if (data[0] == 0) {
                                return "0";
                            }

                            if ((data[0] & 2) == 2) {
                                return "-2";
                            }

                            if ((data[0] & 4) == 4) {
                                return "-3";
                            }

                            if ((data[0] & 8) == 8) {
                                return "-4";
                            }

                            if ((data[0] & 16) == 16) {
                                return "-5";
                            }

                            if ((data[0] & 1) == 1) {
                                return "-1";
                            }
                        }

                        return "-99";
                    // The first two bytes form a big-endian minute count: {0x01, 0x2C} is 1 * 256
                    // + 44 = 300.
                    case "SHUT_TIME":
                        try {
                            int result = data[0] & 255;
                            if (data.length >= 2) {
                                result = result * 256 + (data[1] & 255);
                            }

                            return result + " 分钟";
                        } catch (Exception e) {
                            return "未知";
                        }
                    case "BATTERVOL":
                        // The second byte is read as a signed value, so this case needs at least
                        // two bytes.
                        return String.valueOf(data[1]) + "%";
                    case "DENSITY":
                    case "LID":
                        try {
                            // Masking with 255 shows the byte unsigned: 0xC8 becomes 200.
                            return String.valueOf(data[0] & 255);
                        } catch (Exception e) {
                            return "未知";
                        }
                    case "RFID_UID":
                        return ByteUtil.toHexString(data, "", "");
                    case "BT_MAC":
                        return ByteUtil.toHexString(data, "", ":");
                    case "BT_VERSION":
                        return ByteUtil.toHexString(data, "0X", " ");
                    // Other types decode as GB2312; if that charset is unavailable the result is
                    // an empty string.
                    default:
                        try {
                            return new String(data, "gb2312");
                        } catch (UnsupportedEncodingException e) {
                            break;
                        }
                }

                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * Without a protocol the callback completes at once with a null result; otherwise the slice
     * and callback go to the protocol's printData.
     */
    public void writeData(String taskId, int printerIdx, byte[] data, int index, int length, PrintCallback callback) {
        if (this.protocol == null) {
            callback.onComplete(taskId, printerIdx, null);
        } else {
            this.protocol.printData(taskId, printerIdx, data, index, length, callback);
        }

    }

    /**
     * Maps a command name to the matching protocol builder; an empty or unknown name gives null,
     * and so does any exception, such as a missing protocol or a value of the wrong type. Setters
     * cast the value: Integer for LINE_DOTS, PAGE_NUM, SET_DENSITY, SET_SHUT_TIME and
     * SET_PAPER_TYPE, Float for SET_SPEED, int[] for SET_PAPER_SIZE.
     */
    public byte[] buildCommand(String taskId, Object data) {
        if (ByteUtil.isEmpty(taskId)) {
            return null;
        } else {
            try {
                byte[] data1;
                label438: {
                    switch(taskId) {
                        case "OPEN":
                            data1 = this.protocol.getOpenCommand();
                            break label438;
                        case "CLOSE":
                            data1 = this.protocol.getCloseCommand();
                            break label438;
                        case "ENABLE":
                            data1 = this.protocol.getEnableCommand();
                            break label438;
                        case "DISENABLE":
                            data1 = this.protocol.getDisableCommand();
                            break label438;
                        case "ENABLE_RB":
                            data1 = this.protocol.getEnableRbCommand();
                            break label438;
                        case "DISENABLE_RB":
                            data1 = this.protocol.getDisableRbCommand();
                            break label438;
                        case "SELFTEST":
                            data1 = this.protocol.getSelfTestCommand();
                            break label438;
                        case "WAKEUP":
                            data1 = this.protocol.getWakeUpCommand();
                            break label438;
                        case "BACKOFF":
                            data1 = this.protocol.getBackOffCommand();
                            break label438;
                        case "FORWARD":
                            data1 = this.protocol.getForwardCommand();
                            break label438;
                        case "LINE_DOTS":
                            data1 = this.protocol.getLineDotsCommand((Integer)data);
                            break label438;
                        case "FIXED POINT":
                            data1 = this.protocol.getFixedPointCommand();
                            break label438;
                        case "CLS":
                            data1 = this.protocol.getClsCommand();
                            break label438;
                        case "PAGE_NUM":
                            data1 = this.protocol.getPageNumCommand((Integer)data);
                            break label438;
                        case "SET_DENSITY":
                            data1 = this.protocol.getSetDensityCommand((Integer)data);
                            break label438;
                        case "SET_SPEED":
                            data1 = this.protocol.getSetSpeedCommand((Float)data);
                            break label438;
                        case "SET_SHUT_TIME":
                            data1 = this.protocol.getSetShutTimeCommand((Integer)data);
                            break label438;
                        case "PAPER_TYPE":
                            data1 = this.protocol.getPaperTypeCommand();
                            break label438;
                        case "SET_PAPER_TYPE":
                            data1 = this.protocol.getSetPaperTypeCommand((Integer)data);
                            break label438;
                        case "COUTINUE_FLAG":
                            data1 = this.protocol.getContinueFlagCommand();
                            break label438;
                        case "NAME":
                            data1 = this.protocol.getNameCommand();
                            break label438;
                        case "BT_NAME":
                            data1 = this.protocol.getBtNameCommand();
                            break label438;
                        case "SN":
                            data1 = this.protocol.getSnCommand();
                            break label438;
                        case "VERSION":
                            data1 = this.protocol.getVersionCommand();
                            break label438;
                        case "BT_VERSION":
                            data1 = this.protocol.getBtVersionCommand();
                            break label438;
                        case "LID":
                            data1 = this.protocol.getLidCommand();
                            break label438;
                        case "PAPER":
                            data1 = this.protocol.getPaperCommand();
                            break label438;
                        case "BT_MAC":
                            data1 = this.protocol.getBtMacCommand();
                            break label438;
                        case "WIFI_MAC":
                            data1 = this.protocol.getWifiMacCommand();
                            break label438;
                        case "WIFI_IP":
                            data1 = this.protocol.getWifiIpCommand();
                            break label438;
                        case "WIFI_SSID":
                            data1 = this.protocol.getWifiSsidCommand();
                            break label438;
                        case "DENSITY":
                            data1 = this.protocol.getDensityCommand();
                            break label438;
                        case "SPEED":
                            data1 = this.protocol.getSpeedCommand();
                            break label438;
                        case "BATTERVOL":
                            // BATTERVOL is built from getInitCommand.
                            data1 = this.protocol.getInitCommand();
                            break label438;
                        case "SHUT_TIME":
                            data1 = this.protocol.getShutTimeCommand();
                            break label438;
                        case "STATUS":
                            data1 = this.protocol.getStatusCommand();
                            break label438;
                        case "MILEAGE":
                            data1 = this.protocol.getMileageCommand();
                            break label438;
                        case "SET_PAPER_SIZE":
                            data1 = this.protocol.getSetPaperSizeCommand((int[])((int[])data));
                            break label438;
                        case "INFO":
                            data1 = this.protocol.getInfoCommand();
                            break label438;
                        case "RFID":
                            data1 = this.protocol.getRfidCommand();
                            break label438;
                        case "RFID_ENCRY":
                            data1 = this.protocol.getRfidEncryptCommand();
                            break label438;
                        case "RFID_UID":
                            data1 = this.protocol.getRfidUidCommand();
                            break label438;
                        case "CALIBRATION":
                            data1 = this.protocol.getCalibrationCommand();
                            break label438;
                        case "UPDATE_OTA_YXWL_1_AT32":
                        case "UPDATE_OTA_YXWL_1_YC3121":
                        case "UPDATE_OTA_YXWL_2":
                        case "UPDATE_OTA_YXWL_MS100":
                        case "UPDATE_OTA_YXWL_PC20":
                            // The OTA names send the supplied byte array unchanged.
                            data1 = data != null ? (byte[])((byte[])data) : null;
                            break label438;
                    }

                    return null;
                }

                return data1;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public byte[] buildRequest(CommandRequest requ) {
        // A null request gives null; otherwise its command and value go to buildCommand.
        return requ == null ? null : this.buildCommand(requ.command, requ.value);
    }

    public DeviceInfo getDevice() {
        return this.device;
    }
}
