/*
 * Immutable set of SoftAP network-configuration parameters: router SSID and password, a timeout, a
 * security flag, an ID list, whether the timer keeps running in the background, a main gateway and
 * a country. Instances come only from the nested Builder through the private constructor.
 * Builder(info) copies an existing instance so a field can be changed and a new instance built.
 */
package com.galdarix.uhome.usdk.api;

import java.util.List;

/**
 * SoftAP配网参数
 */
public class uSDKSoftApConfigInfo {
    /**
     * 路由器ssid
     */
    private final String ssid;
    /**
     * 路由器密码
     */
    private final String password;
    /**
     * Defaults to 60 from the Builder; no unit or range is enforced here.
     */
    private final int timeout;
    private final boolean security;
    /**
     * The Builder's list reference is kept, not copied, so later changes to that list show through
     * getUplusIDList.
     */
    private final List<String> uplusIDList;
    /**
     * 是否在后台继续计时,默认在后台继续计时
     */
    private final boolean timerValidInBackground;

    /**
     * 主网关域名
     */
    private final String mainGatewayDomain;
    /**
     * 主网关端口号
     */
    private final int mainGatewayPort;

    /**
     * 统一地区信息
     */
    private final String country;

    private uSDKSoftApConfigInfo(Builder builder) {
        ssid = builder.ssid;
        // Null becomes "", so getPassword never returns null; routerInfo("x", null) still yields
        // an empty password.
        password = builder.password == null ? "" : builder.password;
        timeout = builder.timeout;
        security = builder.security;
        uplusIDList = builder.uplusIDList;
        timerValidInBackground = builder.timerValidInBackground;
        mainGatewayDomain = builder.mainGatewayDomain;
        mainGatewayPort = builder.mainGatewayPort;
        country = builder.country;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isSecurity() {
        return security;
    }

    public List<String> getUplusIDList() {
        return uplusIDList;
    }

    public boolean isTimerValidInBackground() {
        return timerValidInBackground;
    }

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Replaces the password with four asterisks, so it never appears in the text, whatever its
        // length and even when it is empty.
        return "uSDKSoftApConfigInfo{" +
                "ssid='" + ssid + '\'' +
                ", password='****'" +
                ", timeout=" + timeout +
                ", security=" + security +
                ", uplusIDList=" + uplusIDList +
                ", timerValidInBackground=" + timerValidInBackground +
                ", mainGatewayDomain='" + mainGatewayDomain + '\'' +
                ", mainGatewayPort=" + mainGatewayPort +
                ", country='" + country + '\'' +
                '}';
    }


    public static final class Builder {
        /**
         * 路由器ssid
         */
        private String ssid;
        /**
         * 路由器密码
         */
        private String password;
        private int timeout;
        private boolean security;
        private List<String> uplusIDList;
        /**
         * 是否在后台继续计时,默认在后台继续计时
         */
        private boolean timerValidInBackground;

        /**
         * 主网关域名
         */
        private String mainGatewayDomain;
        /**
         * 主网关端口号
         */
        private int mainGatewayPort;
        //统一地区
        private String country;


        /**
         * Defaults: null SSID, empty password, timeout 60, no security, no ID list, background
         * timer on, no gateway (port 0) and no country.
         */
        public Builder() {
            this.ssid = null;
            this.password = "";
            this.timeout = 60;
            this.security = false;
            this.uplusIDList = null;
            this.timerValidInBackground = true;
            this.mainGatewayDomain = null;
            this.mainGatewayPort = 0;
            this.country = null;
        }

        /**
         * Copies every field, including the same list reference, so build() afterwards gives an
         * equal configuration until a setter changes something.
         */
        public Builder(uSDKSoftApConfigInfo info) {
            this.ssid = info.ssid;
            this.password = info.password;
            this.timeout = info.timeout;
            this.security = info.security;
            this.uplusIDList = info.uplusIDList;
            this.timerValidInBackground = info.timerValidInBackground;
            this.mainGatewayDomain = info.mainGatewayDomain;
            this.mainGatewayPort = info.mainGatewayPort;
            this.country = info.country;
        }


        /**
         * @param ssid     设置路由器的SSID
         * @param password 设置路由器的密码
         * @return Builder
         */
        public Builder routerInfo(String ssid, String password) {
            // Sets both values together; a null password is turned into "" only at build time.
            this.ssid = ssid;
            this.password = password;
            return this;
        }

        /**
         * 设置外网网关
         *
         * @param domain 外网网关域名
         * @param port   外网网关端口
         * @return Builder
         */
        public Builder mainGateway(String domain, int port) {
            // Domain and port are always set as a pair; calling it again replaces both.
            this.mainGatewayDomain = domain;
            this.mainGatewayPort = port;
            return this;
        }

        /**
         * 配网超时时间
         *
         * @param timeout 超时时间
         * @return Builder
         */
        public Builder configTimeout(int timeout) {
            // Stored as given; 0 or negative values are not rejected here.
            this.timeout = timeout;
            return this;
        }

        /**
         * 配网时间是否在后台继续计时
         *
         * @param timerValidInBackground true 在后台继续计时
         * @return Builder
         */
        public Builder timerValidInBackground(boolean timerValidInBackground) {
            this.timerValidInBackground = timerValidInBackground;
            return this;
        }

        /**
         * 路由器是否加密
         *
         * @param security true 加密
         * @return Builder
         */
        public Builder security(boolean security) {
            this.security = security;
            return this;
        }


        /**
         * 白名单列表
         *
         * @param uplusIDList 白名单列表
         * @return Builder
         */
        @Deprecated
        public Builder uplusIDList(List<String> uplusIDList) {
            this.uplusIDList = uplusIDList;
            return this;
        }

        /**
         * 统一地区
         *
         * @param country 地区
         * @return Builder
         */
        public Builder country(String country) {
            this.country = country;
            return this;
        }


        /**
         * Same as build(): each call creates a new instance from the current Builder values.
         */
        @Deprecated
        public uSDKSoftApConfigInfo builder() {
            return new uSDKSoftApConfigInfo(this);
        }

        public uSDKSoftApConfigInfo build() {
            return new uSDKSoftApConfigInfo(this);
        }
    }
}
