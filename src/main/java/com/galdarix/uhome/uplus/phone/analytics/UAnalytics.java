/*
 * Thin wrapper over MobEvent used by Analytics. canReport always returns true, so the only gates
 * are the event checks in onEvent. onAppExit and bindUserId are not gated at all.
 */
package com.galdarix.uhome.uplus.phone.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.base.Log;

import java.util.Map;

public class UAnalytics {
    private static final String TAG = "UAnalytics";

    static void init(Context context) {
        Log.logger().info(TAG, "init");
        // Passes false to MobEvent's exception-catch switch.
        MobEvent.setExceptionCatchEnabled(context, false);
    }

    static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Drops an event with an empty id or with a map that is null or has no entries.
        if (canReport() && !TextUtils.isEmpty(eventId) && map != null && map.size() >= 1) {
            Log.logger().info("onEvent eventId = {}", eventId);
            MobEvent.onEvent(context, eventId, map);
        }
    }

    static void onResume(Context context) {
        if (canReport()) {
            MobEvent.onResume(context);
        }
    }

    static void onPause(Context context) {
        if (canReport()) {
            MobEvent.onPause(context);
        }
    }

    /**
     * 应用进程退出时调用
     *
     * @param context Context
     */
    static void onAppExit(Context context) {
        // Not gated by canReport, unlike the other reporting calls.
        Log.logger().info("onAppExit");
        MobEvent.onKillProcess(context);
    }

    /**
     * 绑定用户ID
     *
     * @param ctx    context
     * @param userId 用户ID
     */
    static void bindUserId(Context ctx, String userId) {
        MobEvent.bindUserId(ctx, userId);
    }

    private static boolean canReport() {
        return true;
    }
}
