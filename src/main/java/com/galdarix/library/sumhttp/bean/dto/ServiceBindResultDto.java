/*
 * Five string fields mapped to the keys of the same name; the accessors only store and return
 * them, so any meaning of bindCode or bindResult is up to the code that reads them.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * The bind result of one device of a batch.
 */
public class ServiceBindResultDto {

    /**
     * deviceTmpId and deviceId are separate fields; nothing here ties them together or needs both
     * to be present.
     */
    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;

    @JSONField(name = "deviceId")
    private String deviceId;

    @JSONField(name = "typeId")
    private String typeId;

    @JSONField(name = "bindCode")
    private String bindCode;

    /**
     * bindResult is text, not a boolean, so success is whatever string the caller compares it
     * with.
     */
    @JSONField(name = "bindResult")
    private String bindResult;

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getBindResult() {
        return bindResult;
    }

    public void setBindResult(String bindResult) {
        this.bindResult = bindResult;
    }
}
