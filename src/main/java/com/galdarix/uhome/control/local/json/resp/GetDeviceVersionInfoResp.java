/*
 * Reply holding software type and version and hardware type and version as four strings under the
 * keys softType, softVer, hardType and hardVer, each exposed through a getter and setter.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * 获取设备软硬件版本回复
 */
public class GetDeviceVersionInfoResp extends BasicResp {

    /**
     * All four values are Strings, so versions are kept as the text received and never parsed or
     * compared as numbers here.
     */
    @JSONField(name = "softType")
    private String softType;
    @JSONField(name = "softVer")
    private String softVer;
    @JSONField(name = "hardType")
    private String hardType;
    @JSONField(name = "hardVer")
    private String hardVer;

    public String getSoftType() {
        return softType;
    }

    public void setSoftType(String softType) {
        this.softType = softType;
    }

    public String getSoftVer() {
        return softVer;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public String getHardType() {
        return hardType;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    public String getHardVer() {
        return hardVer;
    }

    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }

    @Override
    public String toString() {
        // Prints only these four fields, not the inherited BasicResp values.
        return "GetDeviceVersionInfoResp{" +
                "softType='" + softType + '\'' +
                ", softVer='" + softVer + '\'' +
                ", hardType='" + hardType + '\'' +
                ", hardVer='" + hardVer + '\'' +
                '}';
    }
}
