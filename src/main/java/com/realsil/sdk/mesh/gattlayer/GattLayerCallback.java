/*
 * Base class for GATT link events whose methods all do nothing by default, so a subclass overrides
 * only the connection, data, control, MTU or name events it needs.
 */
package com.realsil.sdk.mesh.gattlayer;

public abstract class GattLayerCallback {

    public void onConnectionStateChange(String address, boolean connected, boolean isArteryService) {

    }

    public void onDataReceive(byte[] data) {

    }

    public void onDataSend(boolean send) {

    }

    public void onControlReceive(byte[] data) {

    }

    public void onControlSend(boolean success) {

    }

    public void onDataLengthChanged(int mtu) {

    }

    public void onNameReceive(final String name) {
    }
}
