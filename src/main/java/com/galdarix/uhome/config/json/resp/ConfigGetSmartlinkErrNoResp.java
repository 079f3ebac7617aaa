/*
 * Adds one int, smartlinkErrNo, read from the key of that name, to the fields of BasicResp.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class ConfigGetSmartlinkErrNoResp extends BasicResp {

    @JSONField(name = "smartlinkErrNo")
    private int smartlinkErrNo;

    public int getSmartlinkErrNo() {
        return smartlinkErrNo;
    }

    public void setSmartlinkErrNo(int smartlinkErrNo) {
        this.smartlinkErrNo = smartlinkErrNo;
    }

    @Override
    public String toString() {
        // Combines sn, errNo and reason from the BasicResp getters with smartlinkErrNo. A printed
        // 0 may also mean the value was never set, because an int field starts at 0.
        return "ConfigGetSmartlinkErrNoResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", reason=" + getReason() +
                ", smartlinkErrNo=" + smartlinkErrNo +
                "}";
    }
}
