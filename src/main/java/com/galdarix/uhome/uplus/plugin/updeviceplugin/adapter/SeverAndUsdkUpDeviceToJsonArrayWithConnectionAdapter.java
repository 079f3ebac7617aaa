/*
 * Converts a list of devices into a JSON array by passing each one through
 * ServerAndUsdkUpDeviceToNebulaAdapter.executeWithConnection. Devices that yield null, such as
 * those without a uSDK counterpart, are skipped, so the array can be shorter than the input list.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter implements UpDevicePluginAdapter<List<UpDevice>, JSONArray> {

    public static final String KEY = "SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter";

    public static JSONArray execute(List<UpDevice> upDevices) throws JSONException {
        UpDevicePluginAdapter<List<UpDevice>, JSONArray> adapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        // Returns null if the factory holds a different adapter type under KEY.
        return (adapter instanceof SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter) ? ((SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter) adapter).convert(upDevices) : null;
    }

    @Override
    public JSONArray convert(List<UpDevice> param) throws JSONException {
        JSONArray ret = new JSONArray();
        // A null list gives an empty array, unlike UpBaseInfoToJsonArrayAdapter, which returns
        // null.
        if (param != null) {
            for (UpDevice device : param) {
                JSONObject devObject = ServerAndUsdkUpDeviceToNebulaAdapter.executeWithConnection(device);
                if (devObject != null) {//过滤掉sdk和业务层数据不一致的
                    ret.put(devObject);

                }
            }
        }
        return ret;
    }
}
