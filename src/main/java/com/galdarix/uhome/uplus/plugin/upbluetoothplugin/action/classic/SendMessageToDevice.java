/*
 * Sends a text message to a classic Bluetooth device identified by MAC address. Checks run in a
 * fixed order: the adapter must exist (220003), then be enabled (220001), then the message must be
 * non-empty and the MAC valid, else a parameter failure is returned. Whatever the classic
 * manager's send call returns becomes the success payload.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

import org.json.JSONObject;

/**
 * 连接蓝牙设备并发送数据
 */
public class SendMessageToDevice extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicSendDataToDevice";

    private static final String PARAM_MAC = "mac";

    private static final String PARAM_MESSAGE = "message";

    public SendMessageToDevice(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        Log.logger().debug("classicSendDataToDevice execute argument is {}", argument);
        // Hardware support is checked before the on/off state, so a phone without Bluetooth gets
        // 220003 rather than 220001.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // Missing keys default to empty strings, so an absent mac or message falls into the
        // validation below instead of throwing.
        String mac = argument.optString(PARAM_MAC, "");
        String message = argument.optString(PARAM_MESSAGE, "");
        // Both fields are checked in one go, so either fault gives the same parameter error built
        // from the whole argument.
        if (TextUtils.isEmpty(message) || !BluetoothClassicManager.getInstance().checkBluetoothAddress(mac)) {
            invokeParameterFailureResult(argument);
            return;
        }
        //返回成功
        onResult(createSuccessResult(BluetoothClassicManager.getInstance().sendMessageToDevice(mac, message)));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
