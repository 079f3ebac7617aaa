/*
 * Builds the agree record and the newest-policy request from the policy version in the
 * PrivacyManager config, reading that config anew on each call.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;

/**
 * 按当前配置的隐私政策版本生成上传和查询用的数据。
 */
public class PrivacyUtil {
    private PrivacyUtil() {
    }

    private static String currentVersion() {
        PrivacyData data = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        // With no config the version is null, and both built objects carry that null.
        return data == null ? null : data.getVersion();
    }

    public static AgreePrivacyData createAgreePrivacyData() {
        // Stamps the record with the current wall-clock time in milliseconds.
        return new AgreePrivacyData(System.currentTimeMillis(), currentVersion());
    }

    public static GetNewestPrivacyRequest createNewestPrivacyRequest() {
        return new GetNewestPrivacyRequest(currentVersion());
    }
}
