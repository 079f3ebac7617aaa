/*
 * Wraps a ready-made JSON array of device entries in a payload named
 * publishAttrAndCautionDeviceChange. setDeviceJsonArray must be called before createJavaScript.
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

public class NotifyBatchDeviceChange extends JavascriptCreator {

    private JSONArray array;

    @Override
    public JsonData createJavaScript() {
        // Without an array there is nothing to report, so callers get null instead of a JsonData
        // and must check for it.
        if (array == null) {
            NebulaLog.logger().error("The UpDevice array is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
           // The array object itself is stored under retDevInfo, so later changes to it show in
           // the payload.
           data.put("retDevInfo", array);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", ex);
        }
        return new JsonData("publishAttrAndCautionDeviceChange", data);
    }

    public void setDeviceJsonArray(JSONArray array) {
        this.array = array;
    }
}
