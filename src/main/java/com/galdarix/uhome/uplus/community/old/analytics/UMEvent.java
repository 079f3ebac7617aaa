package com.galdarix.uhome.uplus.community.old.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Passes calls straight to MobclickAgent, with no login check or map check, unlike UAnalytics.
 */
public class UMEvent {

    static void init(Context context) {
        // Automatic activity duration tracking is off, so page statistics come only from the
        // explicit onResume and onPause calls. Crash catching is also turned off.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // the served SDK fetches its online configuration by itself (no updateOnlineConfig): MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 处理点击事件
     *
     * @param context
     * @param eventId 事件ID
     */
    static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 带有参数的事件统计
     *
     * @param context
     * @param eventId
     * @param map 自定义统计参数
     */
    static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 用来进行页面数据统计
     *
     * @param context
     */
    static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

}
