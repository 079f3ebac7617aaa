/*
 * Keeps one UpTrace per non-empty business id in a static map. The trace is created on the first
 * request, and later requests return the same object until destroyTrace removes it. All access to
 * the map is synchronized on the map itself.
 */
package com.galdarix.uhome.updevice.trace;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按业务标识创建并缓存{@link UpTrace}.
 */
public final class UpTraces {
    private static final Map<String, UpTrace> sTraceMap = new HashMap<>();

    /**
     * 创建trace.
     *
     * <p>同一个businessId只会被缓存一个Trace
     *
     * @param businessId 业务标识, 不能为空.
     * @return Trace
     */
    public static UpTrace createTrace(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            throw new IllegalArgumentException("businessId cannot be EMPTY.");
        }

        // Lookup and insert happen under one lock, so two threads asking for a new id get the same
        // instance.
        synchronized (sTraceMap) {
            UpTrace upTrace = sTraceMap.get(businessId);
            if (upTrace == null) {
                upTrace = new UpTraceImpl(businessId);
                sTraceMap.put(businessId, upTrace);
            }
            return upTrace;
        }
    }

    /**
     * 销毁trace.
     *
     * @param businessId 业务标识.
     */
    public static void destroyTrace(String businessId) {
        // Null or empty ids are silently ignored here, whereas createTrace rejects them.
        if (!TextUtils.isEmpty(businessId)) {
            synchronized (sTraceMap) {
                sTraceMap.remove(businessId);
            }
        }
    }

    private UpTraces() {
        // no instances
    }
}
