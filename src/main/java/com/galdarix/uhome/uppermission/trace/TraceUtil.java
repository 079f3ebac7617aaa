/*
 * Forwards permission-module tracking events to the host's TraceProvider, which it looks up from
 * PermissionManager on every call.
 */
package com.galdarix.uhome.uppermission.trace;

import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.Map;

/**
 * 通过宿主设置的TraceProvider打点；未设置时只记日志。
 */
public class TraceUtil {
    private TraceUtil() {
    }

    public static void trace(String eventId, Map<String, Object> params) {
        TraceProvider provider = PermissionManager.getInstance().getTraceProvider();
        // Without a provider the event is only logged at debug level and is dropped, not queued.
        if (provider == null) {
            UpPermissionLog.logger().debug("trace provider is null, event {} dropped", eventId);
            return;
        }
        provider.onEventTrace(eventId, params);
    }
}
