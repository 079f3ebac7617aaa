/*
 * Subscribes a caller to the link-state changes of one device over its three paths: local,
 * Bluetooth LE and remote. The validation and subscription flow matches the FOTA listener action:
 * check deviceId, find the device, key the subscription by event name plus device id, and attach
 * the listener only when subscribeEvent returns true. A success result is sent at once. Each later
 * path-state callback becomes an UpdateDeviceStatus, tagged with a channel label, and is pushed as
 * a changed-data event. The FOTA callback here is left empty, so FOTA updates reach callers only
 * through the FOTA listener action.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.uplus.plugin.usdk.model.UpdateDeviceStatus;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddUpdatePathLinkStateListenerAction extends BasePluginAction {

    public static final String ACTION = "uSDKDeviceSetUpdateDeviceStateListenerPlugin";
    /**
     * These labels go into the event payload to name the path that changed. They differ from the
     * channel strings ExecOperationAction accepts.
     */
    public static final String CHANNEL_LOCAL = "Local";
    public static final String CHANNEL_BLE = "Ble";
    public static final String CHANNEL_REMOTE = "Remote";

    public AddUpdatePathLinkStateListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, DEVICE_ID);
        // A blank or absent deviceId causes a parameter failure before any device lookup.
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        String eventName = getEventName();
        if (StringsUtil.isNullOrBlank(eventName)) {
            throw new IllegalArgumentException(args);
        }

        // For example, event "evt" and device "D1" give the key "evtD1". Subscriptions for
        // different devices don't collide.
        String eventKey = eventName + deviceId;
        // The listener is attached only on a true result from subscribeEvent. The success reply
        // below is sent either way.
        if (subscriberManager.get().subscribeEvent(eventKey, globalDevListener)) {
            device.addDeviceListener(globalDevListener);
        }

        onResult(createSuccessResult(null));
    }

    /**
     * Only the three path-state callbacks produce events. Each passes the device, its new status,
     * its channel label and any SDK error to UpdateDeviceStatus.create.
     */
    private final DeviceListener globalDevListener = new DeviceListener() {
        @Override
        public void onUpdateLocalState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
            // A change on the local path is reported with the channel label "Local".
            onChangedData(UpdateDeviceStatus.create(device, status, CHANNEL_LOCAL, error));
        }

        @Override
        public void onUpdateBleState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
            // A change over Bluetooth LE is reported with the label "Ble".
            onChangedData(UpdateDeviceStatus.create(device, status, CHANNEL_BLE, error));
        }

        @Override
        public void onUpdateRemoteState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
            // A change on the remote path is reported with the label "Remote".
            onChangedData(UpdateDeviceStatus.create(device, status, CHANNEL_REMOTE, error));
        }

        // The alarm, attribute, online, base-info, sub-device and FOTA callbacks are deliberately
        // empty for this subscription.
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
        public void onUpdateFOTAStatus(uSDKDevice uSDKDevice, FOTAStatusInfo fotaStatusInfo) {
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
