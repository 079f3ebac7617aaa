/*
 * Asks one named module for a device's state. The module string goes out under the "module" key
 * with the device fields of BasicDeviceReq, and protocol() returns
 * ProtocolConst.REQ_DEVICE_GET_STATE.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Asks a module for a device's state.
 */
public class DeviceStateReq extends BasicDeviceReq {

    /**
     * 业务模块名称
     */
    @JSONField(name = "module")
    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Prints the parent's fields before the module.
     */
    @Override
    public String toString() {
        return "DeviceStateReq{" +
                super.toString() +
                "module='" + module + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_GET_STATE;
    }
}
