/*
 * Plain enum constants named for connection and bonding states, with no fields or methods.
 */
package com.ralbetor.sdk.BtUpdate;

public enum ConnectStatus {
	STATUS_DISCONNECTED, STATUS_CONNECTED, STATUS_DISCONNECTTING, STATUS_CONNECTTING, 
	STATUS_CONNECTFAILED,
	STATE_BONDED, STATE_BONDING, STATE_BONDNONE
}
