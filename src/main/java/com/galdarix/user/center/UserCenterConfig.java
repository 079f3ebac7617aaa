/*
 * Process-wide singleton holding the user center's settings. The init overloads chain, each
 * calling the shorter one and then adding fields, so the longest sets all six credential values;
 * domains, scheme, redirect URL and switch come from separate setters, and initSocial creates and
 * registers the IWXAPI. The OAuth URLs are built on each call from oauthDomain, which has no
 * getter, and the load limits are fixed at their defaults because they have no setters.
 */
package com.galdarix.user.center;

import android.content.Context;

import com.galdarix.user.center.OAuth.JSHook;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 用户中心的配置：客户端凭据、家电平台的客户端信息、用户中心和授权服务的域名、授权回跳地址、
 * 第三方登录开关和微信，以及授权网页的加载限制。
 */
public class UserCenterConfig {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UserCenterConfig INSTANCE = new UserCenterConfig();

    private String clientId;

    private String clientSecret;

    private String uhomeClientId;

    private String uhomeAppId;

    private String uhomeSign;

    private String uhomeAppVersion;

    private String domain;

    private String oauthDomain;

    private String masterScheme;

    private String rediredct_url;

    private String social_switch;

    private IWXAPI wxApi;

    private String wxAppSecret;

    private JSHook oauthJSHook;

    /** 授权网页加载超时（秒）时，进度低于该值视为加载失败 */
    private int limitProgress = 100;

    /** 授权网页加载超时，秒 */
    private int timeout = 30;

    private UserCenterConfig() {
    }

    public static UserCenterConfig getInstance() {
        return INSTANCE;
    }

    public void init(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Delegates to the two-argument init first, so clientId and clientSecret are overwritten as
     * well.
     */
    public void init(String clientId, String clientSecret, String uhomeClientId, String uhomeAppId, String uhomeSign) {
        init(clientId, clientSecret);
        this.uhomeClientId = uhomeClientId;
        this.uhomeAppId = uhomeAppId;
        this.uhomeSign = uhomeSign;
    }

    public void init(String clientId, String clientSecret, String uhomeClientId, String uhomeAppId, String uhomeSign, String uhomeAppVersion) {
        // Calls the five-argument form, which in turn calls the two-argument one, before adding
        // the app version.
        init(clientId, clientSecret, uhomeClientId, uhomeAppId, uhomeSign);
        this.uhomeAppVersion = uhomeAppVersion;
    }

    public void initSocial(Context context, String wxAppId, String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
        // The boolean argument to createWXAPI turns on its signature check.
        this.wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // Registration runs on the new instance, so calling initSocial again registers again and
        // replaces the stored IWXAPI.
        this.wxApi.registerApp(wxAppId);
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getUhomeClientId() {
        return uhomeClientId;
    }

    public String getUhomeAppId() {
        return uhomeAppId;
    }

    public String getUhomeSign() {
        return uhomeSign;
    }

    public String getUhomeAppVersion() {
        return uhomeAppVersion;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOauthDomain(String oauthDomain) {
        this.oauthDomain = oauthDomain;
    }

    public String getMasterScheme() {
        return masterScheme;
    }

    public void setMasterScheme(String masterScheme) {
        this.masterScheme = masterScheme;
    }

    public String getRediredct_url() {
        return rediredct_url;
    }

    public void setRediredct_url(String rediredct_url) {
        this.rediredct_url = rediredct_url;
    }

    public String getSocial_switch() {
        return social_switch;
    }

    public void setSocial_switch(String social_switch) {
        this.social_switch = social_switch;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public JSHook getOauthJSHook() {
        return oauthJSHook;
    }

    public void setOauthJSHook(JSHook oauthJSHook) {
        this.oauthJSHook = oauthJSHook;
    }

    /** 令牌接口地址 */
    public String getGenericUrl() {
        // Built per call from oauthDomain: a null domain gives "null/oauth/token", so
        // setOauthDomain must run first.
        return oauthDomain + "/oauth/token";
    }

    /** 授权页面地址 */
    public String getOauthorizeUrl() {
        // Same base as the token URL, so an oauthDomain of "x" gives "x/oauth/authorize".
        return oauthDomain + "/oauth/authorize";
    }

    /**
     * No setter exists, so this always returns the default of 100.
     */
    public int getLimitProgress() {
        return limitProgress;
    }

    /**
     * No setter exists, so this always returns the default of 30.
     */
    public int getTimeout() {
        return timeout;
    }
}
