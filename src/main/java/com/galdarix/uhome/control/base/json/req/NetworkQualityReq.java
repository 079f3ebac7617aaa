package com.galdarix.uhome.control.base.json.req;

import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Asks for a device's network quality.
 */
public class NetworkQualityReq extends BasicOpReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_GET_NETWORK_QUALITY;
    }
}
