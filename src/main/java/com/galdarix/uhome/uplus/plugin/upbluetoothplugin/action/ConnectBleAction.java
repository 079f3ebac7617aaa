/*
 * Starts a connection to the peripheral named in the request. execute checks that "peripheralUUID"
 * is a valid Bluetooth address, then that the adapter is available and enabled. After those checks
 * it hands the connect to BluetoothStatusManager with this action's callback. The outcome is
 * reported through that callback rather than by onResult here.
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
 * 连接到指定的蓝牙设备
 *
 */

public class ConnectBleAction extends BluetoothBaseAction {

    public static final String ACTION = "connectAction";

    public ConnectBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // checkBluetoothAddress accepts only the uppercase colon form, such as
        // "00:11:22:AA:BB:CC"; a missing key or lowercase hex fails.
        final String uuid = JsonUtil.optString(param, "peripheralUUID");
        if (!BluetoothAdapter.checkBluetoothAddress(uuid)) {
            invokeParameterFailureResult(param);
        } else {

            // The availability check comes before the enabled check, so a device without usable
            // Bluetooth reports 220003 rather than 220001.
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
                // The scanning flag is cleared before each early failure reply.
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
            // No onResult call follows; the connect result comes back asynchronously through
            // getCallback.
            BluetoothStatusManager.getInstance().connectBleDevice(uuid, getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
