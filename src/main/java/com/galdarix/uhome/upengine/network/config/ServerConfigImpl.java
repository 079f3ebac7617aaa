/*
 * Reads every value from the UpCloud ApiServer default config on each call, so a change made
 * there, including one from setAccessToken, shows up on the next request. Missing values become
 * empty strings. A missing content type falls back to JSON in UTF-8.
 */
package com.galdarix.uhome.upengine.network.config;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;

/**
 * 旧网络层的配置取自UpCloud的默认配置（appId、appKey、appVersion、uuid、contentType、accessToken），
 * 两套网络层因此使用同一份配置和令牌。
 */
public class ServerConfigImpl implements ServerConfig {
    private final Context context;

    public ServerConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getAppId() {
        return value("appId");
    }

    @Override
    public String getAppKey() {
        return value("appKey");
    }

    @Override
    public String getAppVersion() {
        return value("appVersion");
    }

    @Override
    public String getUuid() {
        return value("uuid");
    }

    @Override
    public String getContentType() {
        String contentType = ApiServer.getDefaultConfig("contentType");
        return contentType != null ? contentType : "application/json; charset=UTF-8";
    }

    @Override
    public String getAccessToken() {
        return value("accessToken");
    }

    @Override
    public void setAccessToken(String accessToken) {
        // Writes into the shared UpCloud config; TokenVerificationInterceptor passes an empty
        // string here to clear the token.
        ApiServer.setDefaultConfig("accessToken", accessToken);
    }

    /**
     * 配置中没有的值给空字符串（如未登录时的accessToken），OpenApiInterceptor把每个值都作为Header发送。
     */
    private static String value(String key) {
        String value = ApiServer.getDefaultConfig(key);
        // An empty accessToken is still non-null, so SignedHeaderInterceptor adds it as a header
        // instead of skipping it.
        return value != null ? value : "";
    }
}
