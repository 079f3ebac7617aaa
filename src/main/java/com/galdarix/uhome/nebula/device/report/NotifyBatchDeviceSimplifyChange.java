/*
 * Wraps a ready-made JSON array of simplified device entries in a payload named
 * publishSimplifyDeviceChange. The array must be supplied through setDeviceJsonArray before
 * createJavaScript runs.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;

/**
 * 批量通知设备上报
 */

public class NotifyBatchDeviceSimplifyChange extends JavascriptCreator {

    private JSONArray array;

    @Override
    public JsonData createJavaScript() {
        // An unset array yields null rather than a JsonData, so the caller has to handle a null
        // result.
        if (array == null) {
            NebulaLog.logger().error("The UpDevice array is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
            // The array is placed by reference under retDevInfo, with no per-device conversion
            // here.
            data.put("retDevInfo", array);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", ex);
        }
        return new JsonData("publishSimplifyDeviceChange", data);
    }

    public void setDeviceJsonArray(JSONArray array) {
        this.array = array;
    }
}
