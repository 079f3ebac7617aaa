package com.galdarix.uhome.uppush.trace;

import java.util.Map;

/**
 * Where the push client sends its trace events; the app hands them to its event trace.
 */
public interface TraceDelegate {

    void traceEvent(String eventId);

    void traceEventWithVariable(String eventId, Map variables);
}
