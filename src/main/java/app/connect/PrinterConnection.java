/*
 * Base connection that requires two hooks, onEnable and onDisable, and gives every other lifecycle
 * and status callback an empty default.
 */
package app.connect;

public abstract class PrinterConnection {
    public abstract void onEnable();
    public abstract void onDisable();

    public void isConnected() {
    }

    public void applyConfig(app.model.DeviceInfo info) {
    }

    public void disconnect(String reason) {
    }

    public void stop() {
    }

    public void onStatus(app.callback.PrinterStatus status) {
    }

    public void release() {
    }
}
