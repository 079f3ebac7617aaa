/*
 * Answers the plugin call asking whether the device can send infrared. It fetches an IR provider
 * through the plugin manager's system API provider and reports the emitter check as a success
 * result.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.infraredplugin.UpInfraredPluginManager;
import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.ConsumerIrManagerProvider;
import com.galdarix.uhome.uplus.plugin.infraredplugin.util.ResultCallbackUtil;

import org.json.JSONObject;

public class IsSupportInfraredAction extends UpPluginAction {

    public static final String ACTION = "isSupportInfraredAction";

    public IsSupportInfraredAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String actionID, JSONObject jsonObject, Activity activity) {
        super.execute(actionID, jsonObject, activity);

        ConsumerIrManagerProvider consumerIrManager =
                UpInfraredPluginManager.getInstance().getSystemApiProvider().getConsumerIrManager(activity);
        // A null provider, which getConsumerIrManager may return, counts as no support instead of
        // an error.
        boolean isSupport = consumerIrManager != null ? consumerIrManager.hasIrEmitter() : false;
        // Missing hardware still gives a success result, with false as its data, so this call
        // reports a plain true or false.
        onResult(ResultCallbackUtil.createSuccessResult(isSupport));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
