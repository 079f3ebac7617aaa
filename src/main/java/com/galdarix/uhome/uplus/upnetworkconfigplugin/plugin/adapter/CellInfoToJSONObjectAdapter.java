/*
 * Converts a CellInfo into a JSON object holding only its mac and name; a null input gives null.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.CellInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfoToJSONObjectAdapter implements NetworkConfigPluginAdapter<CellInfo, JSONObject> {
    public static JSONObject execute(CellInfo cellInfo) throws JSONException {
        return new CellInfoToJSONObjectAdapter().convert(cellInfo);
    }

    @Override
    public JSONObject convert(CellInfo source) throws JSONException {
        if (source == null) return null;

        JSONObject target = new JSONObject();

        // A getter that returns null leaves its key out, because org.json's put with a null value
        // stores nothing.
        target.put("mac", source.getMac());
        target.put("name", source.getName());

        return target;
    }
}
