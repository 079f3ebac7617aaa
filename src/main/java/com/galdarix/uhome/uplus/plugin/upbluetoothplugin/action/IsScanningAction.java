/*
 * Answers whether a Bluetooth scan is under way. After the base setup, it rejects the call when
 * the adapter is missing or switched off. Otherwise it reads the scanning flag kept by the shared
 * status manager and returns it as a success.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备是否处于搜索状态
 */
public class IsScanningAction extends BluetoothBaseAction {
    public static final String ACTION = "isScanningAction";

    public IsScanningAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        // Both failure branches also clear the shared scanning flag, so the flag reads false
        // whenever this action finds the adapter unusable.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220003", "设备不支持蓝牙"));
            return;
        }
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220001", "蓝牙未开启"));
            return;
        }
        boolean isScanning = BluetoothStatusManager.getInstance().isScanning();
        JSONObject data = new JSONObject();
        try {
            // The reply payload is a single boolean field, e.g. {"status": true} while a scan
            // runs.
            data.put("status", isScanning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onResult(createSuccessResult(data));

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
