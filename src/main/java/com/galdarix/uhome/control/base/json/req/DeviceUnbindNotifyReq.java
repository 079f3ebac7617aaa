package com.galdarix.uhome.control.base.json.req;

import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Tells a device that it was unbound.
 */
public class DeviceUnbindNotifyReq extends BasicOpReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_UNBIND_NOTIFY;
    }
}
