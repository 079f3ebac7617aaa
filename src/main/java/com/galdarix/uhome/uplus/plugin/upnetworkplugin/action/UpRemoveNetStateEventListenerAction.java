/*
 * Removes the listener that the add action stored under the eventName argument and unregisters it
 * from the helper. Success is answered whether or not a listener was found, so a missing or
 * unknown name, or a second removal, does not give an error.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;

import org.json.JSONObject;

/**
 * removeNetStateEventListenerForNetwork: stops the connection events of the eventName argument.
 */
public class UpRemoveNetStateEventListenerAction extends UpNetworkPluginAction {

    public static final String ACTION_NAME = "removeNetStateEventListenerForNetwork";

    public UpRemoveNetStateEventListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String eventName = parseAndSetEventName(arguments);
        // A null name skips the lookup, because ConcurrentHashMap.remove throws on a null key.
        UpPluginNetworkHelper.NetStateChangeListener listener = eventName == null ? null
                : UpAddNetStateEventListenerAction.LISTENERS.remove(eventName);
        if (listener != null) {
            UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper()
                    .unregisterNetStateChange(activity.getApplicationContext(), listener);
        }
        onResult(createSuccessResult(null));
    }
}
