/*
 * Forwards analytics trace events to an externally supplied UpPluginTraceContract held by a lazily
 * created singleton. Until setUpPluginTraceContract is called, or after it is set to null, both
 * trace methods drop events silently.
 */
package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

public class UpPluginTrace {
    private UpPluginTraceContract upPluginTraceContract;
    /**
     * Holder class, so the instance is created on the first getInstance() call.
     */
    private static class UpPluginTraceHolder {
        private static final UpPluginTrace upPluginTrace = new UpPluginTrace();
    }

    private UpPluginTrace() {}

    public static UpPluginTrace getInstance() {
        return UpPluginTrace.UpPluginTraceHolder.upPluginTrace;
    }

    public void setUpPluginTraceContract(UpPluginTraceContract contract) {
        this.upPluginTraceContract = contract;
    }

    public void gioTrace(String traceId) {
        if (null != upPluginTraceContract) {
            upPluginTraceContract.gioTracePresenter(traceId);
        }
    }

    public void gioTraceWithType(String traceId, JSONObject parameters) {
        if (null != upPluginTraceContract) {
            upPluginTraceContract.gioTracePresenterWithType(traceId, parameters);
        }
    }
}
