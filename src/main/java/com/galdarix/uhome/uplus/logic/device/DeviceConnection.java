/*
 * Connection states of a device, declared from OFFLINE to READY.
 */
package com.galdarix.uhome.uplus.logic.device;

public enum DeviceConnection {
	OFFLINE, DISCONNECTED, CONNECTING, CONNECTED, READY
}
