/*
 * Drives a Bluetooth printer link as a process-wide singleton. It finds named devices with a BLE
 * scan, opens an RFCOMM socket to a chosen address, and keeps one executor thread in a loop that
 * both reads replies and writes queued commands. write() only enqueues onto sendQueue; the loop
 * thread wraps each payload in an AA AA length … 55 55 frame, and after a page-data payload it
 * pauses briefly and pushes the next page. Received bytes are split into frames, posted as message
 * 4 to a main-looper Handler, turned into hex strings and routed by handleResponse. Shared flags
 * such as busy, paused, waitingAck and pageIndex, together with the static VsonPtConfig fields,
 * gate which sends may happen next. A print job runs in order: command 04, start request 01,
 * device info reply, page parameters 02, then page rows until sendNextPageAndWait schedules the
 * final status poll.
 */
package com.pritarel.ptlib.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import callback.FontDesInfoState;
import callback.ConnectCallback;
import callback.PrinterCallback;
import callback.PrintCallback;
import callback.AvatarFileState;
import callback.RawCallback;
import callback.DecorationElement;

/**
 * Most state is public and is also reached through static accessors that take the instance, which
 * the anonymous Runnables and the Handler use. headerReceived, readLoopRunning and connectionState
 * are static, so their values outlive release() until disconnect() resets them.
 */
public class VsonPtBlue {
    //接收头数据
    public static boolean headerReceived;
    /**
     * Created lazily by getInstance(); release() sets it back to null, so the next getInstance()
     * builds a fresh object with a new Handler and executor.
     */
    public static VsonPtBlue instance;
    //读循环执行
    public static boolean readLoopRunning;
    // 当前连接状态
    public static ConnectionState connectionState = ConnectionState.FREE;
    /**
     * Holds entries of the form "name@address" with no duplicates; it is cleared by scan() and
     * only added to on the main thread.
     */
    public List scanResults;
    public ScanCallback scanCallback;
    public String macAddress;
    public String deviceName;
    public Context context;
    public List scanFilters;
    public ScanFilter.Builder filterBuilder;
    public ScanSettings.Builder settingsBuilder;
    /**
     * Rows sent one per write. In printPages each row starts with a 4-byte header (03, line offset
     * low byte, line offset high byte, line count) followed by dot data; in multi-page mode the
     * caller's rows are sent unchanged.
     */
    public byte[][] pageData;
    /**
     * Taken from field 5 of the device info reply; handleDeviceInfo treats 0 as the printer being
     * ready and any other value as not ready.
     */
    public int printerStatus;
    public boolean paperOutFlag;
    public boolean feedFlag;
    public boolean printFlag;
    public boolean cutFlag;
    public BluetoothSocket socket;
    public PrinterCallback connectListener;  // 连接监听
    public AvatarFileState mDataListener;  // 数据监听
    public PrintCallback printListener;
    public DecorationElement mCommandListener;
    public RawCallback rawListener;
    public final int msgConnectFailed;
    public final int msgDisconnected;
    public final int msgReceived;
    public final int msgProgressStart;
    public final int msgProgressDone;
    public final int msgFinished;
    public final int msgFeedStart;
    public final int msgFeedEnd;
    public final int msgStatus;
    public final int msgClosed;
    public final int msgBlackMark;
    public final int msgReset;
    public final int msgProgress;
    /**
     * Collects the hex fields of "e1" fragment frames, placed at their fragment index by the
     * message 4 handler and read back when an "ee" frame arrives.
     */
    public final List responseLines;
    /**
     * Bound to the main looper, so every listener callback and every posted task runs on the main
     * thread, no matter which thread sent the message.
     */
    public Handler handler;
    public Runnable pageTask;
    public Runnable pollTask;
    public Runnable resetTask;
    /**
     * 40000 ms when the device is not bonded and 10000 ms when it is; connectThread and
     * connectTimeoutTask compare it against exactly 10000 to tell a bonded connect from a pairing
     * connect.
     */
    public long timeout;
    public long connectStartTime;
    public Runnable connectTimeoutTask;
    public boolean scanning;
    public BroadcastReceiver receiver;
    public Runnable scanStopTask;
    /**
     * Set to true once a transfer is under way; most sendCommandXX methods then refuse to send and
     * post message 16 with the fixed code 345 instead.
     */
    public boolean busy;
    public boolean commandAcked;
    public Runnable commandTimeoutTask;
    public boolean dataAcked;
    public Runnable dataTimeoutTask;
    /**
     * While true, writeCurrentPage and sendNextPageAndWait send nothing; the a7/a8 replies, the
     * d1/d2 flags and resetTask clear or set it to hold and resume the page stream.
     */
    public boolean paused;
    /**
     * Defaults to 384 and is replaced by fields 3–4 of the info reply; printPages divides by it to
     * get dot lines per row, so a zero value would throw there.
     */
    public int dotsPerLine;
    public boolean multiPage;
    /**
     * In printPages this is the sum of all rows' line counts, sent as the 16-bit total in the page
     * parameters; in printMultiPage it is the number of rows.
     */
    public int totalBytes;
    /**
     * Counts progress in steps of bytesPerPage, so the next row is pageIndex / bytesPerPage; with
     * bytesPerPage 8, three rows sent gives pageIndex 24. The a5, a4 and 81 replies overwrite it
     * with the device's count.
     */
    public int pageIndex;
    /**
     * Copy count kept for the printer itself when it handles copies (gap paper on the 9510 family
     * or 9520); it is sent in the page parameters, and for 9520 it is counted down in
     * handleDeviceInfo.
     */
    public int copys;
    public int paperLength;
    public int defaultMaxDensity;
    public int defaultMinDensity;
    public int densitys;
    /**
     * Despite the name, printPages sets this to dot lines per row: a 388-byte row at 384 dots
     * gives (388 - 4) * 8 / 384 = 8. It is 1 in multi-page mode.
     */
    public int bytesPerPage;
    /**
     * Set to true by pageTask after the last row so the next info reply is read as the end-of-job
     * status; most page-sending paths return early while it is true.
     */
    public boolean waitingAck;
    /**
     * When needDelay is true and needDelayms is above zero, the loop thread sleeps that many
     * milliseconds after each page payload before sending the next one.
     */
    public boolean needDelay;
    public boolean flowControl;
    public int needDelayms;
    public ExecutorService executor;
    /**
     * A LinkedBlockingQueue, so write() may be called from any thread; only the loop in
     * connectThread takes items, one per loop pass, in enqueue order.
     */
    public Queue sendQueue;
    public BluetoothAdapter bluetoothAdapter;

    //getHandler
    public static Handler getHandler(VsonPtBlue thisBlue) {
        return thisBlue.handler;
    }

    public static void connectDeviceStatic(VsonPtBlue thisBlue, BluetoothDevice device) {
        thisBlue.connectThread(device);
    }

    public static boolean isHeaderReceived() {
        return headerReceived;
    }

    public static boolean isScanning(VsonPtBlue thisBlue) {
        return thisBlue.scanning;
    }

    //setBusy
    public static boolean setBusy(VsonPtBlue thisBlue, boolean busy) {
        thisBlue.busy = busy;
        return busy;
    }

    public static List getScanResults(VsonPtBlue thisBlue) {
        return thisBlue.scanResults;
    }

    private void startConnectThread(BluetoothDevice device) {
        connectThread(device);
    }

    /**
     * Restarts the same job from the beginning for the next 9520 copy, using the parameters stored
     * from the first run; it does nothing in multi-page mode.
     */
    private void resendPageParams() {
        if (!multiPage) {
            sendPageParams(totalBytes, pageIndex, paperLength, densitys);
        }
    }

    public static boolean isReadLoopRunning() {
        return readLoopRunning;
    }

    //getScanListenerStub
    public static FontDesInfoState getScanListenerStub(VsonPtBlue thisBlue) {
        return null;
    }

    public static boolean isWaitingAck(VsonPtBlue thisBlue) {
        return thisBlue.waitingAck;
    }

    /**
     * Message 2 makes the connect listener's onConnected run with deviceName.
     */
    private void sendConnectedMessage() {
        handler.sendEmptyMessage(2);
    }

    public static boolean setPaused(VsonPtBlue thisBlue, boolean paused) {
        thisBlue.paused = paused;
        return paused;
    }

    public static int getTotalBytes(VsonPtBlue thisBlue) {
        return thisBlue.totalBytes;
    }

    // 指令超时未应答则断开
    private void onCommandTimeout() {
        // Runs 5 s after sendCommandAC through commandTimeoutTask; message 9 reaches the command
        // listener's onTimeout after disconnect() has already reset the link.
        if (!commandAcked) {
            disconnect();
            handler.sendEmptyMessage(9);
        }
    }

    //getPageIndex
    public static int getPageIndex(VsonPtBlue thisBlue) {
        return thisBlue.pageIndex;
    }

    public static int getDensitys(VsonPtBlue thisBlue) {
        return thisBlue.densitys;
    }

    private void retryScan() {
        scan();
    }

    public static void sendStartCommand(VsonPtBlue thisBlue, boolean force) {
        thisBlue.sendStartRequest(force);
    }

    //getConnectListener
    public static PrinterCallback getConnectListener(VsonPtBlue thisBlue) {
        return thisBlue.connectListener;
    }

    private void runScan() {
        scan();
    }

    public static boolean setDataAcked(VsonPtBlue thisBlue, boolean acked) {
        thisBlue.dataAcked = acked;
        return acked;
    }

    public static byte[][] getPageData(VsonPtBlue thisBlue) {
        return thisBlue.pageData;
    }

    //getMacAddress
    public static String getMacAddress(VsonPtBlue thisBlue) {
        return thisBlue.macAddress;
    }

    public static int getPaperLength(VsonPtBlue thisBlue) {
        return thisBlue.paperLength;
    }

    //getExecutor
    public static ExecutorService getExecutor(VsonPtBlue thisBlue) {
        return thisBlue.executor;
    }

    public static boolean setMultiPage(VsonPtBlue thisBlue, boolean multiPage) {
        thisBlue.multiPage = multiPage;
        return multiPage;
    }

    //getSocket
    public static BluetoothSocket getSocket(VsonPtBlue thisBlue) {
        return thisBlue.socket;
    }

    //getDeviceName
    public static String getDeviceName(VsonPtBlue thisBlue) {
        return thisBlue.deviceName;
    }

    //cutFlag
    public static boolean isCutFlag(VsonPtBlue thisBlue) {
        return thisBlue.cutFlag;
    }

    public static PrintCallback getPrintListener(VsonPtBlue thisBlue) {
        return thisBlue.printListener;
    }

    //getCommandListener
    public static DecorationElement getCommandListener(VsonPtBlue thisBlue) {
        return thisBlue.mCommandListener;
    }

    //getDataListener
    public static AvatarFileState getDataListener(VsonPtBlue thisBlue) {
        return thisBlue.mDataListener;
    }

