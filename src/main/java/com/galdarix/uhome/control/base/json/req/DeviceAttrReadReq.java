/*
 * Reads one named device attribute. The name goes out under the "name" key together with the
 * device operation fields of BasicOpReq, and protocol() returns
 * ProtocolConst.REQ_DEVICE_ATTR_READ.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Reads one attribute of a device.
 */
public class DeviceAttrReadReq extends BasicOpReq {

    /**
     * 属性名称
     */
    @JSONField(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the parent's fields first, then the name.
     */
    @Override
    public String toString() {
        return "DeviceAttrReadReq{" +
                super.toString() +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_ATTR_READ;
    }
}
