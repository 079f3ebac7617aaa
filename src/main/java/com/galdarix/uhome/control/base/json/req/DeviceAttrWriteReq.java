/*
 * Writes one device attribute. The name and the value are both sent as strings, under the keys
 * "name" and "value", next to the BasicOpReq fields, and protocol() returns
 * ProtocolConst.REQ_DEVICE_ATTR_WRITE.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Writes one attribute of a device: its name and the new value.
 */
public class DeviceAttrWriteReq extends BasicOpReq {

    /**
     * 属性名称
     */
    @JSONField(name = "name")
    private String name;

    /**
     * 属性值
     */
    @JSONField(name = "value")
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is stored as text whatever the attribute's type, so callers must turn numbers or
     * flags into a String before setting it.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceAttrWriteReq{" +
                super.toString() +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_ATTR_WRITE;
    }
}
