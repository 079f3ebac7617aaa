/*
 * Callbacks for gateway link state changes and for devices being bound or unbound by ID.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

public interface GatewayMessageListener {

    void onGatewayConnectionChange(GatewayConnection connectionState);

    void onDeviceBound(String deviceId);

    void onDeviceUnbound(String deviceId);

}
