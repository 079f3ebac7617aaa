package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import org.json.JSONObject;

/**
 * Receives the share plugin's trace events.
 */
public interface ShareGrowingIOInterface {

    void track(String eventId, JSONObject traceData);
}
