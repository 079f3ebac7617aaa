/*
 * Reports a change in a device's caution list under publishNewDeviceAlarm. It sends the full
 * device object built from the inherited deviceJsonInfo, together with its cautions as a separate
 * alarmList array, keyed by the device id.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

/**
 * 设备注意事项变化
 */

public class NotifyDeviceAlarmChange extends JavascriptCreator {

    @Override
    public JsonData createJavaScript() {
        // Null or id-less device info returns null rather than a JsonData.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
            // Both conversions run before the puts, so a JSONException yields an empty payload,
            // never one with a device but no alarms.
            final JSONObject deviceInfo = JsonUtils.createJsonObject(deviceJsonInfo);
            final JSONArray alarmList = JsonUtils.createCautionJsonArray(deviceJsonInfo.cautions);
            data.put("mac", deviceJsonInfo.baseInfo.deviceId());
            data.put("deviceInfo", deviceInfo);
            data.put("alarmList", alarmList);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice or Alarm list into json object.", ex);
        }
        return new JsonData("publishNewDeviceAlarm", data);
    }
}
