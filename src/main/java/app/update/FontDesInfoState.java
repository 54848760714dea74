package app.update;

/**
 * Packets of the firmware-update protocol that PrinterUpdater speaks with the printer:
 * 7E, command, payload length (2 bytes, high first), payload, checksum (low byte of the sum of
 * command, length and payload bytes). parse checks a reply and remembers its command.
 */
final class FontDesInfoState {
    static final byte HEADER = 0x7E;

    private static int lastCommand = -1;

    private FontDesInfoState() {
    }

    static byte[] buildPacket(byte type, byte[] data, int length) {
        byte[] packet = new byte[length + 5];
        packet[0] = HEADER;
        packet[1] = type;
        packet[2] = (byte) ((length >> 8) & 0xFF);
        packet[3] = (byte) (length & 0xFF);
        System.arraycopy(data, 0, packet, 4, length);
        packet[length + 4] = checksum(packet, 1, length + 3);
        return packet;
    }

    /** The payload of a well-formed reply, or null; getLastCommand then tells its command. */
    static byte[] parse(byte[] reply) {
        if (reply == null || reply.length < 5 || reply[0] != HEADER) {
            return null;
        }
        int length = ((reply[2] & 0xFF) << 8) | (reply[3] & 0xFF);
        if (reply.length < length + 5 || checksum(reply, 1, length + 3) != reply[length + 4]) {
            return null;
        }
        lastCommand = reply[1];
        byte[] payload = new byte[length];
        System.arraycopy(reply, 4, payload, 0, length);
        return payload;
    }

    static int getLastCommand() {
        return lastCommand;
    }

    /** Writes value big-endian into four bytes at offset. */
    static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) ((value >> 24) & 0xFF);
        target[offset + 1] = (byte) ((value >> 16) & 0xFF);
        target[offset + 2] = (byte) ((value >> 8) & 0xFF);
        target[offset + 3] = (byte) (value & 0xFF);
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }
}
