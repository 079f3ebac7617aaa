/*
 * Undoes the device-list subscription. It removes the entry stored under the fixed key
 * SubscribeNewDeviceListChange and, if that entry is a device-center listener, detaches it from
 * the manager supplied by UpDeviceInjection.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;

import org.json.JSONObject;

public class UnsubscribeNewDeviceListChangeAction extends UpDevicePluginAction {
    public static final String ACTION = "unsubscribeDeviceListChangeForDevice";
    public static final String NAME = UnsubscribeNewDeviceListChangeAction.class.getName();
    public UnsubscribeNewDeviceListChangeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        if (subscriberManager.get() != null) {
            Object deviceListener = subscriberManager.get().unsubscribeEvent("SubscribeNewDeviceListChange");
            // A missing entry or one of another type is ignored. The action reports success either
            // way, including when there is no subscriber manager.
            if (deviceListener != null && deviceListener instanceof UpDeviceCenter.Listener) {
                UpDeviceCenter.Listener listener = (UpDeviceCenter.Listener) deviceListener;
                UpDeviceInjection.getInstance().getManager().detach(listener);
            }
        }
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
