/*
 * Registers the caller as a listener for classic Bluetooth discovery events and forwards each
 * event to it as a change notification. execute subscribes under the event name taken from the
 * base action. If subscribeEvent accepts, execute hands this action to BluetoothClassicManager as
 * its ClassicDiscoveryListener, and the manager then drives the four callbacks. Each callback
 * builds an event tag and optional payload with createEventData, nests that under the event name
 * with createChangedData, and passes it to onChanged. release detaches this action from the
 * manager after the base cleanup.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.ClassicDiscoveryListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.classic.BluetoothClassicDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * classic-设置蓝牙搜索状态监听
 */
public class AddDiscoveryListener extends BluetoothBaseAction implements ClassicDiscoveryListener {

    public static final String ACTION_NAME = "classicAddDeviceSearchListener";

    //蓝牙状态
    private static final String KEY_EVENT = "event";
    //结果
    private static final String KEY_DATA = "data";

    public AddDiscoveryListener(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        String eventName = getEventName();
        Log.logger().debug("AddDiscoveryListener execute eventName is {}", eventName);
        // Without an event name there is nothing to subscribe under, so the call ends with a
        // parameter failure and the manager never receives this listener.
        if (TextUtils.isEmpty(eventName)) {
            invokeParameterFailureResult(parameter);
            return;
        }
        // Manager registration depends on the subscription succeeding. When subscribeEvent returns
        // false, the caller still gets the success result below, but this call adds nothing to the
        // manager.
        if (subscriberManager.get().subscribeEvent(eventName, this)) {
            Log.logger().debug("AddDiscoveryListener setNotifyAction subscribeEvent");
            BluetoothClassicManager.getInstance().addDiscoveryListener(this);
        }
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void onDiscoveryStart() {
        Log.logger().debug("AddDiscoveryListener onDiscoveryStart {}", hashCode());
        // An empty payload makes createEventData emit only the event key, so start and finish
        // notifications carry no data field.
        JSONObject eventData = createEventData("onDiscoveryStart", "");
        JSONObject changeData = createChangedData(getEventName(), eventData);
        Log.logger().debug("AddDiscoveryListener onDiscoveryStart changeData is {}", changeData);
        onChanged(changeData);
    }

    @Override
    public void onDiscoveryFinish() {
        Log.logger().debug("AddDiscoveryListener onDiscoveryFinish {}", hashCode());
        JSONObject eventData = createEventData("onDiscoveryFinish", "");
        JSONObject changeData = createChangedData(getEventName(), eventData);
        Log.logger().debug("AddDiscoveryListener onDiscoveryFinish changeData is {}", changeData);
        onChanged(changeData);
    }

    @Override
    public void onDeviceFound(List<BluetoothClassicDevice> devices) {
        Log.logger().debug("AddDiscoveryListener onDeviceFound device is {}, hash is {}", devices, hashCode());
        // Gson serialises the device list to a JSON string, which createEventData parses back into
        // a JSONArray, turning model objects into org.json values that onChanged can embed.
        JSONObject eventData = createEventData("onDeviceFound", new Gson().toJson(devices));
        JSONObject changeData = createChangedData(getEventName(), eventData);
        Log.logger().debug("AddDiscoveryListener onDeviceFound changeData is {}", changeData);
        onChanged(changeData);
    }

    @Override
    public void onBondStateChanged(BluetoothClassicDevice device) {
        Log.logger().debug("AddDiscoveryListener onBondStateChanged device is {}, hash is {}", device, hashCode());
        JSONObject eventData = createEventData("onBondStateChanged", new Gson().toJson(device));
        JSONObject changeData = createChangedData(getEventName(), eventData);
        Log.logger().debug("AddDiscoveryListener onBondStateChanged changeData is {}", changeData);
        onChanged(changeData);
    }

    /**
     * Builds an object holding the event name and, optionally, a data value. The data key is added
     * only when data is non-empty and the event is onDeviceFound (parsed as an array) or
     * onBondStateChanged (parsed as an object); any other event name drops the payload. If parsing
     * fails, the warning is logged and the returned object still holds the event key alone. One
     * example is the string "null" that Gson produces for a null device, which new JSONObject
     * rejects.
     */
    private JSONObject createEventData(String event, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_EVENT, event);
            if (!TextUtils.isEmpty(data)) {
                if (TextUtils.equals(event, "onDeviceFound")) {
                    json.put(KEY_DATA, new JSONArray(data));
                } else if (TextUtils.equals(event, "onBondStateChanged")) {
                    json.put(KEY_DATA, new JSONObject(data));
                }
            }
        } catch (JSONException e) {
            Log.logger().warn("AddDiscoveryListener createEventData error", e);
        }
        return json;
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the manager drops this listener, so later discovery events
        // are no longer forwarded through onChanged.
        super.release();
        BluetoothClassicManager.getInstance().removeDiscoveryListener(this);
    }
}
