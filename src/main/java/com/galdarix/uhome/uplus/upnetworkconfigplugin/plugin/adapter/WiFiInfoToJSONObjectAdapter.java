/*
 * Writes a WiFiInfo, password included, into a JSON object, with frequency and security stored as
 * enum ordinals; a null input gives null.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiInfoToJSONObjectAdapter implements NetworkConfigPluginAdapter<WiFiInfo, JSONObject> {
    public static JSONObject execute(WiFiInfo wiFiInfo) throws JSONException {
        return new WiFiInfoToJSONObjectAdapter().convert(wiFiInfo);
    }

    @Override
    public JSONObject convert(WiFiInfo source) throws JSONException {
        if (source == null) return null;

        JSONObject target = new JSONObject();

        target.put("mac", source.getMac());
        target.put("name", source.getName());
        target.put("password", source.getPassword());
        // A missing frequency or security is written as 0, the ordinal of the first constant, so
        // WiFiInfoAdapter reads an unset value back as that first constant.
        if (null != source.getFrequency()) {
            target.put("frequency", source.getFrequency().ordinal());
        } else {
            target.put("frequency", 0);
        }
        if (null != source.getSecurity()) {
            target.put("security", source.getSecurity().ordinal());
        } else {
            target.put("security", 0);
        }
        return target;
    }
}
