/*
 * Builds the quick-connect timeout notification. A caller first stores a device id and timeout
 * type through setQcConnectDeviceTimeout, with a non-null type because the switch reads it
 * directly. createJavaScript then turns them into a payload under the fixed name
 * onQcConnectDevice, with the type reduced to a string flag and the device id added only when set.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;

public class NotifyDeviceQcConnectDeviceTimeout extends JavascriptCreator implements UpDeviceQcConnectDeviceTimeoutSetter {

    private DeviceQCConnectTimeoutType timeOutType;

    private String deviceId;

    /**
     * Same string as DeviceHelper.QuickBindNotifyFunction.NOTIFY_QCCONNECT_DEVICE; nothing
     * reassigns it, so every payload carries this name.
     */
    private String name = "onQcConnectDevice";

    @Override
    protected JsonData createJavaScript() {
        JSONObject jsonObject = new JSONObject();
        try {
            String timeout;
            // CONNECT becomes "0" and every other constant falls to "1", so all non-CONNECT types
            // are reported identically.
            switch (timeOutType) {
                case CONNECT:
                    timeout = "0";
                    break;
                default:
                    timeout = "1";
                    break;
            }
            jsonObject.put("timeoutType",timeout);
            if(deviceId != null){
                jsonObject.put("deviceId",deviceId);
            }

        } catch (JSONException e) {
            NebulaLog.logger().error("NotifyDeviceQcConnectDeviceTimeout convert jsonArray exception, e:", e);
        }

        return new JsonData(name, jsonObject);
    }

    @Override
    public void setQcConnectDeviceTimeout(String deviceId ,DeviceQCConnectTimeoutType timeOutType) {
        this.deviceId = deviceId;
        this.timeOutType = timeOutType;
    }
}
