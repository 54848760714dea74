/*
 * Connects to a network printer over a TCP socket on port 9100 and keeps the socket's streams in
 * the inherited outputStream and inputStream. After connecting, most devices get message 102 and a
 * handshake of init, status and info commands. A device whose name carries one tag instead waits 3
 * s and polls through reconnectWhat messages until a read returns null. disconnect closes both
 * streams and the socket before the base class runs, and isConnected also requires Wi-Fi to be
 * enabled.
 */
package app.connect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class WifiPrinter extends StreamConnection {
    public Socket socket;
    /**
     * Code of the delayed poll messages, fixed at 103. The polls carry this connection as obj,
     * while the retry in connect posts 103 without one, so onPrintMessage ignores the retry.
     */
    public final int reconnectWhat;

    public WifiPrinter() {
        this.reconnectWhat = 103;
    }

    /**
     * Each poll reads once. While reads return data it polls again after 1 s; the first null read
     * starts reading (102) and sends a status command.
     */
    @Override
    public final void onPrintMessage(Message message) {
        if (message.what == this.reconnectWhat && message.obj == this) {
            if (this.readBytes() == null) {
                this.postMessage(102);
                this.sendCommand(protocol.statusCommand());
            } else {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(this.reconnectWhat, this), 1000L);
            }
        }

    }

    /**
     * Frames init, status and info commands separately with an empty task name and joins them, in
     * that order, into one buffer.
     */
    public final byte[] buildHandshake() {
        byte[] init = this.buildData("", protocol.initCommand());
        byte[] status = this.buildData("", protocol.statusCommand());
        byte[] info = this.buildData("", protocol.infoCommand());
        init = app.util.ByteUtil.concat(init, status);
        return app.util.ByteUtil.concat(init, info);
    }

    /**
     * Closes the output stream, the input stream and then the socket, ignoring close errors. Each
     * is set to null so isConnected sees it gone and connect can start fresh.
     */
    @Override
    public final void disconnect(String reason) {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
            }

            this.outputStream = null;
        }

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
            }

            this.inputStream = null;
        }

        if (this.socket != null) {
            if (!this.socket.isClosed()) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }

            this.socket = null;
        }

        super.disconnect(reason);
    }

    /**
     * Without the ACCESS_WIFI_STATE permission, or if the Wi-Fi query throws, Wi-Fi counts as
     * disabled and the result is false. Otherwise both streams must exist and the socket must be
     * open and connected.
     */
    @Override
    public final boolean isConnected() {
        Context context = app.core.AppContext.get();
        boolean connected = false;
        boolean wifiEnabled = false;
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == 0) {
            try {
                WifiManager wifiManager = (WifiManager) app.core.AppContext.get()
                        .getApplicationContext()
                        .getSystemService("wifi");
                wifiEnabled = wifiManager.isWifiEnabled();
            } catch (Exception e) {
                wifiEnabled = false;
            }
        }

        if (!wifiEnabled) {
            return false;
        } else if (this.outputStream != null && this.inputStream != null) {
            Socket current = this.socket;
            if (current != null && !current.isClosed() && this.socket.isConnected()) {
                connected = true;
            }

            return connected;
        } else {
            return false;
        }
    }

    /**
     * Opens a socket to device.address on port 9100 with a 5 s connect timeout and a 5 s read
     * timeout. On an exception with retry set, it posts another connect (103) after 1.5 s; without
     * retry it disconnects and reports the exception's message. A missing address reports device
     * info error.
     */
    @Override
    public final void connect(boolean retry) {
        app.model.DeviceInfo info = this.device;
        if (info != null && !app.util.ByteUtil.isEmpty(info.address)) {
            String error;
            try {
                this.socket = new Socket();
                InetSocketAddress address = new InetSocketAddress(this.device.address, 9100);
                this.socket.connect(address, 5000);
                this.socket.setSoTimeout(5000);
                this.outputStream = this.socket.getOutputStream();
                InputStream input = this.inputStream = this.socket.getInputStream();
                if (this.outputStream != null && input != null) {
                    // Requests a 50 MiB (52428800-byte) send buffer so large print jobs can be
                    // queued in one go.
                    this.socket.setSendBufferSize(52428800);
                    String name = this.device.name;
                    // A device whose name carries this tag gets a 3 s delay and the polling in
                    // onPrintMessage instead of an immediate handshake.
                    if (name != null && name.contains("P44S")) {
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(this.reconnectWhat, this), 3000L);
                    } else {
                        this.postMessage(102);
                        this.sendCommand(this.buildHandshake());
                    }

                    return;
                }

                // Reached only when a stream came back null; error stays null, so the generic
                // Socket connection failed text is reported.
                error = null;
            } catch (Exception e) {
                if (retry) {
                    this.handler.sendEmptyMessageDelayed(103, 1500L);
                    return;
                }

                this.disconnect("PrinterWifi connect()\u8fde\u63a5\u5931\u8d25\uff0cSDK\u4e3b\u52a8\u8c03\u7528disconnect_SDK()");
                error = e.getMessage();
            }

            this.reportFailure(error == null ? "Socket connection failed" : error);
        } else {
            this.reportFailure("device info error!");
        }
    }
}
