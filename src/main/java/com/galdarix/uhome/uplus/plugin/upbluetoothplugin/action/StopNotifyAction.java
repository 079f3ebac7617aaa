/*
 * Cancels characteristic notifications. When the adapter is present and on, it removes the
 * characteristic change listener registered under this plugin id and reports success at once.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 取消特征值通知
 */
public class StopNotifyAction extends BluetoothBaseAction {

    public static final String ACTION = "stopNotifyAction";


    public StopNotifyAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        // Each adapter failure also clears the shared scanning flag, matching the other actions.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220003", "设备不支持蓝牙"));
        } else if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220001", "蓝牙未开启"));
        } else {
            // Only the plugin id is passed, not a characteristic UUID, which is the same key
            // SetNotifyAction's release uses; success is returned without waiting on the device.
            BluetoothStatusManager.getInstance().removeCharacteristicChangeListener(pluginUnid);
            onResult(createSuccessResult(null));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
