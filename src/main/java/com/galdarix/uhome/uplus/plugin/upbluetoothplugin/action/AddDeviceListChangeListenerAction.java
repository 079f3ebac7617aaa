/*
 * Registers the caller for device-list change events and relays each change from
 * BluetoothStatusManager to the subscribers of that event. execute first validates the event name
 * from the base class, then subscribes this action under that name. Only when subscribeEvent
 * returns true does it also attach itself to the shared BluetoothStatusManager singleton. Later
 * manager callbacks arrive in onDeviceListChanged, and release detaches the action from the
 * manager again.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleDeviceListChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 监听蓝牙的添加到列表的操作
 *
 */

public class AddDeviceListChangeListenerAction extends BluetoothBaseAction implements BleDeviceListChangeListener{

    /**
     * Action name this class answers to, returned by getAction.
     */
    public static final String ACTION = "attachBleDeviceListChangedListenerAction";

    public AddDeviceListChangeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        // The base execute runs first because getEventName below reads state that the base class
        // prepares from this call.
        super.execute(action, param, context);
        final String eventName = getEventName();
        // An empty or null event name is reported as a parameter failure, and nothing is
        // subscribed.
        if (TextUtils.isEmpty(eventName)) {
            invokeParameterFailureResult(param);
        } else {
            // A false return skips the manager attach below, but the caller still gets a success
            // result.
            boolean firstTime = subscriberManager.get().subscribeEvent(eventName, this);
            if(firstTime) {
                Log.logger().debug("setNotifyAction subscribeEvent");
                BluetoothStatusManager.getInstance().attachDeviceListChangedListener(this);
            }
            // Success only confirms the subscription; the list data itself arrives later through
            // onDeviceListChanged.
            onResult(createSuccessResult(null));
        }
    }

    @Override
    public void release() {
        // The base release runs before the manager listener is removed.
        super.release();
        BluetoothStatusManager.getInstance().removeDeviceListChangedListener(this);
    }

    @Override
    public void onDeviceListChanged(JSONObject status) {
        // Tags the manager's status JSON with the current event name, so onChanged delivers it
        // under the subscribed event.
        final JSONObject result = createChangedData(getEventName(), status);
        onChanged(result);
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
