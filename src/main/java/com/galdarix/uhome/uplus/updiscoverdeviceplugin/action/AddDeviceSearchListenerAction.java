/*
 * Plugin action that subscribes a caller to device discovery events and forwards them. execute
 * reads the event name, subscribes this object under it in the subscriber manager, and registers
 * it with the provider as a DeviceSearchListener only when that subscription succeeds. Each add,
 * remove or update callback wraps the device as JSON tagged with an eventType and pushes it
 * through doChange to the subscribed event name. RemoveDeviceSearchListenerAction undoes the
 * registration.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.updiscoverdevice.DeviceSearchListener;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter.DiscoverDevInfoAdapter;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceSearchListenerAction extends UpDiscoverDevicePluginAction implements DeviceSearchListener{
    public static final String ACTION_NAME = "AddListenerForDiscoverPlugin";

    /**
     * These values go into the eventType field, so one subscribed event carries all three kinds of
     * change.
     */
    public static final String EVENT_TYPE_ADD = "didFindNewDevice";
    public static final String EVENT_TYPE_REMOVE = "didRemoveDevice";
    public static final String EVENT_TYPE_UPDATE = "didUpdateDevice";

    public AddDeviceSearchListenerAction(PluginPlatform plugin){
        super(plugin);
    }

    @Override
    public void execute(String callbackId, JSONObject param, Activity activity) {
        super.execute(callbackId, param, activity);
        UpDiscoverDevicePluginLog.logger().debug("AddDeviceSearchListenerAction execute param is {}", param);
        String eventName = parseAndSetEventName(param);
        UpDiscoverDevicePluginLog.logger().info("action = {} eventName = {}", getAction(), eventName);
        // A missing or empty event name fails with 900003 before anything is subscribed.
        if (TextUtils.isEmpty(eventName)){
            invokeFailureResult("900003", "非法参数错误");
            return;
        }
        // Without a subscriber manager the method returns with no result callback at all.
        if (subscriberManager == null || subscriberManager.get() == null){
            return;
        }
        // The provider registration depends on subscribeEvent returning true, but success is
        // reported in both cases.
        if (subscriberManager.get().subscribeEvent(eventName, this)) {
            UpDiscoverDevicePluginManager.getInstance().getDiscoverDeviceProvider().addDeviceSearchListener(this);
        }
        invokeSuccessResult(null);
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void onDeviceAdd(DiscoverDevInfo device) {
        UpDiscoverDevicePluginLog.logger().error("onDeviceAdd :: {}", device.toString());
        doDeviceChange(EVENT_TYPE_ADD, device);
    }

    @Override
    public void onDeviceRemove(DiscoverDevInfo device) {
        UpDiscoverDevicePluginLog.logger().error("onDeviceRemove :: {}", device.toString());
        doDeviceChange(EVENT_TYPE_REMOVE, device);
    }

    @Override
    public void onDeviceUpdate(DiscoverDevInfo device) {
        UpDiscoverDevicePluginLog.logger().error("onDeviceUpdate :: {}", device.toString());
        doDeviceChange(EVENT_TYPE_UPDATE, device);
    }

    /**
     * Payload shape, for example {"eventType":"didFindNewDevice","discoverDevInfo":{...}}; if a
     * put throws, the error is logged and the partly filled object is still sent.
     */
    private void doDeviceChange(String event, DiscoverDevInfo device) {
        JSONObject data = new JSONObject();
        try {
            data.put("eventType", event);
            data.put("discoverDevInfo", DiscoverDevInfoAdapter.execute(device));
        } catch (JSONException e) {
            UpDiscoverDevicePluginLog.logger().error("Cannot deviceToNebulaJsonInfo UpDevice into json object.", e);
        }
        // getEventName returns the name parsed in execute, so changes go to the event the caller
        // subscribed under.
        doChange(createChangedData(getEventName(),data));
    }
}
