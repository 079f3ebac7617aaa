/*
 * Detaches a device-list-change listener. The event name from the base class is unsubscribed from
 * the subscriber manager, and the object that comes back is removed from the shared status
 * manager's device-list listeners.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleDeviceListChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 移除设备变化监听
 */
public class RemoveDeviceListChangeListenerAction extends BluetoothBaseAction {

    public static final String ACTION = "detchBleDeviceListChangedListenerAction";

    public RemoveDeviceListChangeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        String eventName = getEventName();
        // An empty event name is the only input rejected here.
        if (TextUtils.isEmpty(eventName)) {
            invokeParameterFailureResult(jsonObject);
            return;
        }
        // A null holder or null target yields null, which skips removal but still ends in success;
        // the state-listener removal action fails in that case instead.
        Object obj = subscriberManager == null || subscriberManager.get() == null
                ? null : subscriberManager.get().unsubscribeEvent(eventName);
        if (obj != null) {
            // The cast assumes that whatever was subscribed under this event name is a
            // BleDeviceListChangeListener.
            BluetoothStatusManager.getInstance().removeDeviceListChangedListener((BleDeviceListChangeListener) obj);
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
