package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceAttribute;

/**
 * 设备属性
 */

public class uSDKDeviceAttribute extends DeviceAttribute {

    /**
     * Copies name, value, unique id and timestamp; attribute must not be null.
     */
    public uSDKDeviceAttribute(DeviceAttribute attribute){
        super(attribute.getName(), attribute.getValue(), attribute.getUniqueId(), attribute.getTimeStamp());

    }

    /**
     * An attribute to send: name and value only, as the older group-command call builds them.
     */
    public uSDKDeviceAttribute(String name, String value) {
        super(name, value);
    }

    /** The older name of getName(), which the older device pages read. */
    public String getAttrname() {
        return getName();
    }

    /** The older name of getValue(). */
    public String getAttrvalue() {
        return getValue();
    }

}
