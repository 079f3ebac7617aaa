/*
 * Stops an ongoing classic Bluetooth device search and reports whether the manager managed to
 * cancel it. The adapter must be present and switched on; otherwise a failure result is returned
 * before the manager is touched.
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
 * 取消搜索
 */
public class CancelDiscovery extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicCancelSearching";

    public CancelDiscovery(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("CancelDiscovery execute");
        // Availability is checked before the enabled state, so a device without an adapter always
        // gets code 220003 rather than 220001.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // A false return from cancelDiscovery is still sent inside a success result, so callers
        // read the boolean payload to learn whether cancelling worked.
        boolean result = BluetoothClassicManager.getInstance().cancelDiscovery();
        Log.logger().debug("CancelDiscovery = {}", result);
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
