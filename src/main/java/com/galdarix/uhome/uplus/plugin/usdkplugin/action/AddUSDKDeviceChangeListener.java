/*
 * Handles the addUSDKDeviceChangeListener action. It looks up a uSDK device by the deviceId
 * argument and registers a UsdkDeviceListener wrapping this action. It replies SUCCESS, NO_DEVICE
 * when the lookup returns null, or PARAM_ERROR on any exception. As an IUsdkDeviceStateListener it
 * later receives mesh pair state changes and pushes each one through onChanged as a
 * usdkStatusChange event. That event nests the onMeshPair event name and a data object.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.usdkplugin.device.DeviceManager;
import com.galdarix.uhome.uplus.plugin.usdkplugin.device.IUsdkDeviceStateListener;
import com.galdarix.uhome.uplus.plugin.usdkplugin.device.UsdkDeviceListener;
import com.galdarix.uhome.uplus.plugin.usdkplugin.model.PluginErrorCode;
import com.galdarix.uhome.uplus.plugin.usdkplugin.util.UsdkPluginLog;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监听usdk设备变化
 */

public class AddUSDKDeviceChangeListener extends UpPluginAction implements IUsdkDeviceStateListener {

    public static final String ACTION = "addUSDKDeviceChangeListener";
    public static final String NAME = AddUSDKDeviceChangeListener.class.getName();

    //本地定义了事件类型
    private final String EVENT_MESH_PAIR = "onMeshPair";
    private final String KEY_MESH_PAIR_STATE = "meshPairState";

    /**
     * Serves as the device id key both in the incoming arguments and in the outgoing event data.
     */
    private final String EVENT_DEVICE_ID = "deviceId";

    //协议定义的事件类型
    private final String EVENT_USDK_STATUS_CHANGE = "usdkStatusChange";

    public AddUSDKDeviceChangeListener(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        try {
            String deviceId = JsonUtil.optString(arguments, EVENT_DEVICE_ID);
            UsdkPluginLog.logger().info("AddUSDKDeviceChangeListener deviceId is {}", deviceId);
            uSDKDevice usdkDevice = DeviceManager.getInstance().getUsdkDevice(deviceId);
            if (usdkDevice != null) {
                // Each call creates a fresh wrapper around this action and hands it to
                // DeviceManager.
                DeviceManager.getInstance().addDeviceListener(usdkDevice, new UsdkDeviceListener(this));
                onResult(ResultUtil.createJsonResult(PluginErrorCode.SUCCESS.getCode(), PluginErrorCode.SUCCESS.getName(), new JSONArray()));
            } else {
                onResult(ResultUtil.createJsonResult(PluginErrorCode.NO_DEVICE.getCode(), PluginErrorCode.NO_DEVICE.getName(), new JSONArray()));
            }
        } catch (Exception e) {
            // Any exception, including from the lookup or from listener registration, is reported
            // as PARAM_ERROR.
            e.printStackTrace();
            onResult(ResultUtil.createJsonResult(PluginErrorCode.PARAM_ERROR.getCode(), PluginErrorCode.PARAM_ERROR.getName(), new JSONArray()));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void onMeshPairStateChange(uSDKDevice device, int state) {
        // A null device produces no event at all.
        if (device == null) {
            UsdkPluginLog.logger().info("AddUSDKDeviceChangeListener device is null");
            return;
        }
        UsdkPluginLog.logger().info("AddUSDKDeviceChangeListener device is {}， state is {}", device, state);

        JSONObject data = new JSONObject();
        // A failed put is only printed, and the event is still sent with whichever fields were
        // set.
        try {
            data.put(KEY_MESH_PAIR_STATE, state);
            data.put(EVENT_DEVICE_ID, device.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: state 1 for device D passes createChangedData the payload {event: onMeshPair,
        // data: {meshPairState: 1, deviceId: D}}.
        this.onChanged(this.createChangedData(EVENT_USDK_STATUS_CHANGE, getStateData(EVENT_MESH_PAIR, data)));
    }

    /**
     * Wraps an event name and its data into one object with keys event and data.
     */
    private JSONObject getStateData(String event, JSONObject data) {
        //构建json数据
        JSONObject changeData = new JSONObject();
        try {
            changeData.put("event", event);
            changeData.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return changeData;
    }
}
