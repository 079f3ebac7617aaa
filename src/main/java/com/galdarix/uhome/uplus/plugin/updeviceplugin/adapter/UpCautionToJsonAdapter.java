/*
 * Converts a list of device cautions into a JSON array of flat objects, one for each non-null
 * caution. execute gets the cached instance from UpDevicePluginAdapterFactory and calls convert.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpCautionToJsonAdapter extends UpDevicePluginNebulaAdapter implements UpDevicePluginAdapter<List<UpDeviceCaution>, JSONArray> {

    public final static String KEY = "UpCautionToJsonAdapter";

    /**
     * Returns null when the factory has no adapter for KEY.
     */
    public static JSONArray execute(List<UpDeviceCaution> cautions) throws JSONException {
        UpDevicePluginAdapter pluginAdapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        if (pluginAdapter instanceof UpCautionToJsonAdapter) {
            UpCautionToJsonAdapter adapter = (UpCautionToJsonAdapter) pluginAdapter;
            return adapter.convert(cautions);
        }
        return null;
    }

    @Override
    public JSONArray convert(List<UpDeviceCaution> cautions) throws JSONException {
        // A null list gives null, while an empty list gives an empty array.
        if (cautions == null) {
            return null;
        }

        JSONArray cautionArray = new JSONArray();
        for (UpDeviceCaution caution : cautions) {
            JSONObject cautionObject = createCautionJsonObject(caution);
            // Null entries are dropped, so the array can be shorter than the input; for example,
            // [c1, null, c2] gives two objects.
            if (cautionObject != null) {
                cautionArray.put(cautionObject);
            }
        }

        return cautionArray;
    }

    private JSONObject createCautionJsonObject(UpDeviceCaution caution) throws JSONException {
        if (caution == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        JsonHelper.put(jsonObject, "name", caution.name());
        JsonHelper.put(jsonObject, "value", caution.value());
        JsonHelper.put(jsonObject, "message", caution.name());
        JsonHelper.put(jsonObject, "time", caution.time());
        // clear is written as false for every caution converted here.
        JsonHelper.put(jsonObject, "clear", false);

        return jsonObject;
    }

}
