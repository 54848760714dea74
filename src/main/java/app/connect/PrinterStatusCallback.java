/*
 * Forwards a non-empty result list, with its status and code, to the main thread by posting an
 * AvatarFileState task; null or empty results are dropped.
 */
package app.connect;

import java.util.List;

public final class PrinterStatusCallback implements app.callback.PrintCallback {
    public final Transport printer;

    public PrinterStatusCallback(Transport printer) {
        this.printer = printer;
    }

    @Override
    public final void onResult(String status, int code, List results) {
        if (results != null && !results.isEmpty()) {
            app.util.MainHandler mainHandler = app.util.MainHandler.getInstance();
            AvatarFileState task = new AvatarFileState(this, results, code, status);
            mainHandler.handler.post(task);
        }
    }
}
