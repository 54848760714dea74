/*
 * Keeps the printer density setting in the default MMKV store under one key, reached through the
 * single shared Instance. A read falls back to 1 when no density has been saved.
 */
package com.valvotra.app.label.printer;

import com.valvotra.app.mvi.utils.MmkvUtilsKt;

import timber.log.Timber;

/**
 * 打印设备浓度
 */
public final class PrinterDensity {
    public static final PrinterDensity Instance = new PrinterDensity();

    private PrinterDensity(){}

    public int loadDeviceDensity(){
        return MmkvUtilsKt.getDefaultStore().decodeInt("KV_DEVICE_DENSITY",1);
    }

    /**
     * Returns the same value as loadDeviceDensity and only adds a debug log line.
     */
    public int getDeviceDensityByPrint(){
        int deviceDensity = loadDeviceDensity();
        Timber.d("getDeviceDensityByPrint:" + deviceDensity);
        return deviceDensity;
    }

    public void setDeviceDensity(int density){
        Timber.d("refreshDeviceDensity:" + density);
        MmkvUtilsKt.getDefaultStore().encode("KV_DEVICE_DENSITY",density);
    }
}
