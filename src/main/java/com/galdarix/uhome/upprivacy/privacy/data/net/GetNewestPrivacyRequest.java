/*
 * Request body for the newest-policy query; it carries the policy version the app currently holds.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

/**
 * 查询最新隐私政策的请求体：本机当前的政策版本。
 */
public class GetNewestPrivacyRequest {
    private String currentVersion;

    public GetNewestPrivacyRequest(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }
}
