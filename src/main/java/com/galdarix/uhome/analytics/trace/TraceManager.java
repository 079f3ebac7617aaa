package com.galdarix.uhome.analytics.trace;

import android.content.Context;

import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.TraceItem;
import com.galdarix.uhome.uAnalytics.TraceParameters;
import com.zalteno.library.common.logger.uSDKLogger;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds the trace parameters and the trace records. Under the batch policy records wait in memory
 * and are written to the store every traceMemoryCacheWriteDbTimerInterval seconds; under the
 * real-time policy each record is written at once.
 */
public class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    private volatile TraceParameters config = TraceParameters.getDefaultTraceParameters();
    private final Queue<TraceItem> pending = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "uAnalytics-trace");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> writeTask;
    private volatile Context context;

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public TraceParameters getConfig() {
        return config;
    }

    /** Sets the parameters and restarts the memory-to-store timer with their interval. */
    synchronized void init(Context context, TraceParameters parameters) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (parameters == null) {
            return;
        }
        config = parameters;
        if (writeTask != null) {
            writeTask.cancel(false);
        }
        long periodMs = (long) (parameters.getTraceMemoryCacheWriteDbTimerInterval() * 1000);
        if (periodMs > 0) {
            writeTask = timer.scheduleAtFixedRate(this::flush, periodMs, periodMs, TimeUnit.MILLISECONDS);
        }
    }

    /** Batch policy: keeps the record in memory until the next write to the store. */
    void cache(String bid, Map<String, String> map) {
        pending.offer(new TraceItem(encode(map), System.currentTimeMillis(), bid));
    }

    /** Real-time policy: writes the record to the store at once. */
    boolean save(Context context, String bid, Map<String, String> map) {
        Context target = context != null ? context : this.context;
        if (target == null) {
            uSDKLogger.warn("trace %s dropped: no context", bid);
            return false;
        }
        return AnalyticsDao.getInstance(target).insertTrace(new TraceItem(encode(map), System.currentTimeMillis(), bid));
    }

    /** Writes the records waiting in memory to the store; those the store refuses stay queued. */
    void flush() {
        Context target = context;
        if (target == null || pending.isEmpty()) {
            return;
        }
        AnalyticsDao.getInstance(target).insertTraces(pending);
    }

    static byte[] encode(Map<String, String> map) {
        return new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8);
    }
}
