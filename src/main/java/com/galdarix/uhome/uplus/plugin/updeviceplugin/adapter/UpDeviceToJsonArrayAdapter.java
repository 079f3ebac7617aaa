/*
 * Maps a list of devices to a JSON array, rendering each one through
 * UpDeviceToNebulaAdapter.execute. The static execute first gets the cached instance from
 * UpDevicePluginAdapterFactory.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDeviceToJsonArrayAdapter implements UpDevicePluginAdapter<List<UpDevice>, JSONArray> {

    public final static String KEY = "UpDeviceToJsonArrayAdapter";

    public static JSONArray execute(List<UpDevice> upDevices) throws JSONException {
        UpDevicePluginAdapter pluginAdapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        if (pluginAdapter instanceof UpDeviceToJsonArrayAdapter) {
            UpDeviceToJsonArrayAdapter adapter = (UpDeviceToJsonArrayAdapter) pluginAdapter;
            return adapter.convert(upDevices);
        }
        return null;
    }

    @Override
    public JSONArray convert(List<UpDevice> upDevices) throws JSONException {
        // Unlike the caution adapter, a null list here gives an empty array, not null.
        JSONArray jsonArray = new JSONArray();

        if (upDevices != null) {
            for (UpDevice upDevice : upDevices) {
                JSONObject jsonObject = UpDeviceToNebulaAdapter.execute(upDevice);
                // Devices that the nebula adapter renders as null are skipped, so the array can be
                // shorter than the input.
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }
}
