/*
 * Reports the current device list under publishNewDeviceListChange. setDeviceList must supply the
 * list before createJavaScript, which converts it with JsonUtils into a deviceList array.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.util.JsonUtils;

import java.util.List;

/**
 * 设备列表
 */

public class NotifyDeviceListChange extends JavascriptCreator {

    private List<NebulaDeviceInfo> deviceList;

    @Override
    public JsonData createJavaScript() {
        // Only a null list is rejected with a null result; an empty list still goes through to the
        // conversion.
        if (deviceList == null) {
            NebulaLog.logger().error("The UpDevice list is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        try {
            // If the conversion throws JSONException, the key is never set and an empty payload is
            // returned under the same name.
            data.put("deviceList", JsonUtils.createJsonArray(deviceList));
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice list into json array.", ex);
        }
        return new JsonData("publishNewDeviceListChange", data);
    }

    /**
     * Returns the same list reference the setter stored.
     */
    public List<NebulaDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<NebulaDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
