package com.galdarix.uhome.uplus.business.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟
 * 
 * 
 */
public class UMEvent {

    private static final String TAG = "UMEvent";

    static void init(Context context) {
        // Automatic activity duration tracking and uncaught exception capture are both off. This
        // matches UAnalytics.init, which also disables MobEvent exception catching.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 事件上报
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件ID
     */
    static void onEvent(Context context, String eventId) {
        // No login or binding check here, unlike the UAnalytics methods, so these events are sent
        // unconditionally.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 事件上报
     * 
     * @param context
     *            上下文
     * @param eventId
     *            事件ID
     * @param map
     *            属性和取值（键值对）
     */
    static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * resume事件上报
     * 
     * @param context
     *            上下文
     */
    static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * pause事件上报
     * 
     * @param context
     *            上下文
     */
    static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
