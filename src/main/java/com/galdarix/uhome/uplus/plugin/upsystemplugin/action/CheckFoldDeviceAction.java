/*
 * Answers whether the device folds by asking the plugin manager's provider. Neither the arguments
 * nor the activity are read, so this action has no failure branch of its own.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONObject;

/**
 * checkFoldDeviceAction: answers "isFoldDevice", whether the phone is a folding one.
 */
public class CheckFoldDeviceAction extends UpSystemPluginAction {

    public static final String ACTION = "checkFoldDeviceAction";

    private static final String KEY_FOLD_DEVICE = "isFoldDevice";

    public CheckFoldDeviceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        // The provider call takes no context, which is why a null activity does not matter here.
        boolean foldDevice = UpSystemPluginManager.getInstance().getiProvider().isFoldDevice();
        invokeSuccessResult(genDataObj(KEY_FOLD_DEVICE, foldDevice));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
