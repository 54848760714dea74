/*
 * Turns print data into packet arrays. chunkBytes splits a byte stream into numbered, checksummed
 * packets sized by dpi, and fileToPackets feeds it a whole file loaded by readFileBytes.
 * bitmapToBytes renders a Bitmap, plus blank padding rows, into one line per row: a 4-byte header
 * followed by 1-bit pixels. parseBinary and closeQuietly are small helpers used along these paths.
 */
package print.util;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;

public class PrintDataUtils {
    /**
     * Goes through BigInteger and then decimal text, so "10000001" gives 129, and a value above
     * Integer.MAX_VALUE throws NumberFormatException.
     */
    public static int parseBinary(String S ){
        int rel;
        BigInteger b = new BigInteger(S,2);
        rel = Integer.parseInt(b.toString());
        return rel;
    }

    /**
     * Ignores null, and prints rather than rethrows any failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static byte[][] fileToPackets(File file, int dpi){
        byte[] fbs = readFileBytes(file);
        return chunkBytes(fbs, dpi);
    }
    public static byte[][] chunkBytes(byte[] fbs,int dpi){
        // Payload size ds is the multiplier times dpi/8: dpi 96 gives 10*12 = 120, dpi 384 gives
        // 2*48 = 96, and any other dpi uses multiplier 1 (dpi 203 gives 25).
        int cns = 1;
        if (dpi == 96) {
            cns = 10;
        } else if (dpi == 384) {
            cns = 2;
        }
        int ccs = Byte.SIZE;
        int ds = cns * (dpi / ccs);
        // packet: marker, 4-byte index, payload length, payload, checksum
        final int cs = ds + 7;
        // Packet count rounds up: 250 bytes at dpi 96 make 3 packets carrying 120, 120 and 10
        // payload bytes.
        int xys = fbs.length / ds;
        if (fbs.length % ds != 0) {
            xys++;
        }
        // Every packet is allocated at full length cs, so a short last packet keeps zero bytes
        // after its checksum.
        byte[][] packets = new byte[xys][cs];
        int pxy = 0;
        for (int i = 0; i < packets.length; i++) {
            int chunkLength = Math.min(fbs.length - pxy, ds);
            packets[i][0] = (byte) 0x81;


            // Packet index is written high byte first.
            packets[i][1] = (byte) ((i >> 24) & 0xFF);
            packets[i][2] = (byte) ((i >> 16) & 0xFF);
            packets[i][3] = (byte) ((i >> 8) & 0xFF);
            packets[i][4] = (byte) (i & 0xFF);


            packets[i][5] = (byte) (chunkLength & 0xFF);
            int checksum = 0;
            for (int j = 0; j < chunkLength; j++, pxy++) {
                byte b = fbs[pxy];
                // Sums signed bytes; only the low 8 bits are stored, directly after the payload at
                // 6 + chunkLength.
                checksum += b;
                packets[i][j + 6] = b;
            }
            packets[i][6 + chunkLength] = (byte) checksum;
        }
        return packets;
    }

    /**
     * Each row becomes one chunk of ceil(w/8)+4 bytes. Byte 0 is 0x03, bytes 1-2 hold the row
     * number low byte first, and byte 3 is 1. The row's bits follow, most significant first, where
     * any pixel other than opaque white is 1.
     */
    public static byte[][] bitmapToBytes(Bitmap bitmap, int padding) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        final int w = bitmap.getWidth();
        int h = bitmap.getHeight() + padding;
        final int bytesHeader = 4;
        // Width 384 gives 48 + 4 = 52 bytes per line.
        final int cs = ((w + Byte.SIZE - 1) / Byte.SIZE + bytesHeader);
        int lines = 0;
        if (h % 1 != 0) {
            h++;
        }
        lines = h / 1 ;
        int originalHeight = h - padding;
        int[] pixels = new int[w * originalHeight];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, originalHeight);
        StringBuilder builder = new StringBuilder();
        byte[][] chunks = new byte[lines][cs];
        int x = 0, y = 0;
        int px = 0;
        // write position inside a line; it restarts at every row
        int byteIndex = bytesHeader;
        for (y = 0; y < h; y++) {
            x = 0;
            byteIndex = bytesHeader;
            while (x < w) {
                // Padding rows past the bitmap height read as opaque white, so they are all zero
                // bits.
                px = y < originalHeight ? pixels[w * y + x] : 0xFFFFFFFF;
                builder.append(px == 0xFFFFFFFF ? 0 : 1);
                // A byte is flushed after 8 pixels or at the row's last pixel. A partial final
                // byte is right-padded with zeros, so two trailing dark pixels become 11000000.
                if (builder.length() == Byte.SIZE || x == w - 1) {
                    // The header is written only once per row, at its first flushed byte, because
                    // chunks[y][0] is still 0 until then.
                    if (chunks[y][0] == 0 && ((y % 1 == 0 || lines - y < 1))) {
                        chunks[y][0] = 0x03;


                        chunks[y][1] = (byte) (y & 0xFF);
                        chunks[y][2] = (byte) ((y >> 8) & 0xFF);
                        int remains = lines - y;
                        chunks[y][3] = (byte)(remains >= 1 ? 1 : remains);
                    }
                    while (builder.length() < Byte.SIZE) {
                        builder.append(0);
                    }
                    chunks[y][byteIndex] = (byte) (parseBinary(builder.substring(0, builder.length())) & 0xFF);
                    if (++byteIndex == cs) {
                        byteIndex = bytesHeader;
                    }
                    builder.setLength(0);
                }
                x++;
            }
        }
        System.gc();
        return chunks;
    }

    /**
     * Reads the whole file into memory. On failure it prints the error and returns null, or the
     * allocated array if reading failed after allocation.
     */
    public static byte[] readFileBytes(File file) {
        RandomAccessFile rf = null;
        byte[] fbs = null;
        try {
            rf = new RandomAccessFile(file, "r");
            fbs = new byte[(int) rf.length()];
            rf.readFully(fbs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(rf);
        }
        return fbs;
    }
}
