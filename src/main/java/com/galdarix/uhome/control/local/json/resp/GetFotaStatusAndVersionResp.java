/*
 * Reply holding both upgrade progress and version data for a device: an upgrade status and error
 * number, firmware type, version and id, an upgrade value, hardware and software type and version,
 * a module type and id, a support-upgrade flag and a trace id. Every field maps to a JSON key of
 * the same spelling and is only stored and returned, so any meaning of the int codes lives in the
 * code that reads them.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * 获取设备版本信息和升级状态回复
 *
 */
public class GetFotaStatusAndVersionResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId ;
    /**
     * upgradeStatus and upgradeErrNo are int codes that read 0 when unset, so a 0 here does not by
     * itself show whether a value was ever set.
     */
    @JSONField(name = "upgradeStatus")
    private int upgradeStatus ;
    @JSONField(name = "upgradeErrNo")
    private int upgradeErrNo ;
    @JSONField(name = "fwType")
    private String fwType ;
    @JSONField(name = "fwVersion")
    private String fwVersion ;

    /**
     * upgrade is a separate int from upgradeStatus and supportUpgrade; this class does not relate
     * the three.
     */
    @JSONField(name = "upgrade")
    private int upgrade ;

    /**
     * The hardware and software pairs below sit beside fwType and fwVersion; this class does not
     * combine or compare them.
     */
    @JSONField(name = "hwType")
    private String hwType ;
    @JSONField(name = "hwVersion")
    private String hwVersion ;

    @JSONField(name = "swType")
    private String swType ;
    @JSONField(name = "swVersion")
    private String swVersion ;
    /**
     * moduleType is an int, matching the int module_type of GetBleOtaInfoResp though under a
     * different key spelling.
     */
    @JSONField(name = "moduleType")
    private int moduleType ;
    @JSONField(name = "moduleId")
    private String moduleId ;
    /**
     * supportUpgrade is an int flag, not a boolean.
     */
    @JSONField(name = "supportUpgrade")
    private int supportUpgrade ;
    /**
     * Uses the same key name as the traceId field of GetFotaStatusAndVersionReq.
     */
    @JSONField(name = "traceId")
    private String traceId ;

    /**
     * Uses the same key name as the fwId field of StartDeviceBleOtaV2Req.
     */
    @JSONField(name = "fwId")
    private String fwId ;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeErrNo() {
        return upgradeErrNo;
    }

    public void setUpgradeErrNo(int upgradeErrNo) {
        this.upgradeErrNo = upgradeErrNo;
    }

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getHwType() {
        return hwType;
    }

    public void setHwType(String hwType) {
        this.hwType = hwType;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getSwType() {
        return swType;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getSupportUpgrade() {
        return supportUpgrade;
    }

    public void setSupportUpgrade(int supportUpgrade) {
        this.supportUpgrade = supportUpgrade;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getFwId() {
        return fwId;
    }

    public void setFwId(String fwId) {
        this.fwId = fwId;
    }

    @Override
    public String toString() {
        // Prints every declared field but none of the inherited BasicResp values; moduleType is
        // printed in quotes though it is an int.
        return "GetFotaStatusAndVersionResp{" +
                "devId='" + devId + '\'' +
                ", upgradeStatus=" + upgradeStatus +
                ", upgradeErrNo=" + upgradeErrNo +
                ", fwType='" + fwType + '\'' +
                ", fwVersion='" + fwVersion +
                "', upgrade=" + upgrade  +
                ", hwType='" + hwType + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", swType='" + swType + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", supportUpgrade=" + supportUpgrade +
                ", traceId='" + traceId + '\'' +
                ", fwId='" + fwId + '\'' +
                '}';
    }
}
