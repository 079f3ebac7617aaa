package com.galdarix.uhome.uplus.upverification.config;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * What the app sets for one-key login: the look of the login page and the app's own login page,
 * to which a failed or refused one-key login falls back.
 */
public abstract class VerificationConfig {

    /**
     * The app's login page (the user center H5 app).
     */
    public static final String LOGIN_VDN_URL = "mpaas://usercenter";

    private final Context context;

    /**
     * The login page address as it was asked for, with its query; set when one-key login takes
     * its place.
     */
    private String originLoginVdnUrl;

    public VerificationConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract JVerifyUIConfig getUIConfig();

    public String getLoginVdnUrl() {
        return LOGIN_VDN_URL;
    }

    public String getOriginLoginVdnUrl() {
        return originLoginVdnUrl;
    }

    public void setOriginLoginVdnUrl(String originLoginVdnUrl) {
        this.originLoginVdnUrl = originLoginVdnUrl;
    }
}
