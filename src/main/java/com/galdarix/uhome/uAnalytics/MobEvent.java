/*
 * Serves as the static front end for analytics. Each public entry point first makes sure the
 * module is initialized, building a default AnalysisConfig from the caller's context when init was
 * never called, and then hands the work to BindWithoutWifiBinder. Most calls are posted to the
 * shared handler from ExecutorFactory, so they return before the work is done. Exception-catch,
 * user-id binding, log level, process kill and batch trace events call the binder directly on the
 * caller's thread. init takes effect once, setting up the binder and the default trace parameters.
 */
package com.galdarix.uhome.uAnalytics;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.analytics.handler.BindResultListener;
import com.galdarix.uhome.analytics.trace.TraceManager;
import com.galdarix.uhome.analytics.trace.BindWithoutWifiBinder;
import com.galdarix.uhome.analytics.trace.BLEMeshBatchBinder;
import com.galdarix.uhome.analytics.executor.ExecutorFactory;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.zalteno.library.common.logger.uSDKLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobEvent
{
    public static final String UANALYTICS_VERSION = "3.7.0_20220815143222";
    private static AtomicBoolean isInitAnalysis = new AtomicBoolean(false);
    /**
     * One handler instance for the whole process, shared by every posted operation below.
     */
    private static BindResultListener sHandler = ExecutorFactory.create(1);

    private static void assertInitAnalysis(Context context)
    {
        // This cheap check keeps the normal path from building a config. Two threads may both pass
        // it, but init's compareAndSet lets only one of them initialize.
        if (!isInitAnalysis.get())
        {
            // Only Activity contexts are swapped here; the Builder constructor converts any
            // non-Application context anyway.
            if (context instanceof Activity)
            {
                context = context.getApplicationContext();
            }
            AnalysisConfig builder = new AnalysisConfig.Builder(context).build();
            init(builder);
        }
    }

    public static void init(AnalysisConfig analysisConfig)
    {
        // compareAndSet turns any second init into a no-op, including one with a different config
        // after a lazy default init, so the first config wins.
        if (isInitAnalysis.compareAndSet(false, true))
        {
            BindWithoutWifiBinder.init(analysisConfig);
            // 默认初始化trace参数
            initTrace(null);
        }
    }

    public static void onResume(Context context)
    {
        assertInitAnalysis(context);
        // The lambda captures the caller's context unchanged, even an Activity, so the binder
        // receives it as it was passed.
        sHandler.post(() -> BindWithoutWifiBinder.resume(context));
    }

    public static void onPause(Context context)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.pause(context));
    }

    public static void onEvent(Context context, String eventId)
    {
        // Overloads without a rule pass 1 and those without a map pass null; all of them end in
        // the five-argument onEvent.
        onEvent(context, eventId, 1);
    }

    public static void onEvent(Context context, String eventId, ProtoBufHttpHead head)
    {
        onEvent(context, eventId, 1, head);
    }

    public static void onEvent(Context context, String eventId, int rule)
    {
        onEvent(context, eventId, null, rule);
    }

    public static void onEvent(Context context, String eventId, int rule, ProtoBufHttpHead head)
    {
        onEvent(context, eventId, null, rule, head);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map)
    {
        onEvent(context, eventId, map, 1);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, ProtoBufHttpHead head)
    {
        onEvent(context, eventId, map, 1, head);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, int rule)
    {
        onEvent(context, eventId, map, rule, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String > map, int rule, ProtoBufHttpHead head)
    {
        assertInitAnalysis(context);
        // Because this is posted, the binder reads the map later, and it receives the caller's own
        // map object.
        sHandler.post(() -> BindWithoutWifiBinder.recordEvent(context, eventId, map, rule, head));
    }

    public static void onEventStart(Context context, String eventId, String label)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.startEvent(context, eventId, label));
    }

    public static void onEventEnd(Context context, String eventId, String label)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.endEvent(context, eventId, label));
    }

    public static void setExceptionCatchEnabled(Context context, boolean boo)
    {
        assertInitAnalysis(context);
        // This runs synchronously on the caller's thread, unlike most calls here.
        BLEMeshBatchBinder.setExceptionCatch(context, boo);
    }

    public static void setExceptionCatchEnabled(Context context, Boolean boo)
    {
        // A null Boolean is treated as false before delegating.
        boolean bl = boo == null ? false : boo;
        setExceptionCatchEnabled(context, bl);
    }

    public static void postException(Context context, Throwable throwable)
    {
        postException(context, throwable, null);
    }

    /**
     * 异常上报
     *
     * @param context 上下文
     * @param throwable 异常
     * @param head 头信息
     */
    public static void postException(Context context, Throwable throwable, ProtoBufHttpHead head)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> {
            // Posts with an empty message string, whereas the String overload passes a null
            // throwable.
            BindWithoutWifiBinder.postException(context, "", throwable, head);
        });
    }

    public static void postException(Context context, String exceptionMessage)
    {
        postException(context, exceptionMessage, null);
    }

    public static void postException(Context context, String exceptionMessage, ProtoBufHttpHead head)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.postException(context, exceptionMessage, null, head));
    }

    public static void setAutoLocation(Context context)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.setAutoLocation(context));
    }

    public static void setLocation(Context context, double latitude, double longitude)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.setLocation(context, latitude, longitude));
    }

    public static void bindUSDK(Context context, String uSDKId)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> BindWithoutWifiBinder.bindUSDK(context, uSDKId));
    }

    public static void bindUserId(Context context, String userName)
    {
        assertInitAnalysis(context);
        // This is a direct call, so the user id may take effect before posted work queued earlier
        // has run.
        BindWithoutWifiBinder.bindUserId(userName);
    }

    public static void onKillProcess(Context context)
    {
        // There is no initialization check and no posting: the binder is told to kill the process
        // straight away on the calling thread.
        BindWithoutWifiBinder.killProcess(context);
    }

    public static void onKillProcess(Context context, Throwable throwable)
    {
        // The exception goes through the binder's two-argument postException on this thread before
        // the kill, instead of the posted path that postException here uses.
        BindWithoutWifiBinder.postException(context, throwable);
        BindWithoutWifiBinder.killProcess(context);
    }

    public static String getVersion(Context context)
    {
        assertInitAnalysis(context);
        // The version is a constant, but the call still triggers lazy init.
        return UANALYTICS_VERSION;
    }

    /**
     * @param context     当前应用的上下文 Context
     * @param channelName 设置渠道号的名称
     */
    public static void setChannel(Context context, String channelName)
    {
        assertInitAnalysis(context);
        sHandler.post(() -> {
            BindWithoutWifiBinder.setChannel(channelName);
        });
    }

    public static void setLogLevel(Context context, LogLevel level)
    {
        assertInitAnalysis(context);
        BindWithoutWifiBinder.setLogLevel(level);
    }

    /**
     * 埋点事件event上报接口
     * 
     * @param context Context
     * @param eventId 事件的id
     * @param map 事件map
     */
    protected static void onTraceEvent(Context context, String eventId, HashMap<String, String> map)
    {
        assertInitAnalysis(context);
        // A null or empty map is dropped with a warning, and nothing is recorded.
        if (map == null || map.size() == 0)
        {
            uSDKLogger.warn("Trace event map is empty!");
            return;
        }
        // The policy is read on every call, which picks between the direct batch path and the
        // posted path.
        TraceParameters traceParameters = TraceManager.getInstance().getConfig();
        if (traceParameters.getTraceReportPolicy() == AnalyticsReportPolicy.TRACE_REPORT_POLICY_BATCH)
        {
            // 批量上报，不经过线程池
            BindWithoutWifiBinder.traceEvent(eventId, map);
        } else
        {
            // uTraceId is read before posting only for the debug log inside the task.
            final String uTraceId = map.get("uTraceId");
            sHandler.post(() -> {
                uSDKLogger.debug("onTraceEvent uTraceId = %s", uTraceId);
                // Non-batch policies go through the handler and use the binder overload that takes
                // the context, a different one from the batch path.
                BindWithoutWifiBinder.traceEvent(context, eventId, map);
            });
        }
    }

    /**
     * 初始化埋点上报参数
     *
     * @param traceParameters 周期性任务定时器参数
     */
    public static void initTrace(TraceParameters traceParameters)
    {
        // A null argument, as init passes, falls back to platform-dependent defaults rather than
        // failing.
        if (traceParameters == null)
        {
            uSDKLogger.warn("parameters is null, use default traceParameters");
            traceParameters = TraceParameters.getDefaultTraceParameters();
        }
        BindWithoutWifiBinder.initTrace(traceParameters);
    }
}
