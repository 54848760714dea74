/*
 * Base for Bluetooth-backed connections. It caches the system BluetoothAdapter on demand and drops
 * it on release.
 */
package app.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

public abstract class BluetoothPrinterBase extends PrinterConnection {
    public BluetoothAdapter adapter = null;

    @Override
    public void release() {
        this.adapter = null;
        super.release();
    }

    /**
     * Fetches the adapter only once. If the Bluetooth service is unavailable the field stays null,
     * so callers must still check it.
     */
    public void ensureAdapter() {
        if (this.adapter == null) {
            BluetoothManager manager;
            if ((manager = (BluetoothManager) app.core.AppContext.get()
                    .getSystemService("bluetooth")) != null) {
                this.adapter = manager.getAdapter();
            }
        }

    }
}
