/*
 * Builds the system settings intent for this app's details page from the activity's package name
 * and starts it. It answers success with no data once the page is started, or 000001 with the
 * exception message if starting fails.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;

import org.json.JSONObject;

/**
 * openSystemPermissionForPlugin: opens the system settings page of this app, where the user grants
 * permissions the app was refused.
 */
public class UpOpenSystemPermissionAction extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "openSystemPermissionForPlugin";

    public UpOpenSystemPermissionAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String actionName, JSONObject args, Activity activity) {
        super.execute(actionName, args, activity);
        // activity must not be null: it is dereferenced here, outside the try, so a null activity
        // throws instead of being answered.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
            // Success means the settings page was launched, not that any permission was granted;
            // the user's choice there is not reported back.
            invokeSuccessResult(null);
        } catch (Exception e) {
            UpPermissionPluginLog.logger().error("openSystemPermission failed", e);
            // Any exception from startActivity, such as no activity handling the intent, becomes
            // code 000001.
            invokeFailureResult("000001", e.getMessage());
        }
    }
}
