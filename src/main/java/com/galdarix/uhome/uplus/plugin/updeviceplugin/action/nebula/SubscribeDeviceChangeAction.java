/*
 * Subscribes the caller to change events of one device and relays each report as a named message.
 * execute joins the event name and device id into a key and registers this action under it with
 * the subscriber manager. When that registration returns true, it attaches the action as the
 * device's listener. onDeviceReport then routes each report code to a handler, and the handler
 * builds a JSON payload keyed by the device id as mac and passes it to doChange under an event
 * name. Device and sub-device event names are chosen by whether the device has a parent.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpCautionToJsonAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayWithConnectionAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToNebulaAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpFotaInfoToJsonAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDeviceChangeAction extends UpDevicePluginAction implements UpDeviceListener {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeDeviceChangeAction";

    public static final String ACTION = "subscribeDeviceChangeForDevice";

    public SubscribeDeviceChangeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action,param,activity);
        final String deviceId = JsonUtil.optString(param, "deviceId");
        // deviceId and eventName must both be non-empty; otherwise the call ends with an argument
        // failure.
        final String eventName = parseAndSetEventName(param);

        Log.logger().info("action = {} deviceId = {}, eventName = {}", getAction(), deviceId, eventName);

        if ((!TextUtils.isEmpty(deviceId)) && (!TextUtils.isEmpty(eventName))) {
            // Event name and device id are joined with an underscore, so event "evt" with device
            // "D1" gives "evt_D1". Each device and event pair therefore has its own key.
            final String key = eventName + "_" + deviceId;
            // Without a live subscriber manager nothing is registered, and the call falls through
            // to the generic failure below.
            if (subscriberManager != null && subscriberManager.get() != null) {
                // The device is attached only when subscribeEvent returns true. When it returns
                // false, the call still reports success without touching the device.
                if (subscriberManager.get().subscribeEvent(key, this)) {
                    UpDevice upDevice = null;
                    try {
                        upDevice = DeviceHelper.getDevice(deviceId);
                        // Attaching registers this action with the device, which is how
                        // onDeviceReport receives calls for it.
                        upDevice.attach(this);
                    } catch (UpDeviceNotFoundException e) {
                        e.printStackTrace();
                    }

                    if(upDevice == null){
                        // An unknown device id leaves upDevice null, and the call ends with
                        // failure code 120000 instead of success.
                        invokeFailureResult("120000", null);
                        return;
                    }
                }

                invokeSuccessResult(null);
                return;
            }
            invokeFailureResult(param);
        } else {
            invokeArgumentFailureResult(param);
        }
    }

    @Override
    public void onDeviceReport(int i, UpDevice upDevice) {
        Log.logger().info("onDeviceReport, action: {}, device: {}", i, upDevice);
        // action codes reported as a device change
        switch (i) {
            case 16384:
            case 16385:
            case 16386:
            case 16388:
            case 16390:
            case 16394:
            case 16395:
            case 16396:
            case 16398:
            case 16402:
                doDeviceChange(upDevice);
                break;
            default:
                // Any code not listed above is handed to doDeviceReportDefault, which gives some
                // further codes their own handlers and ignores the rest.
                doDeviceReportDefault(i, upDevice);
                break;
        }
    }

    /**
     * This is the second dispatch stage: each listed code goes to exactly one handler, and
     * unlisted codes fall to default and publish nothing.
     */
    private void doDeviceReportDefault(int i, UpDevice upDevice) {
        switch (i) {
            case 16387:
                doSubDeviceListChange(upDevice);
                break;
            case 16389:
                doDeviceAlarm(upDevice);
                break;
            case 16397:
            case 16399:
                doDeviceChange(upDevice);
                break;
            case 16391:
                doBoardFotaStatus(upDevice);
                break;
            case 16392:
                doBleRealTime(upDevice);
                break;
            case 16393:
                doBleHistory(upDevice);
                break;
            default:
                break;
        }
    }

    private void doDeviceChange(UpDevice upDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device is converted with connection data. If conversion fails, the error is
            // logged and the partly filled object is still published.
            JSONObject deviceInfo = UpDeviceToNebulaAdapter.executeWithConnection(upDevice);
            jsonObject.put("mac", upDevice.deviceId());
            jsonObject.put("retDevInfo", deviceInfo);
        } catch (JSONException e) {
            Log.logger().error("Cannot deviceToNebulaJsonInfo UpDevice into json object.", e);
        }

        Log.logger().debug("doDeviceChange device.getParent() = {}", upDevice.getParent());
        // A device without a parent publishes publishNewDeviceChange and a sub-device publishes
        // publishNewSubDevChange, both with the same payload shape.
        if (upDevice.getParent() == null) {
            doChange(createChangedData("publishNewDeviceChange", jsonObject));
        } else {
            doChange(createChangedData("publishNewSubDevChange", jsonObject));
        }
    }

    private void doDeviceAlarm(UpDevice upDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The alarm payload pairs the device JSON, built without the connection variant, with
            // the converted caution list under alarmList.
            JSONObject deviceInfo = UpDeviceToNebulaAdapter.execute(upDevice);
            JSONArray cautionList = UpCautionToJsonAdapter.execute(upDevice.getCautionList());
            jsonObject.put("mac", upDevice.deviceId());
            jsonObject.put("deviceInfo", deviceInfo);
            jsonObject.put("alarmList", cautionList);
        } catch (JSONException e) {
            Log.logger().error("Cannot deviceToJsonInfo UpDevice or Alarm list into json object.", e);
        }

        Log.logger().debug("doDeviceAlarm device.getParent() = {}", upDevice.getParent());
        // The same parent rule applies: top-level devices publish publishNewDeviceAlarm and
        // sub-devices publish publishNewSubDevAlarm.
        if (upDevice.getParent() == null) {
            doChange(createChangedData("publishNewDeviceAlarm", jsonObject));
        } else {
            doChange(createChangedData("publishNewSubDevAlarm", jsonObject));
        }
    }

    private void doSubDeviceListChange(UpDevice upDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device's sub-devices, with connection data, go under deviceList. This event has
            // one name whether or not the device has a parent.
            JSONArray subDeviceList = UpDeviceToJsonArrayWithConnectionAdapter.execute(upDevice.getSubDevList());
            jsonObject.put("mac", upDevice.deviceId());
            jsonObject.put("deviceList", subDeviceList);
        } catch (JSONException e) {
            Log.logger().error("Cannot deviceToJsonInfo UpDevice list into json array.", e);
        }

        doChange(createChangedData("publishNewSubDevListChange", jsonObject));
    }

    private void doBoardFotaStatus(UpDevice upDevice) {
        JSONObject jsonObject = new JSONObject();
        // A null device still publishes publishBoardFotaStatus, with an empty object as payload.
        if (upDevice != null) {
            try {
                JSONObject deviceInfo = UpFotaInfoToJsonAdapter.execute(upDevice.getDeviceFotaStatusInfo());
                jsonObject.put("mac", upDevice.deviceId());
                jsonObject.put("deviceInfo", deviceInfo);
            } catch (JSONException e) {
                Log.logger().error("Cannot deviceToJsonInfo UpDevice into json object.", e);
            }
        }
        doChange(createChangedData("publishBoardFotaStatus", jsonObject));
    }

    private void doBleHistory(UpDevice upDevice) {
        JSONObject outerJsonObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        DeviceBleHistoryInfo deviceBleHistoryInfo =  upDevice.getBleHistoryInfo();
        // Without history info the outer object stays empty, but publishBleHistoryDataChange is
        // still sent. With it, the raw bytes travel as a hex string beside currentCount and
        // totalCount.
        if (deviceBleHistoryInfo != null) {
            try {
                jsonObject.put("currentCount", deviceBleHistoryInfo.currentCount());
                jsonObject.put("totalCount", deviceBleHistoryInfo.totalCount());
                jsonObject.put("data", BinaryHelper.bytesToHexString(deviceBleHistoryInfo.data()));
                outerJsonObject.put("mac", upDevice.deviceId());
                outerJsonObject.put("bleHistoryInfo", jsonObject);
            } catch (JSONException e) {
                Log.logger().error("Cannot DeviceBleHistoryInfo json object.", e);
            }
        }
        doChange(createChangedData("publishBleHistoryDataChange", outerJsonObject));
    }

    private void doBleRealTime(UpDevice upDevice) {
        JSONObject bleRealTimeResult = new JSONObject();
        byte[] realTimeData = upDevice.getBleRealtimeData();
        String encode = "";
        // encode stays empty when the device has no realtime data, and the message is still
        // published with mac set.
        if (realTimeData != null) {
            encode = BinaryHelper.bytesToHexString(realTimeData);
        }
        try {
            bleRealTimeResult.put("mac", upDevice.deviceId());
            bleRealTimeResult.put("encode", encode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doChange(createChangedData("publishBleRealTimeDataChange", bleRealTimeResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
