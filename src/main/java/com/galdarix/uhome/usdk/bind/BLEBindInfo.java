/*
 * Immutable bind parameters for a BLE bind that adds router credentials, main gateway address,
 * country and a crt value to BaseBleBindInfo. Values are gathered in Builder. build normalizes the
 * BSSID before copying everything into the final object, and turns a null password into an empty
 * string. rebuild seeds a new builder from an existing instance.
 */
package com.galdarix.uhome.usdk.bind;

public final class BLEBindInfo extends BaseBleBindInfo<BLEBindInfo.Builder> {

    private final String mSsid;
    private final String mBssid;
    private final String mPassword;
    private final String mMainGatewayDomain;
    private final int mMainGatewayPort;
    private final String mCountry;
    private final int crt;

    private BLEBindInfo(Builder builder) {
        super(builder);
        this.mSsid = builder.mSsid;
        this.mBssid = builder.mBssid;
        this.mPassword = null == builder.mPassword ? "" : builder.mPassword;
        this.mMainGatewayDomain = builder.mMainGatewayDomain;
        this.mMainGatewayPort = builder.mMainGatewayPort;
        this.mCountry = builder.mCountry;
        this.crt = builder.crt;
    }

    public String getSsid() {
        return this.mSsid;
    }

    public String getBssid() {
        return this.mBssid;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public String getMainGatewayDomain() {
        return this.mMainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return this.mMainGatewayPort;
    }

    public String getCountry() {
        return this.mCountry;
    }

    public int getCrt() {
        return this.crt;
    }



    @Override
    public BLEBindInfo.Builder rebuild() {
        return new BLEBindInfo.Builder(this);
    }


    public static final class Builder extends BaseBleBindInfo.BaseBleBindInfoBuilder<BLEBindInfo.Builder, BLEBindInfo> {
        private String mSsid = null;
        private String mBssid = null;
        private String mPassword = null;
        private String mMainGatewayDomain = null;
        private int mMainGatewayPort = 0;
        private String mCountry = null;
        /**
         * crt is 180 unless setCrt changes it.
         */
        private int crt = 180;

        public Builder() {
        }

        /**
         * Copies the BSSID that is already normalized and the password that is never null, so a
         * rebuilt builder never holds a null password.
         */
        public Builder(BLEBindInfo bindInfo) {
            super(bindInfo);
            this.mSsid = bindInfo.mSsid;
            this.mBssid = bindInfo.mBssid;
            this.mPassword = bindInfo.mPassword;
            this.mMainGatewayDomain = bindInfo.mMainGatewayDomain;
            this.mMainGatewayPort = bindInfo.mMainGatewayPort;
            this.mCountry = bindInfo.mCountry;
            this.crt = bindInfo.crt;
        }

        public BLEBindInfo.Builder routerInfo(String ssid, String bssid, String password) {
            this.mSsid = ssid;
            this.mBssid = bssid;
            this.mPassword = password;
            return this;
        }

        public Builder setMainGatewayDomain(String domain) {
            this.mMainGatewayDomain = domain;
            return this;
        }

        public Builder setMainGatewayPort(int port) {
            this.mMainGatewayPort = port;
            return this;
        }

        public Builder setCountry(String country) {
            this.mCountry = country;
            return this;
        }

        public Builder setCrt(int crt){
            this.crt = crt;
            return this;
        }

        @Override
        public BLEBindInfo build() {
            // parseBssid rewrites the builder's own field, so a second build sees the normalized
            // value; text made only of hex digits passes through unchanged.
            this.parseBssid();
            return new BLEBindInfo(this);
        }

        private void parseBssid() {
            if (this.mBssid == null) {
                this.mBssid = "";
            }

            try {
                // Uppercases, turns each non-hex character into ':', splits, pads single-digit
                // groups with a leading 0, and joins without separators. So a:b:cc:dd:ee:ff
                // becomes 0A0BCCDDEEFF, aa-bb-cc gives AABBCC, and null gives an empty string.
                // Doubled separators leave empty groups that add nothing, and any exception leaves
                // mBssid as it was.
                String[] arr = this.mBssid.toUpperCase().replaceAll("[^0-9A-F]", ":").split(":");
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < arr.length; ++i) {
                    if (arr[i].length() == 1) {
                        arr[i] = String.format("%d%s", 0, arr[i]);
                    }

                    sb.append(arr[i]);
                }

                this.mBssid = sb.toString();
            } catch (Exception e) {
            }

        }
    }
}
