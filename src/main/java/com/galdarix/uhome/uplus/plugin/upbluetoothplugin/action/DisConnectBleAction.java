/*
 * Disconnects the peripheral named by "peripheralUUID". It uses the same gate as the connect
 * action: a valid Bluetooth address, then an available adapter, then an enabled adapter. After
 * those checks it calls BluetoothStatusManager.disconnect with this action's callback, which
 * delivers the final result.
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
 * 断开与指定的蓝牙设备的连接
 *
 */

public class DisConnectBleAction extends BluetoothBaseAction {

    public static final String ACTION = "disconnectAction";

    public DisConnectBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);
        // The address check rejects a missing, malformed or lowercase-hex address with a parameter
        // failure, before any adapter checks.
        final String uuid = JsonUtil.optString(param, "peripheralUUID");
        if (!BluetoothAdapter.checkBluetoothAddress(uuid)) {
            invokeParameterFailureResult(param);
        } else {

            // An adapter that is not available yields 220003 and clears the scanning flag before
            // returning.
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
                return;
            }

            // An adapter that is present but disabled yields 220001, also after clearing the
            // scanning flag.
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
                return;
            }
            // The disconnect outcome is reported only through the callback passed here.
            BluetoothStatusManager.getInstance().disconnect(uuid, getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
