/* Stand-in for the mPaaS Nebula container's MPNebula entry (outside host framework, served by no registry): keeps
 * the plugins the app registers and hands each H5 event to the plugin registered for its action. */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPNebula {
    private static final Map<String, String> PLUGIN_BY_ACTION = new ConcurrentHashMap<>();
    private static final Map<String, H5Plugin> PLUGINS = new ConcurrentHashMap<>();

    private static final Map<String, String> H5_CONFIG = new ConcurrentHashMap<>();
    private static volatile H5UaProvider uaProvider;
    private static volatile H5ViewProvider customViewProvider;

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

    /**
     * Opens a page in the container: starts H5Activity with the URL under "url" and the given parameters as
     * the intent's extras. appId is not used by this host.
     */
    public static void startUrl(String appId, String url, Bundle params) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setUa(H5UaProvider provider) {
        uaProvider = provider;
    }

    /** The user agent the container's web views send: the app's provider's answer on the default one. */
    public static String getUa(String defaultUa) {
        H5UaProvider provider = uaProvider;
        return provider == null ? defaultUa : provider.getUa(defaultUa);
    }

    public static void putH5Config(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            H5_CONFIG.remove(key);
        } else {
            H5_CONFIG.put(key, value);
        }
    }

    public static String getH5Config(String key) {
        return key == null ? null : H5_CONFIG.get(key);
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        customViewProvider = provider;
    }

    public static H5ViewProvider getCustomViewProvider() {
        return customViewProvider;
    }
}
