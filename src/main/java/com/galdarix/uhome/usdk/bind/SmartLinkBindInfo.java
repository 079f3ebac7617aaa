/*
 * Holds the parameters of a SmartLink bind on top of the base bind settings: router SSID, password
 * and BSSID, product and type codes, a target device ID, a list of uplus IDs and a security flag.
 * Callers set them on the Builder and call build, which copies each one into the instance, and the
 * instance exposes only getters. Rebuild copies the values back so that one of them can be
 * changed. The BSSID has no setter; it is read from the current network when a Builder is created.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.ArrayList;

// 一指联
public class SmartLinkBindInfo extends BaseBindInfo<SmartLinkBindInfo.Builder> {

    private String productCode; // 产品编号
    private String appTypeCode; // 品类编号
    private String ssid; // WIFI名称
    private String bssid; // WIFI的物理地址
    private String password; // WIFI的密码
    private String deviceId; // 设备id（指定）
    /**
     * Stored by reference: the list given to uplusIds is the same object that getUplusIdList
     * returns and that a rebuilt Builder receives.
     */
    private ArrayList<String> uplusIdList; // uplusid（秒连置顶）
    private boolean isSecurity; // 是否需要安全绑定

    //region --- Override Methods. ---

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    //endregion

    private SmartLinkBindInfo(Builder builder) {
        super(builder);
        ssid = builder.ssid;
        password = builder.password;
        deviceId = builder.deviceId;
        bssid = builder.bssid;
        uplusIdList = builder.uplusIdList;
        isSecurity = builder.isSecurity;
        productCode = builder.productCode;
        appTypeCode = builder.appTypeCode;

    }

    public String getProductCode() {
        return productCode;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBssid() {
        return bssid;
    }

    public ArrayList<String> getUplusIdList() {
        return uplusIdList;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    //region --- Class: Builder ---

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, SmartLinkBindInfo> {

        private String productCode = null; // 产品编号
        private String appTypeCode = null; // 品类编号
        private String ssid = null; // WIFI名称
        private String bssid; // WIFI的物理地址
        private String password = null; // WIFI的密码
        private String deviceId = null; // 设备id（用于微耦）
        private ArrayList<String> uplusIdList = null; // uplusid（秒连置顶）
        private boolean isSecurity = false; // 是否需要安全绑定

        public Builder() {
            // A new Builder reads the BSSID of the connected network through the SDK runtime
            // context. The value therefore reflects the network when the Builder is created, not
            // when build is called.
            bssid = NetUtil.getBSSID(SDKRuntime.getInstance().getContext());
        }

        protected Builder(SmartLinkBindInfo originalInstance) {
            super(originalInstance);
            ssid = originalInstance.ssid;
            // A rebuilt Builder keeps the original BSSID and reads it again from the current
            // network only when the stored value is null or empty.
            bssid = TextUtils.isEmpty(originalInstance.bssid) ? NetUtil.getBSSID(SDKRuntime.getInstance().getContext()) : originalInstance.bssid;
            deviceId = originalInstance.deviceId;
            password = originalInstance.password;
            uplusIdList = originalInstance.uplusIdList;
            isSecurity = originalInstance.isSecurity;
            productCode = originalInstance.productCode;
            appTypeCode = originalInstance.appTypeCode;
        }

        /**
         * 品类号
         */
        public Builder appTypeCode(String appTypeCode) {

            this.appTypeCode = appTypeCode;
            return this;

        }

        /**
         * 产品号
         */
        public Builder productCode(String productCode) {

            this.productCode = productCode;
            return this;

        }

        /**
         * 路由器配置信息
         *
         * @param ssid     路由器名称
         * @param password 路由器秘钥
         */
        public Builder routerInfo(String ssid, String password) {
            // SSID and password are set together; calling this again replaces both, and passing
            // nulls clears them.
            this.ssid = ssid;
            this.password = password;
            return this;
        }

        /**
         * 绑定设备ID列表
         *
         * @param uplusIdList 设备标识组成的字符串列表
         */
        public Builder uplusIds(ArrayList<String> uplusIdList) {
            this.uplusIdList = uplusIdList;
            return this;
        }

        /**
         * 微耦设备id，转为大写保存
         *
         * @param deviceId 设备id
         */
        public Builder deviceId(String deviceId) {
            // Null is kept as null instead of throwing; any other value is stored upper-cased,
            // e.g. "a1b2c3" becomes "A1B2C3".
            this.deviceId = deviceId == null ? null : deviceId.toUpperCase();
            return this;
        }

        /**
         * 是否需要安全绑定
         *
         * @param isSecurity true：安全绑定，false：非安全绑定（默认）
         */
        public Builder security(boolean isSecurity) {
            this.isSecurity = isSecurity;
            return this;
        }

        //region --- Override Methods. ---

        @Override
        public SmartLinkBindInfo build() {
            return new SmartLinkBindInfo(this);
        }

        //endregion
    }

    //endregion
}
