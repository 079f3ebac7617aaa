/*
 * Discovers the services of the peripheral named by "peripheralUUID". It validates the address,
 * then requires the adapter to be available and then enabled, clearing the scanning flag on either
 * adapter failure. When all checks pass, it calls BluetoothStatusManager.discoverService and
 * leaves the reply to the supplied callback.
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
 * 读取指定蓝牙设备的服务
 *
 */

public class GetPeripheralServicesAction extends BluetoothBaseAction {

    public static final String ACTION = "discoverServiceAction";

    public GetPeripheralServicesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);
        // A missing key yields an empty string, which fails the address check as a parameter
        // error.
        final String uuid = JsonUtil.optString(param, "peripheralUUID");
        if (!BluetoothAdapter.checkBluetoothAddress(uuid)) {
            invokeParameterFailureResult(param);
        } else {
            // The availability check runs before the enabled check, so 220003 takes priority over
            // 220001.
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
            // The discovered services are reported only through getCallback.
            BluetoothStatusManager.getInstance().discoverService(uuid, getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
