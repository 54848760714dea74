/*
 * PrinterConnection whose enable and disable hooks do nothing; release only runs the base cleanup.
 */
package app.connect;

public final class NullPrinterConnection extends PrinterConnection {
    @Override
    public final void onEnable() {
    }

    @Override
    public final void onDisable() {
    }

    @Override
    public final void release() {
        super.release();
    }
}
