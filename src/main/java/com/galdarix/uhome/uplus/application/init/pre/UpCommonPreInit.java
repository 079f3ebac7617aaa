/*
 * Initializes the common kit module and then checks whether this is the first start after an app
 * upgrade. The version name kept in private SharedPreferences is compared with the current one. On
 * a mismatch, the new version is saved and the UpResourceManager settings are flagged.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.util.AppUtils;

import java.util.Objects;

public class UpCommonPreInit extends Task {
    public static final String SP_KEY_APP_VERSION = "appVersion";
    /**
     * This is the name of the SharedPreferences file, not a key, and the version itself is stored
     * under SP_KEY_APP_VERSION.
     */
    public static final String SP_RESOURCE_VERSION = "prefs_resource_version";

    public static final String TASK_NAME="UpCommonPreInit";

    private final Application application;

    public UpCommonPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application)context;
    }

    @Override
    protected void run(String id) {
        UpCommonPreInitLancet.logDebug("UpCommonPreInit", "UpCommonPreInit run");
        UPInitKitInjection.getInstance().getuPlusKit(application).initCommon();
        UpCommonPreInitLancet.logDebug("UpCommonPreInit", "UpCommonPreInit initCommon");

        // Runs after initCommon, so the upgrade flag is set only once the common kit has been
        // initialized.
        checkFirstStartAfterUpgrade();
    }


    /**
     * 检查升级后第一次启动
     *
     */
    private void checkFirstStartAfterUpgrade() {
        try {
            SharedPreferences sp = application.getSharedPreferences(SP_RESOURCE_VERSION, Context.MODE_PRIVATE);
            String spVersion = sp.getString(SP_KEY_APP_VERSION, "");
            String currentVersion = AppUtils.getAppVersionName(application);
            Log.logger()
                    .error("checkFirstStartAfterUpgrade spVersion : {}, currentVersion : {}", spVersion, currentVersion);
            if (!Objects.equals(currentVersion, spVersion)) {
                Log.logger().error("checkFirstStartAfterUpgrade need restart Upgrade Task");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(SP_KEY_APP_VERSION, currentVersion);
                // apply writes asynchronously, so the stored version changes in memory at once and
                // on disk later.
                editor.apply();
                UpResourceManager.Settings settings = UpResourceInjection.provideSettings();
                // Settings may be null, in which case the version is still saved but the upgrade
                // goes unflagged, and no later launch with that version will flag it either.
                if (settings != null) {
                    settings.setFirstStartAfterUpgrade(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
