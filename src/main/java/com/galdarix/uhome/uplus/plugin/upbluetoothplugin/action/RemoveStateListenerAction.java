/*
 * Detaches a Bluetooth state listener by unsubscribing the base class's event name and removing
 * the returned listener from the shared status manager. A missing event name or subscriber manager
 * is reported as a parameter failure.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleStateChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 移除状态监听
 */
public class RemoveStateListenerAction extends BluetoothBaseAction {

    public static final String ACTION = "detchBluetoothStatusListenerAction";

    public RemoveStateListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        String eventName = getEventName();
        if (TextUtils.isEmpty(eventName) || subscriberManager == null || subscriberManager.get() == null) {
            invokeParameterFailureResult(jsonObject);
            return;
        }
        // Null means nothing was subscribed under this name; the call still succeeds, so removing
        // twice gives success both times.
        Object obj = subscriberManager.get().unsubscribeEvent(eventName);
        if (obj != null) {
            // The cast assumes the subscribed object is a BleStateChangeListener.
            BluetoothStatusManager.getInstance().removeBluetoothStatusListener((BleStateChangeListener) obj);
        }
        onResult(createSuccessResult(null));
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
