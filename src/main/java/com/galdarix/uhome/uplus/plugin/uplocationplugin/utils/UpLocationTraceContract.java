package com.galdarix.uhome.uplus.plugin.uplocationplugin.utils;

import org.json.JSONObject;

/**
 * Sends the location plugin's trace events; the app hands its implementation to UpLocationTrace.
 */
public interface UpLocationTraceContract {
    void upLocationGioTracePresenterWithType(String eventId, JSONObject type);
}
