/*
 * Builds a timeout or progress notification whose name, timeout type and device id are all
 * supplied through setters before createJavaScript runs. Unlike
 * NotifyDeviceQcConnectDeviceTimeout, the timeout type already arrives as a string and is copied
 * unchanged.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;

public class NotifyQcConnectTimeOutProgress extends JavascriptCreator {

    private String timeoutType;

    private String deviceId;

    private String name;

    @Override
    public JsonData createJavaScript() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each key is written only when its field is non-null, so if no setter was called the
            // payload is an empty object.
            if(timeoutType != null){
                jsonObject.put("timeoutType",timeoutType);
            }
            if(deviceId != null){
                jsonObject.put("deviceId",deviceId);
            }

        } catch (JSONException e) {
            NebulaLog.logger().error("NotifyQcConnectTimeOutProgress convert jsonArray exception, e:", e);
        }

        // name is not checked; if setName was never called the payload is built with a null name.
        return new JsonData(name,jsonObject);
    }

    public void setName(String name){
        this.name = name;
    }

    public void setTimeoutType(String timeoutType){
        this.timeoutType = timeoutType;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }
}
