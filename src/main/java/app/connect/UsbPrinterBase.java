/*
 * Manages one USB printer connection. It lazily obtains the UsbManager and picks the first
 * attached device that DeviceInfo.fromUsbDevice accepts for the printer model. It then either
 * requests USB permission or opens the UsbPrinterConnection. connect registers a UsbDeviceReceiver
 * for attach, detach and permission broadcasts before scanning the devices currently attached, and
 * disconnect unregisters the receiver and closes the printer.
 */
package app.connect;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.print.myprinter.UsbDeviceReceiver;

import java.util.Collection;

import channel.Channel;
import channel.ChannelListener;
import core.AppContext;
import model.DeviceInfo;
import util.ByteUtil;

/**
 * USB 打印机基类
 * 使用 USB 有线连接打印机
 */
public abstract class UsbPrinterBase {

    /**
     * Created once in the constructor and also returned as the Channel, so every call works on the
     * same connection object.
     */
    private final UsbPrinterConnection printer;
    private BroadcastReceiver receiver;
    private UsbManager usbManager;
    private String printerModel;
    private PendingIntent permissionIntent;

    protected UsbPrinterBase() {
        this.printerModel = "A80";
        this.printer = new UsbPrinterConnection();
    }

    public static UsbManager getUsbManager(UsbPrinterBase self) {
        // Cached on first use, so later calls return the same manager.
        if (self.usbManager == null) {
            self.usbManager = (UsbManager) AppContext.getContext().getSystemService(Context.USB_SERVICE);
        }
        return self.usbManager;
    }

    public static UsbPrinterConnection getPrinter(UsbPrinterBase self) {
        return self.printer;
    }

    public static void requestDevices(UsbPrinterBase self, Collection<UsbDevice> devices) {
        self.connectDevice(devices);
    }

    public final void connectDevice(Collection<UsbDevice> devices) {
        DeviceInfo deviceInfo = null;
        // Devices are tried in collection order, and the loop stops at the first non-null
        // DeviceInfo. If none match, nothing is opened and no permission is requested.
        for (UsbDevice device : devices) {
            deviceInfo = DeviceInfo.fromUsbDevice(this.printerModel, device);
            if (deviceInfo != null) break;
        }
        if (deviceInfo == null) {
            return;
        }
        // Permission is checked on every version that has USB host support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            UsbManager um = getUsbManager(this);
            if (!um.hasPermission(deviceInfo.usbDevice)) {
                // 无权限，保存设备信息，弹出权限请求
                this.printer.pendingDevice = deviceInfo;
                um = getUsbManager(this);
                UsbDevice usbDevice = deviceInfo.usbDevice;
                // The PendingIntent is built once and reused. Its action string is the same one
                // that connect adds to the receiver's filter.
                if (this.permissionIntent == null) {
                    this.permissionIntent = PendingIntent.getBroadcast(
                            AppContext.getContext(), 0, new Intent("USB_PERMISSION"), 67108864);
                }
                um.requestPermission(usbDevice, this.permissionIntent);
                return;
            }
        }
        // 已有权限，直接连接
        this.printer.open(deviceInfo);
    }

    // ==================== 公共 API ====================

    public Channel getChannel() {
        return this.printer;
    }

    public boolean isConnected() {
        return this.printer.isAvailable();
    }

    public void connect() {
        // With an empty model nothing is registered or scanned.
        if (ByteUtil.isEmpty(this.printerModel)) {
            return;
        }
        if (this.receiver == null) {
            // The cast requires the concrete subclass to implement ChannelListener, otherwise it
            // throws ClassCastException. Registration happens only while the field is null.
            this.receiver = new UsbDeviceReceiver((ChannelListener) this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // The permission action is listened for on the same versions where
                // connectDevice requests permission.
                filter.addAction("USB_PERMISSION");
            }
            AppContext.getContext().registerReceiver(this.receiver, filter);
        }
        UsbManager um = getUsbManager(this);
        // Each call scans the attached devices again, so calling connect again repeats device
        // selection and the permission check.
        connectDevice(um.getDeviceList().values());
    }

    public void disconnect() {
        try {
            // A RuntimeException here is swallowed, and the receiver field is cleared only after
            // unregistering succeeds.
            if (this.receiver != null) {
                AppContext.getContext().unregisterReceiver(this.receiver);
                this.receiver = null;
            }
            this.printer.close();
        } catch (RuntimeException e) {
        }
    }
}
