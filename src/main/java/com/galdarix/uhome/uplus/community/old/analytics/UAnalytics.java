/*
 * Forwards events and page lifecycle calls to MobEvent, but only while canReport allows it. Each
 * plain click is wrapped in a single t_user_click event whose actioncode parameter holds the click
 * code.
 */
package com.galdarix.uhome.uplus.community.old.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.HashMap;
import java.util.Map;

public class UAnalytics {

    /**
     * Starts false; canReport needs it to be true, as well as a logged-in user, before anything is
     * sent.
     */
    private static boolean isBindUserId = false;

    static void init(Context context) {
        Log.logger().info("init");
        MobEvent.setExceptionCatchEnabled(context, false);
    }

    /**
     * 带有 canReport 判断的点击事件统计
     *
     * @param context
     * @param eventId 事件ID
     */
    static void onClickEvent(Context context, String eventId) {
        // For example, eventId 1002003004 becomes MobEvent.onEvent(context, "t_user_click",
        // {actioncode=1002003004}).
        if (canReport()) {
            HashMap<String, String> eventIdMap = new HashMap<String, String>();
            eventIdMap.put(Analytics.ACTION_CODE_KEY, eventId);
            MobEvent.onEvent(context, Analytics.EVENT_USER_CLICK, eventIdMap);
        }
    }

    /**
     * 带有 canReport 判断的事件统计
     *
     * @param context
     * @param eventId
     * @param map 自定义统计参数
     */
    static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Events with an empty id, a null map or an empty map are silently dropped.
        if (canReport() && !TextUtils.isEmpty(eventId) && map != null && map.size() >= 1) {
            MobEvent.onEvent(context, eventId, map);
        }
    }

    /**
     * 用来进行页面统计
     *
     * @param context
     */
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
     * 以下情况不上报：
     * 1.没有登录成功
     * 2.没有userid
     *
     * @return
     */
    private static boolean canReport() {
        // blockingSingle blocks the calling thread until the login use case emits, so every report
        // first waits on that query.
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
        if (isLogin && isBindUserId) {
            return true;
        }
        return false;
    }
}
