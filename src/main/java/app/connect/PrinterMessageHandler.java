/*
 * Routes printer messages on the given looper. 102 reads, 101 sends, 100 connects with retry and
 * 103 without it, and 104 marks the printer ready and then restarts reading after 1 s. Any other
 * code goes to onPrintMessage.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class PrinterMessageHandler extends Handler {
    public final BasePrinter printer;

    public PrinterMessageHandler(BasePrinter printer, Looper looper) {
        super(looper);
        this.printer = printer;
    }

    @Override
    public final void handleMessage(Message message) {
        // Exceptions from any branch are printed and swallowed so that one bad message does not
        // stop the handler.
        try {
            int what = message.what;
            if (what == 102) {
                this.printer.handleRead(message);
            } else if (what == 101) {
                this.printer.handleSend(message);
            } else if (what == 100) {
                this.printer.connect(true);
            } else if (what == 103) {
                this.printer.connect(false);
            } else if (what == 104) {
                this.printer.onReady();
                // Every pending message is cleared before the first read is scheduled.
                this.printer.handler.removeCallbacksAndMessages((Object) null);
                this.printer.handler.sendEmptyMessageDelayed(102, 1000L);
            } else {
                this.printer.onPrintMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
