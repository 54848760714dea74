/*
 * Forwards BLE scan events to its BleScanner: each result becomes a DeviceInfo passed to
 * onDeviceFound, a failure reports its error code through onError, and batch results are not
 * forwarded.
 */
package app.connect;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import model.DeviceInfo;

import java.util.List;

public final class BleScanCallback extends ScanCallback {

    public final BleScanner owner;

    public BleScanCallback(BleScanner factory) {
        super();
        this.owner = factory;
    }

    @Override
    public final void onBatchScanResults(List results) {
        super.onBatchScanResults(results);
    }

    @Override
    public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        this.owner.onError("errorCode = " + errorCode);
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        this.owner.onDeviceFound(DeviceInfo.fromBluetoothDevice(result.getDevice()));
    }
}
