/*
 * Pairs a temporary device id with a numeric bind code as a JSON-mapped bean that has only getters
 * and setters.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 绑定码结果
 */
public class ServiceBindCodeResultDto {
    /**
     * 设备临时Id
     */
    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;
    /**
     * 绑定码
     */
    @JSONField(name = "bindCode")
    private long bindCode;

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    /**
     * A primitive long, so it reads 0 when unset, unlike the nullable Long bindCode in
     * BindInfoDTO.
     */
    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }
}
