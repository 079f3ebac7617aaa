/*
 * Reply describing a device's BLE OTA state: a session number, resume and active flags, hardware
 * and software type and version, an OTA-able value, a version string, a MAC and a module type.
 * Most JSON keys are snake case, such as is_ota_resume and hw_version, while devId, devVers and
 * mac keep their Java spelling; the JSONField names do this mapping. The class only stores and
 * returns these values, with no logic between them.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class GetBleOtaInfoResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId;
    /**
     * session is an int here, the same type as the session field that StartDeviceBleOtaReq writes
     * under bleOTASession.
     */
    @JSONField(name = "session")
    private int session;
    /**
     * is_ota_resume and is_ota_active are int flags rather than booleans, so an unset value reads
     * as 0.
     */
    @JSONField(name = "is_ota_resume")
    private int isOtaResume;
    @JSONField(name = "is_ota_active")
    private int isOtaActive;
    @JSONField(name = "hw_type")
    private String hwType;
    @JSONField(name = "hw_version")
    private String hwVersion;
    @JSONField(name = "sw_type")
    private String swType;
    @JSONField(name = "sw_version")
    private String swVersion;
    /**
     * Unlike the two flags above, is_ota_able is held as a String, so callers compare text, not
     * numbers.
     */
    @JSONField(name = "is_ota_able")
    private String isOtaAble;

    @JSONField(name = "devVers")
    private String devVers;

    @JSONField(name = "mac")
    private String mac;

    /**
     * module_type is an int; the codes it can take are not defined in this class.
     */
    @JSONField(name = "module_type")
    private int moduleType;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getIsOtaActive() {
        return isOtaActive;
    }

    public void setIsOtaActive(int isOtaActive) {
        this.isOtaActive = isOtaActive;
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

    public int getIsOtaResume() {
        return isOtaResume;
    }

    public void setIsOtaResume(int isOtaResume) {
        this.isOtaResume = isOtaResume;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public String getIsOtaAble() {
        return isOtaAble;
    }

    public void setIsOtaAble(String isOtaAble) {
        this.isOtaAble = isOtaAble;
    }

    public String getDevVers() {
        return devVers;
    }

    public void setDevVers(String devVers) {
        this.devVers = devVers;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public String toString() {
        // Lists session after both flags rather than in field order, and prints none of the
        // inherited BasicResp values.
        return "GetBleOtaInfoResp{" +
                "devId='" + devId + '\'' +
                ", isOtaActive=" + isOtaActive +
                ", isOtaResume=" + isOtaResume +
                ", session=" + session +
                ", hwType='" + hwType + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", swType='" + swType + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", isOtaAble='" + isOtaAble + '\'' +
                ", devVers='" + devVers + '\'' +
                ", mac='" + mac + '\'' +
                ", moduleType=" + moduleType +
                '}';
    }
}
