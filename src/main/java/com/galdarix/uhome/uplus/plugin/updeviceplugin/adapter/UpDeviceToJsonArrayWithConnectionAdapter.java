/*
 * Works like UpDeviceToJsonArrayAdapter but renders each device with
 * UpDeviceToNebulaAdapter.executeWithConnection. execute gets the shared instance through the
 * factory and returns null if none is registered.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDeviceToJsonArrayWithConnectionAdapter implements UpDevicePluginAdapter<List<UpDevice>, JSONArray> {

    /**
     * Must equal this class's case label in UpDevicePluginAdapterFactory.
     */
    public final static String KEY = "UpDeviceToJsonArrayWithConnectionAdapter";

    public static JSONArray execute(List<UpDevice> upDevices) throws JSONException {
        UpDevicePluginAdapter pluginAdapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        if (pluginAdapter instanceof UpDeviceToJsonArrayWithConnectionAdapter) {
            UpDeviceToJsonArrayWithConnectionAdapter adapter = (UpDeviceToJsonArrayWithConnectionAdapter) pluginAdapter;
            return adapter.convert(upDevices);
        }
        return null;
    }

    @Override
    public JSONArray convert(List<UpDevice> upDevices) throws JSONException {

        // The array is created before the null check, so a null list and an empty list both give
        // an empty array.
        JSONArray jsonArray = new JSONArray();

        if (upDevices != null) {
            for (UpDevice upDevice : upDevices) {
                JSONObject jsonObject = UpDeviceToNebulaAdapter.executeWithConnection(upDevice);
                // Null renderings are dropped rather than kept as JSON null entries.
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }
}
