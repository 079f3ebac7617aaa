/*
 * Opens the system Bluetooth settings screen. A null activity fails at once with OPERATE_FAIL,
 * because the activity is needed both to query and to start the intent. The Wi-Fi plugin provider
 * reports how many activities can handle the settings intent. The screen is started only when that
 * count is above zero, and success is answered right after starting; otherwise the answer is
 * OPERATE_FAIL.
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
 * describe：跳进蓝牙设置界面
 */
public class JumpBleSetting extends UpWifiPluginAction {

    /**
     * Key under which UpWifiPluginRegister registers this action.
     */
    public static final String ACTION_NAME = "jumpBleSettingForWifiPlugin";

    public JumpBleSetting(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject param, Activity activity) {
        super.execute(actionName, param, activity);
        UpWifiPluginLog.logger().debug("JumpBleSetting execute param is {}", param);
        if (activity == null) {
            invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
            return;
        }
        WifiPluginProvider wifiPluginProvider = UpWifiPluginManager.getInstance().getWifiPluginProvider();
        // 开启蓝牙设置界面
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // As for the Wi-Fi settings page: started only if something resolves the intent.
        int intentQuerySize = wifiPluginProvider.queryIntentActivities(activity, intent);
        // Starting an intent that nothing resolves would throw ActivityNotFoundException, so a
        // count of zero is answered as a failure instead.
        if (intentQuerySize > 0) {
            UpWifiPluginLog.logger().debug("JumpBleSetting execute open bluetooth set page");
            activity.startActivity(intent);
            // Success means only that the screen was started; it does not wait for the user to
            // return.
            invokeSuccessResult(null);
        } else {
            UpWifiPluginLog.logger().debug("JumpBleSetting no activity can be performed for the given intent");
            invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
