/*
 * Holds the settings for one-key network configuration: a router device and a list of configurable
 * devices, on top of the base bind settings such as the timeout. Values are collected on the
 * Builder and copied into the instance by build. Rebuild copies them back into a fresh Builder so
 * that one field can be changed. Both references are passed along without copying, so the instance
 * and any rebuilt Builder share the same list object.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;

//一键配网
public class OneKeyConnectBindInfo extends BaseBindInfo<OneKeyConnectBindInfo.Builder> {

    protected OneKeyConnectBindInfo(Builder builder) {
        super(builder);
        devicesInfo = builder.devicesInfo;
        routerDevice = builder.routerDevice;

    }

    private final uSDKDevice routerDevice; // 路由设备
    private final List<ConfigurableDevice> devicesInfo; // 可配网设备列表

    //region --- Override Methods. ---

    @Override
    public OneKeyConnectBindInfo.Builder rebuild() {
        return new OneKeyConnectBindInfo.Builder(this);
    }

    //endregion

    public List<ConfigurableDevice> getDevicesInfo() {
        return devicesInfo;
    }

    public uSDKDevice getRouterDevice() {
        return routerDevice;
    }

    //region --- Class: Builder ---

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, OneKeyConnectBindInfo> {

        private List<ConfigurableDevice> devicesInfo = null;
        private uSDKDevice routerDevice = null;       //路由设备

        public Builder() {
            // The default is assigned directly rather than through timeout(int), so a builder that
            // never calls timeout keeps 90.
            this.mTimeout = 90;// 默认90
        }

        private Builder(OneKeyConnectBindInfo original) {
            super(original);
            this.mTimeout = original.getTimeout();
            devicesInfo = original.devicesInfo;
            routerDevice = original.routerDevice;
        }

        //region --- Override Methods. ---

        @Override
        public OneKeyConnectBindInfo.Builder timeout(int second) {
            this.mTimeout = second;
            // Only 31 and 32 are changed: timeout(31) yields 32, while timeout(30) stays 30 and
            // timeout(33) stays 33. No lower or upper bound is applied here.
            if (mTimeout > 30 && mTimeout <= 32) { // 大于30且不超过32时按32处理
                this.mTimeout = 32;
            }
            return this;
        }

        //endregion

        public Builder devicesInfo(List<ConfigurableDevice> devicesInfo) {
            this.devicesInfo = devicesInfo;
            return this;
        }

        /**
         * 路由设备
         */
        public Builder routerDevice(uSDKDevice routerDevice) {
            this.routerDevice = routerDevice;
            return this;
        }

        //region --- Override Methods. ---

        @Override
        public OneKeyConnectBindInfo build() {
            return new OneKeyConnectBindInfo(this);
        }

        //endregion

    }

    //endregion

}
