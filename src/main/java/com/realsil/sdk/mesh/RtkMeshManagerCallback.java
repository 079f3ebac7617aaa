/*
 * Base for RtkMeshManager event callbacks with empty default bodies, so a subclass overrides only
 * the events it needs.
 */
package com.realsil.sdk.mesh;

public abstract class RtkMeshManagerCallback {

    public void onProxyDeviceConnected(String deviceAddress){}

    public void onProxyDeviceDisconnected(String deviceAddress, boolean initiative){}

    public void onConnectionStateChanged(int connState){}

    public void onBroadcastDeviceFound(String address, byte[] serviceData){}

    public void onBtOff(){}

    public void onBtOn(){}

}
