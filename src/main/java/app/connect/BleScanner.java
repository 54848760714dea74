/*
 * Runs a Bluetooth LE scan whose results arrive through a BleScanCallback: onEnable gets the
 * adapter's LE scanner and starts scanning, onDisable stops it, and release stops the scan before
 * dropping the scanner and callback.
 */
package app.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

public final class BleScanner extends BluetoothPrinterBase {
    public BleScanCallback callback = null;
    public BluetoothLeScanner scanner = null;

    @Override
    public final void release() {
        this.onDisable();
        this.scanner = null;
        this.callback = null;
        super.release();
    }

    @Override
    public final void onEnable() {
        super.ensureAdapter();
        BluetoothAdapter adapter = this.adapter;
        if (adapter == null) {
            this.onError("BluetoothAdapter null!");
            return;
        } else {
            this.scanner = adapter.getBluetoothLeScanner();
            this.callback = new BleScanCallback(this);
        }

        if (this.adapter == null) {
            this.onError("BluetoothAdapter null!");
        } else {
            // If the adapter has no LE scanner, no scan starts and onScanStarted is not reported.
            if (this.scanner != null) {
                this.onScanStarted();
                this.scanner.startScan(this.callback);
            }

        }
    }

    @Override
    public final void onDisable() {
        if (this.scanner != null) {
            this.scanner.stopScan(this.callback);
        }

        // onScanStopped is reported even when no scan was running.
        this.onScanStopped();
    }
}
