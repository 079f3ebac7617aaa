/*
 * Carries a module/device description read from JSON as eleven string fields: identity (deviceId,
 * moduleType, productCode, typeId), application type name and code, channel, and software and
 * hardware type/version pairs. Each field is bound by @JSONField to a key spelled the same as the
 * Java name, and each has a plain getter and setter, so the object is a passive container with no
 * conversion or checks.
 */
package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

public class ModuleDeviceInfoResultDto {
    /**
     * Every key here matches its field name exactly, so renaming a field also requires updating
     * its annotation to keep the JSON mapping intact.
     */
    @JSONField(name = "deviceId")
    private String deviceId;
    @JSONField(name = "moduleType")
    private String moduleType;
    //产品编码
    @JSONField(name = "productCode")
    private String productCode;
    //产品id
    @JSONField(name = "typeId")
    private String typeId;
    @JSONField(name = "appTypeName")
    private String appTypeName;
    @JSONField(name = "appTypeCode")
    private String appTypeCode;
    @JSONField(name = "channel")
    private String channel;

    /**
     * Types and versions are stored as raw strings; nothing here parses or compares versions, so a
     * caller that orders versions must do it itself.
     */
    @JSONField(name = "softwareType")
    private String softwareType;

    @JSONField(name = "softwareVers")
    private String softwareVers;

    @JSONField(name = "hardwareType")
    private String hardwareType;

    @JSONField(name = "hardwareVers")
    private String hardwareVers;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareVers() {
        return softwareVers;
    }

    public void setSoftwareVers(String softwareVers) {
        this.softwareVers = softwareVers;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getHardwareVers() {
        return hardwareVers;
    }

    public void setHardwareVers(String hardwareVers) {
        this.hardwareVers = hardwareVers;
    }
}
