/*
 * Sink for upgrade trace events, with or without a parameter map.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

import java.util.Map;

/**
 * 升级埋点的上报方式.
 */
public interface EventTraceProvider {

    void trace(String eventId);

    void trace(String eventId, Map<String, Object> params);
}
