/*
 * Supplies the app id, key, version, device uuid, content type and access token that go into
 * headers and signatures; only the token can be written.
 */
package com.galdarix.uhome.upengine.network.config;

/**
 * 旧网络层请求头和签名用到的应用配置
 */
public interface ServerConfig {
    String getAppId();

    String getAppKey();

    String getAppVersion();

    String getUuid();

    String getContentType();

    String getAccessToken();

    void setAccessToken(String accessToken);
}
