/*
 * Holds the parameters for a SoftAP bind: router SSID, BSSID and password, the IoT device SSID and
 * BSSID, main gateway, country, ID list, and the security and background-timer flags. Values are
 * collected through the nested Builder's chained setters. build() normalizes the router BSSID and
 * then copies every field into a new instance, which exposes getters only. rebuild() goes the
 * other way and seeds a Builder from an instance, so a changed copy can be built.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.util.NetUtil;

import java.util.List;

public class SoftApBindInfo extends BaseBindInfo<SoftApBindInfo.Builder> {

    private String mSsid;
    private String mBssid;
    private String mPassword;
    private String mMainGatewayDomain;
    private int mMainGatewayPort;
    private String mCountry;
    private List<String> mUplusIds;
    private boolean mSecurity;
    private boolean mTimerValidInBackground;
    private String mIotDevBssid;
    private String mIotDeviceSSID;
    /**
     * Nothing in this class assigns these after initialization, so getDnsEnable and getBleEnabled
     * return 0.
     */
    private int dnsEnable = 0;
    private int bleEnabled = 0;

    private SoftApBindInfo(Builder builder) {
        super(builder);
        mSsid = builder.mSsid;
        mBssid = builder.mBssid;
        // A null password becomes an empty string, so getPassword never returns null.
        mPassword = builder.mPassword == null ? "" : builder.mPassword;
        mMainGatewayDomain = builder.mMainGatewayDomain;
        mMainGatewayPort = builder.mMainGatewayPort;
        mCountry = builder.mCountry;
        // The list reference is shared with the builder rather than copied.
        mUplusIds = builder.mUplusIds;
        mSecurity = builder.mSecurity;
        mTimerValidInBackground = builder.mTimerValidInBackground;
        mIotDevBssid = builder.mIotDevBssid;
        mIotDeviceSSID = builder.mIotDeviceSSID;
    }

    public String getIotDeviceSSID() {
        return mIotDeviceSSID;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getBssid() {
        return mBssid;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getMainGatewayDomain() {
        return mMainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mMainGatewayPort;
    }

    public String getCountry() {
        return mCountry;
    }

    public List<String> getUplusIds() {
        return mUplusIds;
    }

    public boolean isSecurity() {
        return mSecurity;
    }

    public boolean isTimerValidInBackground() { return mTimerValidInBackground; }

    public String getIotDevBssid() {
        return mIotDevBssid;
    }

    public int getDnsEnable() { return dnsEnable; }

    public int getBleEnabled() { return bleEnabled; }

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    public final static class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, SoftApBindInfo> {
        private String mSsid = null;
        private String mBssid = null;
        private String mPassword = null;
        private String mMainGatewayDomain = null;
        private int mMainGatewayPort = 0;
        private String mCountry = null;
        private List<String> mUplusIds = null;
        private boolean mSecurity = false;
        /**
         * Background polling defaults to on, while security defaults to off.
         */
        private boolean mTimerValidInBackground = true;
        private String mIotDevBssid = null;
        private String mIotDeviceSSID;

        public Builder() {}

        /**
         * Used by rebuild(); the copied BSSID is already normalized, and a further build() runs
         * parseBssid on it again.
         */
        private Builder(SoftApBindInfo bindInfo) {
            super(bindInfo);
            mSsid = bindInfo.mSsid;
            mBssid = bindInfo.mBssid;
            mPassword = bindInfo.mPassword;
            mMainGatewayDomain = bindInfo.mMainGatewayDomain;
            mMainGatewayPort = bindInfo.mMainGatewayPort;
            mCountry = bindInfo.mCountry;
            mUplusIds = bindInfo.mUplusIds;
            mSecurity = bindInfo.mSecurity;
            mTimerValidInBackground = bindInfo.mTimerValidInBackground;
            mIotDevBssid = bindInfo.mIotDevBssid;
            mIotDeviceSSID = bindInfo.mIotDeviceSSID;
        }

        public Builder routerInfo(String ssid, String bssid, String password) {
            mSsid = ssid;
            // The router BSSID goes through correctBSSID here and through parseBssid again in
            // build(), while iotDevBssid gets only correctBSSID.
            mBssid = NetUtil.correctBSSID(bssid);
            mPassword = password;
            return this;
        }

        @Deprecated
        public Builder iotDevBssid(String iotDevBssid) {
            mIotDevBssid = NetUtil.correctBSSID(iotDevBssid);
            return this;
        }

        public Builder iotDeviceSSID(String iotDeviceSSID) {
            mIotDeviceSSID = iotDeviceSSID;
            return this;
        }

        // for SoftAP
        public Builder mainGateway(String domain, int port) {
            mMainGatewayDomain = domain;
            mMainGatewayPort = port;
            return this;
        }

        public Builder country(String country) {
            mCountry = country;
            return this;
        }

        public Builder security(boolean security) {
            mSecurity = security;
            return this;
        }

        /**
         * 设置后台定时轮询
         * @param timerValidInBackground true后台也定时轮询、false后台忽略/不发起轮询
         */
        public Builder timerValidInBackground(boolean timerValidInBackground) {
            mTimerValidInBackground = timerValidInBackground;
            return this;
        }

        @Override
        public SoftApBindInfo build() {
            // Normalization has to run before the constructor copies mBssid.
            parseBssid();
            return new SoftApBindInfo(this);
        }

        /**
         * Turns null into "", uppercases, replaces every character outside 0-9A-F with ':', splits
         * on ':', zero-pads single-character groups and joins them with no separator. For example,
         * "a:b:1c" becomes "A:B:1C", then groups A, B and 1C, then "0A0B1C". Empty groups from
         * repeated separators add nothing. Any exception leaves mBssid as it stood, which is
         * already non-null.
         */
        private void parseBssid() {
            if (mBssid == null) {
                mBssid = "";
            }

            try {
                String temp = mBssid.toUpperCase();

                String[] strs = temp.replaceAll("[^0-9A-F]", ":").split(":");

                StringBuilder result = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].length() ==1) {
                        // Formatting the int 0 with %d yields the prefix "0", so "A" becomes "0A".
                        strs[i] = String.format("%d%s", 0 , strs[i]);
                    }
                    result.append(strs[i]);
                }

                mBssid = result.toString();
            } catch (Exception ignore) {
            }
        }
    }
}
