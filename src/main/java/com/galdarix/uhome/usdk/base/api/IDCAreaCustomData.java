/*
 * Immutable set of per-area server endpoints, assembled through the nested Builder and checked by
 * validate. newBuilder copies every field into a fresh Builder, so a variant is produced without
 * changing the original. validate requires only the ugw domain and port, the uws domain, the
 * profile URL and the haigeek domain. The uplug and user endpoints, the analytics URL and the
 * country are carried but never checked.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.util.StringUtil;

/**
 * All fields are final and only the private constructor assigns them, so an instance cannot change
 * after build.
 */
public final class IDCAreaCustomData {

    private final String uplugDomain;
    private final int    uplugPort;

    private final String ugwDomain;
    private final int    ugwPort;

    private final String userDomain;
    private final int    userPort;

    private final String uwsDomain;

    private final String profileURL;
    private final String analyticsURL;

    private final String haigeekDomain;

    // country
    private final String country;

    /**
     * Copies the builder field by field; a port left unset on the builder stays 0.
     */
    private IDCAreaCustomData(Builder builder) {
        this.uplugDomain = builder.uplugDomain;
        this.uplugPort = builder.uplugPort;
        this.ugwDomain = builder.ugwDomain;
        this.ugwPort = builder.ugwPort;
        this.userDomain = builder.userDomain;
        this.userPort = builder.userPort;
        this.uwsDomain = builder.uwsDomain;
        this.profileURL = builder.profileURL;
        this.analyticsURL = builder.analyticsURL;
        this.haigeekDomain = builder.haigeekDomain;
        this.country = builder.country;
    }

    /**
     * Returns a Builder seeded with this instance's values, leaving this instance untouched.
     */
    public final Builder newBuilder() {
        return new Builder(this);
    }

    public final String getUplugDomain() {
        return uplugDomain;
    }

    public final int getUplugPort() {
        return uplugPort;
    }

    public final String getUgwDomain() {
        return ugwDomain;
    }

    public final int getUgwPort() {
        return ugwPort;
    }

    public final String getUserDomain() {
        return userDomain;
    }

    public final int getUserPort() {
        return userPort;
    }

    public final String getUwsDomain() {
        return uwsDomain;
    }

    public final String getProfileURL() {
        return profileURL;
    }

    public final String getAnalyticsURL() {
        return analyticsURL;
    }

    public final String getHaigeekDomain() {
        return haigeekDomain;
    }

    public final String getCountry() {
        return country;
    }

    /**
     * Checks the fields in a fixed order and returns an error carrying the reason for the first
     * failure only, or RET_USDK_OK when all pass. A null argument is dereferenced directly and is
     * not reported as an error.
     */
    public static uSDKError validate(IDCAreaCustomData customData) {
        uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();

        // Blank covers null and, through StringUtil.isBlank, empty or whitespace-only text.
        if (StringUtil.isBlank(customData.ugwDomain)) {
            error.setFailureReason("Ugw Domain is empty or null!");
            return error;
        }

        // Accepts only 1 to 65535. Example: a builder that never called ugwPort leaves 0, so
        // validation stops here with "Ugw port illegal!" once the ugw domain is present.
        if (customData.ugwPort <= 0 || customData.ugwPort > 65535) {
            error.setFailureReason("Ugw port illegal!");
            return error;
        }

        // Reached only when the ugw domain and port are both acceptable; later checks are skipped
        // after any earlier failure.
        if(StringUtil.isBlank(customData.uwsDomain)) {
            error.setFailureReason("Uws Domain is empty or null!");
            return error;
        }

        if (StringUtil.isBlank(customData.profileURL)) {
            error.setFailureReason("Profile URL is empty or null!");
            return error;
        }

        if (StringUtil.isBlank(customData.haigeekDomain)) {
            error.setFailureReason("Haigeek URL is empty or null!");
            return error;
        }

        return uSDKError.RET_USDK_OK;
    }

    /**
     * Mutable collector whose setters each return this so calls can be chained before build;
     * fields left unset stay null or 0.
     */
    public static class Builder {
        private String uplugDomain;
        private int uplugPort;
        private String ugwDomain;
        private int ugwPort;
        private String userDomain;
        private int userPort;
        private String uwsDomain;
        private String profileURL;
        private String analyticsURL;
        private String haigeekDomain;
        private String country;

        public Builder(){}

        /**
         * Copy constructor used by newBuilder, taking every field including the country.
         */
        public Builder(IDCAreaCustomData iDCAreaCustomData) {
            this.uplugDomain = iDCAreaCustomData.uplugDomain;
            this.uplugPort = iDCAreaCustomData.uplugPort;
            this.ugwDomain = iDCAreaCustomData.ugwDomain;
            this.ugwPort = iDCAreaCustomData.ugwPort;
            this.userDomain = iDCAreaCustomData.userDomain;
            this.userPort = iDCAreaCustomData.userPort;
            this.uwsDomain = iDCAreaCustomData.uwsDomain;
            this.profileURL = iDCAreaCustomData.profileURL;
            this.analyticsURL = iDCAreaCustomData.analyticsURL;
            this.haigeekDomain = iDCAreaCustomData.haigeekDomain;
            this.country = iDCAreaCustomData.country;
        }

        public Builder uplugDomain(String uplugDomain) {
            this.uplugDomain = uplugDomain;
            return this;
        }

        public Builder uplugPort(int uplugPort) {
            this.uplugPort = uplugPort;
            return this;
        }

        public Builder ugwDomain(String ugwDomain) {
            this.ugwDomain = ugwDomain;
            return this;
        }

        public Builder ugwPort(int ugwPort) {
            this.ugwPort = ugwPort;
            return this;
        }

        public Builder userDomain(String userDomain) {
            this.userDomain = userDomain;
            return this;
        }

        public Builder userPort(int userPort) {
            this.userPort = userPort;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder uwsDomain(String uwsDomain) {
            this.uwsDomain = uwsDomain;
            return this;
        }

        public Builder profileURL(String profileURL) {
            this.profileURL = profileURL;
            return this;
        }

        public Builder analyticsURL(String analyticsURL) {
            this.analyticsURL = analyticsURL;
            return this;
        }

        public Builder haigeekDomain(String haigeekDomain) {
            this.haigeekDomain = haigeekDomain;
            return this;
        }

        /**
         * Each call creates a new instance from the current builder values, so the builder can be
         * changed and built again.
         */
        public IDCAreaCustomData build() {
            return new IDCAreaCustomData(this);
        }

    }

    /**
     * Prints every endpoint and port plus the country, which is useful when logging configuration.
     */
    @Override
    public final String toString() {
        return "IDCAreaCustomData{" +
                "uplugDomain='" + uplugDomain + '\'' +
                ", uplugPort=" + uplugPort +
                ", ugwDomain='" + ugwDomain + '\'' +
                ", ugwPort=" + ugwPort +
                ", userDomain='" + userDomain + '\'' +
                ", userPort=" + userPort +
                ", uwsDomain='" + uwsDomain + '\'' +
                ", profileURL='" + profileURL + '\'' +
                ", analyticsURL='" + analyticsURL + '\'' +
                ", haigeekDomain='" + haigeekDomain + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
