/*
 * Request with no fields of its own that starts reading a BLE device's history. protocol() gives
 * its message type.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.local.json.ProtocolConst;

/**
 * Reads a BLE device's history.
 */
public class GetBleHistoryReq extends BasicOpReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_GET_BLE_HISTORY;
    }
}