    public static boolean isDataAcked(VsonPtBlue thisBlue) {
        return thisBlue.dataAcked;
    }

    /**
     * The constructor is private and binds its Handler to the main looper, so the first call may
     * come from any thread.
     */
    public static VsonPtBlue getInstance() {
        if (instance == null) {
            // 加入双重检查
            synchronized (VsonPtBlue.class) {
                if (instance == null) {
                    instance = new VsonPtBlue();
                }
            }
        }
        return instance;
    }

    public static boolean isMultiPage(VsonPtBlue thisBlue) {
        return thisBlue.multiPage;
    }

    public static int setPageIndex(VsonPtBlue thisBlue, int pageIndex) {
        thisBlue.pageIndex = pageIndex;
        return pageIndex;
    }

    //getConnectionState
    public static ConnectionState getConnectionState() {
        return connectionState;
    }

    public static Runnable getConnectTimeoutTask(VsonPtBlue thisBlue) {
        return thisBlue.connectTimeoutTask;
    }

    //setExecutor
    public static ExecutorService setExecutor(VsonPtBlue thisBlue, ExecutorService executor) {
        thisBlue.executor = executor;
        return executor;
    }

    //feedFlag
    public static boolean isFeedFlag(VsonPtBlue thisBlue) {
        return thisBlue.feedFlag;
    }

    //paperOutFlag
    public static boolean isPaperOutFlag(VsonPtBlue thisBlue) {
        return thisBlue.paperOutFlag;
    }

    public static void sendPageHeader(VsonPtBlue thisBlue, int totalBytes, int pageIndex, int paperLength, int density) {
        thisBlue.sendPageParams(totalBytes, pageIndex, paperLength, density);
    }

    public static void onDeviceFound(VsonPtBlue thisBlue, BluetoothDevice device) {
        thisBlue.handleScanResult(device);
    }

    public static boolean isPaused(VsonPtBlue thisBlue) {
        return thisBlue.paused;
    }

    public static int getBytesPerPage(VsonPtBlue thisBlue) {
        return thisBlue.bytesPerPage;
    }

    public static boolean setWaitingAck(VsonPtBlue thisBlue, boolean waitingAck) {
        thisBlue.waitingAck = waitingAck;
        return waitingAck;
    }

    //getUnusedListener
    public static ConnectCallback getUnusedListener(VsonPtBlue thisBlue) {
        return null;
    }

    //setPageData
    public static byte[][] setPageData(VsonPtBlue thisBlue, byte[][] pageData) {
        thisBlue.pageData = pageData;
        return pageData;
    }

    //setPaperLength
    public static int setPaperLength(VsonPtBlue thisBlue, int paperLength) {
        thisBlue.paperLength = paperLength;
        return paperLength;
    }

    public static long getTimeout(VsonPtBlue thisBlue) {
        return thisBlue.timeout;
    }

    /**
     * Sends the row at pageIndex / bytesPerPage and moves pageIndex on by one row. It sends
     * nothing while paused, while the printer reports feeding, or, for single jobs, while it
     * reports cutting or printing. busy becomes true on the first row sent.
     */
    public final void writeCurrentPage() {
        byte[][] data = pageData;
        if (data == null) {
            return;
        }
        boolean multi = multiPage;
        if (!multi) {
            if (cutFlag) {
                return;
            }
            if (printFlag) {
                return;
            }
        }
        if (feedFlag) {
            return;
        }
        if (paused) {
            return;
        }
        busy = true;
        int index;
        // In multi-page mode bytesPerPage is 1, so this test matches the final row, and trailing
        // zero bytes are trimmed from it.
        if (multi && (index = this.pageIndex) == data.length - 1) {
            // 最后一页去掉末尾的 0
            byte[] last = data[index / bytesPerPage];
            int length = last.length;
            // Scans back for the last non-zero byte after index 0. {10,20,30,0,0} stops at i = 2
            // and sends 3 bytes; if every byte after the first is zero, length stays the full
            // length and nothing is trimmed.
            for (int i = last.length - 1; i > 0; i--) {
                if (last[i] != 0) {
                    length = i;
                    break;
                }
            }
            write(Arrays.copyOf(last, length + 1));
        } else {
            write(data[this.pageIndex / bytesPerPage]);
        }
        // Advances by one row's worth so that the next call, or sendNextPageAndWait's "more rows"
        // test, sees the following row.
        this.pageIndex += bytesPerPage;
    }

