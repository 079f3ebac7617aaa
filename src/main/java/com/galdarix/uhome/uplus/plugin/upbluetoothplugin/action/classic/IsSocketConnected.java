/*
 * Answers whether a socket connection to the classic Bluetooth device at a given MAC address is
 * currently open. The adapter must be available and enabled, and the address must pass the
 * manager's check. The manager's isSocketConnected result is then returned as a boolean success
 * payload.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

import org.json.JSONObject;

/**
 * classic-是否连接蓝牙
 */
public class IsSocketConnected extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicIsConnected";

    //蓝牙的mac地址
    private static final String PARAM_MAC = "mac";

    public IsSocketConnected(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("IsSocketConnected execute");
        // The gates run in the same order as in the other classic actions, so an absent adapter
        // reports 220003 even when the mac parameter is also bad.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // An absent mac becomes an empty string and is judged by checkBluetoothAddress; a rejected
        // address returns a parameter failure without querying the connection.
        String mac = parameter.optString(PARAM_MAC, "");
        boolean isValidAddress = BluetoothClassicManager.getInstance().checkBluetoothAddress(mac);
        if (!isValidAddress) {
            invokeParameterFailureResult(parameter);
            return;
        }
        // A device that is not connected yields success with false, not a failure result.
        boolean result = BluetoothClassicManager.getInstance().isSocketConnected(mac);
        Log.logger().debug("IsSocketConnected = {}", result);
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
