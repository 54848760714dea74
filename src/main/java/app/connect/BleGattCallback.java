/*
 * Drives the BLE connection sequence for a BlePrinter and routes GATT results back to it. Once the
 * link is up it requests a larger MTU. The MTU callback then starts service discovery, and
 * successful discovery hands the GATT to configureServices, while a discovery failure is reported
 * as a connect failure. Characteristic reads and notifications both go to onDataReceived. Write
 * completions move the printer's currentTask forward through notifyWriteResult and
 * scheduleNextTask.
 */
package app.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import model.PendingWrite;

/**
 * BLE GATT 回调处理
 * 处理连接状态、服务发现、数据读写回调
 *
 * 继承 BluetoothGattCallback，委托给 BlePrinter 处理业务逻辑
 */
public final class BleGattCallback extends BluetoothGattCallback {

    /**
     * Both this callback and the printer use this object's currentTask field, and the callback
     * reads and clears it on every write completion.
     */
    public final BlePrinter channel;

    public BleGattCallback(BlePrinter channel) {
        this.channel = channel;
    }

    // ==================== 服务发现回调 ====================

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure the numeric status is appended to the message passed to notifyConnectFailed,
        // so a status of 8 ends the message with "status = 8".
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 服务发现成功 → 配置服务
            channel.configureServices(gatt);
        } else {
            // 服务发现失败 → 报告连接失败
            channel.notifyConnectFailed("Connet Failed! status = " + status);
            channel.log("BLE 连接异常，onServicesDiscovered status != BluetoothGatt.GATT_SUCCESS，SDK主动调用disconnect_SDK()");
        }
    }

    // ==================== 连接状态回调 ====================

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Connecting does not start discovery here. It asks for a 185-byte MTU, and discovery
        // waits for onMtuChanged. A disconnect state is only logged in this callback, and no
        // listener event is posted from it.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // 连接成功，请求 MTU 扩展
            gatt.requestMtu(185);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            channel.log("BLE 连接异常，onConnectionStateChange newState == BluetoothProfile.STATE_DISCONNECTED，SDK主动调用disconnect_SDK()");
        }
    }

    // ==================== MTU 回调 ====================

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Discovery starts on any MTU result, whatever the status or the negotiated size, so a
        // refused MTU request still continues the connection sequence.
        super.onMtuChanged(gatt, mtu, status);
        // MTU 协商完成 → 发现 GATT 服务
        gatt.discoverServices();
    }

    // ==================== 特征读写回调 ====================

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only a successful read's value is forwarded, and it goes to the same onDataReceived
        // entry point that notifications use.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 读取成功 → 分发数据
            byte[] data = characteristic.getValue();
            channel.onDataReceived(data);
        }
    }

    /**
     * Completions are ignored when no task is current. On success the task gets code 1 and stays
     * current while hasMore is true or nextData is set. On failure it gets -1 and is cleared.
     * Whenever currentTask ends up null, scheduleNextTask runs, so a task whose single chunk
     * succeeds is reported and the next task is then scheduled in the same callback.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // 写入结果回调
        PendingWrite taskInterface = channel.currentTask;
        if (taskInterface != null) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 写入成功
                channel.notifyWriteResult(taskInterface, 1, "写入成功 Write Success");

                // 任务已无后续数据时清除当前任务
                PendingWrite task = channel.currentTask;
                if (!task.hasMore && task.nextData == null) {
                    channel.currentTask = null;
                }
            } else {
                // 写入失败
                channel.notifyWriteResult(taskInterface, -1, "写入失败 Write Failed");
                channel.currentTask = null;
            }

            // 当前任务为空时继续处理下一个任务
            if (channel.currentTask == null) {
                channel.scheduleNextTask();
            }
        }

        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * Notification payloads take the same path as successful reads, with no status check.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // 接收到设备通知数据
        byte[] data = characteristic.getValue();
        channel.onDataReceived(data);
    }

    /**
     * The descriptor callbacks only defer to the base class, and no printer state changes in them.
     */
    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }
}
