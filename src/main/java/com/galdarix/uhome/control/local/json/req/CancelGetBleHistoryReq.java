/*
 * Request with no fields of its own that stops a BLE history read. Only protocol() sets it apart
 * from its base request.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.local.json.ProtocolConst;

/**
 * Stops reading a BLE device's history.
 */
public class CancelGetBleHistoryReq extends BasicOpReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_CANCEL_BLE_HISTORY;
    }
}
