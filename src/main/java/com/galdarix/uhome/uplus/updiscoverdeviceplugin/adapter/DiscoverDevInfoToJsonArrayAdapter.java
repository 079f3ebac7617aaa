/*
 * Converts a list of discovered devices into a JSONArray by running each element through
 * DiscoverDevInfoAdapter, keeping list order.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter;

import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverDevInfoToJsonArrayAdapter implements DiscoverInfoPluginAdapter<List<DiscoverDevInfo>, JSONArray> {

    public static JSONArray execute(List<DiscoverDevInfo> discoverDevInfoList) throws JSONException {
        return new DiscoverDevInfoToJsonArrayAdapter().convert(discoverDevInfoList);
    }

    @Override
    public JSONArray convert(List<DiscoverDevInfo> discoverDevInfoList) throws JSONException {
        // A null list gives an empty array. Null elements are skipped because the single-item
        // adapter returns null for them, so the array can be shorter than the list.
        JSONArray jsonArray = new JSONArray();
        if (discoverDevInfoList != null) {
            for (DiscoverDevInfo discoverDevInfo : discoverDevInfoList) {
                JSONObject json = DiscoverDevInfoAdapter.execute(discoverDevInfo);
                if (json == null) {
                    continue;
                }
                jsonArray.put(json);
            }
        }
        return jsonArray;
    }
}
