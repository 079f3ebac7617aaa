/*
 * Holds process-wide engine settings as static atomics that any thread can read or change without
 * locking. They cover the debug, signature, mock data and query command switches, the names used
 * for query commands, a record output path and the scheduler. Getters read the atomic on each
 * call, so a change takes effect at the next read. The scheduler is created lazily with a default
 * implementation unless one was installed first.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/***********************************************************************
 *
 * LogicEngineConfig
 *
 ***********************************************************************/
public final class LogicEngineConfig {

    /**
     * Initial query names. The setters reject blank input, so a query name can never be cleared
     * back to blank.
     */
    public static final String DEFAULT_QUERY_ATTRIBUTE_NAME = "getAllProperty";

    public static final String DEFAULT_QUERY_CAUTION_NAME = "getAllAlarm";

    private static final AtomicBoolean DEBUG_ENABLED = new AtomicBoolean(false);

    /**
     * The only switch that starts true; the other three start false.
     */
    private static final AtomicBoolean CHECK_SIGNATURE = new AtomicBoolean(true);

    private static final AtomicBoolean MOCK_DATA_ENABLED = new AtomicBoolean(false);

    private static final AtomicBoolean QUERY_CMD_ENABLED = new AtomicBoolean(false);

    private static final AtomicReference<String> QUERY_ATTRIBUTE_NAME = new AtomicReference<>(DEFAULT_QUERY_ATTRIBUTE_NAME);

    private static final AtomicReference<String> QUERY_CAUTION_NAME = new AtomicReference<>(DEFAULT_QUERY_CAUTION_NAME);

    /**
     * Starts null, and its setter accepts null or blank values, unlike the query name setters.
     */
    private static final AtomicReference<String> RECORD_OUTPUT_PATH = new AtomicReference<>(null);

    private static final AtomicReference<LogicEngineScheduler> CUSTOM_SCHEDULER = new AtomicReference<>();

    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED.get();
    }

    public static void setDebugEnabled(boolean enabled) {
        DEBUG_ENABLED.set(enabled);
    }

    public static boolean isCheckingSignature() {
        return CHECK_SIGNATURE.get();
    }

    public static void setCheckingSignature(boolean enabled) {
        CHECK_SIGNATURE.set(enabled);
    }

    public static boolean isMockDataEnabled() {
        return MOCK_DATA_ENABLED.get();
    }

    public static void setMockDataEnabled(boolean enabled) {
        MOCK_DATA_ENABLED.set(enabled);
    }

    public static boolean isQueryCommandEnabled() {
        return QUERY_CMD_ENABLED.get();
    }

    public static void setQueryCommandEnabled(boolean enabled) {
        QUERY_CMD_ENABLED.set(enabled);
    }

    public static String getQueryAttributeName() {
        return QUERY_ATTRIBUTE_NAME.get();
    }

    public static void setQueryAttributeName(String queryName) {
        // Blank or null input is ignored and the previous name is kept.
        if (CommonHelper.isBlank(queryName)) return;
        QUERY_ATTRIBUTE_NAME.set(queryName);
    }

    public static String getQueryCautionName() {
        return QUERY_CAUTION_NAME.get();
    }

    public static void setQueryCautionName(String queryName) {
        if (CommonHelper.isBlank(queryName)) return;
        QUERY_CAUTION_NAME.set(queryName);
    }

    public static String getRecordOutputPath() {
        return RECORD_OUTPUT_PATH.get();
    }

    public static void setRecordOutputPath(String path) {
        RECORD_OUTPUT_PATH.set(path);
    }

    public static LogicEngineScheduler getCustomScheduler() {
        // Lazy creation with compareAndSet. If two threads race, both may build a scheduler, but
        // only the first one is installed and the other thread returns it, so every caller sees
        // the same instance.
        AtomicReference<LogicEngineScheduler> ref = CUSTOM_SCHEDULER;
        LogicEngineScheduler scheduler = ref.get();
        if (scheduler == null) {
            scheduler = new LogicEngineScheduler.LogicEngineSchedulerImpl();
            if (!ref.compareAndSet(null, scheduler)) {
                scheduler = ref.get();
            }
        }
        return scheduler;
    }

    public static void setCustomScheduler(LogicEngineScheduler scheduler) {
        // Null is ignored, so the scheduler cannot be reset to the lazy default. A later call
        // replaces any scheduler created or returned earlier, which earlier callers may still
        // hold.
        if (scheduler == null) return;
        CUSTOM_SCHEDULER.set(scheduler);
    }
}
