// Stand-in for a label printer at the other end of the Bluetooth socket (the real devices can't be
// had). It reads the app's commands from one stream and writes answers to the other, speaking each
// family's protocol as the app's parsers read it:
// - TIANMEIYI: VsonPtBlue's frames (AA AA length data 55 55) and replies;
// - AIYIN: the AiYin Transport stand-in's commands, answered as AiYinTransport.onReceive reads them;
// - Q5_PORT: port.PrinterPort's frames; YX: core.Channel's frames.
// Its label roll carries a tag without a signature (this stand-in can't sign one): families that
// query the tag get that unsigned tag and the app's label-roll check refuses it. Everything it
// printed is counted in printedLabels and kept in lastImage (1-bit rows).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class StandInPrinter {

    public enum Family { AIYIN, TIANMEIYI, Q5_PORT, YX }

    /** The roll's tag as the printer reads it: id, prints left, parameters; no "u" signature. */
    public static final String UNSIGNED_TAG = "STANDIN0001|100|w=500&h=300&t=gaps&c=white";

    public final Family family;
    public final String name;
    public final String serial = "SI20240001";
    public final String version = "1.0.5";
    public volatile int battery = 80;
    public volatile int standbyMinutes = 30;
    public volatile boolean paperOut = false;
    public volatile boolean coverOpen = false;
    public volatile boolean overheated = false;
    public volatile int printedLabels = 0;
    public volatile byte[] lastImage;
    public volatile int lastDensity = -1;
    /** Labels stored for offline printing (Q5 port), by slot; null where the printer's own page prints. */
    public final String[] storedLabels = new String[4];

    private final DataInputStream in;
    private final OutputStream out;
    private Thread thread;

    public StandInPrinter(Family family, String name, InputStream fromApp, OutputStream toApp) {
        this.family = family;
        this.name = name;
        this.in = new DataInputStream(fromApp);
        this.out = toApp;
    }

    public StandInPrinter start() {
        thread = new Thread(this::run, "stand-in-printer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void run() {
        try {
            while (true) {
                switch (family) {
                    case TIANMEIYI: tianMeiYi(); break;
                    case AIYIN: aiYin(); break;
                    case Q5_PORT: q5Port(); break;
                    default: yx(); break;
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private synchronized void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** The model part of the Bluetooth name, e.g. "NS-Q2" for "NS-Q2-1234". */
    private String model() {
        int cut = name.lastIndexOf('-');
        return cut > 0 ? name.substring(0, cut) : name;
    }

    private int statusBits() {
        return (coverOpen ? 0x02 : 0) | (paperOut ? 0x04 : 0) | (battery <= 20 ? 0x08 : 0) | (overheated ? 0x10 : 0);
    }

    // ---- TianMeiYi (VsonPtBlue) ----

    private int rowsExpected = 0;

    private void tianMeiYi() throws IOException {
        if (in.readUnsignedByte() != 0xAA || in.readUnsignedByte() != 0xAA) {
            return;
        }
        byte[] data = new byte[in.readUnsignedByte()];
        in.readFully(data);
        in.readUnsignedByte();
        in.readUnsignedByte();
        if (data.length == 0) {
            return;
        }
        switch (data[0] & 0xFF) {
            case 0x01: // start request: device information, status 0 = idle
                vson(0x01, 0x01, 0x95, 384 & 0xFF, 384 >> 8, 0, coverOpen ? 1 : 0, overheated ? 1 : 0, 0,
                        paperOut ? 1 : 0, 0, 50, 1);
                break;
            case 0x02: { // page parameters: total rows, start row, length
                int total = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
                rowsExpected = total;
                lastDensity = data[7] & 0xFF;
                vson(0xA5, total & 0xFF, total >> 8, 0, 0, data[5] & 0xFF);
                break;
            }
            case 0x03: // one row of the label image
                if (--rowsExpected == 0) {
                    printedLabels++;
                }
                keepRow(data);
                break;
            case 0x04: vson(0x04, 0x00); break;
            case 0x06: vson(0x06, 0x00, 0x00); break;
            case 0xAC: vson(0xAC); break;
            case 0xB1: vson(0xB1, 0x53, 0x49, 0x20, 0x24, 0x00, 0x01); break;
            case 0xB2: vson(0xB2, 145); break;
            case 0xB3: vson(0xB3, 0, battery); break;
            case 0xB4: vson(0xB4, standbyMinutes, 0); break;
            case 0xB5: standbyMinutes = data[1] & 0xFF; vson(0xB5, data[1] & 0xFF, data[2] & 0xFF); break;
            case 0xB6: vson(0xB6); break;
            case 0xC2: vson(0xC2, 0); break;
            case 0xD1: vson(0xD1, paperOut ? 1 : 0); break;
            case 0xD2: vson(0xD2, overheated ? 1 : 0); break;
            case 0xE1: { // the roll's tag, as text lines e1 <index> ..., closed by ee
                vson(0xE1, 0x00, 0x01);
                byte[] text = UNSIGNED_TAG.getBytes(StandardCharsets.US_ASCII);
                int index = 1;
                for (int i = 0; i < text.length; i += 100, index++) {
                    int n = Math.min(100, text.length - i);
                    byte[] line = new byte[n + 2];
                    line[0] = (byte) 0xE1;
                    line[1] = (byte) index;
                    System.arraycopy(text, i, line, 2, n);
                    vsonFrame(line);
                }
                vson(0xEE);
                break;
            }
            case 0x80: vson(0x80, 0x01); break; // firmware transfer accepted
            case 0x82: vson(0x82, 0x82); break; // firmware transfer complete
            default: break;
        }
    }

    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    private void keepRow(byte[] row) {
        int rowIndex = (row[1] & 0xFF) | ((row[2] & 0xFF) << 8);
        if (rowIndex == 0) {
            image.reset();
        }
        image.write(row, 4, row.length - 4);
        lastImage = image.toByteArray();
    }

    private void vson(int... values) throws IOException {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        vsonFrame(data);
    }

    private void vsonFrame(byte[] data) throws IOException {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        frame[data.length + 3] = 0x55;
        frame[data.length + 4] = 0x55;
        send(frame);
        try {
            Thread.sleep(30); // VsonPtBlue reads whole frames by polling available()
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- AiYin (com.ralbetor.sdk.Transport stand-in) ----

    private void aiYin() throws IOException {
        int b = in.readUnsignedByte();
        if (b == 0x10) {
            in.readUnsignedByte();
            int code = in.readUnsignedByte();
            switch (code) {
                case 0x40: send(new byte[]{(byte) statusBits()}); break;
                case 0x50: send(new byte[]{0x00, (byte) battery}); break;
                case 0x20: send(serial.getBytes(StandardCharsets.US_ASCII)); break;
                case 0x21: send(model().getBytes(StandardCharsets.US_ASCII)); break;
                case 0x22: send(version.getBytes(StandardCharsets.US_ASCII)); break;
                case 0x23: send(name.getBytes(StandardCharsets.US_ASCII)); break;
                case 0x24: send(new byte[]{0x00}); break;
                case 0x25: send(new byte[]{0x00, (byte) standbyMinutes}); break;
                case 0x30: standbyMinutes = in.readUnsignedByte(); break;
                case 0x31: in.readUnsignedByte(); break;
                case 0x84: lastDensity = in.readUnsignedByte(); break;
                case 0x34: printedLabels++; send(new byte[]{'O', 'K'}); break; // job ended
                default: break; // start print, locate label
            }
        } else if (b == 0x1B) {
            if (in.readUnsignedByte() == 0x4A) {
                in.readUnsignedByte();
            }
        } else if (b == 0x1D) {
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            int rowBytes = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
            int rows = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
            byte[] raster = new byte[rowBytes * rows];
            in.readFully(raster);
            lastImage = raster;
        } else if (b == 0x7E) {
            firmwarePacket();
        }
    }

    private int firmwareSum = 0;

    /** app.update's firmware packets: 7E command length(2) payload checksum. */
    private void firmwarePacket() throws IOException {
        int command = in.readUnsignedByte();
        int length = (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        byte[] payload = new byte[length];
        in.readFully(payload);
        in.readUnsignedByte();
        byte[] answer;
        if (command == 0x04) {
            for (int i = 7; i < payload.length; i++) {
                firmwareSum += payload[i] & 0xFF;
            }
            answer = new byte[]{0x00};
        } else if (command == 0x06) {
            answer = new byte[]{0x00, (byte) (firmwareSum >> 24), (byte) (firmwareSum >> 16), (byte) (firmwareSum >> 8), (byte) firmwareSum};
        } else {
            if (command == 0x03) {
                firmwareSum = 0;
            }
            answer = new byte[]{0x00};
        }
        byte[] packet = new byte[answer.length + 5];
        packet[0] = 0x7E;
        packet[1] = (byte) command;
        packet[2] = (byte) (answer.length >> 8);
        packet[3] = (byte) answer.length;
        System.arraycopy(answer, 0, packet, 4, answer.length);
        int sum = 0;
        for (int i = 1; i < answer.length + 4; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[answer.length + 4] = (byte) sum;
        send(packet);
    }

    // ---- Q5 port (port.PrinterPort stand-in) ----

    private void q5Port() throws IOException {
        if (in.readByte() != 0x1E) {
            return;
        }
        int command = in.readUnsignedByte();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        switch (command) {
            case 0x01:
                q5Reply(0x41, (paperOut ? "无纸" : "有纸") + ";" + (overheated ? "高温" : "常温") + ";"
                        + (battery <= 20 ? "低压" : "常压") + ";" + (coverOpen ? "开盖" : "合盖") + ";00");
                q5Reply(0x47, UNSIGNED_TAG);
                break;
            case 0x02: q5Reply(0x42, name + "|00:11:22:33:44:55|" + standbyMinutes + "|" + battery + "|" + version + "|" + serial); break;
            case 0x03: q5Reply(0x43, "标签纸"); break;
            case 0x04: q5Reply(0x44, String.valueOf(standbyMinutes)); break;
            case 0x05: q5Reply(0x45, String.valueOf(battery)); break;
            case 0x06: q5Reply(0x46, version); break;
            case 0x07: {
                StringBuilder slots = new StringBuilder();
                for (int i = 0; i < storedLabels.length; i++) {
                    slots.append(i == 0 ? "" : "|").append(i).append(',').append(storedLabels[i] == null ? "NULL" : storedLabels[i]);
                }
                q5Reply(0x4D, slots.toString());
                break;
            }
            case 0x17: storedLabels[payload[0]] = new String(payload, 2, payload[1], StandardCharsets.UTF_8); break;
            case 0x18: java.util.Arrays.fill(storedLabels, null); break;
            case 0x13: lastDensity = payload[0] & 0xFF; break;
            case 0x14: standbyMinutes = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF); break;
            case 0x21: lastImage = payload; break;
            case 0x23: printedLabels++; q5Reply(0x48, "0"); break;
            case 0x30: q5Reply(0x49, "更新成功"); break;
            default: break;
        }
    }

    private void q5Reply(int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(frame);
        d.writeByte(0x1E);
        d.writeByte(code);
        d.writeInt(data.length);
        d.write(data);
        send(frame.toByteArray());
    }

    // ---- YX (core.Channel stand-in) ----

    private void yx() throws IOException {
        if (in.readByte() != 0x1F) {
            return;
        }
        byte[] typeBytes = new byte[in.readUnsignedByte()];
        in.readFully(typeBytes);
        in.readInt();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        String type = new String(typeBytes, StandardCharsets.US_ASCII);
        switch (type) {
            case "STATUS": yxReply(type, 0, new byte[]{(byte) statusBits()}); break;
            case "DEVICE_STATUS":
                yxReply(type, 0, new byte[]{(byte) 0xFF, (byte) ((paperOut ? 1 : 0) | (overheated ? 2 : 0) | (battery <= 20 ? 4 : 0))});
                break;
            case "INFO":
                yxReply(type, 0, (name + "|00:11:22:33:44:55|0|" + serial + "|" + name.split("_")[0] + "|"
                        + standbyMinutes + "|" + battery + "|" + version).getBytes(StandardCharsets.UTF_8));
                break;
            case "PAPER_TYPE": yxReply(type, 0, new byte[]{0x20}); break;
            case "SHUT_TIME": yxReply(type, 0, new byte[]{(byte) standbyMinutes}); break;
            case "RFID": {
                byte[] text = UNSIGNED_TAG.getBytes(StandardCharsets.UTF_8);
                byte[] data = new byte[text.length + 3];
                data[0] = (byte) 0xFA;
                data[1] = 0x01;
                data[2] = (byte) (text.length + 3);
                System.arraycopy(text, 0, data, 3, text.length);
                yxReply(type, 0, data);
                break;
            }
            case "SET_SHUT_TIME":
                standbyMinutes = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                break;
            case "SET_DENSITY":
                lastDensity = payload[1] & 0xFF;
                yxReply(type, 0, "OK".getBytes(StandardCharsets.US_ASCII));
                break;
            case "CALIBRATION": yxReply(type, 0, "OK".getBytes(StandardCharsets.US_ASCII)); break;
            case "PRINT_IMG":
                printedLabels++;
                lastImage = payload;
                yxReply(type, 0, "OK".getBytes(StandardCharsets.US_ASCII));
                break;
            case "UPDATE":
                yxReply(type, 1, new byte[0]);
                yxReply(type, 100, new byte[0]);
                break;
            default: break;
        }
    }

    private void yxReply(String type, int status, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(frame);
        d.writeByte(0x1F);
        d.writeByte(t.length);
        d.write(t);
        d.writeInt(status);
        d.writeInt(data.length);
        d.write(data);
        send(frame.toByteArray());
    }
}
