/*
 * A request body with a single JSON-bound field; protocol() overrides the BasicReq hook and names
 * it with ProtocolConst.REQ_STOP_BLE_CONFIG.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Stops the BLE configuration of the device with this Wi-Fi MAC
 * (stop_config_device_by_ble_req).
 */
public class StopConfigDeviceByBleReq extends BasicReq {

    /**
     * The JSON key wifiMAC matches the field name, case included; nothing here checks the MAC's
     * format.
     */
    @JSONField(name = "wifiMAC")
    private String wifiMAC;

    public String getWifiMAC() {
        return wifiMAC;
    }

    public void setWifiMAC(String wifiMAC) {
        this.wifiMAC = wifiMAC;
    }

    @Override
    public String toString() {
        return "StopConfigDeviceByBleReq{" +
                "wifiMAC='" + wifiMAC + '\'' +
                '}';
    }

    /**
     * Returns a fixed constant for every instance.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_STOP_BLE_CONFIG;
    }
}
