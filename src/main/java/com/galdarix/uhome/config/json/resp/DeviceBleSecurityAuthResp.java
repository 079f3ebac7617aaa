/*
 * Carries devId and uplusId, read from JSON keys of those names, on top of BasicResp, with plain
 * accessors.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class DeviceBleSecurityAuthResp extends BasicResp {
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "uplusId")
    private String uplusId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    @Override
    public String toString() {
        // Prints only the two own fields, in single quotes, so a null shows as 'null'. sn and
        // errNo from BasicResp are omitted.
        return "DeviceBleSecurityAuthResp{" +
                "devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                '}';
    }
}
