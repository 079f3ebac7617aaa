/*
 * Publishes an alarm change for a sub-device under publishNewSubDevAlarm. It serializes the
 * inherited device info and one of its two alarm lists, then pairs them with the device id under
 * "mac". Missing device info or a blank id yields null rather than a payload.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

public class NotifySubDeviceAlarmChange extends JavascriptCreator{

    @Override
    public JsonData createJavaScript() {
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            JSONObject deviceJsonObject = JsonUtils.createJsonObject(deviceJsonInfo);

            JSONArray alarmJsonArray ;

            // Only a configState of exactly 3 selects the cautions list; every other value takes
            // engineCautions through a different converter.
            if(deviceJsonInfo.configState == 3){
                alarmJsonArray = JsonUtils.createCautionJsonArray(this.deviceJsonInfo.cautions);
            }else{
                alarmJsonArray = JsonUtils.createEngineCautionJsonArray(this.deviceJsonInfo.engineCautions);
            }

            object.put("mac", deviceJsonInfo.baseInfo.deviceId());
            object.put("deviceInfo", deviceJsonObject);
            object.put("alarmList", alarmJsonArray);
        } catch (JSONException e) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice or Alarm list into json object.", e);
        }
        return new JsonData("publishNewSubDevAlarm", object);
    }
}
