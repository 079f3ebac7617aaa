/*
 * Builds the privacy use cases, each around a PrivacyApi created through UpCloud's Retrofit
 * factory for the App server.
 */
package com.galdarix.uhome.upprivacy.privacy;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.domain.GetNewestPrivacy;
import com.galdarix.uhome.upprivacy.privacy.domain.UploadUserAccept;

/**
 * 隐私模块的用例，经UpCloud的App服务访问云端。
 */
public class PrivacyInjection {
    private PrivacyInjection() {
    }

    private static PrivacyApi providePrivacyApi() {
        // A new API instance is created on every provide call, and nothing is cached here, so each
        // caller gets a fresh use case.
        return UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, PrivacyApi.class);
    }

    public static UploadUserAccept provideUploadUserAccept() {
        return new UploadUserAccept(providePrivacyApi());
    }

    public static GetNewestPrivacy provideGetNewestPrivacy() {
        return new GetNewestPrivacy(providePrivacyApi());
    }
}
