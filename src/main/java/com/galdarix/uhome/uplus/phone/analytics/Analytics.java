/*
 * Static analytics front end that sends each call to UAnalytics, UMEvent or both, depending on
 * analyticsType. Action-code clicks go to UAnalytics as a "t_user_click" event carrying the code
 * in a map, and go to Umeng with the code itself as the event id. Named events with a parameter
 * map go unchanged to whichever backends are selected. setLoginProxy must be called before
 * onClickNotifactionEvent, which reads the user ID through the stored proxy.
 */
package com.galdarix.uhome.uplus.phone.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.LoginProxy;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static final int ANALYTICS_NO = 0;
    public static final int ANALYTICS_USDK = 1;
    public static final int ANALYTICS_UMENG = 2;
    public static final int ANALYTICS_UMENG_AND_USDK = 3;

    public static final String ACTION_CODE_KEY = "actioncode";
    public static final String ALT_NULL_USERID = "1001002009";

    public static final String EVENT_USER_START = "t_user_start";
    public static final String EVENT_USER_CLICK = "t_user_click";

    /**
     * Nothing in this class reassigns this private field, so every dispatch below takes the
     * combined branch and reaches both backends.
     */
    private static int analyticsType = ANALYTICS_UMENG_AND_USDK;

    /**
     * Set only through setLoginProxy, which rejects null; it stays null until that call.
     */
    private static LoginProxy loginProxy;

    /**
     * Runs once before any reporting, so each selected backend is set up before its first event
     * arrives.
     */
    public static void init(Context context) {
        Log.logger().info("init");
        if (analyticsType == ANALYTICS_USDK)
            UAnalytics.init(context);
        else if (analyticsType == ANALYTICS_UMENG)
            UMEvent.init(context);
        else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.init(context);
            UMEvent.init(context);
        }
    }

    public static void setLoginProxy(LoginProxy loginProxy) throws IllegalArgumentException {
        if (loginProxy == null)
            throw new IllegalArgumentException("LoginProxy can not be null.");
        else
            Analytics.loginProxy = loginProxy;
    }

    /**
     * 自定义事件（使用规则：t_user_click），参数 ： 动作码（action code）
     *
     * @param context  Context
     * @param actionCode actionCode（1004180001）
     */
    public static void onEvent(Context context, String actionCode) {
        if (TextUtils.isEmpty(actionCode)) {
            Log.logger().error("onEvent eventId=" + actionCode);
            return;
        }
        Log.logger().info("onEvent actionCode = " + actionCode);
        // For actionCode "1004180001", UAnalytics receives event t_user_click with
        // {actioncode=1004180001}, while Umeng receives an event whose id is "1004180001" and
        // which has no parameters.
        if (analyticsType == ANALYTICS_USDK) {
            HashMap<String, String> eventIdMap = new HashMap();
            eventIdMap.put(ACTION_CODE_KEY, actionCode);
            UAnalytics.onEvent(context, EVENT_USER_CLICK, eventIdMap);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onEvent(context, actionCode);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            HashMap<String, String> eventIdMap = new HashMap();
            eventIdMap.put(ACTION_CODE_KEY, actionCode);
            UAnalytics.onEvent(context, EVENT_USER_CLICK, eventIdMap);
            UMEvent.onEvent(context, actionCode);
        }
    }

    /**
     * 自定义事件(use passed value by user)
     *
     * @param context Context
     * @param eventId eventId
     * @param map      parameter map
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // An empty map passes this check and reaches Umeng, but UAnalytics.onEvent drops it
        // because it needs at least one entry.
        if (TextUtils.isEmpty(eventId) || map == null) {
            Log.logger().error("onEvent eventId=" + eventId + ", map=" + map);
            return;
        }
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.onEvent(context, eventId, map);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onEvent(context, eventId, map);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.onEvent(context, eventId, map);
            UMEvent.onEvent(context, eventId, map);
        }
    }

    /**
     * 页面开始
     *
     * @param context         Context
     */
    public static void onResume(Context context) {
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.onResume(context);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onResume(context);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.onResume(context);
            UMEvent.onResume(context);
        }
    }

    /**
     * 页面结束
     *
     * @param context         Context
     */
    public static void onPause(Context context) {
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.onPause(context);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.onPause(context);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.onPause(context);
            UMEvent.onPause(context);
        }
    }

    /**
     * Only UAnalytics has an exit call; Umeng gets nothing here. Exceptions from the exit call are
     * logged, not rethrown, so exit paths keep running.
     */
    public static void onAppExit(Context context) {
        try {
            if (analyticsType == ANALYTICS_USDK) {
                UAnalytics.onAppExit(context);
            } else if (analyticsType == ANALYTICS_UMENG) {
                // 友盟无退出上报
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
                UAnalytics.onAppExit(context);
            }
        } catch (Exception e) {
            Log.logger().error("onAppExit error : " + e);
        }
    }

    /**
     * 推送点击，自定义事件
     *
     * @param context       Context
     * @param pushId        pushId
     * @param eventId       用户为自定义event指定的eventId
     */
    public static void onClickNotifactionEvent(Context context, String pushId, String eventId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Throws NullPointerException if setLoginProxy has not been called yet.
        map.put("userId", loginProxy.getUserId());
        map.put("clientId", CommonUtils.getClentId(context));
        map.put("pushId", pushId);
        onEvent(context, eventId, map);
    }

    /**
     * 指定控件的点击事件（action code事件）
     *
     * @param context Context
     * @param viewId  控件ID
     * @param eventMap    控件ID与事件ID的对应关系
     */
    public static void onClickView(Context context, int viewId, SparseArray<String> eventMap) {
        // A negative view ID, a null map or an empty map means there is no mapping, so nothing is
        // reported.
        if (viewId < 0 || eventMap == null || eventMap.size() == 0)
            return;

        // SparseArray.get returns null for a missing key, which the isEmpty check below treats as
        // no event, so unmapped views are skipped.
        String eventId = eventMap.get(viewId);
        if (TextUtils.isEmpty(eventId))
            return;

        onEvent(context, eventId);
    }


    /**
     * 绑定用户ID
     *
     * @param ctx    context
     * @param userId 用户ID
     */
    public static void bindUserId(Context ctx, String userId) {
        Log.logger().info("bindUserId  userId=" + userId);
        // The start event goes to UAnalytics even for an empty userId. UAnalytics.bindUserId
        // already sends ALT_NULL_USERID once for an empty or whitespace-only ID.
        UAnalytics.bindUserId(ctx, userId);
        // The start event goes only to UAnalytics, never to Umeng. HashMap accepts a null value,
        // so even a null userId gives a one-entry map that passes UAnalytics's size check.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        UAnalytics.onEvent(ctx, EVENT_USER_START, map);
    }

    private static void onUserStartEvent(Context context, String userId) {
        Log.logger().info("onUserStartEvent");
        // isEmpty runs first and short-circuits, so trim is never called on null. For "   " the
        // trimmed string is empty, so Umeng gets the ALT_NULL_USERID event. The start event is
        // still sent afterwards.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim())) {
            UMEvent.onEvent(context, ALT_NULL_USERID);
            Log.logger().error("userId is empty");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        UAnalytics.onEvent(context, EVENT_USER_START, map);
    }

    public static void onClickWithDevNo(Context context,String deviceNo){
        Map<String, String> map=new HashMap<>();
        // Goes through the map-based onEvent, so Umeng also receives t_user_click with both
        // actioncode and devNo.
        map.put(ACTION_CODE_KEY, "1004180002");
        map.put("devNo",deviceNo);
        Analytics.onEvent(context, EVENT_USER_CLICK, map);
    }
}
