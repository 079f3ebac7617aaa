/*
 * Holds the result of a device registration read from JSON: device id, type id, a numeric bind
 * code and a ciphertext string, each with a plain getter and setter.
 */
package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

public class ServiceDeviceRegisterResponseDto {

    @JSONField(name = "deviceId")
    private String deviceId;

    @JSONField(name = "typeId")
    private String typeId;

    /**
     * A primitive long, so an object whose bind code was never set reads 0 rather than null.
     */
    @JSONField(name = "bindCode")
    private long bindCode;

    @JSONField(name = "resultCiphertext")
    private String resultCiphertext;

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

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getResultCiphertext() {
        return resultCiphertext;
    }

    public void setResultCiphertext(String resultCiphertext) {
        this.resultCiphertext = resultCiphertext;
    }
}
