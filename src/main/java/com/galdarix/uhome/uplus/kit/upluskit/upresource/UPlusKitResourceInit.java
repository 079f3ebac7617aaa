/*
 * Configures the resource manager during kit start-up. It initializes injection with the caller's
 * env, then fills the shared settings with update interval, download policy, app version, client
 * id, tracker and retry count. Finally it picks the resource server from the kit environment.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upresource;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;

public class UPlusKitResourceInit implements UPlusKitInit<UPlusKitResourceParam>

{
    public static final String INIT_KEY = "up_resource";

    private static final int RESOURCE_DOWNLOAD_RETRY_COUNT = 3;

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitResourceParam param) {
        // The param's env feeds library initialization, while the separate kit env only chooses
        // the server at the end of init; the two are never checked against each other.
        UpResourceInjection.initialize(application, param.getEnv());
        UpResourceManager.Settings settings = UpResourceInjection.provideSettings();
        settings.setResourceUpdateInterval(param.getInterval());
        settings.setDownloadPolicy(0);
        settings.setAppVersion(AppUtils.getVersionName());
        settings.setClientId(AppUtils.getClientId());
        settings.setResourceTracker(param.getTracker());
        settings.setDownloadRetryCount(RESOURCE_DOWNLOAD_RETRY_COUNT);
        UpResourceConfig.getInstance().setServerEnv(getResourceServerEnv(env));
    }

    /**
     * Only YS selects the test server; every other value, including null, falls back to
     * production.
     */
    private UpResourceServerEnv getResourceServerEnv(UPlusKitEnvironment env) {
        UpResourceServerEnv serverEnv = UpResourceServerEnv.UpRequestEnvProduction;
        if (env == UPlusKitEnvironment.YS) {
            serverEnv = UpResourceServerEnv.UpRequestEnvTest;
        }
        return serverEnv;
    }
}
