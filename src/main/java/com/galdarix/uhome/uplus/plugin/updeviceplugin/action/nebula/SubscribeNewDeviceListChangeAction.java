/*
 * Registers this action as the listener for changes to the device list and pushes each new list to
 * the plugin side as JSON. execute stores the event name and subscribes under the fixed key
 * SubscribeNewDeviceListChange. Only when that subscription is accepted does it attach itself to
 * the device manager. onDeviceListChange then turns the list into JSON and hands it to doChange
 * under the stored event name.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayWithConnectionAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeNewDeviceListChangeAction extends UpDevicePluginAction implements UpDeviceCenter.Listener {
    public static final String ACTION = "subscribeDeviceListChangeForDevice";
    public static final String NAME = SubscribeNewDeviceListChangeAction.class.getName();

    public SubscribeNewDeviceListChangeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        parseAndSetEventName(params);
        if (subscriberManager != null && subscriberManager.get() != null) {
            // The fixed key is the same one UnsubscribeNewDeviceListChangeAction removes. When
            // subscribeEvent returns false, the device manager attach is skipped.
            if (subscriberManager.get().subscribeEvent("SubscribeNewDeviceListChange", this)) {
                UpPluginDeviceManager.getInstance().getDeviceManager().attach(this, true);
            }
        }
        // Success is reported in every case, including when there is no subscriber manager and
        // nothing was registered.
        invokeSuccessResult(null);
    }

    @Override
    public void onDeviceListChange(List<UpDevice> list) {
        Log.logger().debug("onDeviceListChange List<UpDevice> list = {}", list);
        try {
            // The payload has the form {deviceList: [...]}, built by the adapter. A JSONException
            // is only printed, so that change is not delivered.
            JSONArray deviceListStr = UpDeviceToJsonArrayWithConnectionAdapter.execute(list);
            JSONObject data = new JSONObject();
            data.put("deviceList", deviceListStr);
            Log.logger().debug("onDeviceListChange deviceList = {}", deviceListStr);
            doChange(createChangedData(getEventName(), data));
        } catch (JSONException e) {
            e.printStackTrace();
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
}
