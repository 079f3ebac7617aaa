package com.galdarix.uhome.control.base.json.req;

import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Asks for a device's module info.
 */
public class GetModuleInfoReq extends BasicOpReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_MODULE_INFO;
    }
}
