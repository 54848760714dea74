/*
 * Callback surface for printer events: progress percentages, and status codes for the printer,
 * paper, cover and cutter. It also reports device name, firmware and serial strings, connection
 * and power changes, battery level, completion, and raw received bytes.
 */
package com.valvotra.app.label.printer.yxwl.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface YxwlPrinterCallback {
    void onProgress(int percent);
    void onPrinterStatus(int status);
    void onMessage(@NotNull String message);
    void onPaperStatus(int status);
    void onPageProgress(int percent, int status);
    void onCoverStatus(int status);
    void onDeviceName(@Nullable String name);
    void onFirmwareVersion(@Nullable String version);
    void onConnectionChanged(boolean connected);
    void onPowerChanged(boolean powered);
    void onSerialNumber(@Nullable String serial);
    void onBatteryLevel(int level);
    void onCompleted();
    void onCutterStatus(boolean status);
    /**
     * The received byte array may be null.
     */
    void onDataReceived(@Nullable byte[] data);
}
