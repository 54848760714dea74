/*
 * Drives a printer over Bluetooth Low Energy. connect opens a GATT link with gattCallback, and
 * configureServices, given that link, tries several service and characteristic UUID sets until a
 * write and a status characteristic bind. Queued tasks go out one at a time through handleSend and
 * sendNextTask, written by writeTask in slices of at most mtuSize bytes, and the task awaiting its
 * reply is kept in taskPendingCLose. onDataReceived settles that task as success or error and
 * schedules the next send, while system replies and unsolicited bytes go to onDeviceData.
 * disconnect clears the link, characteristics and pending task before the base class runs.
 */
package app.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Message;

import java.util.UUID;

import print.command.ResponseParser;

public class BlePrinter extends app.channel.Channel {
    public final String defaultServiceUuid;
    public final String defaultWriteUuid;
    public final String defaultNotifyUuid;
    /**
     * Live GATT link. It is null before connect and after disconnect, and isConnected returns
     * false while it is null.
     */
    protected BluetoothGatt gatt;
    /**
     * Filled by bindCharacteristic: role 1 sets the write characteristic, role 2 the status one
     * and role 0 the notify one. configureService needs write and status set to succeed.
     */
    protected BluetoothGattCharacteristic writeCharacteristic;
    protected BluetoothGattCharacteristic statusCharacteristic;
    protected BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * These UUID strings stay null until the first connect decodes them. descriptorUuid is the
     * descriptor looked up when a characteristic does not have exactly one descriptor.
     */
    private String serviceUuid;
    private String writeUuid;
    private String notifyUuid;
    private String statusUuid;
    private String descriptorUuid;
    private String altServiceUuid;
    private String altWriteUuid;
    private String altNotifyUuid;
    private String fallbackServiceUuid;
    private String fallbackWriteUuid;
    private String fallbackNotifyUuid;
    /**
     * Largest slice writeTask puts in one characteristic write. connect sets it to 90 or 182
     * depending on the device.
     */
    private int mtuSize;
    /**
     * The single task already written and awaiting its reply. It is cleared on reply, timeout,
     * connect and disconnect, and a non-null value makes handleSend wait instead of sending.
     */
    protected app.model.PendingWrite taskPendingCLose;
    private final BluetoothGattCallback gattCallback;

    public BlePrinter() {
        this.defaultServiceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        this.defaultWriteUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
        this.defaultNotifyUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
        this.writeCharacteristic = null;
        this.statusCharacteristic = null;
        this.notifyCharacteristic = null;
        this.mtuSize = 182;
        this.gattCallback = new BleGattCallback(this);
        this.responseTimeout = 2000;
    }

    @Override
    public byte[] readBytes() {
        // Always returns an empty array. Incoming BLE bytes are handled in onDataReceived instead.
        return new byte[0];
    }

    /**
     * Runs on message 101. While a task awaits its reply, it re-posts 101 every 30 ms with the
     * elapsed time in arg1 until arg1 passes the task's timeout (Defaults.TIMEOUT when the task
     * has no settings); then it reports the timeout. Example: with a timeout of 90, arg1 runs 0,
     * 30, 60, 90, 120, and the fifth message times out.
     */
    @Override
    public void handleSend(Message message) {
        if (!this.isConnected()) {
            // A lost link is handled by disconnecting rather than sending.
            this.disconnect("BLE sendTask(),SDK查询连接状态异常，主动调用disconnect_SDK()");
        } else {
            app.model.PendingWrite pending = this.taskPendingCLose;
            if (pending != null) {
                app.callback.TaskSettings settings = pending.settings;
                int timeout = settings == null ? app.model.Defaults.TIMEOUT : settings.getTimeout();
                if (message.arg1 <= timeout) {
                    Message next = new Message();
                    next.arg1 = message.arg1 + 30;
                    next.what = 101;
                    // Removes every other pending handler message, so this poll is the only one
                    // left.
                    this.handler.removeCallbacksAndMessages((Object) null);
                    this.handler.sendMessageDelayed(next, 30L);
                    return;
                }

                this.onTaskTimeout(this.taskPendingCLose);
                this.taskPendingCLose = null;
            }

            // With an empty queue it keeps polling every 100 ms through scheduleNextTask;
            // otherwise it writes the head of the queue.
            if (this.taskQueue.isEmpty()) {
                this.scheduleNextTask();
            } else {
                this.sendNextTask(0);
            }
        }

    }

