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
        return ApiServer.getDefaultConfig("appId");
    }

    @Override
    public String getAppKey() {
        return ApiServer.getDefaultConfig("appKey");
    }

    @Override
    public String getAppVersion() {
        return ApiServer.getDefaultConfig("appVersion");
    }

    @Override
    public String getUuid() {
        return ApiServer.getDefaultConfig("uuid");
    }

    @Override
    public String getContentType() {
        String contentType = ApiServer.getDefaultConfig("contentType");
        return contentType != null ? contentType : "application/json; charset=UTF-8";
    }

    @Override
    public String getAccessToken() {
        return ApiServer.getDefaultConfig("accessToken");
    }

    @Override
    public void setAccessToken(String accessToken) {
        ApiServer.setDefaultConfig("accessToken", accessToken);
    }
}
