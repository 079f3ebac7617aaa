/*
 * Opens the system Wi-Fi settings screen for the caller, first checking through the provider that
 * some activity can handle the settings intent.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.ErrConstant;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.WifiPluginProvider;

import org.json.JSONObject;

/**
 * describe：跳进WiFi设置界面
 */
public class UpJumpWifiSettingPage extends UpWifiPluginAction {

    /**
     * Name this action is registered under and returns from getAction.
     */
    public static final String ACTION_NAME = "jumpSettingForWifiPlugin";

    public UpJumpWifiSettingPage(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject param, Activity activity) {
        super.execute(actionName, param, activity);
        UpWifiPluginLog.logger().debug("UpJumWifiSettingPage execute param is {}", param);
        WifiPluginProvider wifiPluginProvider = UpWifiPluginManager.getInstance().getWifiPluginProvider();
        // 开启wifi设置界面
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The provider returns how many activities match the intent. With zero, startActivity
        // would throw ActivityNotFoundException, so that case fails with OPERATE_FAIL instead.
        int intentQuerySize = wifiPluginProvider.queryIntentActivities(activity, intent);
        if(intentQuerySize > 0) {
            UpWifiPluginLog.logger().debug("UpJumWifiSettingPage execute open wifi set page");
            activity.startActivity(intent);
            // Success is reported with no payload as soon as the screen is launched; it says
            // nothing about what the user changes there.
            invokeSuccessResult(null);
        } else {
            UpWifiPluginLog.logger().debug("UpJumWifiSettingPage no activity can be performed for the given intent");
            invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
