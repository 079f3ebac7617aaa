package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

/**
 * These are the transport kinds handled by the network configuration plugin.
 */
public enum ProtocolType {
    /**
     * WIFI 协议
     */
    WIFI,
    /**
     * CELL 协议
     */
    CELL,
    /**
     * BLE 协议
     */
    BLE
}
