package com.galdarix.uhome.uplus.phone.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMEvent {
    static void init(Context context) {
        // Turns off Umeng's automatic activity duration tracking and its uncaught-exception
        // capture. The served Umeng SDK sets the former as a page mode and has no online config.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    static void onEvent(Context context, String eventId) {
        // Arguments pass through unchecked; the Analytics callers validate them.
        MobclickAgent.onEvent(context, eventId);
    }

    static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
