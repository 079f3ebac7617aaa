// Stand-in for the mPaaS logging API (com.alipay.mobile.common.logging, not served): the trace
// logger writes to Android's log.
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static class TraceLogger {
        public void error(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
