/*
 * Reports one step of a bind that runs without Wi-Fi. The caller sets the event name, the device
 * id and the bind-progress value, and createJavaScript turns the progress enum into a fixed string
 * before packing it with the device id. The setters may come in any order but must all precede
 * createJavaScript; only the progress is checked for null.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;

/**
 * 不带Wi-Fi绑定的进度上报
 */

public class NotifyBindWithoutWifiProgress extends JavascriptCreator {
    /**
     * Used as the JsonData name, so each caller picks which event receives the report.
     */
    private String name;
    private String deviceId;
    private UpBindProgress bindProgress;

    @Override
    public JsonData createJavaScript() {
        final JSONObject data = new JSONObject();
        try {
            data.put("deviceId", deviceId);
            data.put("bindProgress", getStateDescription(bindProgress));
        } catch (JSONException ex) {
            NebulaLog.logger().error("NotifyBindWithoutWifiProgress convert jsonArray exception, e:", ex);
        }
        return new JsonData(name, data);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBindProgress(UpBindProgress bindProgress) {
        this.bindProgress = bindProgress;
    }

    /**
     * Maps the main bind stages to strings. A null state yields an empty string, which also keeps
     * the switch from throwing NullPointerException on null.
     */
    private String getStateDescription(UpBindProgress state) {
        if (state == null) {
            return "";
        }
        switch (state) {
            case CONNECT_DEVICE:
                return "connectDevice";
            case SEND_CONFIG_INFO:
                return "progressSendConfigInfo";
            case VERIFICATION:
                return "progressVerification";
            case BIND_DEVICE:
                return "progressBindDevice";
            case START_NETWORKING_MODE:
                return "startEnterNetworkingMode";
            case START_NETWORKING:
                return "startNetworking";
            case START_BIND_SLAVE_DEVICE:
                return "startBindSlaveDevice";
            case BIND_DEVICE_SUCCESS:
                return "bindDeviceSuccess";
            // Unmatched values fall out here to the failure mapping. For example,
            // BIND_DEVICE_FAILURE misses every case above and comes back as bindDeviceFailure.
            default:
        }
        return getOtherStateDescription(state);
    }

    /**
     * Only reached with a non-null state; any value not listed yields an empty string.
     */
    private String getOtherStateDescription(UpBindProgress state) {
        switch (state) {
            case BIND_PROGRESS_CONNECT_FAILURE:
                return "configDeviceFailure";
            case BIND_DEVICE_FAILURE:
                return "bindDeviceFailure";
            default:
                return "";
        }
    }
}
