// Stand-in for the YX printer SDK's device record, which can't be had: the members the app uses.
package model;

import android.bluetooth.BluetoothAdapter;

public class DeviceInfo {
    public final String address;
    public String name;
    public String model = "";

    public DeviceInfo(String address, String name) {
        this.address = address;
        this.name = name == null ? "" : name;
    }

    /** The device at address, named as the Bluetooth adapter knows it. */
    public static DeviceInfo create(String address) {
        String name = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            try {
                name = adapter.getRemoteDevice(address).getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        return new DeviceInfo(address, name);
    }
}
