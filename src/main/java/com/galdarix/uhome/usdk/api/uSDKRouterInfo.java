/*
 * Bundle of router connection settings: SSID, password, BSSID, gateway domain and port, country, a
 * timeout interval and a trace node. Only the nested Builder assigns the fields, and the class
 * offers getters alone, so a built instance does not change.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.trace.api.TraceNode;

public class uSDKRouterInfo {
    private String ssid;
    private String password;
    private String bssid;
    private String gatewayDomain;
    /**
     * Stored as given with no range check; 0 when unset.
     */
    private int gatewayPort;
    private String country;
    private int timeoutInterval;
    /**
     * Passed through unchanged from Builder.setuTraceNode; this class only returns it.
     */
    private TraceNode uTraceNode;

    public String getSSID() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getBSSID() {
        return bssid;
    }

    public String getGatewayDomain() {
        return gatewayDomain;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public String getCountry() {
        return country;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public TraceNode getuTraceNode() {
        return uTraceNode;
    }

    /**
     * Collects values through chained setters; anything not set stays null, or 0 for gatewayPort
     * and timeoutInterval.
     */
    public static class Builder {
        private String ssid;
        private String password;
        private String bssid;
        private String gatewayDomain;
        private int gatewayPort;
        private String country;
        private int timeoutInterval;
        private TraceNode uTraceNode;

        public Builder setSSID(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setBSSID(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setGatewayDomain(String gatewayDomain) {
            this.gatewayDomain = gatewayDomain;
            return this;
        }

        public Builder setGatewayPort(int gatewayPort) {
            this.gatewayPort = gatewayPort;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTimeoutInterval(int timeoutInterval) {
            this.timeoutInterval = timeoutInterval;
            return this;
        }

        public Builder setuTraceNode(TraceNode uTraceNode) {
            this.uTraceNode = uTraceNode;
            return this;
        }

        /**
         * Copies the current values into a new instance on each call, so one Builder can produce
         * several objects, and setting a value afterwards does not alter objects already built.
         */
        public uSDKRouterInfo build() {
            uSDKRouterInfo routerInfo = new uSDKRouterInfo();
            routerInfo.bssid = bssid;
            routerInfo.password = password;
            routerInfo.ssid = ssid;
            routerInfo.gatewayDomain = gatewayDomain;
            routerInfo.gatewayPort = gatewayPort;
            routerInfo.country = country;
            routerInfo.timeoutInterval = timeoutInterval;
            routerInfo.uTraceNode = uTraceNode;
            return routerInfo;
        }
    }
}
