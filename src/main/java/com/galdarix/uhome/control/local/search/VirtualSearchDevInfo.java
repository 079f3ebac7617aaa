/*
 * Plain holder naming a device reached through a gateway or proxy, by its mesh element address and
 * the gateway's device id. toString prints both for logs.
 */
package com.galdarix.uhome.control.local.search;

public class VirtualSearchDevInfo {
    private int elementAddr;
    private String gatewayDeviceId;

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public String getGatewayDeviceId() {
        return gatewayDeviceId;
    }

    public void setGatewayDeviceId(String gatewayDeviceId) {
        this.gatewayDeviceId = gatewayDeviceId;
    }

    @Override
    public String toString() {
        return "VirtualSearchDevInfo{" +
                "elementAddr=" + elementAddr +
                ", gatewayDeviceId='" + gatewayDeviceId + '\'' +
                '}';
    }
}