    /**
     * Called on the scanner's callback thread for each BLE result. Devices with no name or address
     * are dropped, and if scanning has ended it stops the scan again so further callbacks cease.
     */
    public final void handleScanResult(BluetoothDevice device) {
        if (!scanning) {
            stopScan();
            return;
        }
        if (device == null) {
            return;
        }
        String name = device.getName();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(device.getAddress()) && scanning) {
            // The list is changed only on the main thread, and scanning is checked again inside
            // the task because stopScan may run before it does.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!VsonPtBlue.isScanning(VsonPtBlue.this)) {
                        return;
                    }
                    String entry = name + "@" + device.getAddress();
                    if (!VsonPtBlue.getScanResults(VsonPtBlue.this).contains(entry)) {
                        VsonPtBlue.getScanResults(VsonPtBlue.this).add(entry);
                    }
                    VsonPtBlue.getScanListenerStub(VsonPtBlue.this);
                }
            });
        }
    }

    /**
     * Clamps the value to 10..1000 and sends it as a 16-bit little-endian value after opcode 0xB7
     * (-73): 500 becomes "01f4", which is sent as B7 F4 01. A reply starting with b7 decodes the
     * same layout.
     */
    public void sendCommandB7(int value) {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        if (value < 10) {
            value = 10;
        }
        // The low byte comes from characters 2–4 of the four-digit hex string and goes first, and
        // the high byte comes from characters 0–2.
        String hex = String.format("%04x", Integer.valueOf(value > 1000 ? 1000 : value));
        write(new byte[]{-73, (byte) (Integer.parseInt(hex.substring(2, 4), 16) & 0xff),
                (byte) (Integer.parseInt(hex.substring(0, 2), 16) & 0xff)});
    }

    /**
     * Single-byte request 0xB6; a reply starting with b6 becomes message 25.
     */
    public void sendCommandB6() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-74});
    }

    // 解析设备应答
    public void handleResponse(String[] response) {
        // The response holds the frame payload as two-digit lowercase hex strings, with the opcode
        // in element 0, and runs on the main thread from message 4. Most branches read fixed
        // positions with Integer.parseInt, so each reply must carry at least those fields.
        if (response == null) {
            return;
        }
        // The info reply needs more than nine fields. The first one after connecting, while not
        // waiting for the end-of-job status, posts onConnected 200 ms later. headerReceived is set
        // after that test, so later status replies do not repeat the callback.
        boolean isInfo = "01".equals(response[0]);
        if (isInfo && response.length > 9) {
            handleDeviceInfo(response);
            updateModelName();
            if (!waitingAck && !headerReceived) {
                handler.postDelayed(() -> sendConnectedMessage(), 200L);
            }
            headerReceived = true;
        } else if (response.length == 2 && "07".equals(response[0])) {
            if (!"01".equals(response[1])) {
                "00".equals(response[1]);
            }
        } else if ("a5".equals(response[0])) {
            // Bytes 1–2 hold a little-endian remaining count and bytes 3–4 the device's index. For
            // example a5 10 00 08 00 20 gives remaining 16, pageIndex 8 and paperLength 32.
            int remaining = Integer.parseInt(response[2].concat(response[1]), 16);
            pageIndex = Integer.parseInt(response[4].concat(response[3]), 16);
            paperLength = Integer.parseInt(response[5], 16);
            if (paused) {
                return;
            }
            // Once more than 100 units remain, the per-page send delay is switched on, unless
            // transfer mode 1 is already active.
            if (remaining > 100 && VsonPtConfig.transferMode != 1) {
                switchTransferMode();
            }
            handler.removeCallbacks(pageTask);
            handler.removeCallbacks(pollTask);
            // Pending page or poll tasks were cancelled above, so only this path continues
            // sending, 100 ms later; at index 0 it first sends message 6 for the print listener's
            // onDataStart.
            if (remaining > 0 && !waitingAck) {
                paused = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (VsonPtBlue.getPageIndex(VsonPtBlue.this) == 0) {
                            VsonPtBlue.getHandler(VsonPtBlue.this).sendEmptyMessage(6);
                        }
                        VsonPtBlue.this.sendNextPageAndWait();
                    }
                }, 100L);
            } else if (remaining == 0) {
                // When the device reports nothing left, sending pauses and resetTask, 500 ms
                // later, clears the pause and calls sendNextPageAndWait once more.
                if (!paused) {
                    handler.removeCallbacks(resetTask);
                    handler.postDelayed(resetTask, 500L);
                }
                paused = true;
            }
            busy = true;
            waitingAck = false;
        } else if ("a4".equals(response[0])) {
            // The device reports where it stopped. Sending is paused and resumed through resetTask
            // after 100 ms, and the page and poll tasks are cancelled so none of them sends first.
            pageIndex = Integer.parseInt(response[2].concat(response[1]), 16);
            paperLength = Integer.parseInt(response[3], 16);
            waitingAck = false;
            busy = true;
            if (paused) {
                return;
            }
            paused = true;
            handler.removeCallbacks(resetTask);
            handler.removeCallbacks(pageTask);
            handler.removeCallbacks(pollTask);
            handler.postDelayed(resetTask, 100L);
        } else if ("a7".equals(response[0])) {
            // a7 pauses the stream and a8 resumes it; a8 does nothing unless the stream was
            // paused, so a stray a8 cannot start sending twice.
            if (paused) {
                return;
            }
            paused = true;
        } else if ("a8".equals(response[0])) {
            if (!paused) {
                return;
            }
            waitingAck = false;
            busy = true;
            paused = false;
            sendNextPageAndWait();
        } else if ("04".equals(response[0])) {
            // Reply to command 04. With "00", a job stopped part-way is ended through
            // resetPrintState, which fires onFinish, and the index returns to 0 for the next start
            // request.
            if ("00".equals(response[1])) {
                if (paused && pageIndex != 0) {
                    resetPrintState();
                }
                printerStatus = 0;
                pageIndex = 0;
            }
        } else if ("ac".equals(response[0])) {
            // Acknowledges sendCommandAC: the 5 s timeout is cancelled, the current dots-per-line
            // is published to VsonPtConfig, and message 10 calls the command listener's onSuccess.
            commandAcked = true;
            handler.removeCallbacks(commandTimeoutTask);
            VsonPtConfig.dotsPerLine = dotsPerLine;
            handler.sendEmptyMessage(10);
        } else if ("ad".equals(response[0])) {
            // Forwarded to the connect listener's onMessage as message 16, with arg1 holding the
            // code and arg2 the optional second value, or -1 when the reply has only two fields.
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = Integer.parseInt(response[1], 16);
            int value;
            if (response.length != 3) {
                value = -1;
            } else {
                value = Integer.parseInt(response[2], 16);
            }
            message.arg2 = value;
            handler.sendMessage(message);
        } else if ("06".equals(response[0])) {
            // Both bytes are passed on as arg1 and arg2 of message 11.
            Message message = Message.obtain();
            message.what = 11;
            message.arg1 = Integer.parseInt(response[1], 16);
            message.arg2 = Integer.parseInt(response[2], 16);
            handler.sendMessage(message);
        } else if ("d1".equals(response[0])) {
            // Stores whether the printer is cutting and reports it as message 12. When the flag
            // clears, waitingAck is dropped and the page stream resumes, because writeCurrentPage
            // refuses rows while the flag is set.
            Message message = Message.obtain();
            message.what = 12;
            cutFlag = (message.arg1 = Integer.parseInt(response[1], 16)) == 1;
            handler.sendMessage(message);
            if (cutFlag) {
                return;
            }
            waitingAck = false;
            sendNextPageAndWait();
        } else if ("d2".equals(response[0])) {
            // Same pattern for the feed flag, reported as message 13; clearing it resumes sending
            // rows.
            Message message = Message.obtain();
            message.what = 13;
            feedFlag = (message.arg1 = Integer.parseInt(response[1], 16)) == 1;
            handler.sendMessage(message);
            if (feedFlag) {
                return;
            }
            waitingAck = false;
            sendNextPageAndWait();
        } else if ("d3".equals(response[0])) {
            // Paper-out state is only reported as message 14; it does not stop or resume the
            // stream here.
            Message message = Message.obtain();
            message.what = 14;
            paperOutFlag = (message.arg1 = Integer.parseInt(response[1], 16)) == 1;
            handler.sendMessage(message);
        } else if ("80".equals(response[0])) {
            // Reply to startTransfer; it is ignored unless a data listener was set. A value of 0
            // means refused and pauses the stream. Any other value enables the send delay, but
            // only 1 reaches onResponse as true, so 2 gives onResponse(false) without pausing.
            if (mDataListener == null) {
                return;
            }
            dataAcked = true;
            handler.removeCallbacks(dataTimeoutTask);
            Message message = Message.obtain();
            message.what = 17;
            boolean refused = (message.arg1 = Integer.parseInt(response[1], 16)) == 0;
            paused = refused;
            if (!refused) {
                needDelay = true;
            }
            handler.sendMessage(message);
        } else if ("81".equals(response[0])) {
            // Bytes 1–4 form a 32-bit little-endian count, for example 81 00 01 00 00 gives 0x100
            // = 256. It is stored in both pageIndex and paperLength before an immediate resetTask
            // resumes from there.
            pageIndex = paperLength = Integer.parseInt(response[4].concat(response[3]).concat(response[2]).concat(response[1]), 16);
            waitingAck = false;
            paused = true;
            busy = true;
            handler.removeCallbacks(resetTask);
            handler.removeCallbacks(pageTask);
            handler.removeCallbacks(pollTask);
            handler.post(resetTask);
        } else if ("82".equals(response[0])) {
            // Matches only the two-byte echo 82 82 of the end marker that sendNextPageAndWait
            // writes in multi-page mode.
            if (response.length == 2 && "82".equals(response[1])) {
                needDelay = false;
                Message message = Message.obtain();
                message.what = 18;
                handler.sendMessage(message);
                // disconnectBle runs right away on this main-thread call, so the data listener's
                // onComplete in message 18 runs after the link has already been reset.
                disconnectBle();
            }
        } else if ("b1".equals(response[0])) {
            // Six bytes joined with colons and uppercased: 0a 1b 2c 3d 4e 5f becomes
            // "0A:1B:2C:3D:4E:5F", carried in obj of message 20.
            Message message = Message.obtain();
            message.what = 20;
            message.obj = response[1].concat(":").concat(response[2]).concat(":").concat(response[3]).concat(":").concat(response[4])
                    .concat(":").concat(response[5]).concat(":").concat(response[6]).toUpperCase();
            handler.sendMessage(message);
        } else if ("b2".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 21;
            // The value is boxed into obj as an Integer rather than placed in arg1.
            message.obj = Integer.parseInt(response[1], 16);
            handler.sendMessage(message);
        } else if ("b3".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 22;
            message.arg1 = Integer.parseInt(response[1], 16);
            message.arg2 = Integer.parseInt(response[2], 16);
            handler.sendMessage(message);
        } else if ("b4".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 23;
            message.arg1 = Integer.parseInt(response[1], 16);
            message.arg2 = Integer.parseInt(response[2], 16);
            handler.sendMessage(message);
        } else if ("b5".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 24;
            message.arg1 = Integer.parseInt(response[1], 16);
            message.arg2 = Integer.parseInt(response[2], 16);
            handler.sendMessage(message);
        } else if ("b6".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 25;
            handler.sendMessage(message);
        } else if ("b7".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 26;
            // Decoded little-endian like sendCommandB7 encodes it: b7 f4 01 gives 500.
            message.arg1 = Integer.parseInt(response[2].concat(response[1]), 16);
            handler.sendMessage(message);
        } else if ("c1".equals(response[0])) {
            // A c1 reply is answered by asking for the c2 value, which again needs firmware 45 or
            // newer.
            sendCommandC2();
        } else if ("c2".equals(response[0])) {
            Message message = Message.obtain();
            message.what = 27;
            // The byte is read back as signed, so "fb" gives 251 and then -5, matching the -5..5
            // range that sendCommandC1 sends.
            message.arg1 = (byte) (Integer.parseInt(response[1], 16) & 0xff);
            handler.sendMessage(message);
        } else if ("ee".equals(response[0])) {
            // 拼接 e1 分包的文本
            int code = 0;
            // The fragment with index 00 carries a code in field 2 instead of text; every other
            // fragment adds its bytes from field 2 on, one char per byte. Fragments e1 00 05 and
            // e1 01 48 69 give code 5 and "Hi". The list is cleared only when the next 00 fragment
            // arrives.
            StringBuffer buffer = new StringBuffer();
            if (!responseLines.isEmpty()) {
                for (String[] line : (List<String[]>) responseLines) {
                    if (line[1].equals("00")) {
                        code = Integer.parseInt(line[2], 16);
                        continue;
                    }
                    for (int i = 2; i < line.length; i++) {
                        buffer.append((char) (Integer.parseInt(line[i], 16) & 0xff));
                    }
                }
            }
            RawCallback listener = this.rawListener;
            if (listener != null) {
                listener.onReceive(code, buffer.toString());
            }
        }
    }

    public final void sendCommand04() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{4});
    }

    /**
     * Builds framed rows for a single or repeated print, then starts the job with command 04 and,
     * 300 ms later, a forced start request; the info reply drives the rest. It does nothing while
     * busy.
     */
    public void printPages(int copies, int density, int skipLength, int feedLength, byte[][] pages, PrintCallback listener) {
        if (busy) {
            return;
        }
        int offset;
        // Presets 0 and 1 map to 24 and 32, and 2 maps to defaultMaxDensity; each is lowered by 5
        // when lowDensity is set, except preset 2 on a 9520. Any other value is clamped to 10..39,
        // so density 1 with lowDensity gives 27 and 50 gives 39.
        if (VsonPtConfig.lowDensity) {
            offset = 5;
        } else {
            offset = 0;
        }
        if (density != 0) {
            if (density != 1) {
                if (density != 2) {
                    int min = this.defaultMinDensity;
                    if (density < min) {
                        density = min;
                    }
                    int max = this.defaultMaxDensity;
                    if (density > max) {
                        density = max;
                    }
                } else {
                    int adjust = hasModel("9520") ? 0 : offset;
                    density = this.defaultMaxDensity - adjust;
                }
            } else {
                density = 32 - offset;
            }
        } else {
            density = 24 - offset;
        }
        this.densitys = density;
        // The first row's length is used for every row, so all pages must have the same length; a
        // row of only the 4-byte header ends the call.
        int length = pages[0].length;
        if (length == 4) {
            return;
        }
        // Converts the data bytes of one row to dot lines, for example (388 - 4) * 8 / 384 = 8.
        this.bytesPerPage = (length - 4) * 8 / dotsPerLine;
        // Parsed as (not gap paper) OR (neither 9510 family nor 9520). In that case rows are
        // repeated locally and the printer prints once; otherwise the printer repeats the job
        // copys times and the rows are built once.
        if (VsonPtConfig.labelPaperType != VsonPtConfig.LabelPaperType.gap
                && VsonPtConfig.labelPaperType != VsonPtConfig.LabelPaperType.gap_transparent || !hasModel("9510") && !hasModel("9520")) {
            this.copys = 1;
        } else {
            this.copys = copies;
            copies = 1;
        }
        int skipPages;
        // When rows are repeated, skipLength is divided by lines per row, rounded up, and that
        // many rows are dropped from the end: skipLength 10 with 8 lines per row drops 2 rows.
        if (copies > 1) {
            int perPage = this.bytesPerPage;
            int rest = skipLength % perPage;
            skipPages = skipLength / perPage;
            if (rest != 0) {
                skipPages++;
            }
        } else {
            skipPages = 0;
        }
        int perPage = this.bytesPerPage;
        // Blank feed rows are added only for continuous paper, feedLength divided by lines per row
        // and rounded up: 20 lines at 8 per row gives 3 rows of 8, 8 and 4 lines.
        int rest = feedLength % perPage;
        int feedPages = feedLength / perPage;
        if (rest != 0) {
            feedPages++;
        }
        if (VsonPtConfig.labelPaperType != VsonPtConfig.LabelPaperType.continuous) {
            feedPages = 0;
        }
        // Rows are taken from the pages in turn by row % pages.length, so copies repeat the page
        // sequence in order.
        int rows = pages.length * copies - skipPages + feedPages;
        pageData = new byte[rows][length];
        int lineOffset = 0;
        for (int row = 0; row < pageData.length; row++) {
            for (int col = 0; col < length; col++) {
                // Every row gets opcode 03 and its starting line offset, split into low and high
                // bytes. For two pages of 8 lines, the offsets are 0 and 8 and totalBytes ends at
                // 16.
                if (col == 0) {
                    // 行头: 03 偏移低位 偏移高位 行数
                    byte[][] target = pageData;
                    byte[] line = target[row];
                    line[0] = 3;
                    line[1] = (byte) (lineOffset & 0xff);
                    line[2] = (byte) (lineOffset >> 8 & 0xff);
                    // Feed rows carry a full row of lines except the last, which carries the
                    // remainder; their data bytes stay zero, so they print blank.
                    if (row >= target.length - feedPages) {
                        int lines = this.bytesPerPage;
                        if (row == target.length - 1) {
                            int remainder = feedLength % lines;
                            if (remainder != 0) {
                                lines = remainder;
                            }
                        }
                        line[3] = (byte) lines;
                        lineOffset += lines;
                    } else {
                        // For data rows the line count comes from byte 3 of the source page; the
                        // copy below writes that same byte into the row, so the header and the
                        // offset sum agree.
                        lineOffset += pages[row % pages.length][3];
                    }
                    // Moving to column 3 lets the copy below fill the header's line count; the
                    // loop step then continues with data from column 4.
                    col = 3;
                }
                byte[][] rowsData = pageData;
                // Rows past the page data are the feed rows and keep the zero bytes from
                // allocation.
                if (row < rowsData.length - feedPages) {
                    rowsData[row][col] = pages[row % pages.length][col];
                }
            }
        }
        // The sum of all line counts, sent as the 16-bit total in sendPageParams.
        totalBytes = lineOffset;
        printListener = listener;
        paused = false;
        // Drops any command still queued from before so it cannot be sent in the middle of this
        // job.
        sendQueue.clear();
        // Without the info reply no job can start, so disconnect() resets the link instead.
        if (isConnected()) {
            sendCommand04();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VsonPtBlue.sendStartCommand(VsonPtBlue.this, false);
                }
            }, 300L);
        } else {
            disconnect();
        }
    }

    /**
     * Stops the BLE scan and any classic discovery; when the adapter is off it does nothing, and
     * scanning keeps its value.
     */
    public void stopScan() {
        BluetoothAdapter adapter = bluetoothAdapter;
        // The scanner can be null while the adapter is switching on or off, so it is checked
        // before stopScan is called.
        if (adapter != null && adapter.isEnabled()) {
            BluetoothAdapter current = bluetoothAdapter;
            if (current != null && current.getBluetoothLeScanner() != null && scanCallback != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            cancelDiscovery();
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.removeCallbacks(scanStopTask);
            }
            scanning = false;
        }
    }

    /**
     * Announces a data transfer with opcode 0x80, a type byte, then offset and size as 32-bit
     * big-endian values, unlike the little-endian fields elsewhere: offset 0x1234 is sent as 00 00
     * 12 34. The result comes from the 80 reply or from the 3 s timeout.
     */
    public void startTransfer(int type, long offset, long size, AvatarFileState listener) {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        dataAcked = false;
        this.mDataListener = listener;
        // Both values must fit in 32 bits, because only the first eight hex digits are split into
        // bytes.
        String first = String.format("%08x", Long.valueOf(offset));
        String second = String.format("%08x", Long.valueOf(size));
        write(new byte[]{-128, (byte) (type & 0xff), (byte) (Integer.parseInt(first.substring(0, 2), 16) & 0xff),
                (byte) (Integer.parseInt(first.substring(2, 4), 16) & 0xff),
                (byte) (Integer.parseInt(first.substring(4, 6), 16) & 0xff),
                (byte) (Integer.parseInt(first.substring(6, 8), 16) & 0xff),
                (byte) (Integer.parseInt(second.substring(0, 2), 16) & 0xff),
                (byte) (Integer.parseInt(second.substring(2, 4), 16) & 0xff),
                (byte) (Integer.parseInt(second.substring(4, 6), 16) & 0xff),
                (byte) (Integer.parseInt(second.substring(6, 8), 16) & 0xff)});
        // Any earlier timeout is removed first, so only the latest request can report
        // onResponse(false) after 3 s.
        handler.removeCallbacks(dataTimeoutTask);
        handler.postDelayed(dataTimeoutTask, 3000L);
    }

    //resetState
    public void resetState(boolean shutdownExecutor) {
        // Setting this to false ends the read loop on its next pass; setting connectionState to
        // FREE makes write() refuse further sends with message 1. Passing false keeps the
        // executor, which connectThread needs when it retries from within that executor.
        readLoopRunning = false;
        paused = false;
        dataAcked = false;
        VsonPtConfig.newProtocol = false;
        VsonPtConfig.extendedStatus = false;
        VsonPtConfig.transferMode = 0;
        VsonPtConfig.firmwareVersion = 0;
        needDelayms = 15;
        // Closing the socket also ends any blocking connect() or stream call on the loop thread.
        connectionState = ConnectionState.FREE;
        BluetoothSocket current = this.socket;
        if (current != null) {
            try {
                current.close();
                this.socket = null;
            } catch (IOException e) {
                this.socket = null;
            }
        }
        if (shutdownExecutor) {
            ExecutorService current2 = this.executor;
            if (current2 != null) {
                current2.shutdownNow();
            }
            this.executor = null;
        }
        System.gc();
    }

    /**
     * Single-byte request 0xE1; its text reply arrives as e1 fragments closed by an ee frame.
     */
    public void sendCommandE1() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-31});
    }

    /**
     * Tears the link down and reports onDisconnected only if an info reply had been received.
     * Flags are cleared after the config reset, so any job in progress is dropped without
     * onFinish.
     */
    public void disconnect() {
        resetState(true);
        if (headerReceived) {
            handler.sendEmptyMessage(15);
        }
        VsonPtConfig.resetConnectionConfig();
        headerReceived = false;
        waitingAck = false;
        busy = false;
        if (!TextUtils.isEmpty(macAddress)) {
            checkConnection();
        }
    }

    /**
     * Calls the hidden BluetoothDevice.removeBond method by reflection; it returns true only when
     * that call returns Boolean.TRUE, and false on null arguments or any exception.
     */
    public boolean removeBond(Class btClass, BluetoothDevice btDevice) {
        boolean returnValue = false;
        if (btClass != null && btDevice != null) {
            Boolean removeBondObject;
            try {
                removeBondObject = (Boolean) btClass.getMethod("removeBond").invoke(btDevice);
            } catch (Exception e) {
                System.out.println("-->" + e.toString());
                removeBondObject = null;
            }
            if (removeBondObject != null && removeBondObject) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Same as disconnect() but catches any exception; it is used after a multi-page transfer ends.
     */
    public void disconnectBle() {
        try {
            Log.e("Test-->>", "disConnectBle--->>>");
            disconnect();
        } catch (Exception e) {
            System.err.println("--->" + e.toString());
        }
        System.gc();
    }

    public void connect(Context context, String mac, ConnectCallback listener) {
        connectInternal(context, mac);
    }

    /**
     * The listener is stored before connecting, because every connect result reaches it later
     * through the Handler.
     */
    public void connectPrinter(Context context, String mac, PrinterCallback listener) {
        connectListener = listener;
        connectInternal(context, mac);
    }

    /**
     * Each element is sent as one row, unchanged. pages must be non-empty and its first and last
     * rows must have at least 6 bytes, because byte 5 of both is read.
     */
    public void printMultiPage(byte[][] pages, PrintCallback listener) {
        pageData = pages;
        // One row per step, so pageIndex equals the row index and the progress thread can compute
        // pageIndex * 100 / rows.
        bytesPerPage = 1;
        byte firstMark = pages[0][5];
        byte lastMark = pages[pages.length - 1][5];
        totalBytes = pages.length;
        printListener = listener;
        paused = false;
        multiPage = true;
        sendQueue.clear();
        if (isConnected()) {
            startMultiPagePrint();
        } else {
            disconnect();
        }
    }

    public void checkConnection() {
        if (!TextUtils.isEmpty(macAddress)) {
            isConnected();
        }
    }

    /**
     * Needs firmware 45 or newer and not busy; otherwise message 16 with code 345 is sent. The
     * level is clamped to -5..5 and sent as a signed byte after opcode 0xC1 (-63).
     */
    public void sendCommandC1(int value) {
        if (!busy && VsonPtConfig.firmwareVersion >= 45) {
            if (value > 5) {
                value = 5;
            }
            byte level = (byte) (value < -5 ? -5 : value);
            write(new byte[]{-63, level});
            return;
        }
        Message message = Message.obtain();
        message.what = 16;
        message.arg1 = 345;
        handler.sendMessage(message);
    }

    /**
     * Tears down the singleton and unregisters the broadcast receiver if a context was stored; any
     * exception is swallowed.
     */
    public void release() {
        try {
            // Clearing the address first stops disconnect() from calling checkConnection, and
            // stops connectSocket from running for the old address.
            macAddress = null;
            disconnect();
            instance = null;
            pageIndex = 0;
            pageData = null;
            ExecutorService current = this.executor;
            if (current != null && !current.isShutdown()) {
                this.executor.shutdownNow();
            }
            BroadcastReceiver currentReceiver = receiver;
            if (currentReceiver != null) {
                Context currentContext = context;
                if (currentContext != null) {
                    currentContext.unregisterReceiver(currentReceiver);
                    receiver = null;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Clamps the value to 10..180 and sends it as one byte, so 180 goes out as 0xB4, followed by
     * the mode byte unchanged.
     */
    public void sendCommandB5(int value, int mode) {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        if (value < 10) {
            value = 10;
        }
        byte first = (byte) (value > 180 ? 180 : value);
        byte second = (byte) mode;
        write(new byte[]{-75, first, second});
    }

    /**
     * Resets the acknowledgement and stores the listener. When linked, it sends 0xAC (-84) and
     * arms a 5 s timeout that ends in disconnect and onTimeout. When not linked, onTimeout runs at
     * once on the caller's thread.
     */
    public void sendCommandAC(DecorationElement listener) {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        commandAcked = false;
        this.mCommandListener = listener;
        if (!TextUtils.isEmpty(macAddress) && isConnected()) {
            handler.removeCallbacks(commandTimeoutTask);
            write(new byte[]{-84});
            handler.postDelayed(commandTimeoutTask, 5000L);
            return;
        }
        if (listener != null) {
            listener.onTimeout();
        }
    }

    /**
     * Receives the code and the joined text of each e1/ee reply.
     */
    public void setRawListener(RawCallback listener) {
        this.rawListener = listener;
    }

    /**
     * A single filter with no criteria, built once and reused, so every advertising device is
     * reported.
     */
    @RequiresApi(api = 21)
    public final List<ScanFilter> getScanFilters() {
        if (scanFilters == null) {
            scanFilters = new ArrayList<>();
            ScanFilter.Builder builder = filterBuilder = new ScanFilter.Builder();
            scanFilters.add(builder.build());
        }
        return scanFilters;
    }

    /**
     * Triggered by an a5 reply with more than 100 units remaining. It turns on the per-page sleep;
     * the 9503 and 9509 models get 20 ms, and other models keep their current needDelayms.
     */
    public void switchTransferMode() {
        needDelay = true;
        flowControl = false;
        VsonPtConfig.transferMode = 1;
        if ("9503".equals(VsonPtConfig.model) || "9509".equals(VsonPtConfig.model)) {
            needDelayms = 20;
        }
    }

    public void startScan(FontDesInfoState listener) {
        if (scanning) {
            return;
        }
        // scan() runs on a new thread each time; the scanning check is not atomic, so two quick
        // calls can both start one.
        new Thread(() -> runScan()).start();
    }

    /**
     * Before scanning, it clears the previous results and disconnects any current link. Any
     * exception, such as a missing context when the enable request is launched, is caught and
     * leaves scanning false.
     */
    public final void scan() {
        try {
            BluetoothAdapter adapter = bluetoothAdapter;
            if (adapter != null) {
                // When Bluetooth is off, it asks the user to enable it; the stored context may not
                // be an Activity, so FLAG_ACTIVITY_NEW_TASK is needed, and no scan starts on this
                // call.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                scanning = false;
                List list = scanResults;
                if (list == null) {
                    scanResults = new ArrayList<>();
                } else {
                    list.clear();
                }
                disconnect();
                headerReceived = false;
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            VsonPtBlue.onDeviceFound(VsonPtBlue.this, result.getDevice());
                        }
                    };
                }
                // scanning is set before startScan so that results arriving at once are not
                // rejected by handleScanResult.
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    scanning = true;
                    bluetoothAdapter.getBluetoothLeScanner().startScan(getScanFilters(), getScanSettings(), scanCallback);
                    return;
                }
                // With no LE scanner available yet, it gets the default adapter again and retries
                // after 500 ms on the main thread.
                cancelDiscovery();
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                handler.postDelayed(() -> retryScan(), 500L);
            }
            return;
        } catch (Exception e) {
            scanning = false;
            System.err.println("--->" + e.toString());
        }
    }

    /**
     * The builder is created and configured once; each call builds a new ScanSettings from it.
     */
    @RequiresApi(api = 21)
    public final ScanSettings getScanSettings() {
        if (settingsBuilder == null) {
            (settingsBuilder = new ScanSettings.Builder()).setScanMode(1);
            settingsBuilder.setMatchMode(1);
            settingsBuilder.setCallbackType(1);
        }
        return settingsBuilder.build();
    }

    /**
     * connectThread calls this before each connect attempt, and stopScan calls it too; it does
     * nothing if no discovery is running.
     */
    public final void cancelDiscovery() {
        BluetoothAdapter adapter = bluetoothAdapter;
        if (adapter != null && adapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Single-byte request 0xB3; a reply starting with b3 carries two values in message 22.
     */
    public void sendCommandB3() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-77});
    }

    /**
     * Single-byte request 06; a reply starting with 06 carries two values in message 11.
     */
    public void sendCommand06() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{6});
    }

    /**
     * Needs firmware 45 or newer; the reply is decoded as a signed byte in message 27.
     */
    public void sendCommandC2() {
        if (!busy && VsonPtConfig.firmwareVersion >= 45) {
            write(new byte[]{-62});
            return;
        }
        Message message = Message.obtain();
        message.what = 16;
        message.arg1 = 345;
        handler.sendMessage(message);
    }

    /**
     * Single-byte request 0xB2; a reply starting with b2 gives message 21 with the value in obj.
     */
    public void sendCommandB2() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-78});
    }

    /**
     * Single-byte request 0xB4; a reply starting with b4 gives message 23.
     */
    public void sendCommandB4() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-76});
    }

    /**
     * Single-byte request 0xD2; the d2 reply updates feedFlag and can resume a stalled page
     * stream.
     */
    public void sendCommandD2() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-46});
    }

    /**
     * Single-byte request 0xD1; the d1 reply updates cutFlag and can resume a stalled page stream.
     */
    public void sendCommandD1() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-47});
    }

    // 根据传输模式、固件版本和型号设置发送延时
    public final void configureTransfer(int mode, int version) {
        // Later checks override earlier ones. With mode 1, version 48, model 9512 and SDK 31, the
        // result is a 15 ms delay with flow control on; the 9510 family ends at 0 ms, which the
        // loop treats as no sleep; a 9509 at version 50 ends at 10 ms.
        VsonPtConfig.transferMode = mode;
        int delay = 0;
        VsonPtConfig.newProtocol = version >= 48;
        flowControl = false;
        int sdk = Build.VERSION.SDK_INT;
        // On SDK 30 and newer the delay is always switched on, keeping whatever needDelayms
        // already holds when the mode is not 1.
        if (sdk >= 30) {
            needDelay = true;
        }
        if (mode == 1) {
            if (version < 48 && sdk <= 29) {
                needDelay = true;
                needDelayms = 20;
            }
            if (version >= 48) {
                // A model named M02F at version 52 or newer gets a 5 ms delay and skips the 15 ms
                // default.
                if ("M02F".equals(VsonPtConfig.model) && version >= 52) {
                    needDelay = true;
                    delay = 5;
                    needDelayms = delay;
                } else {
                    needDelay = true;
                    needDelayms = 15;
                    if ("9512".equals(VsonPtConfig.model) || "9516".equals(VsonPtConfig.model)) {
                        flowControl = true;
                    }
                    if (hasModel("9510")) {
                        needDelayms = delay;
                    }
                }
            }
            // The 9509 model overrides the values set above: 10 ms, or 20 ms at exactly version
            // 33.
            if ("9509".equals(VsonPtConfig.model)) {
                needDelayms = 10;
                if (version == 33) {
                    needDelayms = 20;
                }
                flowControl = true;
            }
            if (version >= 50 && "9503".equals(VsonPtConfig.model)) {
                needDelay = true;
                needDelayms = 10;
            }
        }
    }

    /**
     * Single-byte request 0xB1; the b1 reply becomes a colon-separated string in message 20.
     */
    public void sendCommandB1() {
        if (busy) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        write(new byte[]{-79});
    }

    /**
     * Sends the job parameters as opcode 02, then total and index as 16-bit little-endian values,
     * then one byte each for length, paper type and density. A total of 300 is "012c" and is sent
     * as 2C 01. It sends nothing when no job is loaded.
     */
    public final void sendPageParams(int total, int index, int length, int density) {
        if (pageData == null) {
            return;
        }
        boolean gapParams;
        // The gap fields are added only with the new protocol (firmware 48 or newer) and gap
        // paper; otherwise the paper type is 1.
        if (VsonPtConfig.newProtocol && (VsonPtConfig.labelPaperType == VsonPtConfig.LabelPaperType.gap_transparent
                || VsonPtConfig.labelPaperType == VsonPtConfig.LabelPaperType.gap)) {
            gapParams = true;
        } else {
            gapParams = false;
        }
        // Paper type 1 means no gap fields, 2 means gap and 3 means transparent gap.
        int paperType = gapParams ? VsonPtConfig.labelPaperType == VsonPtConfig.LabelPaperType.gap_transparent ? 3 : 2 : 1;
        String totalHex = String.format("%04x", Integer.valueOf(total));
        String indexHex = String.format("%04x", Integer.valueOf(index));
        String lengthHex = String.format("%02x", Integer.valueOf(length));
        String typeHex = String.format("%02x", Integer.valueOf(paperType));
        String densityHex = String.format("%02x", Integer.valueOf(density));
        String gapHex = String.format("%02x", Integer.valueOf(VsonPtConfig.paperGap));
        // The offset is sent in tenths: a paperOffset of 1.5 becomes 15.
        String offsetHex = String.format("%02x", Integer.valueOf((int) (VsonPtConfig.paperOffset * 10.0F)));
        byte[] command;
        // The 9510 family and 9520 add an 11th byte: the 9510 family sends the copy count, and the
        // 9520 sends 0 for one copy and 1 for more.
        if (gapParams) {
            if (!hasModel("9510") && !hasModel("9520")) {
                command = new byte[10];
            } else {
                command = new byte[11];
            }
            command[8] = (byte) (Integer.parseInt(gapHex, 16) & 0xff);
            command[9] = (byte) (Integer.parseInt(offsetHex, 16) & 0xff);
            if (hasModel("9510")) {
                command[10] = (byte) (copys & 0xff);
            }
            if (hasModel("9520")) {
                command[10] = (byte) (copys == 1 ? 0 : 1);
            }
        } else {
            command = new byte[8];
        }
        command[0] = 2;
        command[1] = (byte) (Integer.parseInt(totalHex.substring(2, 4), 16) & 0xff);
        command[2] = (byte) (Integer.parseInt(totalHex.substring(0, 2), 16) & 0xff);
        command[3] = (byte) (Integer.parseInt(indexHex.substring(2, 4), 16) & 0xff);
        command[4] = (byte) (Integer.parseInt(indexHex.substring(0, 2), 16) & 0xff);
        command[5] = (byte) (Integer.parseInt(lengthHex, 16) & 0xff);
        command[6] = (byte) (Integer.parseInt(typeHex, 16) & 0xff);
        command[7] = (byte) (Integer.parseInt(densityHex, 16) & 0xff);
        write(command);
    }

    /**
     * Runs only with an address set, no socket open and no scan running. It reports onPairing when
     * the device is not bonded (bond state 12 is BOND_BONDED) and onConnecting when it is, then
     * starts the blocking connect on the executor. Socket creation failure resets state and
     * reports message 1.
     */
    public final void connectSocket() {
        if (!TextUtils.isEmpty(macAddress) && socket == null && !scanning) {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (VsonPtBlue.getMacAddress(VsonPtBlue.this) != null && device.getBondState() != 12) {
                        VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                        if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getConnectListener(VsonPtBlue.this).onPairing();
                        }
                    } else {
                        VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                        if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getConnectListener(VsonPtBlue.this).onConnecting();
                        }
                    }
                }
            });
            connectionState = ConnectionState.FREE;
            // 未配对时留出更长的配对时间
            timeout = device.getBondState() != 12 ? 40000L : 10000L;
            // The start time sets the retry windows that connectThread applies when a connect
            // attempt fails.
            connectStartTime = System.currentTimeMillis();
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            try {
                BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                if (newSocket != null) {
                    "--prepare to connect: ".concat(macAddress);
                    // The timeout task is armed before the connect starts and is removed only on
                    // success, so it also bounds every retry made by connectThread.
                    handler.postDelayed(connectTimeoutTask, timeout);
                    socket = newSocket;
                    executor.execute(() -> startConnectThread(device));
                } else {
                    resetState(true);
                    handler.sendEmptyMessage(1);
                }
            } catch (IOException e) {
                resetState(true);
                handler.sendEmptyMessage(1);
            }
        }
    }

    //connectThread
    public final void connectThread(BluetoothDevice device) {
        // Runs on an executor thread and blocks there for the life of the link: first the socket
        // connect, then the read/write loop. A null socket means the state was reset, so a new
        // socket is set up through connectSocket.
        ConnectionState connected;
        try {
            cancelDiscovery();
            BluetoothSocket current = this.socket;
            if (current == null) {
                connectSocket();
                return;
            }
            current.connect();
            handler.removeCallbacks(connectTimeoutTask);
            // The local copy is compared after the streams are opened, so a reset in between, for
            // example by the timeout task, stops the loop from starting.
            connected = connectionState = ConnectionState.CONNECTED;
            // 获取蓝牙名字
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getName();
            }
            // Sets the send delay from the name prefix at once; configureTransfer can override it
            // when the info reply arrives.
            configureByName(device, deviceName);
        } catch (Exception e) {
            PrintStream err = System.err;
            err.println(System.currentTimeMillis() - connectStartTime + "--pair---->>" + e.toString() + "--" + timeout);
            // Retries while a pairing connect is under 30 s old or a bonded connect is under 9 s
            // old. A bonded connect failing at 9.5 s is not retried, and the 10 s timeout task
            // reports the failure.
            boolean isLongConnect = timeout > 10000L && System.currentTimeMillis() - connectStartTime < 30000L;
            boolean isShortConnect = timeout == 10000L && System.currentTimeMillis() - connectStartTime < 9000.0;
            // A bonded connect that fails within the first second also has its bond removed before
            // the retry.
            if (timeout == 10000L && System.currentTimeMillis() - connectStartTime < 1000L) {
                err.println("removeBond-->" + removeBond(device.getClass(), device));
            }
            if (isLongConnect || isShortConnect) {
                // The executor is kept because this code is running on one of its threads.
                resetState(false);
                BluetoothSocket retrySocket;
                try {
                    retrySocket = this.socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                } catch (IOException e2) {
                    resetState(true);
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (retrySocket != null) {
                    // The retry runs after 500 ms. If the socket was cleared by then, for example
                    // by the timeout task or a disconnect, it gives up and removes the pending
                    // timeout.
                    handler.postDelayed(new Runnable() {
                        private void reconnect(BluetoothDevice target) {
                            VsonPtBlue.connectDeviceStatic(VsonPtBlue.this, target);
                        }

                        @Override
                        public void run() {
                            if (VsonPtBlue.getExecutor(VsonPtBlue.this) == null) {
                                VsonPtBlue.setExecutor(VsonPtBlue.this, Executors.newCachedThreadPool());
                            }
                            if (VsonPtBlue.getSocket(VsonPtBlue.this) == null) {
                                VsonPtBlue.getHandler(VsonPtBlue.this).removeCallbacks(VsonPtBlue.getConnectTimeoutTask(VsonPtBlue.this));
                                return;
                            }
                            VsonPtBlue.getExecutor(VsonPtBlue.this).execute(() -> reconnect(device));
                        }
                    }, 500L);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
            // Outside both windows, no callback is sent here; the connect timeout task reports the
            // failure.
            return;
        }
        InputStream inputStream;
        OutputStream outputStream;
        try {
            inputStream = this.socket.getInputStream();
            outputStream = this.socket.getOutputStream();
        } catch (Exception e) {
            resetState(true);
            handler.sendEmptyMessage(1);
            return;
        }
        if (connectionState == connected && inputStream != null && outputStream != null) {
            // The start request asks for the info reply. If none has arrived after 2 s while the
            // loop is still running, the link is reset and message 1 reports the failure.
            sendStartRequest(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!VsonPtBlue.isHeaderReceived() && VsonPtBlue.isReadLoopRunning()) {
                        VsonPtBlue.this.resetState(true); // 连接状态重置为free
                        VsonPtBlue.getHandler(VsonPtBlue.this).sendEmptyMessage(1);
                    }
                }
            }, 2000L);
            // Each pass reads whatever bytes are available without blocking, then sends at most
            // one queued payload, so reads and writes alternate on this one thread.
            readLoopRunning = true;
            // Holds bytes of a frame that has not fully arrived, carried over between passes.
            byte[] pending = new byte[0];
            while (readLoopRunning) {
                try {
                    int available = inputStream.available();
                    if (available > 0) {
                        byte[] received = new byte[available];
                        int count = inputStream.read(received);
                        if (count > 0) {
                            pending = dispatchFrames(pending, received, count);
                        }
                    }
                    // An empty queue makes the loop spin straight into the next read check.
                    byte[] data = (byte[]) sendQueue.poll();
                    if (data == null) {
                        continue;
                    }
                    // 帧格式: AA AA 长度 数据 55 55
                    int frameLength = data.length + 5;
                    byte[] dataFrame = new byte[frameLength];
                    dataFrame[0] = -86;
                    dataFrame[1] = -86;
                    // The length must fit in one byte, so a payload longer than 255 bytes would be
                    // framed with a truncated length.
                    dataFrame[2] = (byte) data.length;
                    System.arraycopy(data, 0, dataFrame, 3, data.length);
                    for (int i = data.length + 3; i < frameLength; i++) {
                        dataFrame[i] = 85;
                    }
                    outputStream.write(dataFrame, 0, frameLength);
                    // Only page payloads go on to the delay and the next row: in multi-page mode
                    // any payload except the 82 end marker, and in single mode payloads longer
                    // than 23 bytes or exactly 16. Short commands and the 8–11-byte page
                    // parameters skip it.
                    if (pageData == null || data.length <= 23 && data.length != 16 && (!multiPage || dataFrame[3] == -126)) {
                        continue;
                    }
                    try {
                        if (needDelay) {
                            int delay = this.needDelayms;
                            if (delay > 0) {
                                Thread.sleep(delay);
                            }
                        }
                        // Rows are chained this way, each row sent pulling the next, so the stream
                        // runs without per-row replies unless paused or held.
                        sendNextPageAndWait();
                    } catch (InterruptedException ex) {}
                } catch (Exception ex) {
                    disconnect();
                    break;
                }
            }
            // Reached when readLoopRunning turns false or after an I/O failure; the streams are
            // closed only if the socket was still held.
            BluetoothSocket current = this.socket;
            if (current != null) {
                try {
                    current.close();
                    this.socket = null;
                } catch (IOException e2) {
                    this.socket = null;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {}
                    try {
                        outputStream.close();
                    } catch (IOException ex) {}
                }
            }
            return;
        }
        // Reached when opening the streams left the state changed or a stream was null.
        resetState(true);
        handler.sendEmptyMessage(1);
    }

    /**
     * Joins the held bytes with the new ones, then posts each complete frame, sync bytes through
     * trailer, as message 4. Bytes before a sync pair are dropped one at a time. The trailer is
     * not checked.
     */
    private byte[] dispatchFrames(byte[] pending, byte[] received, int count) {
        byte[] buffer = Arrays.copyOf(pending, pending.length + count);
        System.arraycopy(received, 0, buffer, pending.length, count);
        int start = 0;
        while (buffer.length - start >= 3) {
            // AA AA (-86) marks the start of a frame.
            if (buffer[start] != -86 || buffer[start + 1] != -86) {
                start++;
                continue;
            }
            // The length byte is read as unsigned and five bytes are added for the two sync bytes,
            // the length byte and the two-byte trailer: AA AA 02 04 00 55 55 is 7 bytes.
            int frameLength = (buffer[start + 2] & 0xff) + 5;
            // An incomplete frame stops the scan and is returned whole, so the next read can
            // complete it.
            if (buffer.length - start < frameLength) {
                break;
            }
            Message message = Message.obtain();
            message.what = 4;
            message.obj = Arrays.copyOfRange(buffer, start, start + frameLength);
            handler.sendMessage(message);
            start += frameLength;
        }
        // The remainder, an incomplete frame or fewer than 3 trailing bytes, becomes the held
        // bytes for the next pass.
        return Arrays.copyOfRange(buffer, start, buffer.length);
    }

    // 按设备名设置发送间隔
    public final void configureByName(BluetoothDevice device, String name) {
        // Does nothing when the name is empty; otherwise it always enables the delay and then sets
        // the interval by model prefix, so "9509…" gives 8 ms with flow control on.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name = device.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        needDelay = true;
        if (name.startsWith("9503") || name.startsWith("9512")) {
            needDelayms = 5;
            flowControl = true;
        }
        if (name.startsWith("9509")) {
            needDelayms = 8;
            flowControl = true;
        }
        if (name.startsWith("9501") || name.startsWith("9508")) {
            needDelayms = 8;
            flowControl = true;
        }
        if (name.startsWith("9506")) {
            needDelayms = 15;
            flowControl = false;
        }
    }

    /**
     * Ends the current job: message 8 calls the print listener's onFinish and clears
     * VsonPtConfig.printContent, and busy returns to false so commands are accepted again.
     */
    public final void resetPrintState() {
        waitingAck = false;
        handler.sendEmptyMessage(8);
        pageIndex = 0;
        copys = 0;
        busy = false;
        paused = false;
        pageData = null;
        if (VsonPtConfig.resetAfterPrint) {
            VsonPtConfig.resetPrintConfig();
        }
        paperLength = 0;
        System.gc();
    }

    /**
     * Throws IllegalArgumentException for an empty or malformed address; checkBluetoothAddress
     * rejects lower-case hex. When already linked to the same address, it only sends a start
     * request and does not reconnect.
     */
    public final void connectInternal(Context context, String mac) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac address is null or empty!");
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            throw new IllegalArgumentException("mac address is not correct! make sure it's upper case!");
        }
        if (!TextUtils.isEmpty(macAddress) && headerReceived) {
            if (mac.equals(macAddress)) {
                sendStartRequest(false);
                return;
            }
            disconnect();
        }
        // The receiver is registered once, with the first context passed in; release() uses the
        // stored context to unregister it.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    String action = intent.getAction();
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (action != null) {
                        // An ACL disconnect for the linked address tears the link down at once,
                        // without waiting for the read loop to fail.
                        if (!action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                            if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                                if (VsonPtBlue.isHeaderReceived()) {
                                    return;
                                }
                                VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            }
                        } else if (VsonPtBlue.this.isConnected() && !TextUtils.isEmpty(VsonPtBlue.getMacAddress(VsonPtBlue.this))
                                && VsonPtBlue.getMacAddress(VsonPtBlue.this).equals(device.getAddress())) {
                            VsonPtBlue.this.disconnect();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            context.registerReceiver(receiver, filter);
        }
        // This context is also used by scan() to launch the enable request.
        this.context = context;
        connectAddress(mac);
    }

    /**
     * True only after an info reply, not merely once the socket is open; disconnect() and scan()
     * clear it.
     */
    public boolean isConnected() {
        return headerReceived;
    }

    /**
     * Returns false when either name is empty; "9510" matches a family of models, and any other
     * name must equal the model exactly.
     */
    public boolean hasModel(String model) {
        boolean empty = TextUtils.isEmpty(model);
        if (empty) {
            return false;
        }
        if (TextUtils.isEmpty(VsonPtConfig.model)) {
            return false;
        }
        // For example a model "Q1A_X1" or "VS10-2" counts as 9510.
        if ("9510".equals(model)) {
            return model.equals(VsonPtConfig.model) || VsonPtConfig.model.contains("9523") || VsonPtConfig.model.contains("9526")
                    || VsonPtConfig.model.contains("9528") || VsonPtConfig.model.contains("9529")
                    || VsonPtConfig.model.contains("VS10") || VsonPtConfig.model.contains("Q1A_");
        }
        return model.equals(VsonPtConfig.model);
    }

    /**
     * Any exception while setting up the socket, such as an address rejected by getRemoteDevice,
     * is reported as message 1 rather than thrown.
     */
    public final void connectAddress(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        try {
            macAddress = mac;
            connectSocket();
        } catch (Exception e) {
            System.err.println("connect-error-->" + e.toString());
            handler.sendEmptyMessage(1);
        }
    }

    //sendNextPageAndWait
    public synchronized void sendNextPageAndWait() {
        // Synchronized because both the loop thread and main-thread tasks call it. It sends at
        // most one row per call and returns early while waiting for the final status.
        if (waitingAck) {
            return;
        }
        boolean hasMore = false;
        waitingAck = false;
        byte[][] data = pageData;
        if (data != null && pageIndex / bytesPerPage < data.length) {
            hasMore = true;
        }
        // Rows remain: one is written unless paused. writeCurrentPage has its own flag checks and
        // may still send nothing.
        if (data != null && hasMore) {
            if (paused) {
                return;
            }
            writeCurrentPage();
            return;
        }
        if (paused) {
            return;
        }
        // All rows are queued. A single job polls status 2 s later through pageTask; a multi-page
        // job sends the end marker 82 82, whose echo finishes the transfer.
        if (data != null && !hasMore) {
            handler.removeCallbacks(pageTask);
            handler.removeCallbacks(pollTask);
            if (!multiPage) {
                handler.postDelayed(pageTask, 2000L);
            } else {
                write(new byte[]{-126, -126});
            }
        }
    }

    /**
     * Clears the four printer flags before asking for the info reply, which sets them again. force
     * bypasses busy for the status polls during a job.
     */
    public final void sendStartRequest(boolean force) {
        if (busy && !force) {
            Message message = Message.obtain();
            message.what = 16;
            message.arg1 = 345;
            handler.sendMessage(message);
            return;
        }
        // Clearing the flags here lets writeCurrentPage send again even if the reply is slow to
        // arrive.
        feedFlag = false;
        printFlag = false;
        cutFlag = false;
        paperOutFlag = false;
        write(new byte[]{1});
    }

    /**
     * Fields 1–2 hold the device code and 3–4 the dots per line, both little-endian; fields 5–9
     * hold status and flags. For example 01 02 00 80 01 gives device code 2 and 0x180 = 384 dots.
     */
    public final void handleDeviceInfo(String[] info) {
        int deviceCode = Integer.parseInt(info[2].concat(info[1]), 16);
        dotsPerLine = Integer.parseInt(info[4].concat(info[3]), 16);
        printerStatus = Integer.parseInt(info[5], 16);
        paperOutFlag = Integer.parseInt(info[6], 16) == 1;
        feedFlag = Integer.parseInt(info[7], 16) == 1;
        printFlag = Integer.parseInt(info[8], 16) == 1;
        cutFlag = Integer.parseInt(info[9], 16) == 1;
        VsonPtConfig.dotsPerLine = dotsPerLine;
        VsonPtConfig.deviceCode = deviceCode;
        VsonPtConfig.macAddress = macAddress;
        // Optional trailing fields give transfer mode and firmware version (field 11 is stored
        // before configureTransfer reads it) and, at 13 or more fields, extended status.
        if (info.length >= 12) {
            configureTransfer(Integer.parseInt(info[10], 16),
                    VsonPtConfig.firmwareVersion = Integer.parseInt(info[11], 16));
        }
        if (info.length >= 13) {
            VsonPtConfig.extendedStatus = Integer.parseInt(info[12], 16) == 1;
        }
        boolean notify;
        // Flag messages are sent only for status replies during a job's final poll, and never for
        // models containing "Q1A_".
        if (waitingAck && !VsonPtConfig.model.contains("Q1A_")) {
            notify = true;
        } else {
            notify = false;
        }
        // Multi-page transfers do not report the feed and cut flags from this reply.
        if (!multiPage) {
            boolean feed = feedFlag;
            if ((feed || printFlag || cutFlag) && notify) {
                if (feed) {
                    Message message = Message.obtain();
                    message.what = 13;
                    message.arg1 = Integer.parseInt(info[7], 16);
                    handler.sendMessage(message);
                }
                if (cutFlag) {
                    Message message = Message.obtain();
                    message.what = 12;
                    message.arg1 = Integer.parseInt(info[9], 16);
                    handler.sendMessage(message);
                }
                if (!waitingAck) {
                    paused = true;
                    waitingAck = false;
                    return;
                }
            }
        }
        if (paperOutFlag && notify) {
            Message message = Message.obtain();
            message.what = 14;
            message.arg1 = Integer.parseInt(info[6], 16);
            handler.sendMessage(message);
        }
        // Status 0 while waitingAck means the job has ended. A 9520 with copies left counts one
        // down and restarts from index 0, so copys 3 prints twice more before onFinish.
        if (printerStatus == 0) {
            if (waitingAck) {
                if (hasModel("9520") && --copys > 0) {
                    waitingAck = false;
                    pageIndex = 0;
                    paperLength = 0;
                    handler.post(() -> resendPageParams());
                    return;
                }
                // All copies are done, so the job ends with onFinish.
                resetPrintState();
                return;
            }
            if (pageData == null) {
                return;
            }
            // A non-zero index with a job loaded means the job is being resumed after a reconnect
            // or a start request. Command 04 is sent first, then the page parameters from the
            // current index 500 ms later.
            if (pageIndex != 0) {
                sendCommand04();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VsonPtBlue.isMultiPage(VsonPtBlue.this)) {
                            VsonPtBlue thisBlue = VsonPtBlue.this;
                            VsonPtBlue.sendPageHeader(thisBlue, VsonPtBlue.getTotalBytes(thisBlue), VsonPtBlue.getPageIndex(VsonPtBlue.this),
                                    VsonPtBlue.getPaperLength(VsonPtBlue.this), VsonPtBlue.getDensitys(VsonPtBlue.this));
                        }
                    }
                }, 500L);
                return;
            }
            // A fresh job: message 5 calls onPrintStart, and the page parameters are sent at once;
            // the device's a5 reply then starts the rows.
            handler.sendEmptyMessage(5);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!VsonPtBlue.isMultiPage(VsonPtBlue.this)) {
                        VsonPtBlue thisBlue = VsonPtBlue.this;
                        VsonPtBlue.sendPageHeader(thisBlue, VsonPtBlue.getTotalBytes(thisBlue), VsonPtBlue.getPageIndex(VsonPtBlue.this),
                                VsonPtBlue.getPaperLength(VsonPtBlue.this), VsonPtBlue.getDensitys(VsonPtBlue.this));
                    }
                }
            });
        } else {
            // Printer not ready: with no job loaded, command 04 is sent to query it. While waiting
            // for the final status, the poll repeats every second. Otherwise the page parameters
            // are sent again.
            if (pageData == null) {
                sendCommand04();
                return;
            }
            if (waitingAck) {
                handler.removeCallbacks(pollTask);
                handler.postDelayed(pollTask, 1000L);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!VsonPtBlue.isMultiPage(VsonPtBlue.this)) {
                        VsonPtBlue thisBlue = VsonPtBlue.this;
                        VsonPtBlue.sendPageHeader(thisBlue, VsonPtBlue.getTotalBytes(thisBlue), VsonPtBlue.getPageIndex(VsonPtBlue.this),
                                VsonPtBlue.getPaperLength(VsonPtBlue.this), VsonPtBlue.getDensitys(VsonPtBlue.this));
                    }
                }
            });
        }
    }

    // 设备名中 # 之前的部分作为型号
    public final void updateModelName() {
        // Reads the name the adapter reports for the stored address, replacing deviceName.
        // "9510#AB12" sets the model to "9510"; a name without # is used whole, and an empty name
        // leaves the model empty.
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        VsonPtConfig.model = !TextUtils.isEmpty(deviceName = bluetoothAdapter.getRemoteDevice(macAddress).getName()) && deviceName.contains("#")
                ? deviceName.split("#")[0] : deviceName;
    }

    /**
     * Never blocks: the payload is only queued for the loop thread. When not CONNECTED, message 1
     * makes the connect listener's onConnectFailed run and false is returned.
     */
    public final boolean write(byte[] data) {
        if (connectionState != ConnectionState.CONNECTED) {
            handler.sendEmptyMessage(1);
            return false;
        }
        sendQueue.add(data);
        return true;
    }

    /**
     * Starts sending rows 100 ms later unless waiting for the final status. From index 0 it
     * reports onDataStart and 0% progress, then starts a thread that reports progress.
     */
    public final void startMultiPagePrint() {
        handler.removeCallbacks(pageTask);
        handler.removeCallbacks(pollTask);
        if (!waitingAck) {
            paused = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (VsonPtBlue.getPageIndex(VsonPtBlue.this) == 0) {
                        VsonPtBlue.getHandler(VsonPtBlue.this).sendEmptyMessage(6);
                        Message message = Message.obtain();
                        message.what = 19;
                        message.arg1 = 0;
                        VsonPtBlue.getHandler(VsonPtBlue.this).sendMessage(message);
                        // 定时上报发送进度
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[][] pages;
                                // The progress thread stops when multi-page mode ends, the link
                                // drops, the rows are cleared, or every row has been sent.
                                while (VsonPtBlue.isMultiPage(VsonPtBlue.this) && VsonPtBlue.this.isConnected()
                                        && (pages = VsonPtBlue.getPageData(VsonPtBlue.this)) != null
                                        && VsonPtBlue.getPageIndex(VsonPtBlue.this)
                                        / VsonPtBlue.getBytesPerPage(VsonPtBlue.this) != pages.length) {
                                    try {
                                        Thread.sleep(50L);
                                        Message progress = Message.obtain();
                                        progress.what = 19;
                                        // Progress is rows sent * 100 / rows, capped at 99 so that
                                        // 100% never comes from this thread: 50 of 200 rows gives
                                        // 25. It is delivered to the data listener's onProgress
                                        // through message 19.
                                        if (VsonPtBlue.getPageData(VsonPtBlue.this) == null
                                                || (progress.arg1 = VsonPtBlue.getPageIndex(VsonPtBlue.this) * 100
                                                / pages.length) == 100) {
                                            progress.arg1 = 99;
                                        }
                                        VsonPtBlue.getHandler(VsonPtBlue.this).sendMessage(progress);
                                    } catch (InterruptedException e) {}
                                }
                            }
                        }).start();
                    }
                    VsonPtBlue.this.sendNextPageAndWait();
                }
            }, 100L);
        }
    }

    /**
     * Builds the Handler and the timed tasks that share this object's state, sets the defaults,
     * and gets the default adapter.
     */
    private VsonPtBlue() {
        msgConnectFailed = 1;
        msgDisconnected = 2;
        msgReceived = 4;
        msgProgressStart = 5;
        msgProgressDone = 6;
        msgFinished = 8;
        msgFeedStart = 9;
        msgFeedEnd = 10;
        msgStatus = 11;
        msgClosed = 15;
        msgBlackMark = 17;
        msgReset = 18;
        msgProgress = 19;
        responseLines = new ArrayList<>();
        // Turns message codes into listener calls on the main thread. Cases 12–14, 16 and 20–27
        // break out of the switch to reach onMessage on the connect listener; the other cases
        // return.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                boolean flag;
                switch (what) {
                    case 1:
                        {
                            VsonPtBlue.getHandler(VsonPtBlue.this).removeCallbacks(VsonPtBlue.getConnectTimeoutTask(VsonPtBlue.this));
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                VsonPtBlue.getConnectListener(VsonPtBlue.this).onConnectFailed();
                            }
                            return;
                        }
                    case 2:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                VsonPtBlue.getConnectListener(VsonPtBlue.this).onConnected(VsonPtBlue.getDeviceName(VsonPtBlue.this));
                            }
                            return;
                        }
                    case 4:
                        {
                            byte[] data = (byte[]) msg.obj;
                            // Rejects frames shorter than 5 bytes or whose length byte, read as
                            // signed, is zero, negative, or larger than the bytes received.
                            if (data != null && data.length >= 5) {
                                byte len = data[2];
                                if (len <= 0 || len + 3 > data.length) {
                                    return;
                                }
                                String[] hex = new String[len];
                                for (int i = 3; i < len + 3; i++) {
                                    hex[i - 3] = String.format("%02x", Byte.valueOf(data[i]));
                                }
                                // An e1 fragment is stored by its index instead of being handled
                                // at once; index 00 starts a new set. A known index is replaced
                                // and any other index is appended, so fragments must arrive in
                                // order.
                                if ("e1".equals(hex[0])) {
                                    if (hex.length < 2) {
                                        return;
                                    }
                                    int count = data.length;
                                    String[] lines = new String[count];
                                    for (int i = 0; i < count; i++) {
                                        lines[i] = String.format("%02x", Byte.valueOf(data[i]));
                                    }
                                    int index = Integer.parseInt(hex[1], 16);
                                    if (hex[1].equals("00")) {
                                        VsonPtBlue.this.responseLines.clear();
                                    }
                                    if (index < VsonPtBlue.this.responseLines.size()) {
                                        VsonPtBlue.this.responseLines.set(index, hex);
                                        return;
                                    }
                                    VsonPtBlue.this.responseLines.add(hex);
                                    return;
                                }
                                VsonPtBlue.this.handleResponse(hex);
                                return;
                            }
                            return;
                        }
                    case 5:
                        if (VsonPtBlue.getPrintListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getPrintListener(VsonPtBlue.this).onPrintStart();
                        }
                        return;
                    case 6:
                        if (VsonPtBlue.getPrintListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getPrintListener(VsonPtBlue.this).onDataStart();
                        }
                        return;
                    case 8:
                        if (VsonPtBlue.getPrintListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getPrintListener(VsonPtBlue.this).onFinish();
                        }
                        VsonPtConfig.printContent = null;
                        System.gc();
                        return;
                    case 9:
                        if (VsonPtBlue.getCommandListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getCommandListener(VsonPtBlue.this).onTimeout();
                        }
                        return;
                    case 10:
                        if (VsonPtBlue.getCommandListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getCommandListener(VsonPtBlue.this).onSuccess();
                        }
                        return;
                    case 11:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            return;
                        }
                    // Cases 12–14 replace obj with the stored flag as a Boolean before forwarding,
                    // so onMessage sees true or false rather than the raw value.
                    case 12:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                flag = VsonPtBlue.isCutFlag(VsonPtBlue.this);
                                msg.obj = flag;
                                break;
                            }
                            return;
                        }
                    case 13:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                flag = VsonPtBlue.isFeedFlag(VsonPtBlue.this);
                                msg.obj = flag;
                                break;
                            }
                            return;
                        }
                    case 14:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                flag = VsonPtBlue.isPaperOutFlag(VsonPtBlue.this);
                                msg.obj = flag;
                                break;
                            }
                            return;
                        }
                    case 15:
                        {
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                VsonPtBlue.getConnectListener(VsonPtBlue.this).onDisconnected();
                            }
                            return;
                        }
                    // Carries the refusal code 345 from the send methods, or the ad reply's code,
                    // through to onMessage.
                    case 16:
                        {
                            int code = msg.arg1;
                            VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                            if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                                break;
                            }
                            return;
                        }
                    case 17:
                        if (VsonPtBlue.getDataListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getDataListener(VsonPtBlue.this).onResponse(msg.arg1 == 1);
                        }
                        return;
                    // Runs after the 82 82 echo. It calls onComplete, then clears the multi-page
                    // state so a later job starts from a clean state.
                    case 18:
                        {
                            if (VsonPtBlue.getDataListener(VsonPtBlue.this) != null) {
                                VsonPtBlue.getDataListener(VsonPtBlue.this).onComplete();
                            }
                            VsonPtBlue.setDataAcked(VsonPtBlue.this, false);
                            VsonPtBlue.setMultiPage(VsonPtBlue.this, false);
                            VsonPtBlue.setWaitingAck(VsonPtBlue.this, false);
                            VsonPtBlue.setPageIndex(VsonPtBlue.this, 0);
                            VsonPtBlue.setBusy(VsonPtBlue.this, false);
                            VsonPtBlue.setPageData(VsonPtBlue.this, null);
                            VsonPtBlue.setPaperLength(VsonPtBlue.this, 0);
                            return;
                        }
                    case 19:
                        if (VsonPtBlue.getDataListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getDataListener(VsonPtBlue.this).onProgress(msg.arg1);
                        }
                        return;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        // The b1–c2 replies are forwarded to onMessage unchanged.
                        if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                            break;
                        }
                        return;
                    default:
                        return;
                }
                VsonPtBlue.getConnectListener(VsonPtBlue.this).onMessage(msg);
            }
        };
        //pageTask
        pageTask = new Runnable() {
            // Posted 2 s after the last row. If every row is queued, it sets waitingAck and forces
            // a start request, so the next info reply is handled as the final status; otherwise it
            // continues sending rows.
            @Override
            public void run() {
                if (!VsonPtBlue.isPaused(VsonPtBlue.this) && VsonPtBlue.getPageData(VsonPtBlue.this) != null) {
                    if (VsonPtBlue.getPageIndex(VsonPtBlue.this) / VsonPtBlue.getBytesPerPage(VsonPtBlue.this)
                            >= VsonPtBlue.getPageData(VsonPtBlue.this).length) {
                        VsonPtBlue.setWaitingAck(VsonPtBlue.this, true);
                        VsonPtBlue.sendStartCommand(VsonPtBlue.this, true);
                    } else {
                        VsonPtBlue.setBusy(VsonPtBlue.this, true);
                        VsonPtBlue.this.sendNextPageAndWait();
                    }
                }
            }
        };
        //pollTask
        pollTask = new Runnable() {
            // Repeats the forced status request every second while the printer reports not ready
            // during the final poll.
            @Override
            public void run() {
                if (VsonPtBlue.isWaitingAck(VsonPtBlue.this) && VsonPtBlue.this.isConnected() && !VsonPtBlue.isPaused(VsonPtBlue.this)) {
                    VsonPtBlue.sendStartCommand(VsonPtBlue.this, true);
                }
            }
        };
        //resetTask
        resetTask = new Runnable() {
            // Resumes a stream paused by an a5, a4 or 81 reply; it does nothing if something else
            // already cleared the pause.
            @Override
            public void run() {
                if (!VsonPtBlue.isPaused(VsonPtBlue.this)) {
                    return;
                }
                VsonPtBlue.setPaused(VsonPtBlue.this, false);
                VsonPtBlue.this.sendNextPageAndWait();
            }
        };
        timeout = 10000L;
        connectStartTime = 0L;
        //connectTimeoutTask
        connectTimeoutTask = new Runnable() {
            // Runs when the connect deadline passes without CONNECTED. A pairing connect (timeout
            // not 10000) reports onPairTimeout, and a bonded connect reports onConnectFailed
            // through message 1.
            @Override
            public void run() {
                if (VsonPtBlue.getConnectionState() != ConnectionState.CONNECTED) {
                    VsonPtBlue.this.resetState(true);
                    if (VsonPtBlue.getTimeout(VsonPtBlue.this) != 10000L) {
                        VsonPtBlue.getUnusedListener(VsonPtBlue.this);
                        if (VsonPtBlue.getConnectListener(VsonPtBlue.this) != null) {
                            VsonPtBlue.getConnectListener(VsonPtBlue.this).onPairTimeout();
                        }
                    } else {
                        VsonPtBlue.getHandler(VsonPtBlue.this).sendEmptyMessage(1);
                    }
                }
            }
        };
        scanning = false;
        receiver = null;
        // Stops an active scan when run.
        scanStopTask = new Runnable() {
            @Override
            public void run() {
                if (!VsonPtBlue.isScanning(VsonPtBlue.this)) {
                    return;
                }
                VsonPtBlue.this.stopScan();
                VsonPtBlue.getScanListenerStub(VsonPtBlue.this);
            }
        };
        busy = false;
        commandAcked = false;
        commandTimeoutTask = () -> onCommandTimeout();
        dataAcked = false;
        // Reports a refusal to the data listener if no 80 reply arrives within 3 s of
        // startTransfer.
        dataTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!VsonPtBlue.isDataAcked(VsonPtBlue.this) && VsonPtBlue.getDataListener(VsonPtBlue.this) != null) {
                    VsonPtBlue.getDataListener(VsonPtBlue.this).onResponse(false);
                }
            }
        };
        paused = false;
        // 384 dots per line is used until the first info reply replaces it.
        dotsPerLine = 384;
        multiPage = false;
        totalBytes = 0;
        pageIndex = 0;
        copys = 0;
        paperLength = 0;
        // The density clamp range used by printPages, with 39 as the default density.
        defaultMaxDensity = 39;
        defaultMinDensity = 10;
        densitys = 39;
        // Default step before printPages or printMultiPage sets the real one.
        bytesPerPage = 4;
        waitingAck = false;
        needDelay = false;
        flowControl = false;
        needDelayms = 15;
        executor = Executors.newCachedThreadPool();
        // Unbounded and thread-safe, so write() never blocks a caller.
        sendQueue = new LinkedBlockingQueue<>();
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    // 缓存连接状态
    public enum ConnectionState {
        /**
         * CONNECTED is set only after the socket connect succeeds, and resetState sets FREE;
         * write() sends only while CONNECTED.
         */
        CONNECTED,
        FREE;

        ConnectionState() {}
    }
}
