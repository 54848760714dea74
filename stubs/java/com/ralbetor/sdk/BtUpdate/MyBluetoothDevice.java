// Stand-in for the AiYin printer SDK's parcelable Bluetooth device record (com.ralbetor.sdk.BtUpdate),
// which can't be had: the constructor the tree's MyBluetoothDeviceCreator calls.
package com.ralbetor.sdk.BtUpdate;

import android.os.Parcel;
import android.os.Parcelable;

public class MyBluetoothDevice implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MyBluetoothDeviceCreator();

    public final String name;
    public final String address;

    public MyBluetoothDevice(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }
}
