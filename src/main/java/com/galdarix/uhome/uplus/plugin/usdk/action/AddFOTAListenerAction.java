/*
 * Subscribes a caller to firmware-update (FOTA) status changes of one device. The execute method
 * checks the device id, finds the device through uSDKDeviceManager and builds a subscription key
 * from the event name and the device id. It attaches this action's DeviceListener to the device
 * only when subscribeEvent reports true, then answers with an immediate success result. From then
 * on, FOTA status callbacks are converted to FOTAStatus and pushed to the caller as changed-data
 * events.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.uplus.plugin.usdk.model.FOTAStatus;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddFOTAListenerAction extends BasePluginAction {

    public static final String ACTION = "setUSDKFOTAListenerForUSDKPlugin";

    public AddFOTAListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        // A missing or blank deviceId throws the plugin's own IllegalArgumentException, which
        // BasePluginAction turns into a parameter-failure result.
        String deviceId = JsonUtil.optString(args, DEVICE_ID);
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        // A blank event name is reported as invalid arguments too, because no subscription key
        // could be formed.
        String eventName = getEventName();
        if (StringsUtil.isNullOrBlank(eventName)) {
            throw new IllegalArgumentException(args);
        }

        // Plain concatenation, so event "evt" and device "D1" give "evtD1", and each device gets
        // its own key under the same event.
        String eventKey = eventName + deviceId;

        // The listener is added to the device only when subscribeEvent returns true. Otherwise no
        // new listener is attached, though the caller still gets success.
        if (subscriberManager.get().subscribeEvent(eventKey, globalDevListener)) {
            device.addDeviceListener(globalDevListener);
        }

        onResult(createSuccessResult(null));
    }

    /**
     * One listener per action instance. Only onUpdateFOTAStatus forwards anything; the other
     * callbacks do nothing by design.
     */
    private final DeviceListener globalDevListener = new DeviceListener() {
        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> alarms) {

        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> attributes) {

        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst devicestatus, int onlineStatus) {

        }

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice uSDKDevice) {

        }

        @Override
        public void onSubDeviceListChange(uSDKDevice parent, ArrayList<uSDKDevice> devices) {

        }

        @Override
        public void onUpdateFOTAStatus(uSDKDevice device, FOTAStatusInfo statusInfo){
            log.debug("FOTA AddFOTAListenerAction = {}", statusInfo.toString());
            // onChangedData serializes the FOTAStatus to JSON and sends it under this action's
            // event name. Its own errors are logged and not thrown back into the SDK.
            onChangedData(FOTAStatus.create(statusInfo));
        }

    };

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
