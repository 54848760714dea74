/*
 * Talks to a printer over USB bulk transfers. connect finds an interface with both bulk endpoints,
 * posts a read (102) and sends a status command. readBytes and writeTask each open and claim the
 * interface on first use and keep the connection in usbConnection. Reads take up to 200 bytes with
 * a 10 ms timeout, and writes go out in slices of at most 6144 bytes. closeConnection releases the
 * interface and closes the connection.
 */
package app.connect;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public final class UsbPrinterConnection extends app.channel.Channel {
    /**
     * Bulk IN endpoint set by connect. isConnected requires it and the OUT endpoint to be
     * non-null.
     */
    public UsbEndpoint inEndpoint = null;
    /**
     * Opened by the first read or write; null until then and again after closeConnection.
     */
    public UsbDeviceConnection usbConnection = null;
    public UsbInterface usbInterface = null;
    public UsbManager usbManager = null;
    public UsbEndpoint outEndpoint = null;

    public UsbPrinterConnection() {
    }

    /**
     * Returns null when the connection cannot be opened (after reporting failure) or when the
     * transfer returns no bytes or an error. Otherwise it returns a copy trimmed to the received
     * length.
     */
    @Override
    public final byte[] readBytes() {
        UsbDeviceConnection connection = this.usbConnection;
        byte[] buffer;
        if (connection == null) {
            if (this.usbManager == null) {
                this.usbManager = (UsbManager) app.core.AppContext.get()
                        .getSystemService("usb");
            }

            UsbDevice usbDevice = this.device.usbDevice;
            connection = this.usbManager.openDevice(usbDevice);
            this.usbConnection = connection;
            if (connection == null) {
                this.reportFailure("Unable to connect to the device!");
                connection = null;
            } else {
                // Passing true for force detaches a kernel driver bound to the interface if
                // needed.
                connection.claimInterface(this.usbInterface, true);
                connection = this.usbConnection;
            }
        }

        if (connection == null) {
            this.reportFailure("UsbDeviceConnection null");
            return null;
        } else {
            buffer = new byte[200];
            int received;
            // The 10 ms timeout keeps each poll short; a zero or negative count means nothing
            // usable arrived.
            if ((received = connection.bulkTransfer(this.inEndpoint, buffer, buffer.length, 10)) <= 0) {
                return null;
            } else {
                byte[] result = new byte[received];
                System.arraycopy(buffer, 0, result, 0, result.length);
                return result;
            }
        }
    }

    /**
     * Opens the connection the same way as readBytes, then sends the built bytes from successive
     * offsets with a 30 s timeout per slice and a 10 ms pause between slices. Results go to
     * notifyResult: -1 on a negative transfer result, 1 after the last slice. Example: 13000 bytes
     * go out as 6144, 6144 and 712 at offsets 0, 6144 and 12288. An empty payload makes a single
     * zero-length transfer.
     */
    @Override
    public final boolean writeTask(app.model.PendingWrite task) {
        UsbDeviceConnection connection = this.usbConnection;
        if (connection == null) {
            if (this.usbManager == null) {
                this.usbManager = (UsbManager) app.core.AppContext.get()
                        .getSystemService("usb");
            }

            UsbDevice usbDevice = this.device.usbDevice;
            connection = this.usbManager.openDevice(usbDevice);
            this.usbConnection = connection;
            if (connection == null) {
                this.reportFailure("Unable to connect to the device!");
                connection = null;
            } else {
                connection.claimInterface(this.usbInterface, true);
                connection = this.usbConnection;
            }
        }

        if (connection == null) {
            this.reportFailure("UsbDeviceConnection null");
            return false;
        } else {
            byte[] data = this.buildData(task.name, task.data);
            int remaining = data.length;
            int chunk = 6144;

            // send in chunks of at most 6144 bytes
            while (true) {
                if (remaining <= chunk) {
                    chunk = remaining;
                }

                // data.length - remaining is the count of bytes already sent, so it is the offset
                // of the next slice.
                if (connection.bulkTransfer(this.outEndpoint, data, data.length - remaining, chunk, 30000) < 0) {
                    this.notifyResult(task, -1, "send failed");
                    return false;
                }

                if (remaining <= chunk) {
                    this.notifyResult(task, 1, "OK");
                    return true;
                }

                remaining -= chunk;

                try {
                    Thread.sleep(10L);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs the base cleanup first, then drops both endpoints and releases and closes the USB
     * connection, ignoring errors. usbInterface and usbManager are kept.
     */
    @Override
    public final void closeConnection() {
        super.closeConnection();
        this.inEndpoint = null;
        this.outEndpoint = null;
        UsbDeviceConnection connection;
        if ((connection = this.usbConnection) != null) {
            try {
                connection.releaseInterface(this.usbInterface);
                this.usbConnection.close();
            } catch (Exception e) {
            }

            this.usbConnection = null;
        }

    }

    /**
     * True only if the device record, its USB device and both endpoints are non-null. The USB
     * connection itself is not checked and may still be unopened.
     */
    @Override
    public final boolean isConnected() {
        Object[] required = new Object[]{this.device, null, this.inEndpoint, this.outEndpoint};
        app.model.DeviceInfo info = this.device;
        if (info != null) {
            required[1] = info.usbDevice;
        }

        int index = 0;

        while (true) {
            if (index >= required.length) {
                return true;
            }

            if (required[index] == null) {
                break;
            }

            ++index;
        }

        return false;
    }

    /**
     * Uses the first class-7 interface that has bulk endpoints in both directions: type 2 is bulk,
     * direction 0 is OUT and 128 is IN. On a match it posts 102 to start reading and sends the
     * status command. An interface missing either endpoint has them cleared and the scan moves on,
     * and if nothing matches, failure is reported.
     */
    @Override
    public final void connect(boolean retry) {
        int interfaceCount = this.device.usbDevice.getInterfaceCount();

        for (int index = 0; index < interfaceCount; index++) {
            UsbInterface candidate = this.device.usbDevice.getInterface(index);
            // printer class interface with bulk in/out endpoints
            if (7 == candidate.getInterfaceClass()) {
                // Stays set to the last class-7 interface examined even when no match is found.
                this.usbInterface = candidate;

                for (int endpointIndex = 0; endpointIndex < candidate.getEndpointCount(); endpointIndex++) {
                    UsbEndpoint endpoint = candidate.getEndpoint(endpointIndex);
                    if (endpoint.getType() == 2) {
                        if (endpoint.getDirection() == 0) {
                            this.outEndpoint = endpoint;
                        } else if (endpoint.getDirection() == 128) {
                            this.inEndpoint = endpoint;
                        }
                    }
                }

                if (this.inEndpoint != null && this.outEndpoint != null && this.usbInterface != null) {
                    this.postMessage(102);
                    this.sendCommand(protocol.statusCommand());
                    return;
                }

                this.inEndpoint = null;
                this.outEndpoint = null;
            }
        }

        this.reportFailure("connect failed: mUsbEndpointIn == null || mUsbEndpointOut == null");
    }
}
