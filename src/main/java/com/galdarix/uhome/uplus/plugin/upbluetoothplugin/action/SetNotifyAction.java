/*
 * Turns on notifications for one characteristic and forwards value changes to the page as events.
 * execute validates adapter state, the peripheral address, the service and characteristic UUIDs
 * and the event name. It then registers this action as the change listener under the plugin id
 * before asking the status manager to enable notify. Each later value arrives in onValueChanged,
 * is wrapped with the event name and emitted through onChanged; release removes the listener using
 * the plugin id saved in execute.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.CharacteristicChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

public class SetNotifyAction extends BluetoothBaseAction implements CharacteristicChangeListener {

    public static final String ACTION = "setNotifyAction";

    /**
     * Kept from the last execute so release can remove the listener registered under it; null
     * until execute runs.
     */
    private String pluginUnid;

    public SetNotifyAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        this.pluginUnid = pluginUnid;
        String peripheralUUID = JsonUtil.optString(jsonObject, "peripheralUUID");
        String serviceUUID = JsonUtil.optString(jsonObject, "serviceUUID");
        String characteristicUUID = JsonUtil.optString(jsonObject, "characteristicUUID");
        String eventName = this.getEventName();
        // Adapter checks come first, so with Bluetooth off an invalid address still reports 220001
        // rather than a parameter failure.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220003", "设备不支持蓝牙"));
        } else if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220001", "蓝牙未开启"));
        } else if (!BluetoothAdapter.checkBluetoothAddress(peripheralUUID)) {
            invokeParameterFailureResult(jsonObject);
        } else if (TextUtils.isEmpty(serviceUUID)) {
            onResult(createFailureResult("220017", "serviceUUID为空"));
        } else if (TextUtils.isEmpty(eventName)) {
            invokeParameterFailureResult(jsonObject);
        } else if (TextUtils.isEmpty(characteristicUUID)) {
            onResult(createFailureResult("220020", "characteristicUUID为空"));
        } else {
            //开启特征值通知
            BluetoothStatusManager.getInstance().addCharacteristicChangeListener(pluginUnid, characteristicUUID, this);
            BluetoothStatusManager.getInstance().setNotify(peripheralUUID, serviceUUID, characteristicUUID, getCallback());
        }
    }

    /**
     * 获取特征值回调
     */
    @Override
    public void onValueChanged(JSONObject data) {
        // Every change is tagged with the same event name from the base class, so each event
        // carries the subscription's name.
        JSONObject changedData = createChangedData(getEventName(), data);
        Log.logger().info("setNotifyAction onValueChanged={}", changedData);
        onChanged(changedData);
    }


    @Override
    public void release() {
        super.release();
        BluetoothStatusManager.getInstance().removeCharacteristicChangeListener(pluginUnid);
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
