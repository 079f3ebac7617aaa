/*
 * Publishes a changed sub-device under publishNewSubDevChange, carrying the serialized inherited
 * device info as "retDevInfo" and its id as "mac". It uses the same guard as the other sub-device
 * notifiers and returns null when the device info is missing or its id is blank.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

public class NotifySubDeviceChange extends JavascriptCreator {

    @Override
    public JsonData createJavaScript() {
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            // The conversion runs before either put, so if it throws the returned payload is an
            // empty object.
            JSONObject deviceJsonObject = JsonUtils.createJsonObject(deviceJsonInfo);
            object.put("retDevInfo", deviceJsonObject);
            object.put("mac", deviceJsonInfo.baseInfo.deviceId());
        } catch (JSONException e) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", e);
        }
        return new JsonData("publishNewSubDevChange", object);
    }
}
