/*
 * Forwards pass-through data received from a device under onUplusReportDeviceReceive. setResource
 * and setData supply the resource name and the encoded data, which are sent with the device id.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

/**
 * 设备透传数据接收
 */

public class NotifyDecodeResourceReceive extends JavascriptCreator {

    String resource;
    String data;

    @Override
    protected JsonData createJavaScript() {
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        // Data is required but the resource name is not; a null resource still produces a payload.
        if (data == null) {
            NebulaLog.logger().error("The Resource data is NULL. Do Nothing.");
            return null;
        }

        final JSONObject json = new JSONObject();
        // All three values are plain strings put straight into the object, so no JSONException
        // handling is needed.
        json.put("name", resource);
        json.put("encode", data);
        json.put("mac", deviceJsonInfo.baseInfo.deviceId());

        return new JsonData("onUplusReportDeviceReceive", json);
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setData(String data) {
        this.data = data;
    }
}
