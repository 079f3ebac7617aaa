/*
 * Turns a list of WiFiInfo into a JSONArray of their JSON objects, keeping the list order.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiInfoListToJSONArrayAdapter implements NetworkConfigPluginAdapter<List<WiFiInfo>, JSONArray> {
    public static JSONArray execute(List<WiFiInfo> source) throws JSONException {
        return new WiFiInfoListToJSONArrayAdapter().convert(source);
    }

    @Override
    public JSONArray convert(List<WiFiInfo> source) throws JSONException {

        JSONArray target = new JSONArray();

        // A null list gives an empty array, not null.
        if (null != source) {
            for (int index = 0; index < source.size(); ++index) {
                JSONObject jsonObject = WiFiInfoToJSONObjectAdapter.execute(source.get(index));
                // Null entries convert to null and are skipped, so the array can be shorter than
                // the list. For example, three entries with one null give two elements.
                if (jsonObject == null) continue;
                target.put(jsonObject);
            }
        }

        return target;
    }

}
