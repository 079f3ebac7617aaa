/*
 * Base of the VDN actions. Each construction calls the manager's init before storing the platform.
 * provider() looks up the manager's current VdnProvider on every call. toJson and toBundle convert
 * page results in each direction.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.os.Bundle;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.VdnProvider;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * VDN plugin action: 000000 success, 000002 illegal arguments. Page results travel as JSON objects
 * of their bundle's values.
 */
abstract class UpVdnPluginAction extends UpPluginAction {

    UpVdnPluginAction(PluginPlatform platform) {
        UpVdnPluginManager.getInstance().init();
        setPluginPlatform(platform);
    }

    VdnProvider provider() {
        // The provider is not cached, so a provider set on the manager later is used by actions
        // that already exist.
        return UpVdnPluginManager.getInstance().getVdnProvider();
    }

    void invokeIllegalArgument(JSONObject arguments) {
        // The message embeds the arguments' text; null arguments gives "illegal arguments: null".
        onResult(createFailureResult("000002", "illegal arguments: " + arguments));
    }

    static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                // JSONObject.wrap handles primitives, collections, arrays and maps. A value it
                // cannot wrap becomes null, and put with null removes the key. A value put
                // rejects, such as a NaN double, is logged and skipped.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Exception e) {
                UpVdnPluginLog.logger().warn("page result {} not kept: {}", key, e.toString());
            }
        }
        return json;
    }

    static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        // Booleans, ints, longs and doubles keep their types. Nested objects and arrays become
        // their JSON text. For example, {"ok":true,"n":3,"list":[1,2]} gives boolean ok, int n and
        // the string "[1,2]".
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
