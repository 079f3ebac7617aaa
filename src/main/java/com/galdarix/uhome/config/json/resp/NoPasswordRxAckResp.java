/*
 * Carries devId and scm, read from JSON keys of those names, in addition to the data of BasicResp.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class NoPasswordRxAckResp extends BasicResp {
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "scm")
    private String scm;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    @Override
    public String toString() {
        // The output starts with sn and errNo from the BasicResp getters, then prints the two own
        // fields in quotes, so a null shows as 'null'.
        return "NoPasswordRxAckResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", devId='" + devId + '\'' +
                ", scm='" + scm + '\'' +
                '}';
    }
}
