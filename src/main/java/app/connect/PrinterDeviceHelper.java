/*
 * Shared instance created on first use, plus a static check that treats a USB device as a printer
 * only when its product name is exactly Printer.
 */
package app.connect;

import android.hardware.usb.UsbDevice;

/**
 * USB 打印机设备判定工具。
 */
public final class PrinterDeviceHelper {
    public static volatile PrinterDeviceHelper instance;

    /**
     * Double-checked locking on the volatile field gives one instance across threads.
     */
    public static PrinterDeviceHelper getInstance() {
        if (instance == null) {
            synchronized(PrinterDeviceHelper.class) {
                if (instance == null) {
                    instance = new PrinterDeviceHelper();
                }
            }
        }

        return instance;
    }

    public static boolean isPrinter(UsbDevice device) {
        return device != null && "Printer".equals(device.getProductName());
    }
}
