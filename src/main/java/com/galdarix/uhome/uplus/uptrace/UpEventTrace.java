/*
 * Static front for event tracing: every call reads the channel set with setTraceChannel and
 * forwards to it. With no channel set, each call does nothing and executeTrace returns null. The
 * channel is one shared field, so setting it again affects all later calls from any thread.
 */
package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;

import java.util.Map;

/**
 * 事件埋点入口：所有埋点交给应用设置的埋点通道（如GrowingIO），未设置通道时不上报
 */
public class UpEventTrace {

    /**
     * 埋点通道
     */
    public interface TraceChannel {
        void initializeTrace(Application application);

        void disableDataCollect();

        void enableDataCollect();

        void setUserId(String userId);

        void clearUserId();

        void trace(String eventName);

        void trace(String eventName, Map<String, Object> extraData);

        /**
         * Unlike trace, returns the channel's outcome to the caller.
         */
        TraceResult executeTrace(String eventId, Map<String, Object> extraData);

        void setLocation(double latitude, double longitude);

        String getSessionId();
    }

    /**
     * 带结果埋点的结果
     */
    public static class TraceResult {
        /**
         * Success flag; the error code and info are whatever the channel passes, and nothing here
         * ties them to the flag.
         */
        public final boolean success;
        public final String errorCode;
        public final String errorInfo;

        public TraceResult(boolean success, String errorCode, String errorInfo) {
            this.success = success;
            this.errorCode = errorCode;
            this.errorInfo = errorInfo;
        }
    }

    /**
     * Volatile, so a channel set on one thread is seen by calls on other threads.
     */
    private static volatile TraceChannel traceChannel;

    private UpEventTrace() {
    }

    public static void setTraceChannel(TraceChannel channel) {
        traceChannel = channel;
    }

    public static void initializeTrace(Application application) {
        // Read once into a local, so the null check and the call use the same channel even if
        // setTraceChannel runs in between.
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.initializeTrace(application);
        }
    }

    public static void enableDataCollect() {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.enableDataCollect();
        }
    }

    public static void disableDataCollect() {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.disableDataCollect();
        }
    }

    public static void setUserId(String userId) {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.setUserId(userId);
        }
    }

    public static void clearUserId() {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.clearUserId();
        }
    }

    public static void setLocation(double latitude, double longitude) {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.setLocation(latitude, longitude);
        }
    }

    public static void trace(String eventName) {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            channel.trace(eventName);
        }
    }

    @SuppressWarnings("unchecked")
    public static void trace(String eventName, Map<String, ?> extraData) {
        TraceChannel channel = traceChannel;
        if (channel != null) {
            // Unchecked cast of the caller's map: the channel gets the same map object, and the
            // cast cannot fail at run time because generics are erased.
            channel.trace(eventName, (Map<String, Object>) extraData);
        }
    }

    /**
     * @return 通道的结果，未设置通道时为null
     */
    @SuppressWarnings("unchecked")
    public static TraceResult executeTrace(String eventId, Map<String, ?> extraData) {
        TraceChannel channel = traceChannel;
        // Null when no channel is set, so callers must check before reading the result.
        return channel == null ? null : channel.executeTrace(eventId, (Map<String, Object>) extraData);
    }
}
