/*
 * Request tagged end_update_router_ssid_password_req carrying three strings: module, devId and
 * bleDevId. It extends BasicReq directly, so devId is held in its own field here.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class EndUpdateRouterSsidPasswordReq extends BasicReq {


    @JSONField(name = "module")
    private String module;

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "bleDevId")
    private String bleDevId;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    @Override
    public String toString() {
        // All three fields print even when unset, as the text null between quotes.
        return "EndUpdateRouterSsidPasswordReq{" +
                "module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                '}';
    }

    /**
     * The tag is a constant, and none of the fields above changes it.
     */
    @Override
    public String protocol() {
        return "end_update_router_ssid_password_req";
    }


}
