/*
 * Carries the fields of a BLE configuration response, each read through a JSONField key. These
 * cover module hardware and software type and version, channel and module type with their own
 * validity flags, an OTA flag, device and product ids, an error code with text, and uplusId. Every
 * accessor stores and returns values as given, with no defaults or checks. toString adds only
 * errInfo, error and uplusId to the BasicResp text.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class BleConfigResp extends BasicResp {
    @JSONField(name = "companyId")
    private String companyId;
    @JSONField(name = "hwType")
    private String hwType;
    @JSONField(name = "hwVersion")
    private String hwVersion;
    @JSONField(name = "swType")
    private String swType;
    @JSONField(name = "swVersion")
    private String swVersion;
    /**
     * isChannelValid and isModuleTypeValid arrive as separate boolean keys. No code here ties them
     * to channel or moduleType.
     */
    @JSONField(name = "isChannelValid")
    private boolean isChannelValid;
    @JSONField(name = "channel")
    private int channel;
    @JSONField(name = "deviceId")
    private String deviceId;
    @JSONField(name = "productCode")
    private String productCode;
    @JSONField(name = "upVersion")
    private String upVersion;
    @JSONField(name = "moduleType")
    private int moduleType;
    @JSONField(name = "isOtaAble")
    private boolean isOtaAble;
    @JSONField(name = "isModuleTypeValid")
    private boolean isModuleTypeValid;
    public String getCompanyId() {
        return companyId;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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
    /**
     * The getter keeps the is prefix, but the setter drops it as setChannelValid. Code that
     * matches accessors by name must use these exact forms.
     */
    public boolean isChannelValid() {
        return isChannelValid;
    }
    public void setChannelValid(boolean channelValid) {
        isChannelValid = channelValid;
    }
    public int getChannel() {
        return channel;
    }
    public void setChannel(int channel) {
        this.channel = channel;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    /**
     * These one-line accessors behave exactly like the multi-line ones above: plain store and
     * return.
     */
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getUpVersion() { return upVersion; }
    public void setUpVersion(String upVersion) { this.upVersion = upVersion; }
    /**
     * This getter is named getIsModuleTypeValid, unlike isChannelValid and isOtaAble, so
     * name-based lookups must use this spelling.
     */
    public boolean getIsModuleTypeValid() { return isModuleTypeValid; }
    public void setIsModuleTypeValid(boolean isModuleTypeValid) { this.isModuleTypeValid = isModuleTypeValid; }
    public int getModuleType() { return moduleType; }
    public void setModuleType(int moduleType) { this.moduleType = moduleType; }
    public boolean isOtaAble() { return isOtaAble; }
    public void setOtaAble(boolean otaAble) { isOtaAble = otaAble; }
    /**
     * errInfo and error are fields declared in this class. They are separate from the errNo that
     * BasicResp exposes through getErrNo.
     */
    @JSONField(name = "errInfo")
    private String errInfo;
    @JSONField(name = "error")
    private int error;

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
    /**
     * No default is applied, so getUplusId returns null until a value is set.
     */
    @JSONField(name = "uplusId")
    private String uplusId;

    public String getUplusId() { return uplusId; }

    public void setUplusId(String uplusId) { this.uplusId = uplusId; }

    @Override
    public String toString() {
        // Prints super.toString() first, then only errInfo, error and uplusId. Identity, channel
        // and OTA fields are left out.
        return "BleConfigResp{" +
                super.toString() +
                ",errInfo=" + errInfo +
                ",error=" + error +
                ",uplusId=" + uplusId +
                '}';
    }
}
