/*
 * Routes the app's analytics calls to one or both reporting back ends, UAnalytics and the Umeng
 * wrapper UMEvent, depending on analyticsType. init must run first so that each back end is
 * configured. onEvent then forwards plain click events or events with a parameter map, and
 * onResume/onPause forward page lifecycle calls. Empty event ids and null maps are logged and
 * dropped before any back end sees them. Page calls are skipped for activities listed in
 * PAGE_STATISTIC_EXCEPTION_ACTIVITY, matched by canonical class name.
 */
package com.galdarix.uhome.uplus.community.old.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;

import java.util.Map;

public class Analytics {

    /**
     * Back-end selector values that every dispatch method compares against analyticsType;
     * ANALYTICS_NO matches no branch, so with it no back end is called.
     */
    public static final int ANALYTICS_NO = 0;

    public static final int ANALYTICS_USDK = 1;

    public static final int ANALYTICS_UMENG = 2;

    public static final int ANALYTICS_UMENG_AND_USDK = 3;

    public static final String ALT_NULL_USERID = "1001002009";

    /**
     * Event name under which UAnalytics sends every plain click, with the click code carried in
     * the ACTION_CODE_KEY parameter.
     */
    public static final String EVENT_USER_CLICK = "t_user_click";
    public static final String EVENT_USER_START = "t_user_start";
    public static final String EVENT_CLICK_NOTIFACTION = "e_iosmsg_feed"; // 点击信息流
    public static final String EVENT_GROUP_CLICK = "e_im";

    /**
     * Click codes passed as eventId to onEvent; UAnalytics sends them as the actioncode value,
     * while UMEvent uses them as the event id itself.
     */
    public static final String CHAT_VOICE_BUTTON = "1002003004"; // 聊天页面-语音按钮点
    public static final String FUWU_SHEQU_JINGHUA_LOCATION1 = "1003500001"; // 服务页面-社区精华-轮播图
    public static final String FUWU_SHEQU_JINGHUA_LOCATION2 = "1003500002"; // 服务页面-社区精华-图片点
    public static final String QUNZU_TUIJIAN_POSITION1 =   "1002100001";   // 推荐页面点击排序第一的图片点击 行为码
    public static final String QUNZU_TUIJIAN_POSITION2 =   "1002100002";   // 推荐页面点击排序第一的加入点击 行为码
    public static final String QUNZU_TUIJIAN_POSITION3 =   "1002100003";   // 推荐页面点击排序第二的图片点击 行为码
    public static final String QUNZU_TUIJIAN_POSITION4 =   "1002100004";   // 推荐页面点击排序第二的加入点击 行为码
    public static final String QUNZU_TUIJIAN_POSITION5 =   "1002100005";   // 推荐页面点击排序第三的图片点击 行为码
    public static final String QUNZU_TUIJIAN_POSITION6 =   "1002100006";   // 推荐页面点击排序第三的加入点击 行为码
    public static final String QUNZU_TUIJIAN_CHANGE =      "1002100007";   // 推荐页面点击 换一批 行为码
    public static final String QUNZU_TUIJIAN_JOININ =   "1002100008";   // 推荐页面点击 加入 行为码
    public static final String QUNZU_GUANGCHANG =   "1002100009";   // 群组广场界面 行为
    public static final String QUNZU_NOTICE =   "1002100010";   // 群组页面点开系统消息 行为
    public static final String QUNZU_GUANGCHANG_SEARCH =   "1002100011";   // 群组广场界面搜索框 行为
    public static final String GROUP_IM_ZHEDIE_SANJIAO =   "1002100012";   // 群组会话页右侧面板折叠三角点击 行为
    public static final String GROUP_IM_ZHEDIE_JINGHUA =   "1002100013";   // 群组会话页右侧面板折叠精华点击 行为
    public static final String GROUP_IM_ZHEDIE_GONGGAO =   "1002100014";   // 群组会话页右侧面板折叠公告点击 行为
    public static final String GROUP_IM_RIGHT_DATA =   "1002100015";   // 群组会话页右侧面板行为
    public static final String GROUP_IM_MESSAGE =   "1002100016";   // 群组会话内消息种类统计 行为
    public static final String GROUP_DETAILS_JINGHUA =   "1002100017";   // 群组详情页点击精华 行为
    public static final String GROUP_DETAILS_GONGGAO =   "1002100018";   // 群组详情页点击公告 行为
    public static final String GROUP_DETAILS_ADDIN =   "1002100019";   // 群组详情页点击添加成员 行为
    public static final String GROUP_DETAILS_ADDIN_XQ =   "1002100020";   // 群组详情页点击添加小区成员 行为
    public static final String GROUP_DETAILS_ERWEIMA =   "1002100021";   // 群组详情页点击二维码 行为
    public static final String GROUP_DETAILS_ERWEIMA_SHARE =   "1002100022";   // 群二维码页点击分享 行为
    public static final String GROUP_DETAILS_EXIT =   "1002100023";   // 群详情页点击退出群 行为

