/*
 * Carries a single uplusId for a request tagged device_get_protocol_type_req, and is the only
 * request in this set whose toString() also includes the parent's toString() text.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class DeviceGetProtocolTypeReq extends BasicReq {
    @JSONField(name = "uplusId")
    private String uplusId;

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    @Override
    public String toString() {
        // No separator is placed between the parent's text and uplusId=, and the value is not
        // quoted.
        return "DeviceGetProtocolTypeReq{" +
                super.toString() +
                "uplusId=" + uplusId +
                "}";
    }

    @Override
    public String protocol() {
        return "device_get_protocol_type_req";
    }
}
