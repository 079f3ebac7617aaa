/* Stand-in for the mPaaS Nebula container's MPNebula entry (outside host framework, served by no registry): keeps
 * the plugins the app registers and hands each H5 event to the plugin registered for its action. */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPNebula {
    private static final Map<String, String> PLUGIN_BY_ACTION = new ConcurrentHashMap<>();
    private static final Map<String, H5Plugin> PLUGINS = new ConcurrentHashMap<>();

    private MPNebula() {
    }

    /** Registers a plugin class for the given actions; bundle and scope are not used by this host. */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        if (className == null || events == null) {
            return;
        }
        for (String event : events) {
            PLUGIN_BY_ACTION.put(event, className);
        }
    }

    /**
     * The host's event path: the plugin registered for the event's action is created once, initialized on the
     * event's page and prepared, then takes the event. Returns false when no plugin takes the action.
     */
    public static boolean sendEvent(H5Event event, H5BridgeContext context) {
        String className = PLUGIN_BY_ACTION.get(event.getAction());
        if (className == null) {
            return false;
        }
        H5Plugin plugin = PLUGINS.get(className);
        if (plugin == null) {
            try {
                plugin = (H5Plugin) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                return false;
            }
            plugin.onInitialize(event.getH5page());
            plugin.onPrepare(new H5EventFilter());
            PLUGINS.put(className, plugin);
        }
        return plugin.interceptEvent(event, context) || plugin.handleEvent(event, context);
    }
}
