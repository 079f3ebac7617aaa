/*
 * Runs the kit's common initialization and then detects the first start after an app version
 * change. The last seen version name is kept in the private SharedPreferences file
 * prefs_resource_version under appVersion. When it differs from the current version name, the new
 * value is stored and the resource manager's settings are flagged as first start after upgrade.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.util.AppUtils;

import java.util.Objects;

public class UPlusKitCommonConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "upluskit_common_config";

    public UPlusKitCommonConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    public static final String SP_RESOURCE_VERSION = "prefs_resource_version";

    public static final String SP_KEY_APP_VERSION = "appVersion";

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        uPlusKit.initCommon();
        checkFirstStartAfterUpgrade();
    }

    private void checkFirstStartAfterUpgrade() {
        try {
            SharedPreferences pref = application.getSharedPreferences(SP_RESOURCE_VERSION, Context.MODE_PRIVATE);
            String spVersion = pref.getString(SP_KEY_APP_VERSION, "");
            String currentVersion = AppUtils.getAppVersionName(application);
            Log.logger().error("checkFirstStartAfterUpgrade spVersion : {}, currentVersion : {}", spVersion, currentVersion);
            // A fresh install reads the default "", so the first launch also counts as a change.
            // For example, a stored "1.0" against a current "1.1" sets the flag and saves "1.1".
            if (!Objects.equals(currentVersion, spVersion)) {
                Log.logger().error("checkFirstStartAfterUpgrade need restart Upgrade Task");
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(SP_KEY_APP_VERSION, currentVersion);
                // apply() writes asynchronously, so the version is recorded without blocking
                // startup. Any failure in this method is only printed, never thrown to the caller.
                editor.apply();
                UpResourceManager.Settings settings = UpResourceInjection.provideSettings();
                if (settings != null) {
                    settings.setFirstStartAfterUpgrade(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
