/*
 * Reports the holder's printer through onPrinterChanged on the owner's callback, which is cast to
 * PrinterCallback.
 */
package app.connect;

public final class StatusNotifyRunnable implements Runnable {
    public final ConnectionHolder source;

    public StatusNotifyRunnable(ConnectionHolder source) {
        this.source = source;
    }

    @Override
    public final void run() {
        ConnectionHolder holder = this.source;
        ((app.callback.PrinterCallback) holder.owner.callback).onPrinterChanged(holder.printer);
    }
}
