/*
 * Registers a connection-change callback under an event name chosen by the page. The callback is
 * kept in a static map shared with the remove action, so that action can find it later. Each call
 * replaces any listener already stored under that name, unregistering the old one from the helper
 * before registering the new one, and answers success at once. Later changes reach the page
 * through onChanged.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * addNetStateEventListenerForNetwork: sends {type} (NETWORK_WIFI, NETWORK_MOBILE, NETWORK_UNKNOWN,
 * NETWORK_NO) under the eventName argument each time the connection changes, until
 * removeNetStateEventListenerForNetwork names the same event.
 */
public class UpAddNetStateEventListenerAction extends UpNetworkPluginAction {

    public static final String ACTION_NAME = "addNetStateEventListenerForNetwork";

    /**
     * Shared across all action instances and with UpRemoveNetStateEventListenerAction. The map is
     * keyed by event name and holds at most one listener per name.
     */
    static final Map<String, UpPluginNetworkHelper.NetStateChangeListener> LISTENERS = new ConcurrentHashMap<>();

    public UpAddNetStateEventListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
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
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        final String eventName = parseAndSetEventName(arguments);
        // A null or empty name fails at once and nothing is registered.
        if (TextUtils.isEmpty(eventName)) {
            invokeFailResult("参数错误", arguments == null ? null : arguments.toString());
            return;
        }
        UpPluginNetworkHelper.NetStateChangeListener listener = networkType -> {
            JSONObject data = new JSONObject();
            try {
                data.put("type", networkType.name());
            } catch (JSONException e) {
                Log.logger().error("net state event", e);
            }
            // If putting the type fails, the event still fires, carrying an empty data object.
            onChanged(createChangedData(eventName, data));
        };
        // put returns the listener already stored under this name. For example, two adds of
        // "netChange" leave one registered callback, not two.
        UpPluginNetworkHelper.NetStateChangeListener old = LISTENERS.put(eventName, listener);
        UpPluginNetworkHelper helper = UpNetworkPluginManager.getInstance().getUpPluginNetworkHelper();
        if (old != null) {
            helper.unregisterNetStateChange(activity.getApplicationContext(), old);
        }
        helper.registerNetStateChange(activity.getApplicationContext(), listener);
        onResult(createSuccessResult(null));
    }
}
