/*
 * Converts a list of device base-info entries into a JSON array, passing each entry through
 * UpBaseInfoToJsonObjectAdapter.execute and skipping entries that convert to null.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpBaseInfoToJsonArrayAdapter extends UpDevicePluginNebulaAdapter implements UpDevicePluginAdapter<List<UpDeviceBaseInfo>, JSONArray> {

    public static final String KEY = "UpBaseInfoToJsonArrayAdapter";

    public static JSONArray execute(List<UpDeviceBaseInfo> upDeviceBaseInfos) throws JSONException {
        UpDevicePluginAdapter<List<UpDeviceBaseInfo>, JSONArray> adapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        // Returns null if the factory holds a different adapter type under KEY.
        return (adapter instanceof UpBaseInfoToJsonArrayAdapter) ? ((UpBaseInfoToJsonArrayAdapter) adapter).convert(upDeviceBaseInfos) : null;
    }

    @Override
    public JSONArray convert(List<UpDeviceBaseInfo> param) throws JSONException {
        // A null list gives null, while an empty list gives an empty array.
        if (param == null) {
            return null;
        }

        JSONArray ret = new JSONArray();

        for (UpDeviceBaseInfo info : param) {
            JSONObject devObject = UpBaseInfoToJsonObjectAdapter.execute(info);
            if (devObject != null) {
                ret.put(devObject);
            }
        }

        return ret;
    }
}
