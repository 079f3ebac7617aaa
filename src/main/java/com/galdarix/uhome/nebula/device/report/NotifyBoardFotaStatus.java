/*
 * Reports a firmware-upgrade status change for a device under publishBoardFotaStatus. The fota
 * status held in the inherited deviceJsonInfo is converted by JsonUtils and sent with the device
 * id.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

/**
 * 升级状态变化
 * <p>
 * 槽函数 publishBoardFotaStatus
 *
 */

public class NotifyBoardFotaStatus extends JavascriptCreator {

    @Override
    public JsonData createJavaScript() {
        // Returns null when there is no device or its id is blank.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
            // Converted before any put, so a JSONException here leaves the payload empty rather
            // than sending a mac with no status.
            final JSONObject deviceInfo = JsonUtils.createFotaStatusInfo(deviceJsonInfo.deviceFotaStatusInfo);
            data.put("mac", deviceJsonInfo.baseInfo.deviceId());
            data.put("deviceInfo", deviceInfo);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", ex);
        }
        return new JsonData("publishBoardFotaStatus", data);
    }
}
