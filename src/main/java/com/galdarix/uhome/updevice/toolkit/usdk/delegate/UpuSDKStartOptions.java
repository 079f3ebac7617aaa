/*
 * Mutable start settings for the SDK: an area code, feature flags and whether BLE search is
 * controllable. Unset values default to 0 and false.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK启动配置信息
 *
 */
public class UpuSDKStartOptions {

    /**
     * 所在区域
     */
    private int area;

    /**
     * 功能开关
     */
    private int feature;

    /**
     * BlE搜索开关
     */
    private boolean isBleSearchControllable;

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * Plural setter paired with the singular getFeature; both use the same field.
     */
    public void setFeatures(int feature) {
        this.feature = feature;
    }

    public int getArea() {
        return area;
    }

    public int getFeature() {
        return feature;
    }

    public boolean isBleSearchControllable() {
        return isBleSearchControllable;
    }

    public void setBleSearchControllable(boolean bleSearchControllable) {
        isBleSearchControllable = bleSearchControllable;
    }
}
