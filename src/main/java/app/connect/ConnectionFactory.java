/*
 * Creates and caches connection objects per integer connection type, and lists bonded Bluetooth
 * devices as DeviceInfo. getChannel and getProtocol keep separate maps, so one type number can
 * yield both a Channel and a PrinterConnection. Repeated calls return the cached instance instead
 * of building a new one.
 */
package app.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import channel.Channel;
import channel.TcpChannel;
import core.AppContext;
import model.DeviceInfo;

/**
 * 连接工厂基类
 * 根据 connType 创建对应的连接对象
 *
 * 管理两套映射表：
 * channels: int → Channel（具体连接实现）
 * protocols: int → PrinterConnection（协议/扫描器）
 */
public abstract class ConnectionFactory {

    private final Map<Integer, Channel> channels = new HashMap();
    private final Map<Integer, PrinterConnection> protocols = new HashMap();

    /**
     * 获取配对的蓝牙设备列表
     */
    public List<DeviceInfo> getBondedDevices2() {
        // Returns null when the Bluetooth service or its adapter is missing, but an empty list
        // when there are no bonded devices, so callers must handle both results.
        BluetoothManager bm = (BluetoothManager) AppContext.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if ((bm == null) || (bm.getAdapter() == null)) {
            return null;
        }
        Set<BluetoothDevice> devices = bm.getAdapter().getBondedDevices();
        List<DeviceInfo> result = new ArrayList();
        for (BluetoothDevice device : devices) {
            result.add(DeviceInfo.fromBluetoothDevice(device));
        }
        return result;
    }

    /**
     * 根据连接类型获取/创建 Channel
     * type → 具体连接实现（WiFi/Network/BLE/TCP）
     */
    public Channel getChannel(int connType, boolean create) {
        // With create false this is only a lookup and returns null for a type never created. Only
        // types 0, 1, 2 and 5 are built. Any other type returns null without caching, so a later
        // call tries again.
        Channel channel = (Channel) this.channels.get(Integer.valueOf(connType));
        if ((channel == null) && (create)) {
            switch (connType) {
                case 0:
                    channel = new WifiPrinter();
                    break;
                case 1:
                    channel = new NetworkChannel();
                    break;
                case 2:
                    channel = new BlePrinter();
                    break;
                case 5:
                    channel = new TcpChannel();
                    break;
                default:
                    return null;
            }
            this.channels.put(Integer.valueOf(connType), channel);
        }
        return channel;
    }

    /**
     * 根据连接类型获取/创建 PrinterConnection (Scanner)
     * type → 扫描器实现（null/BLE/经典蓝牙）
     */
    public PrinterConnection getProtocol(int connType) {
        PrinterConnection protocol = (PrinterConnection) this.protocols.get(Integer.valueOf(connType));
        // Unlike getChannel this always returns an object. Type 0 maps to NullPrinterConnection,
        // type 2 to BleScanner, and every other value, such as 1, 5 or -1, to BluetoothScanner2.
        // Each unmatched type caches its own BluetoothScanner2, so types 1 and 5 do not share one
        // scanner.
        if (protocol == null) {
            switch (connType) {
                case 0:
                    protocol = new NullPrinterConnection();
                    break;
                case 2:
                    protocol = new BleScanner();
                    break;
                default:
                    protocol = new BluetoothScanner2();
            }
            this.protocols.put(Integer.valueOf(connType), protocol);
        }
        return protocol;
    }
}
