/*
 * Publishes a parent device's sub-device list under publishNewSubDevListChange. setSubDevList, the
 * UpDeviceSubDevListSetter entry point, must supply the list before createJavaScript.
 * createJavaScript serializes that list into "deviceList" next to the inherited parent's id under
 * "mac". A null list, missing device info or a blank id yields null.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;

import java.util.List;

public class NotifySubDeviceListChange extends JavascriptCreator implements UpDeviceSubDevListSetter {
    private List<NebulaDeviceInfo> subDevList;

    @Override
    public JsonData createJavaScript() {
        // Only a null list is rejected here; an empty list passes and still produces a payload.
        if (subDevList == null || deviceJsonInfo == null || deviceJsonInfo.baseInfo == null || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice list is NULL. Do Nothing.");
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            JSONArray subDevArray = JsonUtils.createJsonArray(subDevList);
            object.put("mac", deviceJsonInfo.baseInfo.deviceId());
            object.put("deviceList", subDevArray);
        } catch (JSONException e) {
            NebulaLog.logger().error("Cannot deviceToJsonInfo UpDevice list into json array.", e);
        }
        return new JsonData("publishNewSubDevListChange", object);
    }

    /**
     * Returns the stored reference itself, the same one setSubDevList received, so changes made
     * through it show up in the next createJavaScript call.
     */
    public List<NebulaDeviceInfo> getSubDevList() {
        return subDevList;
    }

    @Override
    public void setSubDevList(List<NebulaDeviceInfo> list) {
        this.subDevList = list;
    }

}
