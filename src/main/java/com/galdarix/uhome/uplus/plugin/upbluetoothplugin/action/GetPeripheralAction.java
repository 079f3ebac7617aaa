/*
 * Asks BluetoothStatusManager for the currently connected peripheral and returns the answer
 * through this action's callback. There is no parameter validation and no adapter check before the
 * query.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 获取当前已连接到的蓝牙设备的信息
 *
 */

public class GetPeripheralAction extends BluetoothBaseAction {

    public static final String ACTION = "getPeripheralAction";

    public GetPeripheralAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // Unlike the address-based actions, this call runs even when Bluetooth is unavailable or
        // off, and handling that case is left to the manager.
        BluetoothStatusManager.getInstance().getPeripheral(getCallback());
    }



    @Override
    public String getAction() {
        return ACTION;
    }

}
