/*
 * Immutable request body of a version check: app id, current version and channel as strings fixed
 * at construction. With no setters, any change needs a new request.
 */
package com.galdarix.uhome.uplus.base.version.data.net;

/**
 * 检查版本的请求体：应用ID、当前版本号、渠道
 */
public class VersionRequest {

    private final String appId;

    private final String appVersion;

    private final String channel;

    public VersionRequest(String appId, String appVersion, String channel) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }
}
