/*
 * Subscribes a caller to Bluetooth state changes and forwards each change reported by
 * BluetoothStatusManager as an event. execute rejects the call when the event name is empty or no
 * subscriber manager is present. Otherwise it subscribes this action under the event name and
 * attaches it as a status listener only when subscribeEvent returns true. onStateChanged relays
 * updates, and release detaches from the manager.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleStateChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 监听蓝牙的状态变化相关的操作
 *
 */

public class AddStateListenerAction extends BluetoothBaseAction implements BleStateChangeListener {

    /**
     * Action name this class answers to, returned by getAction.
     */
    public static final String ACTION = "attachBleStatusListenerAction";

    public AddStateListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);
        final String eventName = getEventName();
        // The null check on subscriberManager.get() guards the subscribeEvent call below; either
        // failure yields the same parameter-failure result.
        if (TextUtils.isEmpty(eventName) || subscriberManager.get() == null) {
            invokeParameterFailureResult(param);
        } else {

            // When subscribeEvent returns false, the manager attach is skipped and success is
            // still reported.
            boolean firstTime = subscriberManager.get().subscribeEvent(eventName, this);
            if(firstTime) {
                Log.logger().debug("setNotifyAction subscribeEvent");
                BluetoothStatusManager.getInstance().attachBluetoothStatusListener(this);
            }
            onResult(createSuccessResult(null));
        }
    }

    @Override
    public void onStateChanged(JSONObject status) {
        // Wraps the status JSON with the event name read at callback time before passing it to
        // onChanged.
        final JSONObject result = createChangedData(getEventName(), status);
        onChanged(result);
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base release, so the manager stops calling onStateChanged on this action.
        BluetoothStatusManager.getInstance().removeBluetoothStatusListener(this);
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
