/*
 * Wraps an already packed 1-bit raster into a printer job. The raster is encoded with
 * NativeManage.code and a header chosen by the direction value is placed in front of it. The
 * resulting list of byte arrays goes to the PrintCallback. Direction 101 is reported to the
 * callback as type 2 and every other direction as type 1. A null raster goes straight to the
 * callback with a null list.
 */
package print.command;

import com.print.libnative.NativeManage;

import java.util.ArrayList;

import callback.PrintCallback;

public abstract class  PrintCommandBuilder extends PrintCommand {
    public static void buildImageCommand(int direction, int codeMode, String printTag, byte[] bytes, int width, int height, final PrintCallback callback) {
        if (bytes == null) {
            callback.onPrintData(printTag, direction == 101?2:1, null);
            return;
        }
        ArrayList<byte[]> res = new ArrayList<>();
        byte[] dataCommand = null;
        // Same round-up as toMonochromeBytes: width 384 gives 48 and width 385 gives 49.
        final int bytesPerLine = width % 8 != 0 ? ((width / 8) + 1) : width / 8;
        byte[] dataToBeSent = NativeManage.code(codeMode,bytes);
        // Width in bytes and height, each written low byte first: 384x100 gives 48,0,100,0. This
        // header carries no encoded length.
        if(direction == 1){
            dataCommand = new byte[]{
                    0x1d, 0x76, 0x30, 0x00,
                    (byte)(bytesPerLine % 256),(byte)(bytesPerLine / 256),
                    (byte)(height % 256), (byte)(height / 256)
            };
        }else if(direction == 2){
            // Width and height high byte first, followed by the encoded length as 4 big-endian
            // bytes.
            dataCommand = new byte[]{
                    0x1f, 0x10,
                    (byte)(bytesPerLine / 256), (byte)(bytesPerLine % 256),
                    (byte)(height / 256),(byte)(height % 256),
                    (byte)((dataToBeSent.length >> 24) & 0xFF),
                    (byte)((dataToBeSent.length >> 16) & 0xFF),
                    (byte)((dataToBeSent.length >> 8) & 0xFF),
                    (byte)(dataToBeSent.length & 0xFF)
            };
        }else if(direction == 3){
            // Only the 4-byte big-endian encoded length, with no dimensions.
            dataCommand = new byte[]{
                    (byte)((dataToBeSent.length >> 24) & 0xFF),
                    (byte)((dataToBeSent.length >> 16) & 0xFF),
                    (byte)((dataToBeSent.length >> 8) & 0xFF),
                    (byte)(dataToBeSent.length & 0xFF)
            };
        }else if(direction == 4){
            // Text header: width 384, height 100 and 5000 encoded bytes give the ASCII string
            // "BITMAP 0,0,48,100,3,5000,".
            dataCommand = new StringBuilder("BITMAP ")
                    .append("0,0,")
                    .append(bytesPerLine).append(",")
                    .append(height).append(",3,")
                    .append(dataToBeSent.length).append(",")
                    .toString().getBytes();
        }else if(direction == 5){
            // Adds an extra text line ahead of the length header, so this mode hands three arrays
            // to the callback.
            res.add(new StringBuilder("ZG ").append(bytesPerLine).append(" ").append(height).append(" 0 0 ").toString().getBytes());
            dataCommand = new byte[]{
                    (byte)((dataToBeSent.length >> 24) & 0xFF),
                    (byte)((dataToBeSent.length >> 16) & 0xFF),
                    (byte)((dataToBeSent.length >> 8) & 0xFF),
                    (byte)(dataToBeSent.length & 0xFF)
            };
        }else if(direction == 101){
            // Uses the pixel width rounded up to a multiple of 4 rather than bytesPerLine: width
            // 385 becomes 388, while 384 stays 384.
            int crossoverWidth = width;
            if (crossoverWidth % 4 > 0) {
                crossoverWidth = (width + 4 - crossoverWidth % 4);
            }
            dataCommand = new byte[]{
                    0x1f, (byte) 0xff, 0x01,
                    (byte) (crossoverWidth / 256), (byte) (crossoverWidth % 256),
                    (byte) (height / 256), (byte) (height % 256),
                    (byte) ((dataToBeSent.length >> 24) & 0xFF),
                    (byte) ((dataToBeSent.length >> 16) & 0xFF),
                    (byte) ((dataToBeSent.length >> 8) & 0xFF),
                    (byte) (dataToBeSent.length & 0xFF)
            };
        }
        // Header first, then the encoded data; the callback receives them in this order.
        res.add(dataCommand);
        res.add(dataToBeSent);
        callback.onPrintData(printTag,direction == 101?2:1,res);
    }
}
