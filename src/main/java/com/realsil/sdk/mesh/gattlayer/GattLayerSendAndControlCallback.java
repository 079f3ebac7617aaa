/*
 * Base class for provisioning and proxy data events in both directions and MTU changes, with every
 * method doing nothing so subclasses override only what they handle.
 */
package com.realsil.sdk.mesh.gattlayer;

public abstract class GattLayerSendAndControlCallback {

    public void onProvIn(byte[] data) {
    }

    public void onProvOut(boolean send) {
    }

    public void onProxyIn(byte[] data) {
    }

    public void onProxyOut(boolean send) {
    }


    public void onDataLengthChanged(int mtu) {

    }

}
