/*
 * Configures the network library at startup. init passes the application context, the optional
 * preset-server and ping switches and an optional Alibaba HttpDns resolver to the UpCloud
 * initializer, runs initialize, and then writes request defaults into ApiServer. Any param getter
 * that returns null is skipped, so the library keeps its own value for that setting. The HttpDns
 * on/off switch is applied to the UpCloud instance only after initialize has run.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upcloud;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;

public class UPlusKitUpCloudInit implements UPlusKitInit<UPlusKitUpCloudParam> {
    public static final String INIT_KEY = "up_cloud";

    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitUpCloudParam param) {
        UpCloud.Initializer initializer = UpCloud.getInitializer();
        initializer.setContext(application);

        if (param.getEnablePresetApiServers() != null) {
            initializer.setIsEnablePresetApiServers(param.getEnablePresetApiServers());
        }

        // The ping switch comes from remote function-toggle config; see enablePing for the default
        // and the failure case.
        initializer.setEnablePing(enablePing());

        // 阿里 HttpDns 设置
        AliHttpDns aliHttpDns = param.getAliHttpDns();
        if (aliHttpDns != null) {
            // Expired-IP reuse and HTTPS lookups are forced on for any resolver the caller
            // supplies, overriding what it set before.
            aliHttpDns.setExpiredIpEnabled(true);
            aliHttpDns.setHttpsRequestEnabled(true);
            initializer.enableHttpDns(aliHttpDns);
        }

        // The client id is handed over as a method reference rather than as a fixed string.
        initializer.initialize(AppUtils::getClientId);

        ApiServer.setDefaultConfig("contentType", "application/json; charset=UTF-8");
        // The access token default is seeded as an empty string here.
        ApiServer.setDefaultConfig("accessToken", "");
        ApiServer.setDefaultConfig("appId", AppUtils.getAppId());
        ApiServer.setDefaultConfig("appVersion", AppUtils.getVersionName());
        ApiServer.setDefaultConfig("appKey", AppUtils.getAppKey());
        ApiServer.setDefaultConfig("proVersion", AppUtils.getVersionName());
        ApiServer.setDefaultConfig("uuid", AppUtils.getClientId());
        ApiServer.setDefaultConfig("userCenterClientId", AppUtils.getUserCenterClientId());
        ApiServer.setDefaultConfig("userCenterClientSecret", AppUtils.getUserCenterSecret());
        // 默认 token 失效错误码
        ApiServer.setDefaultConfig("invalid_token_list", "21018,21019,21016,21022,21024,D00003,D00004,D00005,D00008");
        if (param.getLanguage() != null) {
            ApiServer.setDefaultConfig("language", param.getLanguage());
        }
        if (param.getTimeZone() != null) {
            ApiServer.setDefaultConfig("timeZone", param.getTimeZone());
        }
        if (param.getServiceMode() != null) {
            // The param's service mode is stored under the key "serviceModel", not "serviceMode".
            ApiServer.setDefaultConfig("serviceModel", param.getServiceMode());
        }
        if (param.getUserCenterAccessToken() != null) {
            ApiServer.setDefaultConfig("userCenterUserAccessToken", param.getUserCenterAccessToken());
        }
        UpCloudLog.setDebug(AppUtils.isDebug());

        // 对外接口, 通过此开关设置是否启用httpdns
        if (param.getHttpDnsEnabled() != null) {
            // A non-null false here turns HttpDns off even when a resolver was registered above;
            // null leaves the library's state unchanged.
            UpCloud.getInstance().setHttpDnsEnabled(param.getHttpDnsEnabled());
        }
    }

    /**
     * Reads the UpCloud/enablePing toggle and defaults to true when it is absent. Any exception
     * while reading returns false, so ping is disabled instead of init failing.
     */
    private boolean enablePing() {
        try {
            return UpConfigManager.getInstance().optBooleanFunctionToggle(
                    "UpCloud",
                    "enablePing",
                    true
            );
        } catch (Exception exception) {
            return false;
        }
    }
}
