// Stand-in for the Q5/Q20/smart-series printer port SDK (port.PrinterPort), which can't be had:
// the members the app calls. It talks to the printer over an RFCOMM (serial port profile) socket.
// The real SDK's command set is not known; this stand-in uses its own frames, answered by the
// stand-in printer: 1E, command, payload length (4 bytes, high first), payload. The printer's
// replies use the same frame, their command byte naming the Q5Callback member that receives the
// UTF-8 text payload (numbers as decimal text). The printer sends the label roll's tag
// (REPLY_NFC_LABEL) by itself after answering a status query. The printer keeps up to four stored
// (offline print) labels and reports its slots as "0,name|1,NULL|..." (REPLY_SAVED_BITMAPS).
package port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PrinterPort {
    static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public static final byte FRAME = 0x1E;

    // Commands the port sends.
    public static final byte CMD_QUERY_STATUS = 0x01;
    public static final byte CMD_QUERY_INFORMATION = 0x02;
    public static final byte CMD_QUERY_PAPER_TYPE = 0x03;
    public static final byte CMD_QUERY_POWER_DOWN_TIME = 0x04;
    public static final byte CMD_QUERY_BATTERY = 0x05;
    public static final byte CMD_QUERY_VERSION = 0x06;
    public static final byte CMD_QUERY_SAVED_BITMAPS = 0x07;
    public static final byte CMD_CALIBRATE = 0x10;
    public static final byte CMD_FEED = 0x11;
    public static final byte CMD_FEED_TO_GAP = 0x12;
    public static final byte CMD_SET_DENSITY = 0x13;
    public static final byte CMD_SET_STANDBY_TIME = 0x14;
    public static final byte CMD_APPLY_SETTINGS = 0x15;
    public static final byte CMD_TSPL = 0x16;
    public static final byte CMD_SAVE_BITMAP = 0x17;
    public static final byte CMD_CLEAR_SAVED_BITMAPS = 0x18;
    public static final byte CMD_BEGIN_PAGE = 0x20;
    public static final byte CMD_BITMAP = 0x21;
    public static final byte CMD_PRINT = 0x22;
    public static final byte CMD_FINISH = 0x23;
    public static final byte CMD_FIRMWARE = 0x30;

    // Replies the printer sends.
    public static final byte REPLY_STATUS = 0x41;
    public static final byte REPLY_INFORMATION = 0x42;
    public static final byte REPLY_PAPER_TYPE = 0x43;
    public static final byte REPLY_POWER_DOWN_TIME = 0x44;
    public static final byte REPLY_BATTERY = 0x45;
    public static final byte REPLY_VERSION = 0x46;
    public static final byte REPLY_NFC_LABEL = 0x47;
    public static final byte REPLY_PRINT_STATUS = 0x48;
    public static final byte REPLY_FIRMWARE = 0x49;
    public static final byte REPLY_SN = 0x4A;
    public static final byte REPLY_MODEL = 0x4B;
    public static final byte REPLY_DENSITY = 0x4C;
    public static final byte REPLY_SAVED_BITMAPS = 0x4D;

    /** Answers of the printer; set once by the app. */
    public static Q5Callback callback;

    public interface Q5Callback {
        void Vtr_GetBatteryStatus(int battery);

        void Vtr_GetBuzzer_String(String hz);

        void Vtr_GetSaveBitmapId_String(String result);

        void Vtr_GetBluetoothName(String deviceName);

        void Vtr_GetModel(String model);

        void Vtr_GetPowerDownTime(int shutTime);

        void Vtr_GetPrintStatus(int status);

        void Vtr_GetStatus_String(String status);

        void Vtr_GetVersion(String version);

        void Vtr_GetDensity(int level);

        void Vtr_GetInformation_String(String result);

        void Vtr_GetPaperType_String(String result);

        void Vtr_GetDpi(int density);

        void Vtr_GetWifiConfig_String(String resultData);

        void Vtr_SetWifiConfig_String(String code);

        void Vtr_GetPrintMileage(int mileage);

        void ConnectStatus_String(String result);

        void Vtr_GetCache(int millis);

        void DeviceDisconnected();

        void Vtr_GetSn(String sn);

        void Vtr_GetBluetoothMac(String mac);

        void Vtr_FirmwareOverTheAir_String(String result);

        void Vtr_GetNfcLabel_String(String label);
    }

    private volatile BluetoothSocket socket;
    private OutputStream output;
    private volatile boolean connected = false;
    private boolean tsplEnabled = false;

    public void initialize() {
        connected = false;
    }

    public void setTsplEnabled(boolean enabled) {
        tsplEnabled = enabled;
    }

    /** 0 when connected, -1 otherwise. */
    public int connect(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return -1;
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP);
            newSocket.connect();
            socket = newSocket;
            output = newSocket.getOutputStream();
            connected = true;
            final InputStream input = newSocket.getInputStream();
            Thread reader = new Thread(() -> readLoop(newSocket, input), "q5-port");
            reader.setDaemon(true);
            reader.start();
            send(CMD_TSPL, new byte[]{(byte) (tsplEnabled ? 1 : 0)});
            Q5Callback cb = callback;
            if (cb != null) {
                cb.ConnectStatus_String("success");
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            closeSocket();
            return -1;
        }
    }

    public void close() {
        boolean wasConnected = connected;
        closeSocket();
        Q5Callback cb = callback;
        if (wasConnected && cb != null) {
            cb.DeviceDisconnected();
        }
    }

    private void closeSocket() {
        connected = false;
        BluetoothSocket current = socket;
        socket = null;
        output = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void readLoop(BluetoothSocket link, InputStream stream) {
        DataInputStream input = new DataInputStream(stream);
        try {
            while (connected && socket == link) {
                if (input.readByte() != FRAME) {
                    continue;
                }
                byte code = input.readByte();
                int length = input.readInt();
                byte[] payload = new byte[length];
                input.readFully(payload);
                deliver(code, new String(payload, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the link is gone
        }
        // A link closed before a reconnect ends here after the new one is up: that one stays.
        if (connected && socket == link) {
            closeSocket();
            Q5Callback cb = callback;
            if (cb != null) {
                cb.DeviceDisconnected();
            }
        }
    }

    private void deliver(byte code, String text) {
        Q5Callback cb = callback;
        if (cb == null) {
            return;
        }
        switch (code) {
            case REPLY_STATUS: cb.Vtr_GetStatus_String(text); break;
            case REPLY_INFORMATION: cb.Vtr_GetInformation_String(text); break;
            case REPLY_PAPER_TYPE: cb.Vtr_GetPaperType_String(text); break;
            case REPLY_POWER_DOWN_TIME: cb.Vtr_GetPowerDownTime(Integer.parseInt(text)); break;
            case REPLY_BATTERY: cb.Vtr_GetBatteryStatus(Integer.parseInt(text)); break;
            case REPLY_VERSION: cb.Vtr_GetVersion(text); break;
            case REPLY_NFC_LABEL: cb.Vtr_GetNfcLabel_String(text); break;
            case REPLY_PRINT_STATUS: cb.Vtr_GetPrintStatus(Integer.parseInt(text)); break;
            case REPLY_FIRMWARE: cb.Vtr_FirmwareOverTheAir_String(text); break;
            case REPLY_SN: cb.Vtr_GetSn(text); break;
            case REPLY_MODEL: cb.Vtr_GetModel(text); break;
            case REPLY_DENSITY: cb.Vtr_GetDensity(Integer.parseInt(text)); break;
            case REPLY_SAVED_BITMAPS: cb.Vtr_GetSaveBitmapId_String(text); break;
            default: break;
        }
    }

    private boolean send(byte command, byte[] payload) {
        OutputStream out = output;
        if (!connected || out == null) {
            return false;
        }
        try {
            ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 6);
            frame.write(FRAME);
            frame.write(command);
            frame.write((payload.length >> 24) & 0xFF);
            frame.write((payload.length >> 16) & 0xFF);
            frame.write((payload.length >> 8) & 0xFF);
            frame.write(payload.length & 0xFF);
            frame.write(payload);
            synchronized (this) {
                out.write(frame.toByteArray());
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean send(byte command) {
        return send(command, new byte[0]);
    }

    public void queryStatus() {
        send(CMD_QUERY_STATUS);
    }

    public void queryInformation() {
        send(CMD_QUERY_INFORMATION);
    }

    public void queryPaperType() {
        send(CMD_QUERY_PAPER_TYPE);
    }

    public void queryPowerDownTime() {
        send(CMD_QUERY_POWER_DOWN_TIME);
    }

    public void queryBatteryStatus() {
        send(CMD_QUERY_BATTERY);
    }

    public void queryVersion() {
        send(CMD_QUERY_VERSION);
    }

    public void calibratePaper() {
        send(CMD_CALIBRATE);
    }

    public void feedPaper(int dots) {
        send(CMD_FEED, new byte[]{(byte) (dots >> 8), (byte) dots});
    }

    /** Feeds to the next gap, at most maxDots; 0 when sent. */
    public int feedToGap(int maxDots) {
        return send(CMD_FEED_TO_GAP, new byte[]{(byte) (maxDots >> 8), (byte) maxDots}) ? 0 : -1;
    }

    public void setDensity(int density) {
        send(CMD_SET_DENSITY, new byte[]{(byte) density});
    }

    public void setStandbyTime(int minutes) {
        send(CMD_SET_STANDBY_TIME, new byte[]{(byte) (minutes >> 8), (byte) minutes});
    }

    /** Makes the printer keep the density and standby time sent before. */
    public void applySettings() {
        send(CMD_APPLY_SETTINGS);
    }

    public void beginPage() {
        send(CMD_BEGIN_PAGE);
    }

    /** Sends the bitmap as 1-bit rows (dark pixels set), placed at x, y. */
    public void drawBitmap(Bitmap bitmap, int x, int y, boolean dither, boolean compress) {
        byte[] rows = rows(bitmap);
        byte[] payload = new byte[4 + rows.length];
        payload[0] = (byte) (x >> 8);
        payload[1] = (byte) x;
        payload[2] = (byte) (y >> 8);
        payload[3] = (byte) y;
        System.arraycopy(rows, 0, payload, 4, rows.length);
        send(CMD_BITMAP, payload);
    }

    /** Row bytes (2), height (2), then the bitmap's 1-bit rows, dark pixels set. */
    private static byte[] rows(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] payload = new byte[4 + rowBytes * height];
        payload[0] = (byte) (rowBytes >> 8);
        payload[1] = (byte) rowBytes;
        payload[2] = (byte) (height >> 8);
        payload[3] = (byte) height;
        int[] row = new int[width];
        for (int j = 0; j < height; j++) {
            bitmap.getPixels(row, 0, width, 0, j, width, 1);
            for (int i = 0; i < width; i++) {
                int c = row[i];
                boolean dark = Color.alpha(c) > 127 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128;
                if (dark) {
                    payload[4 + j * rowBytes + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        return payload;
    }

    /** Asks for the stored labels; the printer answers through Vtr_GetSaveBitmapId_String. */
    public void queryOfflinePrintState() {
        send(CMD_QUERY_SAVED_BITMAPS);
    }

    /** Stores the bitmap in the printer's slot index under name; 0 when sent. */
    public int setSaveBitmap(int index, String name, Bitmap bitmap) {
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        byte[] rows = rows(bitmap);
        byte[] payload = new byte[2 + label.length + rows.length];
        payload[0] = (byte) index;
        payload[1] = (byte) label.length;
        System.arraycopy(label, 0, payload, 2, label.length);
        System.arraycopy(rows, 0, payload, 2 + label.length, rows.length);
        return send(CMD_SAVE_BITMAP, payload) ? 0 : -1;
    }

    /** Clears every stored label, so the printer prints its own pages offline again; 0 when sent. */
    public int resetOfflinePrint() {
        return send(CMD_CLEAR_SAVED_BITMAPS) ? 0 : -1;
    }

    public void printCopies(int copies, int sets) {
        send(CMD_PRINT, new byte[]{(byte) copies, (byte) sets});
    }

    /** Ends the page; the printer answers through Vtr_GetPrintStatus when it is out. */
    public void finishPrint() {
        send(CMD_FINISH);
    }

    public void updateFirmware(String firmwareName, byte[] firmware) {
        byte[] name = firmwareName.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + name.length + firmware.length];
        payload[0] = (byte) name.length;
        System.arraycopy(name, 0, payload, 1, name.length);
        System.arraycopy(firmware, 0, payload, 1 + name.length, firmware.length);
        send(CMD_FIRMWARE, payload);
    }
}
