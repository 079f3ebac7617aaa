/*
 * Response object that the JSON library fills from a server reply, binding each field to the key
 * named in its JSONField annotation. No field has a default, so any key the reply lacks leaves its
 * field null. The devices field uses the UacDevice imported from the uacmodel package, because a
 * single-type import shadows the class of the same name in this model package. Device data can
 * arrive in two shapes, devices holding UacDevice records and deviceinfos holding GEADeviceInfo
 * records.
 */
package com.galdarix.uhome.account.model;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.account.model.geamodel.GEADeviceInfo;
import com.galdarix.uhome.account.model.uacmodel.UacDevice;
import com.galdarix.uhome.account.model.uacmodel.UacUserBase;

import java.util.Arrays;

/**
 * 网络请求返回值
 */
public class RespModel {
    //返回的编码
    @JSONField(name = "retCode")
    private String retCode;
    //返回的信息
    @JSONField(name = "retInfo")
    private String retInfo;
    //用户信息
    @JSONField(name = "userBase")
    private UacUserBase userBase;
    //设备信息
    @JSONField(name = "devices")
    private UacDevice[] devices;
    //access_token
    @JSONField(name = "accessToken")
    private String accessToken;
    //openId
    @JSONField(name = "openId")
    private String openId;
    /**
     * Bound to the reply's top-level userId key, separate from any id inside userBase.
     */
    @JSONField(name = "userId")
    private String userId;
    //设备信息
    @JSONField(name = "deviceinfos")
    private GEADeviceInfo[] deviceinfos;

    /**
     * Ids listed by the reply under failedIds; the array is null, not empty, when that key is
     * absent, so check for null before iterating.
     */
    @JSONField(name = "failedIds")
    private String[] failedIds;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public UacUserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UacUserBase userBase) {
        this.userBase = userBase;
    }

    public UacDevice[] getDevices() {
        return devices;
    }

    public void setDevices(UacDevice[] devices) {
        this.devices = devices;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public GEADeviceInfo[] getDeviceinfos() {
        return deviceinfos;
    }

    public void setDeviceinfos(GEADeviceInfo[] deviceinfos) {
        this.deviceinfos = deviceinfos;
    }

    public String[] getFailedIds() {
        return failedIds;
    }

    public void setFailedIds(String[] failedIds) {
        this.failedIds = failedIds;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all nine fields; Arrays.toString prints "null" for an unset
        // array and "[]" for an empty one, while userBase is printed through its own toString.
        return "RespModel{" +
                "retCode='" + retCode +
                ", retInfo='" + retInfo +
                ", userBase=" + userBase +
                ", devices=" + Arrays.toString(devices) +
                ", accessToken='" + accessToken +
                ", openId='" + openId +
                ", userId='" + userId +
                ", deviceinfos=" + Arrays.toString(deviceinfos) +
                ", failedIds=" + Arrays.toString(failedIds) +
                '}';
    }
}
