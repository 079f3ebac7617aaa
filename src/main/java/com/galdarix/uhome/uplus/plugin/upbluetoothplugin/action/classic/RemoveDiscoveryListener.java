/*
 * Handles the action that cancels a classic Bluetooth discovery subscription. It takes the event
 * name prepared by the base action, unsubscribes that event, and, if a listener comes back,
 * detaches it from the classic manager so it stops getting discovery callbacks. Success is
 * reported even when nothing was subscribed under that name.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.ClassicDiscoveryListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

import org.json.JSONObject;

/**
 * 移除添加的搜索监听
 */
public class RemoveDiscoveryListener extends BluetoothBaseAction {
    public static final String ACTION_NAME = "classicCancelDeviceSearchListener";

    public RemoveDiscoveryListener(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        String eventName = getEventName();
        Log.logger().debug("CancelDiscoveryListener execute eventName is {}", eventName);
        // An empty event name is rejected as a parameter error before anything is unsubscribed.
        if (TextUtils.isEmpty(eventName)) {
            invokeParameterFailureResult(argument);
            return;
        }
        // A missing subscriber manager, or one whose target is gone, is treated the same as having
        // no listener to remove.
        Object subscribeListener = subscriberManager == null || subscriberManager.get() == null
                ? null : subscriberManager.get().unsubscribeEvent(eventName);
        //取消订阅后执行相关操作
        if (subscribeListener != null) {
            Log.logger().debug("CancelDiscoveryListener execute listener code {}", subscribeListener.hashCode());
            // The unsubscribed object is cast to ClassicDiscoveryListener, so this event name must
            // only ever carry that listener type.
            BluetoothClassicManager.getInstance().removeDiscoveryListener((ClassicDiscoveryListener) subscribeListener);
        }
        //返回成功
        onResult(createSuccessResult(null));
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
