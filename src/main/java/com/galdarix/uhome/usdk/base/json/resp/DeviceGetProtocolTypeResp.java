/*
 * Reply that adds a single integer protocol type to the common BasicResp fields. The JSON key
 * deviceProtocolType fills it.
 */
package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class DeviceGetProtocolTypeResp extends BasicResp {
    @JSONField(name = "deviceProtocolType")
    private int deviceProtocolType;

    public int getDeviceProtocolType() {
        return deviceProtocolType;
    }

    public void setDeviceProtocolType(int deviceProtocolType) {
        this.deviceProtocolType = deviceProtocolType;
    }

    @Override
    public String toString() {
        // Only the superclass text is printed, so deviceProtocolType does not appear in this
        // output.
        return "DeviceGetProtocolTypeResp{" + super.toString() + "}";
    }
}
