/*
 * Supplies the user center base URL, client id and client secret, and caches each one in a static
 * field after the first non-empty result. The URL and secret are per-environment UpConfig values,
 * and the URL falls back to manifest meta-data. The client id and secret are decrypted through
 * RustSecurity with the UpConfig AES IV.
 */
package com.galdarix.uhome.upbase.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.rust.security.RustSecurity;

/**
 * 用户中心相关配置
 *
 */
class UserCenterConfig {

    private static final String TAG = "UserCenterConfig";

    /**
     * 用户中心URL基地址 ManifestName
     */
    private static final String HR_UC_URL_MANIFEST = "HR_UC_URL";
    private static final String HR_UC_URL = "PlatformUserCenter";
    private static final String HR_UC_CID = "PlatformClientIDAndroid";
    private static final String HR_UC_SEC = "PlatformClientSecret";

    /**
     * An empty cached value counts as not loaded, so the lookup and decryption are repeated on
     * later calls.
     */
    private static String CACHE_HR_UC_URL;
    private static String CACHE_HR_UC_CID;
    private static String CACHE_HR_UC_SEC;

    private UserCenterConfig() {
    }

    public static String getUrl() {
        if (TextUtils.isEmpty(CACHE_HR_UC_URL)) {
           String url = UpConfigUtil.getEnvValueFromUpConfig(HR_UC_URL, "");
           // 若 UpConfig 为空，获取 AppInfo 的值
           if (TextUtils.isEmpty(url)) {
               // Fallback order: the environment-specific UpConfig value first, then the HR_UC_URL
               // manifest meta-data, then an empty string.
               url = AppInfo.getInstance().getMetaDataByKey(HR_UC_URL_MANIFEST, "");
           }
           CACHE_HR_UC_URL = url;
        }
        return CACHE_HR_UC_URL;
    }

    public static String getClientId() {
        if (TextUtils.isEmpty(CACHE_HR_UC_CID)) {
            // The client id is a single global string, not per-environment, whereas the secret
            // below is read for the current server environment.
            String clientId = AppInfo.getInstance().getUpConfigDataByKey(HR_UC_CID, "");
            // 解密
            String decrypted = RustSecurity.INSTANCE.aesDecrypt(UpConfigUtil.getAesIV(), clientId != null ? clientId : "");
            CACHE_HR_UC_CID = decrypted;
        }
        return CACHE_HR_UC_CID;
    }

    public static String getSecret() {
        if (TextUtils.isEmpty(CACHE_HR_UC_SEC)) {
            String clientSecret = UpConfigUtil.getEnvValueFromUpConfig(HR_UC_SEC, "");
            // 解密
            String decrypted = RustSecurity.INSTANCE.aesDecrypt(UpConfigUtil.getAesIV(), clientSecret != null ? clientSecret : "");
            CACHE_HR_UC_SEC = decrypted;
        }
        return CACHE_HR_UC_SEC;
    }
}