    /**
     * Builds the framed bytes, then writes them in slices of at most mtuSize with a 10 ms pause
     * after each slice. It returns false as soon as the stack refuses a write or anything throws,
     * and true only when every slice was accepted. Example: 400 bytes with mtuSize 182 go out as
     * 182, 182 and 36.
     */
    @Override
    public boolean writeTask(app.model.PendingWrite task) {
        byte[] data = this.buildData(task.name, task.data);
        int offset = 0;

        try {
            while (offset < data.length) {
                int length;
                if ((length = data.length - offset) > this.mtuSize) {
                    length = this.mtuSize;
                }

                byte[] chunk = new byte[length];
                System.arraycopy(data, offset, chunk, 0, chunk.length);
                this.writeCharacteristic.setValue(chunk);
                if (!this.gatt.writeCharacteristic(this.writeCharacteristic)) {
                    return false;
                }

                offset += length;
                // An interrupt during this pause lands in the catch and fails the whole write.
                Thread.sleep(10L);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Looks up uuid in service and stores it by role (0 notify, 1 write, 2 status); an empty uuid
     * or a missing characteristic changes nothing. The write characteristic gets write type 1 (no
     * response) and returns at once. For the other roles, if the properties have notify (0x10) or
     * indicate (0x20), it enables notifications locally and writes the enable value to a
     * descriptor, preferring notify when both bits are set.
     */
    public final void bindCharacteristic(int role, BluetoothGattService service, String uuid) {
        if (!app.util.ByteUtil.isEmpty(uuid)) {
            BluetoothGattCharacteristic characteristic;
            if ((characteristic = service.getCharacteristic(UUID.fromString(uuid))) != null) {
                if (role == 0) {
                    this.notifyCharacteristic = characteristic;
                } else if (role == 1) {
                    this.writeCharacteristic = characteristic;
                    this.writeCharacteristic.setWriteType(1);
                    return;
                } else if (role == 2) {
                    this.statusCharacteristic = characteristic;
                }

                int properties = characteristic.getProperties();
                int notify = properties & 0x10;
                if (notify > 0 || (properties & 0x20) > 0) {
                    // The descriptor write is skipped unless gatt is set and the local enable
                    // succeeds.
                    if (this.gatt != null && this.gatt.setCharacteristicNotification(characteristic, true)) {
                        BluetoothGattDescriptor descriptor;
                        // A characteristic with exactly one descriptor uses that descriptor.
                        // Otherwise it looks up descriptorUuid, and a miss skips the write
                        // entirely.
                        if (characteristic.getDescriptors() != null && characteristic.getDescriptors().size() == 1) {
                            descriptor = (BluetoothGattDescriptor) characteristic.getDescriptors().get(0);
                        } else {
                            descriptor = characteristic.getDescriptor(UUID.fromString(this.descriptorUuid));
                        }

                        if (descriptor == null) {
                            return;
                        }

                        if (notify > 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((properties & 0x20) > 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }

                        this.gatt.writeDescriptor(descriptor);
                    }

                }
            }
        }
    }

    /**
     * Succeeds only when the service exists and both the write and status characteristics bind;
     * notifyId may be null. An unnamed device is treated as untagged. Names with the listed
     * tags finish connecting directly instead of sending a status request.
     */
    public final boolean configureService(BluetoothGatt bluetoothGatt, String serviceId, String notifyId, String statusId, String writeId) {
        if (!app.util.ByteUtil.isEmpty(serviceId) && !app.util.ByteUtil.isEmpty(statusId) && !app.util.ByteUtil.isEmpty(writeId)) {
            BluetoothGattService service;
            if ((service = bluetoothGatt.getService(UUID.fromString(serviceId))) == null) {
                return false;
            } else {
                this.bindCharacteristic(0, service, notifyId);
                this.bindCharacteristic(1, service, writeId);
                this.bindCharacteristic(2, service, statusId);
                if (this.writeCharacteristic != null && this.statusCharacteristic != null) {
                    // onChannelReady(101) runs before either the status request or finishConnect.
                    this.onChannelReady(101);
                    if (this.device.name == null || (!this.device.name.contains("P44S") && !this.device.name.contains("RW401") && !this.device.name.contains("TPP941"))) {
                        this.sendCommand(protocol.statusCommand());
                    } else {
                        this.finishConnect();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Tries UUID sets in order until one configures. Devices whose name carries one particular tag
     * try the alternate set first; then come the primary, alternate and fallback sets. The
     * alternate and fallback sets pass null for notify, so only their write and status arguments
     * are bound. If every set fails, it disconnects and reports failure.
     */
    public void configureServices(BluetoothGatt bluetoothGatt) {
        if (this.device.name == null || !this.device.name.contains("P80") || !this.configureService(bluetoothGatt, this.altServiceUuid, (String) null, this.altNotifyUuid, this.altWriteUuid)) {
            if (!this.configureService(bluetoothGatt, this.serviceUuid, this.notifyUuid, this.statusUuid, this.writeUuid)) {
                if (!this.configureService(bluetoothGatt, this.altServiceUuid, (String) null, this.altNotifyUuid, this.altWriteUuid)) {
                    if (!this.configureService(bluetoothGatt, this.fallbackServiceUuid, (String) null, this.fallbackWriteUuid, this.fallbackNotifyUuid)) {
                        this.disconnect("BLE connect()连接配置流通道失败，SDK主动调用disconnect_SDK()");
                        this.reportFailure("setCharacteristic Failed!");
                    }
                }
            }
        }
    }

    /**
     * Null or empty input is ignored. With no pending task, the bytes go straight to onDeviceData.
     * Otherwise ResponseParser.classify decides: SYSTEM data goes to onDeviceData and leaves the
     * task waiting. Anything else becomes the task's reply and is reported as an error for ERROR
     * and as success otherwise. Then the pending slot is cleared and the next send is scheduled.
     */
    public void onDataReceived(byte[] received) {
        if (received != null && received.length != 0) {
            if (null == this.taskPendingCLose) {
                this.onDeviceData(received);
            } else {
                String kind = "OTHER";
                // Without a protocol the kind stays OTHER, which is reported as success.
                if (null != this.protocol) {
                    kind = ResponseParser.classify(received);
                }

                if (kind.equals("SYSTEM")) {
                    this.onDeviceData(received);
                } else {
                    this.taskPendingCLose.data = received;
                    if (kind.equals("ERROR")) {
                        this.onTaskError(this.taskPendingCLose);
                    } else {
                        this.onTaskSuccess(this.taskPendingCLose);
                    }

                    this.taskPendingCLose = null;
                    this.scheduleNextTask();
                }
            }
        }
    }

    /**
     * Replaces every pending handler message with a single 101 after 100 ms, which starts
     * handleSend again with arg1 at 0.
     */
    public void scheduleNextTask() {
        this.handler.removeCallbacksAndMessages((Object) null);
        this.handler.sendEmptyMessageDelayed(101, 100L);
    }

    /**
     * While the status characteristic still holds a value, it sleeps 200 ms per attempt, for at
     * most five attempts (about one second); then it takes the queue head as the pending task and
     * writes it. It blocks the calling thread while waiting. It needs statusCharacteristic set and
     * a non-empty queue, which handleSend checks before calling it.
     */
    public void sendNextTask(int attempt) {
        if (this.statusCharacteristic.getValue() != null && attempt < 5) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
            }

            this.sendNextTask(attempt + 1);
        } else {
            this.taskPendingCLose = (app.model.PendingWrite) this.taskQueue.remove(0);
            if (this.taskPendingCLose != null && !this.writeTask(this.taskPendingCLose)) {
                // A failed write reports failure; the task stays in taskPendingCLose until a
                // timeout or a disconnect clears it.
                this.reportFailure("数据写入失败，自动断开");
            }

        }
    }

    /**
     * Releases the link and ignores errors from gatt.disconnect or gatt.close, so the fields below
     * are always reset before the base class runs.
     */
    @Override
    public void disconnect(String reason) {
        this.taskPendingCLose = null;
        if (this.gatt != null) {
            try {
                this.gatt.disconnect();
                this.gatt.close();
            } catch (Exception e) {
            }
        }

        this.gatt = null;
        this.writeCharacteristic = null;
        this.statusCharacteristic = null;
        this.notifyCharacteristic = null;
        super.disconnect(reason);
    }

    /**
     * True only when a GATT link exists, the device has a name, and the default adapter is
     * present, enabled and in STATE_ON. The system must also list the device's address among
     * connected devices for profile 7 (GATT). An unnamed device counts as disconnected.
     */
    @Override
    public boolean isConnected() {
        if (this.gatt != null) {
            app.model.DeviceInfo info;
            if ((info = this.device) != null && info.name != null) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter == null) {
                    return false;
                }

                if (!defaultAdapter.isEnabled()) {
                    return false;
                }

                if (defaultAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    return false;
                }

                for (BluetoothDevice connected : ((BluetoothManager) app.core.AppContext.get()
                        .getSystemService("bluetooth")).getConnectedDevices(7)) {
                    if (connected.getAddress().equals(this.device.address)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void connect(boolean retry) {
        // descriptorUuid also marks whether the strings were already decoded, so decoding happens
        // once per instance.
        if (this.descriptorUuid == null) {
            this.descriptorUuid = app.util.StringDecoder.decode("c3ec88601127a4179a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.serviceUuid = app.util.StringDecoder.decode("bc9afd2ccb0dd8c19a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.writeUuid = app.util.StringDecoder.decode("08f63d2cc07072d39a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.statusUuid = app.util.StringDecoder.decode("adec04602a2e2d779a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.notifyUuid = app.util.StringDecoder.decode("ced7b792f2ba1d649a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.altServiceUuid = app.util.StringDecoder.decode("e46ba89eae79ff5650b68e89c9858a42a45d1853e446534d9db83da5b0142fc68212646bcb5846c2");
            this.altWriteUuid = app.util.StringDecoder.decode("e46ba89eae79ff56e3d8841522e8ccf20e47a601bf236ff9466ffe1054204f77bbdd6438e4757a96");
            this.altNotifyUuid = app.util.StringDecoder.decode("e46ba89eae79ff5691bc44147ee266e8a21f05599e064d5a3fae73a19fde9fb160c4ea065b84c285");
            this.fallbackServiceUuid = app.util.StringDecoder.decode("ef7659f3314393619a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.fallbackWriteUuid = app.util.StringDecoder.decode("e005430bc02356819a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
            this.fallbackNotifyUuid = app.util.StringDecoder.decode("e005430bc02356819a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
        }

        String name = this.device.name;
        int chunkSize;
        // Names with any of the listed tags always get 90-byte slices. Other named devices get 90
        // when the OS brand check matches and 182 otherwise, and an unnamed device gets 182.
        if (name != null) {
            if (!name.contains("P12") && !this.device.name.contains("P15s") && !this.device.name.contains("P15_") && !this.device.name.contains("P50_") && !this.device.name.contains("P50S_") && !this.device.name.contains("P11")) {
                // smaller write chunks on HarmonyOS
                boolean harmony = false;
                // The brand lookup uses reflection, and any failure, such as the class being
                // absent, leaves harmony false.
                try {
                    Class buildEx = Class.forName("com.huawei.system.BuildEx");
                    harmony = "Harmony".equalsIgnoreCase(buildEx.getMethod("getOsBrand").invoke(buildEx).toString());
                } catch (Throwable e) {
                }

                if (!harmony) {
                    chunkSize = 182;
                } else {
                    chunkSize = 90;
                }
            } else {
                chunkSize = 90;
            }
        } else {
            chunkSize = 182;
        }

        this.mtuSize = chunkSize;
        // Drops any task left over from an earlier link so handleSend starts with an empty slot.
        this.taskPendingCLose = null;
        // Connects without auto-connect over transport 2 (LE). A null handle is reported at once;
        // otherwise progress continues in gattCallback.
        if ((this.gatt = this.device.bluetoothDevice.connectGatt(app.core.AppContext.get(), false, this.gattCallback, 2)) == null) {
            this.reportFailure("mBluetoothGatt null!");
        }

    }
}
