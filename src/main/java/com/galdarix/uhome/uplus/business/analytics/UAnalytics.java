/*
 * Sends analytics events to MobEvent, but only while canReport allows it: the user must be logged
 * in according to UserManager, and bindUserId must have run at least once in this process.
 * bindUserId binds the id, sets the static flag and then reports a start event. Until that call,
 * click, custom, resume and pause events are dropped. init only turns off MobEvent's exception
 * catching, and onAppExit reports the process kill whatever the login state. A blank user id also
 * triggers one extra UMEvent report with a fixed id.
 */
package com.galdarix.uhome.uplus.business.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计分析
 * 
 */
public class UAnalytics {
    private final static String TAG = "UAnalytics";

    /**
     * Set by bindUserId and never cleared in this class, so once an id is bound, reporting depends
     * only on the login state.
     */
    private static boolean isBindUserId = false;

    static void init(Context context) {
        Log.i(TAG, "init");
        MobEvent.setExceptionCatchEnabled(context, false);
    }

    private static void onUserStartEvent(Context context, String userId) {
        Log.i(TAG, "onUserStartEvent");
        if (canReport(context)) {
            // An id of spaces such as "  " trims to empty and counts as blank here, yet it is
            // still sent below as the userId value of t_user_start.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim())) {
                UMEvent.onEvent(context, "1001002009");
                Log.e(TAG, "userId is empty");
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            MobEvent.onEvent(context, "t_user_start", map);
        }
    }

    static void onClickEvent(Context context, String eventId) {
        if (canReport(context)) {
            HashMap<String, String> eventIdMap = new HashMap<String, String>();
            eventIdMap.put("actioncode", eventId);
            MobEvent.onEvent(context, "t_user_click", eventIdMap);
        }

    }

    static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (canReport(context)) {
            // Even when reporting is allowed, an event with an empty id or a null or empty map is
            // dropped without a log.
            if (!TextUtils.isEmpty(eventId) && map != null && map.size()>=1) {
                MobEvent.onEvent(context, eventId, map);
            }
        }
    }

    static void onResume(Context context) {
        if (canReport(context)) {
            MobEvent.onResume(context);
        }
    }

    static void onPause(Context context) {
        if (canReport(context)) {
            MobEvent.onPause(context);
        }
    }

    static void onAppExit(Context context) {
        MobEvent.onKillProcess(context);
    }

    /**
     * 绑定userId
     * 
     * @param context
     *            上下文
     * @param userId
     *            登录用户Id
     */
    public static void bindUserId(Context context, String userId) {
        Log.i(TAG, "bindUserId  userId=" + userId);
        MobEvent.bindUserId(context, userId);
        // The flag is set before the canReport checks below, so a user who is already logged in
        // gets the start event on this same call.
        isBindUserId = true;
        // Exactly one of this branch and the one in onUserStartEvent runs for a blank id. When
        // canReport is false the report fires here and onUserStartEvent does nothing; when it is
        // true this test fails and onUserStartEvent reports instead.
        if (!canReport(context) && (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim()))) {
            UMEvent.onEvent(context, "1001002009");
        }
        onUserStartEvent(context, userId);
    }

    /**
     * 是否上报事件
     * 
     * @return true可以上报，false不可以上报
     */
    private static boolean canReport(Context context) {
        // Login is read again on every call, so a logout stops reporting at once, even though the
        // bind flag stays true.
        boolean isLogin = UserManager.getInstance(context).isLogin(context);
        if (isLogin && isBindUserId) {
            return true;
        }
        return false;
    }
}
