/*
 * Records cold-start timing by sending startTrack and finishTrack for each event id to the trace
 * manager from UpTraceInjection. A process-wide singleton remembers which start and finish nodes
 * were already sent, so each is forwarded at most once. Finishing "D_HomeOnResume" ends cold
 * start: a flag is set, and from then on both methods return immediately. The nested _lancet class
 * holds a Proxy method for android.util.Log.d that asks LogSysTool whether to print normally or
 * pass the message to its own hook logger.
 */
package com.galdarix.uhome.uplus.util;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UpColdStartTraceHelper {

    private static final String TAG = UpColdStartTraceHelper.class.getSimpleName();
    /**
     * The two prefixes keep start and finish of the same id apart in one list; for event "A" the
     * tags are "Start_A" and "Finish_A".
     */
    private static final String COLD_TRACE_START_FLAG = "Start_";
    private static final String COLD_TRACE_FINISH_FLAG = "Finish_";
    private static final String EVENT_ID_COLD_START_END = "D_HomeOnResume";//冷启动结束事件eventId

    private boolean coldStartTraceUploaded;//是否已经上报冷启动trace

    /**
     * 已经上报的冷启动的trace
     */
    private List<String> coldStartTraceNodes;

    private UpColdStartTraceHelper() {
        coldStartTraceUploaded = false;
        coldStartTraceNodes = new ArrayList<>();
    }

    /**
     * Holder class: INSTANCE is built by class initialization on the first getInstance call, which
     * the JVM runs once.
     */
    private static class UpTraceHelperHolder {
        static final UpColdStartTraceHelper INSTANCE = new UpColdStartTraceHelper();
    }

    public static UpColdStartTraceHelper getInstance() {
        return UpTraceHelperHolder.INSTANCE;
    }

    public void startColdStartTrace(String eventId) {
        Log.d(TAG, "startColdStartTrace " + eventId);
        if (coldStartTraceUploaded) {
            Log.d(TAG, "startColdStartTrace coldStartTraceUploaded return");
            return;
        }

        String startTag = COLD_TRACE_START_FLAG + eventId;
        if (coldStartTraceNodes.contains(startTag)) {
            Log.d(TAG, "startColdStartTrace eventId " + eventId + " already trace");
            return;
        }

        Log.d(TAG, "startColdStartTrace startTrack " + eventId);
        // The tag is added even when no manager is available, so a start skipped here is never
        // retried for that id.
        if (UpTraceInjection.provideManager() != null) {
            UpTraceInjection.provideManager().startTrack(eventId);
        }
        coldStartTraceNodes.add(startTag);
    }

    public void finishColdStartTrace(String eventId) {
        if (coldStartTraceUploaded) {
            Log.d(TAG, "finishColdStartTrace coldStartTraceUploaded return");
            return;
        }
        Log.d(TAG, "finishColdStartTrace " + eventId);
        String finishTag = COLD_TRACE_FINISH_FLAG + eventId;
        if (coldStartTraceNodes.contains(finishTag)) {
            Log.d(TAG, "finishColdStartTrace eventId " + eventId + " already trace");
            return;
        }
        Log.d(TAG, "finishColdStartTrace finishTrack " + eventId);
        if (UpTraceInjection.provideManager() != null) {
            UpTraceInjection.provideManager().finishTrack(eventId);
        }
        coldStartTraceNodes.add(finishTag);
        // The finish tag is added before this check, though the list is cleared right after when
        // the end event arrives.
        if (TextUtils.equals(eventId, EVENT_ID_COLD_START_END)) {//停止上报
            coldStartTraceUploaded = true;
            coldStartTraceNodes.clear();
        }
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // LogSysTool decides per tag and message; the else branch returns 0 because nothing
            // was written through Log.d.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
