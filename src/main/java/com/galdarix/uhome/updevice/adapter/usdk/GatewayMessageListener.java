/*
 * Receives gateway connection changes plus bind and unbind notices naming a device ID.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

public interface GatewayMessageListener {

    /**
     * 网关连接状态改变
     */
    void onGatewayConnectionChange(GatewayConnection connection);

    /**
     * 设备已绑定
     */
    void onDeviceBound(String deviceId);

    /**
     * 设备已解除绑定
     */
    void onDeviceUnbound(String deviceId);

}
