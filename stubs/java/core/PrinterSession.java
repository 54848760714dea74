// Stand-in for the YX printer SDK's print session, which can't be had: the members the app calls.
// Images are kept by name as 1-bit rows until a job that prints them is submitted.
package core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import listener.DataListener;
import model.ImageData;

public final class PrinterSession {
    private final Channel channel;
    private final Map<String, byte[]> images = new LinkedHashMap<>();

    PrinterSession(Channel channel) {
        this.channel = channel;
    }

    public void addImage(int width, ImageData image) {
        images.put(image.name, raster(image.bitmap));
    }

    public void clearBuffer() {
        images.clear();
    }

    public PrintJob newPrintJob(DataListener listener) {
        return new PrintJob(listener);
    }

    /** Sends the job (its steps, then each image it prints); the printer answers "PRINT_IMG". */
    public void submit(PrintJob job) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] text = String.join("\n", job.steps).getBytes(StandardCharsets.UTF_8);
        writeBlock(payload, text);
        for (String step : job.steps) {
            if (step.startsWith("IMAGE ")) {
                byte[] image = images.get(step.substring(6));
                writeBlock(payload, image == null ? new byte[0] : image);
            }
        }
        channel.send(new CommandRequest("PRINT_IMG", payload.toByteArray()), job.listener);
    }

    private static void writeBlock(ByteArrayOutputStream out, byte[] block) {
        out.write((block.length >> 24) & 0xFF);
        out.write((block.length >> 16) & 0xFF);
        out.write((block.length >> 8) & 0xFF);
        out.write(block.length & 0xFF);
        out.write(block, 0, block.length);
    }

    /** Width and height (2 bytes each), then rows of 1-bit pixels, dark set. */
    private static byte[] raster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] out = new byte[4 + rowBytes * height];
        out[0] = (byte) (width >> 8);
        out[1] = (byte) width;
        out[2] = (byte) (height >> 8);
        out[3] = (byte) height;
        int[] row = new int[width];
        for (int j = 0; j < height; j++) {
            bitmap.getPixels(row, 0, width, 0, j, width, 1);
            for (int i = 0; i < width; i++) {
                int c = row[i];
                if (Color.alpha(c) > 127 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128) {
                    out[4 + j * rowBytes + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        return out;
    }
}
