package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Logs the user out through the user domain; the domain's failure (e.g. not logged in) goes to the
 * page with its own code.
 */
public class LogOutAction extends UpUserPluginAction {

    public static final String ACTION = "logOutForUser";

    public LogOutAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        UpPluginUserManager.getInstance().getUpUserDomain().logOut(result -> {
            if (result.isSuccessful()) {
                invokeSuccessResult(null);
            } else {
                onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
            }
        });
    }
}
