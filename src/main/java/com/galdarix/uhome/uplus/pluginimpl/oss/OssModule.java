/*
 * Builds an upload client for the plugin API. It checks the endpoint and credentials, turns the
 * plugin configuration and credential provider into their SDK equivalents, creates an OSSClient
 * and wraps it in OssClientProxyImpl. Invalid input yields null after an error log, so callers
 * must check the result.
 */
package com.galdarix.uhome.uplus.pluginimpl.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.galdarix.uhome.uplus.pluginapi.oss.Oss;
import com.galdarix.uhome.uplus.pluginapi.oss.OssPlugin;

/**
 * <p>{@link OssPlugin}的实现类
 *
 */
public class OssModule implements OssPlugin {

    private static final String TAG = "OssModule";

    @Override
    public Oss getOSSClient(Context context, String endpoint, com.galdarix.uhome.uplus.pluginapi.oss.OSSCredentialProvider credentialProvider, com.galdarix.uhome.uplus.pluginapi.oss.ClientConfiguration conf) {
        // A null or empty endpoint or a null provider leads to the else branch; conf itself may be
        // null and then the SDK defaults are kept.
        if (!TextUtils.isEmpty(endpoint) && credentialProvider != null) {
            com.alibaba.sdk.android.oss.ClientConfiguration clientConf = new com.alibaba.sdk.android.oss.ClientConfiguration();
            if (conf != null) {
                // Each setting is copied only when positive, so 0 or a negative value keeps the
                // SDK default; for example a connection timeout of 0 leaves the default, while
                // 15000 replaces it.
                if (conf.getConnectionTimeout() > 0) {
                    clientConf.setConnectionTimeout(conf.getConnectionTimeout());
                }
                if (conf.getSocketTimeout() > 0) {
                    clientConf.setSocketTimeout(conf.getSocketTimeout());
                }
                if (conf.getMaxConcurrentRequest() > 0) {
                    clientConf.setMaxConcurrentRequest(conf.getMaxConcurrentRequest());
                }
                if (conf.getMaxErrorRetry() > 0) {
                    clientConf.setMaxErrorRetry(conf.getMaxErrorRetry());
                }
            }
            // The key id, secret and security token are read from the plugin provider once, at
            // client creation.
            OSSStsTokenCredentialProvider credentialProviderOSS = new OSSStsTokenCredentialProvider(credentialProvider.getAccessKeyId(), credentialProvider.getSecretKeyId(), credentialProvider.getSecurityToken());
            OSSClient ossClient = new OSSClient(context, endpoint, credentialProviderOSS, clientConf);
            return new OssClientProxyImpl(ossClient);
        } else {
            OssModuleLogHook.error(TAG, "Oss初始化参数不能为空");
            return null;
        }
    }

}
