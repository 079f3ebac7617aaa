/*
 * Starts a Bluetooth LE scan. It checks that any "clean" value is literally true or false, reads
 * the clean flag and the service UUID list, and hands both with the base class callback to the
 * shared status manager. No result is sent here directly; the outcome is left to that callback.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索蓝牙
 * “params”:{
 * “clean”:true|false,
 * “serviceUUIDs”[“serviceUUIDs 1”,”serviceUUIDs 2”]
 * }
 */
public class ScanBleAction extends BluetoothBaseAction {

    public static final String ACTION = "scanBleAction";

    public ScanBleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        if (!checkParam(jsonObject)) {
            invokeParameterFailureResult(jsonObject);
            return;
        }
        // These defaults mean a request with no params scans with clean off and a null UUID list.
        boolean cleanMode = false;
        JSONArray serviceUUIDs = null;
        try {
            // clean is read before the array so that a missing serviceUUIDs, which throws from
            // getJSONArray, still leaves cleanMode set; e.g. {"clean":true} gives true and null.
            cleanMode = JsonUtil.optBoolean(jsonObject, "clean");
            serviceUUIDs = jsonObject.getJSONArray("serviceUUIDs");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BluetoothStatusManager.getInstance().scanBle(cleanMode, serviceUUIDs, getCallback());
    }

    /**
     * Returns false only when "clean" exists and its string form is neither "true" nor "false";
     * e.g. "yes" or "TRUE" fail, while a missing key or a null object passes.
     */
    private boolean checkParam(JSONObject jsonObject) {
        String cleanStr;
        boolean isBoolean = true;
        if (jsonObject != null && jsonObject.has("clean")) {
            try {
                cleanStr = jsonObject.getString("clean");
                if (!"true".equals(cleanStr) && !"false".equals(cleanStr)) {
                    isBoolean = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isBoolean;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
