/*
 * Reply to group creation that adds to BasicResp a device id string and an int element address,
 * each read from its JSON key and exposed through getters and setters.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class CreateGroupResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "elementAddr")
    private int elementAddr;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    /**
     * Prints only the two fields declared here, not the inherited BasicResp values.
     */
    @Override
    public String toString() {
        return "CreateGroupResp{" +
                "devId='" + devId + '\'' +
                ", elementAddr=" + elementAddr +
                '}';
    }
}
