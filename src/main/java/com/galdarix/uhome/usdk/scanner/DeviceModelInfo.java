/*
 * Wraps a TransDeviceModelInfo and exposes its model fields read-only. Every getter returns null
 * when the wrapped bean was null, and otherwise forwards to the bean. The only derived state is
 * the ConfigGuide, which is built once in the constructor and returned by every later call.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.library.sumhttp.bean.TransDeviceModelInfo;

public class DeviceModelInfo {

    /**
     * May be null; every getter checks it before forwarding instead of failing.
     */
    private TransDeviceModelInfo mTransDeviceModelInfo;
    /**
     * Built from the bean's config guide only when the bean is non-null, so it stays null
     * otherwise; getConfigGuide returns this same instance on every call.
     */
    private ConfigGuide mConfigGuide;

    /**
     * Accepts a null bean: the object is still usable, and every getter then returns null.
     */
    public DeviceModelInfo(TransDeviceModelInfo transDeviceModelInfo) {
        mTransDeviceModelInfo = transDeviceModelInfo;
        if (mTransDeviceModelInfo != null) {
            mConfigGuide = new ConfigGuide(mTransDeviceModelInfo.getConfigGuide());
        }
    }

    /**
     * Each getter below follows the same rule: null if no bean was supplied, else the bean's own
     * value, which may itself be null.
     */
    public String getProductCode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getProductCode();
    }

    public String getModelCode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getModelCode();
    }

    public String getTypeId() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getTypeId();
    }

    public String getProductImg1() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getProductImg1();
    }

    public String getProductImg2() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getProductImg2();
    }

    public String getConfigMode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getConfigMode();
    }

    public String getBindSuccess() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getBindSuccess();
    }

    public String getBindSuccessImg() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getBindSuccessImg();
    }

    public String getBindFailed() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getBindFailed();
    }

    public String getBindFailedImg() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getBindFailedImg();
    }

    public String getProductDesc() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getProductDesc();
    }

    public String getHotspotName() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getHotspotName();
    }

    public String getBrandCode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getBrandCode();
    }

    public String getAppTypeCode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getAppTypeCode();
    }

    public String getDeviceRole() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getDeviceRole();
    }

    public String getState() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getState();
    }

    public String getSelfDiscoverySignCode() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getSelfDiscoverySignCode();
    }

    public String getSelfDiscoverySignName() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getSelfDiscoverySignName();
    }

    public String getAppTypeName() {
        return mTransDeviceModelInfo == null? null : mTransDeviceModelInfo.getAppTypeName();
    }

    /**
     * The null check matches the other getters; with a null bean the guide was never built, so the
     * result is null either way.
     */
    public ConfigGuide getConfigGuide() {
        return mTransDeviceModelInfo == null? null : mConfigGuide;
    }
}
