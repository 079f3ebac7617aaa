/*
 * Converts a scanned BLE device into the JSON object used in scan events, with mac, name, rssi and
 * scanRecord keys; a null device gives null.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BleInfoToJSONObjectAdapter implements NetworkConfigPluginAdapter<BleInfo, JSONObject> {
    public static JSONObject execute(BleInfo bleInfo) throws JSONException {
        return new BleInfoToJSONObjectAdapter().convert(bleInfo);
    }

    @Override
    public JSONObject convert(BleInfo source) throws JSONException {
        if (source == null) return null;

        JSONObject target = new JSONObject();

        // A getter that returns null leaves its key out, because org.json's put with a null value
        // stores nothing.
        target.put("mac", source.getMac());
        target.put("name", source.getName());
        target.put("rssi", source.getRssi());
        target.put("scanRecord", source.getScanRecord());

        return target;
    }
}
