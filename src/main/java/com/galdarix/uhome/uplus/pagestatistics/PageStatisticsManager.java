/*
 * Measures how long each activity stays open and sends that time as a trace event. Callers use the
 * one shared instance: recordPageEnterTime stores a start time, and a later reportPageDuration for
 * the same activity takes it out and hands the elapsed time to reportDuration, which builds the
 * event parameters. The page address comes from getPageUrl, which picks a source by activity type,
 * falls back through getH5Url and getVdnUrl, and drops the query with processUrl. Activities of
 * the EntryBaseActivity type are skipped by both public calls.
 */
package com.galdarix.uhome.uplus.pagestatistics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesContainer;
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class PageStatisticsManager {


    private static final String TAG = PageStatisticsManager.class.getSimpleName();
    private static final String EVENT_ID_STATISTICS = "MB37141";
    private static final String EVENT_KEY_PAGE_TIME_STR = "page_view_time";
    private static final String EVENT_KEY_PAGE_TIME_INT = "page_view_time_int";
    private static final String EVENT_KEY_TITLE = "title";
    private static final String EVENT_KEY_URL = "static_url";
    private static final String KEY_WEB_TITLE = "documentTitle";
    private static final String FLUTTER_URL_KEY = "url";
    private static final String H5_URL_KEY = "url";
    private static final String H5_URL_KEY_TWO = "h5LoadUrl";
    private static final String FLUTTER_MAIN_URL = "flutter://index.html";
    private static final String TRACE_VALUE_EMPTY = "NULL";
    /**
     * Start times keyed by activity; the weak keys mean an activity that never reports is not held
     * in memory by this map.
     */
    private final WeakHashMap<Activity, Long> timeMap = new WeakHashMap<>();

    private PageStatisticsManager() {
    }

    public static PageStatisticsManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Stamps the current wall-clock time and replaces any earlier stamp, so a repeated enter call
     * restarts the count.
     */
    public void recordPageEnterTime(Activity activity) {
        if ((activity instanceof EntryBaseActivity)) {
            return;
        }
        _lancet.debug(TAG, "PageStatisticsManager.recordPageEnterTime activity is " + activity.getClass().getSimpleName());
        timeMap.put(activity, System.currentTimeMillis());
    }

    public void reportPageDuration(Activity activity) {
        if ((activity instanceof EntryBaseActivity)) {
            return;
        }
        // Removing instead of reading means a second report without a new enter finds nothing and
        // sends no event. Example: entered at 1000 ms and reported at 4500 ms gives a duration of
        // 3500.
        Long startTime = timeMap.remove(activity);
        if (startTime != null) {
            reportDuration(activity, System.currentTimeMillis() - startTime);
        }
    }

    private void reportDuration(Activity activity, long duration) {
        Map<String, Object> params = new HashMap<>();
        String durationStr = String.valueOf(duration);
        params.put(EVENT_KEY_PAGE_TIME_STR, durationStr);
        try {
            // Durations above Integer.MAX_VALUE milliseconds, such as 2147483648, fail to parse,
            // and the integer key then carries the string instead.
            params.put(EVENT_KEY_PAGE_TIME_INT, Integer.parseInt(durationStr));
        } catch (Exception e) {
            _lancet.debug(TAG, "PageStatisticsManager.reportDuration parse int error use durationStr instead");
            params.put(EVENT_KEY_PAGE_TIME_INT, durationStr);
        }
        String pageUrl = getPageUrl(activity);
        params.put(EVENT_KEY_URL, pageUrl);
        // Pages outside a web container, or with an empty title extra, report the placeholder
        // value.
        String title = TRACE_VALUE_EMPTY;
        if (isContainerActivity(activity)) {
            String stringExtra = activity.getIntent().getStringExtra(KEY_WEB_TITLE);
            if (!TextUtils.isEmpty(stringExtra)) {
                title = stringExtra;
            }
        }
        params.put(EVENT_KEY_TITLE, title);
        _lancet.debug(TAG, "PageStatisticsManager.reportDuration stay time is " + duration + " url is " + pageUrl + " title is " + title);
        UpMainTraceUtil.trace(EVENT_ID_STATISTICS, params);
    }

    private boolean isContainerActivity(Activity activity) {
        return activity instanceof H5Activity || activity instanceof HainerActivity;
    }

    private String getPageUrl(Activity activity) {
        String rawUrl;
        // The checks run in this order, so a MainActivity always gets the fixed flutter address;
        // any activity outside the three groups uses the VDN address.
        if (isFlutterMainActivity(activity)) {
            rawUrl = FLUTTER_MAIN_URL;
        } else if (isFlutterActivity(activity)) {
            rawUrl = activity.getIntent().getStringExtra(FLUTTER_URL_KEY);
        } else if (isH5Activity(activity)) {
            rawUrl = getH5Url(activity);
        } else {
            rawUrl = getVdnUrl(activity);
        }
        String processedUrl = processUrl(rawUrl);
        _lancet.debug(TAG, "PageStatisticsManager.getPageUrl url is " + rawUrl + " process result is " + processedUrl);
        return processedUrl;
    }

    private String processUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return TRACE_VALUE_EMPTY;
        }
        return Uri.parse(url).buildUpon().clearQuery().toString();
    }


    private String getH5Url(Activity activity) {
        Intent intent = activity.getIntent();
        String vdnUrl = getVdnUrl(activity);
        if (TextUtils.equals(vdnUrl, activity.getClass().getSimpleName()) || vdnUrl.startsWith("native://")) {
            //使用 H5Activity 的情况
            Bundle extras = intent.getExtras();
            if (extras == null) {
                _lancet.debug(TAG, "PageStatisticsManager.getH5Url bundle is null or not contains url return");
                // An empty string here is turned into the placeholder later by processUrl.
                return "";
            }
            if (extras.containsKey(H5_URL_KEY)) {
                return extras.getString(H5_URL_KEY);
            } else if (extras.containsKey(H5_URL_KEY_TWO)) {
                return extras.getString(H5_URL_KEY_TWO);
            } else {
                return "";
            }
        } else {
            return vdnUrl;
        }


    }

    private String getVdnUrl(Activity activity) {
        Intent intent = activity.getIntent();
        // The origin address is preferred; the localhost index address counts as a placeholder, so
        // the code falls back to the page address and then, if that is still the placeholder, to
        // the activity class name.
        String pageUrl = VdnHelper.getPageOriginUrl(intent);
        if (TextUtils.equals(pageUrl, "http://localhost/index.html")) {
            pageUrl = VdnHelper.getPageUrl(intent);
        }
        if (TextUtils.equals(pageUrl, "http://localhost/index.html")) {
            pageUrl = activity.getClass().getSimpleName();
        }
        _lancet.debug(TAG, "PageStatisticsManager.getVdnUrl result is " + pageUrl);
        return pageUrl;
    }


    private boolean isFlutterMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    private boolean isFlutterActivity(Activity currentActivity) {
        return currentActivity instanceof MultiEnginesContainer;
    }

    private boolean isH5Activity(Activity currentActivity) {
        return currentActivity instanceof HainerActivity || currentActivity instanceof H5Activity;

    }

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * and class initialization makes it a single instance.
     */
    private static class SingleHolder {
        private static final PageStatisticsManager instance = new PageStatisticsManager();
    }

    private static final class _lancet
    {
        private _lancet()
        {
        }

        /**
         * Prints through Log.d when LogSysTool asks for the original output; otherwise it sends
         * the message with a bracketed tag prefix to the hook logger and returns 0.
         */
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int debug(String tag, String msg)
        {
            if (LogSysTool.isNeedOriginPrint(tag, msg))
                return Log.d(tag, msg);
            else
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
