package app.update;

import java.util.ArrayList;
import java.util.List;

/**
 * A firmware image cut into the blocks that PrinterUpdater sends, with its product, version, type
 * and check value (the sum of all image bytes, which the printer reports back after writing).
 */
final class UpdateData {
    static final int BLOCK_SIZE = 512;

    private String product = "";
    private String version = "";
    private byte type = 0;
    private int check = 0;
    private final List<byte[]> blocks = new ArrayList<>();

    void setProduct(String product) {
        this.product = product;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setType(byte type) {
        this.type = type;
    }

    byte getType() {
        return type;
    }

    /**
     * Cuts the image into blocks and computes its check value. Returns 0 when the image can be
     * sent, 1 when it is empty, 2 when it doesn't fit above startAddress.
     */
    int verify(int startAddress, byte[] firmware) {
        blocks.clear();
        check = 0;
        if (firmware == null || firmware.length == 0) {
            return 1;
        }
        if ((long) startAddress + firmware.length > Integer.MAX_VALUE) {
            return 2;
        }
        for (int offset = 0; offset < firmware.length; offset += BLOCK_SIZE) {
            int length = Math.min(BLOCK_SIZE, firmware.length - offset);
            byte[] block = new byte[length];
            System.arraycopy(firmware, offset, block, 0, length);
            blocks.add(block);
        }
        for (byte b : firmware) {
            check += b & 0xFF;
        }
        return 0;
    }

    int getBlockCount() {
        return blocks.size();
    }

    byte[] getBlock(int index) {
        return blocks.get(index);
    }

    int getCheck() {
        return check;
    }
}
