/*
 * Immutable start-up options for the SDK: area, features, app ID and key, business type, flags for
 * BLE search scope, app virtual group devices and local device-list caching, plus IDC area custom
 * data. Values are collected in the nested Builder and copied once by the private constructor into
 * final fields.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.IDCAreaCustomData;

public class uSDKStartOptions {
    //sdk运行的区域信息
    private final int area;
    //后续需要启动的模块
    private final int features;
    //开发者Id
    private final String appID;
    //开发者applicationKey
    private final String appKey;
    //是否返回所有的设备，默认返回所有的可控制设备
    private final boolean bleSearchControllableDevice;
    // 业务类型
    private final int businessType;
    // 获取APP虚拟组设备
    private final boolean appVirtualGroupDevice;
    // 使用本地缓存设备列表
    private final boolean useDevListLocalCache;
    // IDC地区定制
    private final IDCAreaCustomData areaCustomData;

    private uSDKStartOptions(Builder builder) {
        area = builder.area;
        features = builder.features;
        appID = builder.appID;
        appKey = builder.appKey;
        bleSearchControllableDevice = builder.bleSearchControllableDevice;
        businessType = builder.businessType;
        appVirtualGroupDevice = builder.appVirtualGroupDevice;
        useDevListLocalCache = builder.useDevListLocalCache;
        areaCustomData = builder.areaCustomData;
    }

    public int getArea() {
        return area;
    }

    public int getFeatures() {
        return features;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isBleSearchControllableDevice() {
        return bleSearchControllableDevice;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isGetAPPVirtualGroupDevice() {
        return appVirtualGroupDevice;
    }

    public boolean isUseDevListLocalCache() {
        return useDevListLocalCache;
    }

    public IDCAreaCustomData getAreaCustomData() {
        return areaCustomData;
    }

    /**
     * Prints area, features, appID, appKey, businessType and the BLE search flag; the
     * group-device, cache and area-custom-data options do not appear.
     */
    @Override
    public String toString() {
        return "uSDKStartOptions{" +
                "area=" + area +
                ", features=" + features +
                ", appID='" + appID + '\'' +
                ", appKey='" + appKey + '\'' +
                ", businessType='" + businessType + '\'' +
                ", isBleSearchControllableDevice=" + bleSearchControllableDevice +
                '}';
    }

    /**
     * Defaults: area 0, features 0, businessType 0, null app ID, key and custom data, BLE search
     * of controllable devices on, virtual group devices on and local cache off.
     */
    public static class Builder {
        private String appID;
        private String appKey;
        private int businessType;
        private boolean appVirtualGroupDevice = true; // 获取APP虚拟组设备，默认开启
        private boolean useDevListLocalCache; // 使用本地缓存设备列表，默认关闭
        private IDCAreaCustomData areaCustomData; //idc 定制

        private int features = 0; //后续需要启动的模块
        private int area = 0; //sdk运行的区域信息
        private boolean bleSearchControllableDevice = true;//是否返回所有的设备，默认返回所有的可控制设备

        public Builder setArea(int area) {
            this.area = area;
            return this;
        }

        /**
         * Sets the BLE search scope flag and returns the Builder for chaining; default true.
         */
        public Builder isBleSearchControllableDevice(boolean b) {
            this.bleSearchControllableDevice = b;
            return this;
        }

        public Builder setAppID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setFeatures(int features) {
            this.features = features;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * Chaining setter for the virtual group device flag; default true.
         */
        public Builder isGetAPPVirtualGroupDevice(boolean appVirtualGroupDevice) {
            this.appVirtualGroupDevice = appVirtualGroupDevice;
            return this;
        }

        public Builder useDevListLocalCache(boolean use) {
            this.useDevListLocalCache = use;
            return this;
        }

        /**
         * Stored by reference; null, the default, leaves getAreaCustomData returning null.
         */
        public Builder idcAreaCustomData(IDCAreaCustomData data) {
            this.areaCustomData = data;
            return this;
        }

        /**
         * Each call creates a new options object from the Builder's current values, so later
         * setter calls do not change objects already built.
         */
        public uSDKStartOptions build() {
            return new uSDKStartOptions(this);
        }
    }
}
