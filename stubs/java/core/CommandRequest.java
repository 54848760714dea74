// Stand-in for the YX printer SDK's command builder, which can't be had: the factories the app
// calls. The real SDK's command strings are encrypted and stay unknown; a request here is a plain
// type name (answered under the same name by the stand-in printer) with its argument bytes.
package core;

public final class CommandRequest {
    public final String type;
    public final byte[] payload;

    CommandRequest(String type, byte[] payload) {
        this.type = type;
        this.payload = payload == null ? new byte[0] : payload;
    }

    private static CommandRequest of(String type) {
        return new CommandRequest(type, null);
    }

    private static CommandRequest of(String type, int value) {
        return new CommandRequest(type, new byte[]{(byte) (value >> 8), (byte) value});
    }

    public static CommandRequest firmwareUpdate(String target, byte[] firmware) {
        byte[] name = target.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + name.length + firmware.length];
        payload[0] = (byte) name.length;
        System.arraycopy(name, 0, payload, 1, name.length);
        System.arraycopy(firmware, 0, payload, 1 + name.length, firmware.length);
        return new CommandRequest("UPDATE", payload);
    }

    public static CommandRequest queryStatus() {
        return of("STATUS");
    }

    /** Status flags in the two-byte 0xFF form. */
    public static CommandRequest queryDeviceStatus() {
        return of("DEVICE_STATUS");
    }

    public static CommandRequest queryDeviceInfo() {
        return of("INFO");
    }

    public static CommandRequest queryPaperState() {
        return of("PAPER_TYPE");
    }

    public static CommandRequest queryShutTime() {
        return of("SHUT_TIME");
    }

    public static CommandRequest queryBattery() {
        return of("BATTERY");
    }

    public static CommandRequest queryRfidInfo() {
        return of("RFID");
    }

    public static CommandRequest queryLabelInfo() {
        return of("LABEL_INFO");
    }

    public static CommandRequest calibrate() {
        return of("CALIBRATION");
    }

    public static CommandRequest setDensity(int density) {
        return of("SET_DENSITY", density);
    }

    public static CommandRequest setPrintSpeed(int speed) {
        return of("SET_SPEED", speed);
    }

    public static CommandRequest beginSettings() {
        return of("BEGIN_SETTINGS");
    }

    public static CommandRequest setShutTime(int minutes) {
        return of("SET_SHUT_TIME", minutes);
    }

    public static CommandRequest endSettings() {
        return of("END_SETTINGS");
    }

    public static CommandRequest resetDefaults() {
        return of("RESET");
    }
}
