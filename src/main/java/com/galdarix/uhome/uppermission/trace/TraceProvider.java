/*
 * Callback the host implements to receive permission-module tracking events with their parameters.
 */
package com.galdarix.uhome.uppermission.trace;

import java.util.Map;

/**
 * 权限模块的打点出口，由宿主应用设置。
 */
public interface TraceProvider {
    void onEventTrace(String eventId, Map<String, Object> params);
}
