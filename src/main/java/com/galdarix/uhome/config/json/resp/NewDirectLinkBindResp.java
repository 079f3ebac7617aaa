/*
 * Holds module and devId from those JSON keys. The fields carry an m prefix that the accessors and
 * the keys do not.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class NewDirectLinkBindResp extends BasicResp {
    @JSONField(name = "module")
    private String mModule;
    @JSONField(name = "devId")
    private String mDevId;

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        this.mModule = module;
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String devId) {
        this.mDevId = devId;
    }
}
