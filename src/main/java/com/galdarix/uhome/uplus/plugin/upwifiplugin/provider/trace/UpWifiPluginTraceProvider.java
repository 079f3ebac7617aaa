/*
 * Receives each analytics event id together with its parameter map.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.trace;

import java.util.Map;

public interface UpWifiPluginTraceProvider {
    void onEventTrace(String eventId, Map<String, Object> params);
}
