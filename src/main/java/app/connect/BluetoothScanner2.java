/*
 * Runs classic Bluetooth discovery. Found-device and discovery start/finish broadcasts arrive
 * through a BluetoothDiscoveryReceiver registered on the app context. onEnable prepares the
 * adapter, registers the receiver once and then starts or restarts discovery. onDisable cancels
 * discovery, and release cancels it, unregisters the receiver and then defers to the base class.
 */
package app.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.print.myprinter.BluetoothDiscoveryReceiver;

import core.AppContext;
import util.MainHandler;

/**
 * 经典蓝牙扫描器
 * 通过系统广播接收经典蓝牙的设备发现事件
 */
public final class BluetoothScanner2 extends BluetoothPrinterBase {

    /**
     * A non-null value means registration was attempted, so onEnable skips registering again until
     * release clears the field.
     */
    public BluetoothDiscoveryReceiver receiver;

    // ==================== 生命周期 ====================

    @Override
    public final void release() {
        onDisable();
        // unregisterReceiver throws when the receiver is not registered. The exception is
        // swallowed, so release still reaches super.release().
        try {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception localException) {
        }
        super.release();
    }

    // ==================== 扫描控制 ====================

    @Override
    public final void onEnable() {
        // ensureAdapter runs before the adapter field is read below. The receiver is registered
        // even when the adapter then turns out to be null.
        super.ensureAdapter();
        // 创建广播接收器，监听经典蓝牙发现事件
        // 注册 ACTION_FOUND / ACTION_DISCOVERY_STARTED / ACTION_DISCOVERY_FINISHED
        if (this.receiver == null) {
            this.receiver = new BluetoothDiscoveryReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            try {
                AppContext.getContext().registerReceiver(this.receiver, filter);
            } catch (Exception localException) {}
        }

        // 启动经典蓝牙扫描
        if (this.adapter == null) {
            log("BluetoothAdapter null!");
            return;
        }
        // A discovery already in progress is cancelled rather than restarted at once, and
        // DiscoveryTimeout is posted to run 500 ms later on MainHandler's handler. When the
        // adapter is idle but disabled, nothing starts and only a log line is written.
        if (this.adapter.isDiscovering()) {
            // 取消当前扫描，500ms 后执行 DiscoveryTimeout
            this.adapter.cancelDiscovery();
            MainHandler.getInstance().handler.postDelayed(new DiscoveryTimeout(this), 500L);
        } else if (this.adapter.isEnabled()) {
            this.adapter.startDiscovery();
        } else {
            log("Bluetooth not available!");
        }
    }

    @Override
    public final void onDisable() {
        if ((this.adapter != null) && (this.adapter.isDiscovering())) {
            this.adapter.cancelDiscovery();
        }
    }
}
