/*
 * Holds the softap config info a device returns: mode, softapConfigMode, a reason code, uplusId,
 * devId, ip, eProtocolVer, capability and a list of ApInfo hotspots. Only setApList checks its
 * input; every other setter stores what it is given. reason has no getter or setter, and within
 * this class only toString reads it.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ApInfo;
import com.galdarix.uhome.usdk.base.json.BasicResp;

import java.util.ArrayList;

public class SoftapGetConfigInfoResp extends BasicResp {

    @JSONField(name = "mode")
    private int mode;

    @JSONField(name = "softapConfigMode")
    private int softapConfigMode;

    /**
     * 设备配置失败的原因
     */
    @JSONField(name = "reason")
    private int reason;

    /**
     * 设备标示
     */
    @JSONField(name = "uplusId")
    private String uplusId;

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "ip")
    private String ip;

    @JSONField(name = "eProtocolVer")
    private String eProtocolVer;

    /**
     * wifi热点列表
     */
    @JSONField(name = "apList")
    private ArrayList<ApInfo> apList;

    @JSONField(name = "capability")
    private int capability;

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The accessor names keep a lowercase e after get and set, matching the field eProtocolVer.
     */
    public String geteProtocolVer() {
        return eProtocolVer;
    }

    public void seteProtocolVer(String eProtocolVer) {
        this.eProtocolVer = eProtocolVer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object. It is null until set.
     */
    public ArrayList<ApInfo> getApList() {
        return apList;
    }

    public void setApList(ArrayList<ApInfo> apList) {
        // A null list throws, but an empty list is accepted. The list is kept by reference.
        if (apList == null) {
            throw new IllegalArgumentException("apList should not be null");
        }
        this.apList = apList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSoftapConfigMode() {
        return softapConfigMode;
    }

    public void setSoftapConfigMode(int softapConfigMode) {
        this.softapConfigMode = softapConfigMode;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public int getCapability() {
        return capability;
    }

    @Override
    public String toString() {
        // A null apList prints as "[]", the same as an empty list, so the log cannot tell the two
        // apart. reason appears only here.
        return "SoftapGetConfigInfoResp{" +
                "sn=" + getSn() +
                ", errNo=" + getErrNo() +
                ", mode=" + mode +
                ", softapConfigMode=" + softapConfigMode +
                ", reason=" + reason +
                ", uplusId=" + uplusId +
                ", devId=" + devId +
                ", ip=" + ip +
                ", eProtocolVer=" + eProtocolVer +
                ", apList=" + (apList == null ? "[]" : apList.toString()) +
                ", capability=" + capability +
                '}';
    }
}
