/*
 * Parsed reply of the version service, with the check result mapped from the JSON "data" key.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.google.gson.annotations.SerializedName;

/**
 * 版本服务的应答: retCode 为 "00000" 时成功, data 为检测结果.
 */
public class VersionResponse {
    public static final String SUCCESS_CODE = "00000";

    private String retCode;
    private String retInfo;
    @SerializedName("data")
    private ServiceVersionData serviceVersionData;

    /**
     * Exact match against the constant. A null retCode, "0" or "000000" all count as failure.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public ServiceVersionData getServiceVersionData() {
        return serviceVersionData;
    }

    @Override
    public String toString() {
        return "VersionResponse{retCode='" + retCode + "', retInfo='" + retInfo + "', data=" + serviceVersionData + '}';
    }
}
