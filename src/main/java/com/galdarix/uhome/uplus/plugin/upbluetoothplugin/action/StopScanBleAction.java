/*
 * Stops an ongoing Bluetooth scan by asking the shared status manager to stop, once the adapter is
 * known to exist and be switched on.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 停止扫描
 */
public class StopScanBleAction extends BluetoothBaseAction {

    public static final String ACTION = "stopScanAction";

    public StopScanBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        // Either adapter failure clears the shared scanning flag directly, because the stop
        // request itself is never made in those cases.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220003", "设备不支持蓝牙"));
        } else if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220001", "蓝牙未开启"));
        } else {
            // No result is sent here; the stop outcome is left to the callback from the base
            // class.
            BluetoothStatusManager.getInstance().stopScan(getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
