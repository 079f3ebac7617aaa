/*
 * Operation request that ends a BLE firmware upgrade. It carries the user's token besides the base
 * request fields, and protocol() gives its message type.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.local.json.ProtocolConst;

/**
 * Ends a BLE firmware upgrade.
 */
public class EndDeviceBleOtaReq extends BasicOpReq {

    @JSONField(name = "token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_END_DEVICE_BLE_OTA;
    }

    @Override
    public String toString() {
        // Here the token is printed in full, unlike in the cloud requests' text.
        return "EndDeviceBleOtaReq{" +
                "token='" + token + '\'' +
                ", " + super.toString() +
                '}';
    }
}
