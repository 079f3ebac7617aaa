/*
 * Reports whether the peripheral named by "peripheralUUID" is connected. It uses the same checks
 * as the other address-based actions: a valid Bluetooth address, then an available adapter
 * (220003), then an enabled adapter (220001). When all pass, it asks
 * BluetoothStatusManager.isConnected and lets the callback return the answer.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 获取指定蓝牙的连接状态
 *
 */

public class IsConnectBleAction extends BluetoothBaseAction {

    public static final String ACTION = "isConnectedAction";

    public IsConnectBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);
        // A null param or missing key gives an empty string, which checkBluetoothAddress rejects.
        final String uuid = JsonUtil.optString(param, "peripheralUUID");
        if (!BluetoothAdapter.checkBluetoothAddress(uuid)) {
            invokeParameterFailureResult(param);
        } else {
            // The scanning flag is cleared before each adapter failure reply, just as in the
            // connect and disconnect actions.
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
                return;
            }

            //蓝牙是否开启
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
                return;
            }
            // The connection state is returned through getCallback, so no onResult is called here
            // on success.
            BluetoothStatusManager.getInstance().isConnected(uuid, getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
