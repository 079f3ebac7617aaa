/*
 * Shuts down the classic Bluetooth manager on request and always reports success.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

import org.json.JSONObject;

/**
 * classic-关闭蓝牙模块
 */
public class ClassicRelease extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicRelease";

    public ClassicRelease(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("ClassicRelease execute");
        // No availability or enabled checks run here, so release is attempted even when the
        // adapter is off or absent. The success result below does not depend on what release did.
        BluetoothClassicManager.getInstance().release();
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
