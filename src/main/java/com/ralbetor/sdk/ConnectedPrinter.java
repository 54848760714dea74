/*
 * Printer whose base-class hooks for incoming data, connect and disconnect each pass straight
 * through to the Transport given at construction.
 */
package com.ralbetor.sdk;

import android.content.Context;

class ConnectedPrinter extends DecorationElement {

	final Transport transport;

	ConnectedPrinter(Transport bluetoothTransport, Context ctx, ConnectionListener listener) {
		super(ctx, listener);
		transport = bluetoothTransport;
	}

	@Override
	public void onData(byte[] data) {
		this.transport.notifyData(data);
	}

	@Override
	public void onConnected() {
		this.transport.notifyConnected();
	}

	@Override
	public void onDisconnected() {
		this.transport.notifyDisconnected();
	}
}