    public static final String COMMUNITY_NEWEST = "1002100035"; // 生活圈最新
    public static final String COMMUNITY_HOTTEST = "1002100036"; // 生活圈最热
    public static final String COMMUNITY_NEWEST_PULL_REFRESH = "1002100037"; // 生活圈最新下拉刷新
    public static final String COMMUNITY_HOTEST_PULL_REFRESH = "1002100038"; // 生活圈最热下拉刷新
    public static final String COMMUNITY_MY = "1002100039"; // 我的帖子
    public static final String COMMUNITY_POP = "1002100040"; // 发贴Popupwindow
    public static final String COMMUNITY_POP_TXT = "1002100041"; // 发贴Popupwindow发文字
    public static final String COMMUNITY_POP_PIC = "1002100042"; // 发贴Popupwindow发图片
    public static final String COMMUNITY_POP_LINK = "1002100043"; // 发贴Popupwindow发链接

    public static final String MY_DAY_SIGN = "1006000001";

    /**
     * Parameter key that UAnalytics.onClickEvent uses to carry the click code inside the
     * t_user_click event.
     */
    public static final String ACTION_CODE_KEY = "actioncode";

    /**
     * Private and assigned only here, so every dispatch in this class takes the branch that calls
     * both back ends.
     */
    private static int analyticsType = ANALYTICS_UMENG_AND_USDK;

    /**
     * Activities whose onResume/onPause calls are not reported, compared by exact canonical class
     * name.
     */
    private static final String[] PAGE_STATISTIC_EXCEPTION_ACTIVITY = new String[] {
        "com.galdarix.uhome.uplus.old.ui.MainActivity"
    };

    /**
     * Must run before any event is sent; with the current setting it configures UAnalytics first,
     * then UMEvent.
     */
    public static void init(Context context) {
        Log.logger().info("init");
        if (analyticsType == ANALYTICS_USDK) {
            UAnalytics.init(context);
        } else if (analyticsType == ANALYTICS_UMENG) {
            UMEvent.init(context);
        } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
            UAnalytics.init(context);
            UMEvent.init(context);
        }
    }

    /**
     * 处理点击事件
     *
     * @param context
     * @param eventId 事件ID
     */
    public static void onEvent(Context context, String eventId) {
        // A null or empty eventId is logged and dropped, so neither back end receives it.
        if (TextUtils.isEmpty(eventId)) {
            Log.logger().error("onEvent eventId=" + eventId);
            return;
        } else {
            Log.logger().info("onEvent eventId = " + eventId);
            // For example, CHAT_VOICE_BUTTON with both back ends reaches UAnalytics as a
            // t_user_click event whose actioncode is that code, and reaches UMEvent under the code
            // itself.
            if (analyticsType == ANALYTICS_USDK) {
                UAnalytics.onClickEvent(context, eventId);
            } else if (analyticsType == ANALYTICS_UMENG) {
                UMEvent.onEvent(context, eventId);
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
                UAnalytics.onClickEvent(context, eventId);
                UMEvent.onEvent(context, eventId);
            }
        }
    }

    /**
     * 带有参数的事件统计
     *
     * @param context
     * @param eventId
     * @param map 自定义统计参数
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // A null map is rejected here but an empty map passes through; UAnalytics then drops it,
        // while UMEvent still sends it.
        if (TextUtils.isEmpty(eventId) || map == null) {
            Log.logger().error("onEvent eventId=" + eventId + ", map=" + map);
            return;
        } else {
            Log.logger().error("onEvent eventId=" + eventId + ", map=" + map);
            if (analyticsType == ANALYTICS_USDK) {
                UAnalytics.onEvent(context, eventId, map);
            } else if (analyticsType == ANALYTICS_UMENG) {
                UMEvent.onEvent(context, eventId, map);
            } else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
                UAnalytics.onEvent(context, eventId, map);
                UMEvent.onEvent(context, eventId, map);
            }
        }
    }

    /**
     * 用来进行页面统计，已配置过滤的Activity不做统计。
     *
     * @param context
     */

    public static void onResume(Context context) {
        // A null context skips the exclusion check and is still passed on to the back ends.
        if (context != null) {
            // getCanonicalName returns null for anonymous or local classes, and such a context is
            // never treated as excluded.
            String activityName = context.getClass().getCanonicalName();
            if (isPageStatisticExcetpionClass(activityName)) { // 是特定实现类的
                return;
            }
        }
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
     * Uses the same exclusion list as onResume, so an excluded activity produces neither a resume
     * record nor a pause record.
     */
    public static void onPause(Context context) {
        if (context != null) {
            String activityName = context.getClass().getCanonicalName();
            if (isPageStatisticExcetpionClass(activityName)) { // 是特定实现类的
                return;
            }
        }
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
     * 是否为不做页面统计的Activity
     *
     * @param activityName
     * @return
     */
    private static boolean isPageStatisticExcetpionClass(String activityName) {
        // Linear scan of the exclusion list: com.galdarix.uhome.uplus.old.ui.MainActivity returns
        // true, and any other name, or an empty one, returns false.
        if (!TextUtils.isEmpty(activityName)) {
            for (int index = 0; index < PAGE_STATISTIC_EXCEPTION_ACTIVITY.length; index++) {
                if (PAGE_STATISTIC_EXCEPTION_ACTIVITY[index].equals(activityName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
