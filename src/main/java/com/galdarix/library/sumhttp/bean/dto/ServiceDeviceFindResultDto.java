/*
 * Collects what the service returns about one found device in a single mutable JSON-mapped bean.
 * That covers network type and address, product and app type data, the chosen and all available
 * config types, experience data and the upgrade and 5G flags. The nested experienceInfo is an
 * ExperienceInfoDto, so its contents print through that class's toString. No setter validates
 * input, so each value holds exactly what was set.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

import java.util.Arrays;

public class ServiceDeviceFindResultDto {
    /**
     * Uses the same "deviceTmpId" key as ServiceBindCodeResultDto, which lets the two results be
     * matched by this id.
     */
    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;
    @JSONField(name = "netType")
    private String netType;
    @JSONField(name = "netAddr")
    private String netAddr;
    @JSONField(name = "configVer")
    private String configVer;
    @JSONField(name = "hotSpot")
    private String hotSpot;
    @JSONField(name = "productCode")
    private String productCode;
    @JSONField(name = "apptypeCode")
    private String apptypeCode;
    @JSONField(name = "apptypeName")
    private String apptypeName;
    /**
     * The JSON key is lowercase "nickname" while the field and accessors use nickName, so the
     * annotation carries the mapping.
     */
    @JSONField(name = "nickname")
    private String nickName;
    @JSONField(name = "productImg")
    private String productImg;
    /**
     * Holds a single config type as a String, alongside the configTypeAll array of all types.
     */
    @JSONField(name = "configType")
    private String configType;
    /**
     * 全部配网方式
     */
    @JSONField(name = "configTypeAll")
    private String[] configTypeAll;
    /**
     * 海格克配网模式
     */
    @JSONField(name = "haigeekConfigMode")
    private String haigeekConfigMode;
    /**
     * A raw String kept next to the structured experienceInfo object. Neither one is derived from
     * the other here.
     */
    @JSONField(name = "experience")
    private String experience;
    //体验信息
    @JSONField(name = "experienceInfo")
    private ExperienceInfoDto experienceInfo;
    /**
     * 是否有APP升级包；0：无  1：有
     */
    @JSONField(name = "appUpgradeFlag")
    private int appUpgradeFlag;
    /**
     * 是否有模组升级包；0：无  1：有
     */
    @JSONField(name = "moduleUpgradeFlag")
    private int moduleUpgradeFlag;

    /**
     * 设备是否支持5G WiFi；0：不支持  1:支持
     */
    @JSONField(name = "supportWifi5GFlag")
    private int supportWifi5GFlag;

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getNetAddr() {
        return netAddr;
    }

    public void setNetAddr(String netAddr) {
        this.netAddr = netAddr;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(String hotSpot) {
        this.hotSpot = hotSpot;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public void setApptypeCode(String apptypeCode) {
        this.apptypeCode = apptypeCode;
    }

    public String getApptypeName() {
        return apptypeName;
    }

    public void setApptypeName(String apptypeName) {
        this.apptypeName = apptypeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element also
     * changes this object's state.
     */
    public String[] getConfigTypeAll() {
        return configTypeAll;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getConfigTypeAll and toString.
     */
    public void setConfigTypeAll(String[] configTypeAll) {
        this.configTypeAll = configTypeAll;
    }

    public String getHaigeekConfigMode() {
        return haigeekConfigMode;
    }

    public void setHaigeekConfigMode(String haigeekConfigMode) {
        this.haigeekConfigMode = haigeekConfigMode;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * Null unless set, so callers must check it before reading its thresholds or session key.
     */
    public ExperienceInfoDto getExperienceInfo() {
        return experienceInfo;
    }

    public void setExperienceInfo(ExperienceInfoDto experienceInfo) {
        this.experienceInfo = experienceInfo;
    }

    /**
     * Returns the raw int. The class does not check it, so values other than 0 and 1 pass through
     * unchanged.
     */
    public int getAppUpgradeFlag() {
        return appUpgradeFlag;
    }

    public void setAppUpgradeFlag(int appUpgradeFlag) {
        this.appUpgradeFlag = appUpgradeFlag;
    }

    public int getModuleUpgradeFlag() {
        return moduleUpgradeFlag;
    }

    public void setModuleUpgradeFlag(int moduleUpgradeFlag) {
        this.moduleUpgradeFlag = moduleUpgradeFlag;
    }

    /**
     * Returns the stored 5G-support int as set, with no mapping to a boolean.
     */
    public int getSupportWifi5GFlag() {
        return supportWifi5GFlag;
    }

    public void setSupportWifi5GFlag(int supportWifi5GFlag) {
        this.supportWifi5GFlag = supportWifi5GFlag;
    }

    @Override
    public String toString() {
        // Prints configTypeAll through Arrays.toString inside quotes. For example, {"a","b"} gives
        // configTypeAll='[a, b]' and a null array gives configTypeAll='null'.
        return "ServiceDeviceFindResultDto{" +
                "deviceTmpId='" + deviceTmpId + '\'' +
                ", netType='" + netType + '\'' +
                ", netAddr='" + netAddr + '\'' +
                ", configVer='" + configVer + '\'' +
                ", hotSpot='" + hotSpot + '\'' +
                ", productCode='" + productCode + '\'' +
                ", apptypeCode='" + apptypeCode + '\'' +
                ", apptypeName='" + apptypeName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", productImg='" + productImg + '\'' +
                ", configType='" + configType + '\'' +
                ", configTypeAll='" + Arrays.toString(configTypeAll) + '\'' +
                ", haigeekConfigMode='" + haigeekConfigMode + '\'' +
                ", experience='" + experience + '\'' +
                ", experienceInfo=" + experienceInfo +
                ", appUpgradeFlag=" + appUpgradeFlag +
                ", moduleUpgradeFlag=" + moduleUpgradeFlag +
                ", supportWifi5GFlag=" + supportWifi5GFlag +
                '}';
    }
}
