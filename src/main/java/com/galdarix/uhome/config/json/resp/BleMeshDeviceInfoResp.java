/*
 * Holds devId, elementAddr and oob, read from JSON keys of the same names, with plain accessors.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class BleMeshDeviceInfoResp extends BasicResp {
    @JSONField(name = "devId")
    private String devId;
    /**
     * elementAddr is an int with no range check and reads 0 until set.
     */
    @JSONField(name = "elementAddr")
    private int elementAddr;
    @JSONField(name = "oob")
    private String oob;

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

    public String getOob() {
        return oob;
    }

    public void setOob(String oob) {
        this.oob = oob;
    }

    @Override
    public String toString() {
        // Quotes the two strings, so a null prints as 'null'. No BasicResp fields are included.
        return "BleMeshDeviceInfoResp{" +
                "devId='" + devId + '\'' +
                ", elementAddr=" + elementAddr +
                ", oob='" + oob + '\'' +
                '}';
    }
}
