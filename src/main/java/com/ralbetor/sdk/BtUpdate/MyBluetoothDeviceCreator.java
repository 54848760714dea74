/*
 * Parcelable creator that rebuilds MyBluetoothDevice objects from a Parcel through that class's
 * Parcel constructor, and allocates arrays of that type.
 */
package com.ralbetor.sdk.BtUpdate;

import android.os.Parcel;
import android.os.Parcelable;

class MyBluetoothDeviceCreator implements Parcelable.Creator{
    public MyBluetoothDevice createFromParcel(Parcel in) {
        return new MyBluetoothDevice(in);
    }

    public MyBluetoothDevice[] newArray(int size) {
        // The new array's elements all start as null.
        return new MyBluetoothDevice[size];
    }
}
