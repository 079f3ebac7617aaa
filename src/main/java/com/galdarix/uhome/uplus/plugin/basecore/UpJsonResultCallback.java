package com.galdarix.uhome.uplus.plugin.basecore;

import org.json.JSONObject;

/**
 * Receives an action's result or change event as JSON.
 */
public interface UpJsonResultCallback {
    void onResult(JSONObject result);
}
