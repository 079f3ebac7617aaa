/*
 * Starts pairing with a classic Bluetooth device identified by MAC address and returns the
 * manager's boolean outcome. The gates run in order: adapter present, adapter enabled, address
 * valid, and device known to the manager. createBond is called only when all of them pass.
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
 * classic-配对蓝牙
 */
public class CreateBond extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicStartPairingByMac";

    //蓝牙的mac地址
    private static final String PARAM_MAC = "mac";

    public CreateBond(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);

        Log.logger().debug("CreateBond execute argument is {}", parameter);
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
            return;
        }
        // A missing mac key becomes an empty string and is left to checkBluetoothAddress to
        // reject.
        String deviceMac = parameter.optString(PARAM_MAC, "");
        boolean isValidAddress = BluetoothClassicManager.getInstance().checkBluetoothAddress(deviceMac);
        if (!isValidAddress) {
            invokeParameterFailureResult(parameter);
            return;
        }
        // A well-formed address is not enough: the manager must already hold this device.
        // Otherwise failure 230008 is returned and no pairing is attempted.
        if (!BluetoothClassicManager.getInstance().hasRemoteDevice(deviceMac)) {
            onResult(createFailureResult("230008", "\u672a\u641c\u7d22\u5230\u8be5\u84dd\u7259\u8bbe\u5907"));
            return;
        }
        // The boolean from createBond travels in a success result, so false still arrives as
        // success with payload false.
        boolean result = BluetoothClassicManager.getInstance().createBond(deviceMac);
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
