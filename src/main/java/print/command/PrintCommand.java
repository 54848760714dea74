/*
 * Base class for printer command sets. Subclasses supply printData, which turns raster bytes into
 * sendable data through a PrintCallback, and the reply byte arrays; most replies default to null
 * here, so a subclass overrides only the ones it supports. Two shared helpers live here as well.
 * toMonochromeBytes packs a Bitmap into a 1-bit-per-pixel raster by thresholding its gray level.
 * classifyResponse sorts a raw reply into SYSTEM, ERROR or OTHER by its length and fixed byte
 * patterns.
 */
package print.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import callback.PrintCallback;

public  abstract class PrintCommand {

    public abstract void printData(String printTag,int direction,byte[] bytes,int width,int height,PrintCallback printCallback);
    /**
     * The base versions return null; callers get null for any reply a subclass has not overridden.
     */
    public byte[] getReplyA() { return null; }
    public byte[] getReplyB() { return null; }
    /**
     * Abstract, so every concrete subclass must supply this reply, together with getReplyF,
     * getReplyE2 and getReplyI2.
     */
    public abstract byte[] getReplyC();
    public byte[] getReplyD() { return null; }
    public byte[] getReplyE() { return null; }
    public abstract byte[] getReplyF(int state);
    public byte[] getReplyG() { return null; }
    public byte[] getReplyH() { return null; }
    public byte[] getReplyI() { return null; }
    public byte[] getReplyJ(int res) { return null; }
    public byte[] getReplyK() { return null; }
    public byte[] getReplyL() { return null; }
    public byte[] getReplyM() { return null; }
    public byte[] getReplyN(int id) { return null; }
    public byte[] getReplyO() { return null; }
    public byte[] getReplyP() { return null; }
    public byte[] getReplyQ(int value) { return null; }
    public byte[] getReplyR() { return null; }
    public byte[] getReplyS() { return null; }
    public byte[] getReplyT() { return null; }
    public byte[] getReplyAlpha() { return null; }
    public byte[] getReplyDelta() { return null; }
    public byte[] getReplyF2(int state) { return null; }
    public abstract byte[] getReplyE2(float size);
    public abstract byte[] getReplyI2();
    public byte[] getReplyH2(int[] args) { return null; }
    /**
     * The only default with content: a fixed three-byte sequence, which a subclass may override.
     */
    public byte[] getInitCommand() { return new byte[]{16, -1, 112}; }
    public byte[] getReplyK2() { return null; }
    public byte[] getReplyL2() { return null; }
    public byte[] getReplyM2() { return null; }
    public byte[] getReplyN2() { return null; }
    public byte[] getReplyO2() { return null; }
    public byte[] getReplyP2() { return null; }
    public byte[] getReplyQ2() { return null; }
    public byte[] getReplyR2() { return null; }
    public byte[] getReplyS2() { return null; }
    public byte[] getReplyT2() { return null; }
    public byte[] getReplyU() { return null; }
    public byte[] getReplyV() { return null; }
    public byte[] getReplyW() { return null; }
    public byte[] getReplyX() { return null; }
    public byte[] getReplyY() { return null; }
    public byte[] getReplyZ() { return null; }



    /**
     * Rows are ceil(width/8) bytes, most significant bit first. A bit is set when its pixel is not
     * fully transparent, not opaque white, and has a weighted gray (0.30 R + 0.59 G + 0.11 B)
     * below threshold. Any exception yields null instead of a partial array.
     */
    public byte[] toMonochromeBytes(int threshold, Bitmap bitMap) {
        byte[] data = null;
        final int height = bitMap.getHeight(), width = bitMap.getWidth();
        try {
            // Rounds up: width 10 gives 1 + 1 = 2 bytes per line, with the last 6 bits of each row
            // left clear.
            int bytesPerLine = width / Byte.SIZE;
            if (width % Byte.SIZE != 0) {
                bytesPerLine++;
            }
            data = new byte[bytesPerLine * height];
            Arrays.fill(data, (byte) 0);
            int id = 0;
            int[] argb = new int[width];
            for (int y = 0; y < height; y++) {
                // Reads one row at a time, so only width ints are held rather than the whole
                // image.
                bitMap.getPixels(argb, 0, width, 0, y, width, 1);
                int pIdx = 0;
                for (int x = 0; x < width; x++) {
                    // pIdx counts 1 to 8 within the current byte; on the ninth pixel it wraps to 1
                    // and id moves on. Traced: x=0 sets bit 1<<7 of byte 0, x=7 sets 1<<0, and x=8
                    // sets 1<<7 of byte 1.
                    pIdx++;
                    if (pIdx > 8) {
                        id++;
                        pIdx = 1;
                    }
                    int a = (argb[x] & 0xff000000);
                    // Transparent and pure white pixels stay 0 without computing gray.
                    if (a != 0x00000000 && argb[x] != 0xffffffff) {
                        int pixel = 0x01 << (8 - pIdx);
                        int r = Color.red(argb[x]), g = Color.green(argb[x]), b = Color
                                .blue(argb[x]);
                        // Pure red (255,0,0) gives 76.5, truncated to 76, so it prints only when
                        // threshold is above 76.
                        int gray = (int) (b * 0.11 + (g * 0.59 + r * 0.30));
                        if (gray < threshold) {
                            data[id] |= pixel;
                        }
                    }
                }
                // Realigns id to the start of the next row, so rows never share a byte and a row's
                // unused tail bits stay zero.
                id = bytesPerLine * (y + 1);
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }


    /**
     * A null or empty reply counts as SYSTEM before any pattern is checked.
     */
    public static String classifyResponse(byte[] data) {
        String s = "OTHER";
        if (data == null || data.length == 0) {
            s = "SYSTEM";
            return s;
        }
        // Lengths 2, 4, 5 and 9 are matched by prefix, and a single byte is OTHER. Other lengths
        // are matched by a 3-byte prefix, or by the first two plus the last two bytes.
        switch (data.length) {
            case 2:
                if (data[0] == 69 && data[1] == 82) {
                    s = "ERROR";
                } else if (data[0] == -1) {
                    s = "SYSTEM";
                }
                break;
            case 4:
                if (data[0] == 69 && data[1] == 82 && data[2] == 13 && data[3] == 10) {
                    s = "ERROR";
                }
                break;
            case 5:
                if (data[0] == 27 && data[1] == 31 && data[2] == -2) {
                    s = "SYSTEM";
                }
                break;
            case 9:
                if (data[0] == -6 && data[1] == 1) {
                    s = "SYSTEM";
                }
                break;
            case 1:
                break;
            default:
                // Reached by lengths 3, 6, 7, 8 and 10 or more, so data[2] is always in range
                // here.
                if (data[0] == 27 && data[1] == 30 && data[2] == 1) {
                    s = "SYSTEM";
                } else if (data[0] == 26 && data[1] == 2 &&
                        data[data.length - 2] == 65 && data[data.length - 1] == -95) {
                    s = "SYSTEM";
                }
                break;
        }
        return s;
    }

}
