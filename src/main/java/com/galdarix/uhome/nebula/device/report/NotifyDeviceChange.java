/*
 * Reports a general device change under publishNewDeviceChange. The inherited deviceJsonInfo is
 * converted in full by JsonUtils and sent as retDevInfo next to the device id.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

/**
 * 设备变化
 */

public class NotifyDeviceChange extends JavascriptCreator {

    @Override
    public JsonData createJavaScript() {
        // Returns null when the device info, its base info or its id is missing.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
            // On JSONException this conversion skips both puts, and the returned payload is empty.
            final JSONObject deviceInfo = JsonUtils.createJsonObject(deviceJsonInfo);
            data.put("mac", deviceJsonInfo.baseInfo.deviceId());
            data.put("retDevInfo", deviceInfo);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", ex);
        }
        return new JsonData("publishNewDeviceChange", data);
    }
}
