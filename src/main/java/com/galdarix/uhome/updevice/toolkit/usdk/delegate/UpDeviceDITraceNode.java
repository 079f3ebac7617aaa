/*
 * Mutable record of one data-access trace. Business ID, name, code, device ID and version are set
 * at construction, and the trace ID is filled in later by code in this package. Extra key/value
 * pairs build up through add, and readers get copies of that map, so only add changes it.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import java.util.HashMap;

/**
 * 设备用于数据接入的跟踪节点
 *
 */
public class UpDeviceDITraceNode {
    /**
     * 链路id
     */
    private String mTraceId;
    /**
     * 业务id
     */
    private String mBusinessId;
    /**
     * 业务Code
     */
    private String mCode;
    /**
     *设备id
     */
    private String mDeviceId;
    /**
     *业务名称
     */
    private String mBusinessName;
    /**
     * 版本号
     */
    private String mVersion;
    /**
     * 拓展参数
     */
    private HashMap<String, String> mExtendInfo;

    public UpDeviceDITraceNode(String businessId, String businessName, String deviceId, String code, String version) {

        this.mBusinessId = businessId;
        this.mBusinessName = businessName;
        this.mDeviceId = deviceId;
        this.mCode = code;
        this.mVersion = version;
        // The map always starts empty and non-null, so add and getExtendInfo need no null check.
        mExtendInfo = new HashMap<>();
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setBusinessName(String mBusinessName) {
        this.mBusinessName = mBusinessName;
    }

    public String getBusinessId() {
        return mBusinessId;
    }

    public String getCode() {
        return mCode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    public String getVersion() {
        return mVersion;
    }

    public HashMap<String, String> getExtendInfo() {
        return new HashMap<>(mExtendInfo);//返回副本
    }

    public String getTraceId() {
        return mTraceId;
    }

    /**
     * Package-private, so only code in this package can set the trace ID, which stays null until
     * then.
     */
    void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public void add(String key, String value){
        // Pairs with a null key, a null value or an empty value are dropped silently. A repeated
        // key overwrites the earlier value, so add("k","a") followed by add("k","b") keeps "b".
        if(key == null || value == null || value.length() == 0) return;
        mExtendInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "UpDeviceDITraceNode{" +
                "mTraceId=" + mTraceId +
                ", mBusinessId=" + mBusinessId +
                ", mCode=" + mCode +
                ", mDeviceId=" + mDeviceId +
                ", mBusinessName=" + mBusinessName +
                ", mVersion=" + mVersion +
                ", mExtendInfo=" + mExtendInfo +
                '}';
    }

    public void addDITraceNode() {

    }
}
