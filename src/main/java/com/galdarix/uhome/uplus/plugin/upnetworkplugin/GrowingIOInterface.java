package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import org.json.JSONObject;

/**
 * Hands the network plugin's trace events (action and its variables) to the app's tracing.
 */
public interface GrowingIOInterface {

    void track(String action, JSONObject targetObject);
}
