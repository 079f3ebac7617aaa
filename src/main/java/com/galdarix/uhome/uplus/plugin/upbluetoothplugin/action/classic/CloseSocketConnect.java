/*
 * Closes the socket connection to one classic Bluetooth device named by its MAC address. The
 * adapter must be available and enabled, and the address must pass the manager's check, before
 * closeSocketConnect is called. Each failed gate ends the call with its own failure result.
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
 * classic-断开蓝牙连接
 */
public class CloseSocketConnect extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicCloseConnection";

    //蓝牙的mac地址
    private static final String PARAM_MAC = "mac";

    public CloseSocketConnect(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("CloseSocketConnect execute");
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // A missing mac key becomes an empty string, so the address check below decides whether
        // absent input is rejected.
        String mac = parameter.optString(PARAM_MAC, "");
        boolean isValidAddress = BluetoothClassicManager.getInstance().checkBluetoothAddress(mac);
        if (!isValidAddress) {
            invokeParameterFailureResult(parameter);
            return;
        }
        // Success is reported straight after closeSocketConnect with no payload; the outcome of
        // the close is not passed back to the caller.
        BluetoothClassicManager.getInstance().closeSocketConnect(mac);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
