/*
 * Forwards Xiao U trace events, with or without variables, unchanged to UpEventTrace.
 */
package com.galdarix.uhome.uplus.xiaou.util;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.Map;

/**
 * Trace events of the Xiao U float.
 */
public class UpXiaoUTraceUtil {

    public static void trace(String eventId) {
        UpEventTrace.trace(eventId);
    }

    public static void trace(String eventId, Map<String, Object> variables) {
        UpEventTrace.trace(eventId, variables);
    }
}
