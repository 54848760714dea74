/*
 * Appends a zero-filled array of size bytes to the shared buffer list, then stores that list in
 * the Transport image cache for printer.printer under PRINT_IMG followed by key.
 */
package app.connect;

import java.util.List;

public final class ImageCacheTask implements Runnable {
     public final PrinterStatusCallback printer;
     public final List buffer;
     public final int size;
     public final String key;

     public ImageCacheTask(PrinterStatusCallback printer, List buffer, int size, String key) {
          this.printer = printer;
          this.buffer = buffer;
          this.size = size;
          this.key = key;
     }

     @Override
     public final void run() {
          buffer.add(new byte[size]);
          Transport.getImageCache(printer.printer).put("PRINT_IMG" + key, buffer);
     }

}
