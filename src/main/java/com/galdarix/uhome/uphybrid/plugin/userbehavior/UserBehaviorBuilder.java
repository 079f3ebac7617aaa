/*
 * Builds UserBehavior records from the current WebView state and remembers the previous page in
 * cacheMap, so that a page change can be reported as an enter record and an exit record.
 * getUserBehaviorsWhenJumpPage compares the cached URL with webView.getUrl() to tell a first
 * entry, a self-reload and a navigation apart. getUserBehaviorWhenClickHyperlink builds a click
 * record. Every record gets its identity fields through getCacheValue, which loads the unique id
 * and the session id once and then keeps them for the life of this object. The constructor reads
 * the package version and APP_ID/APP_KEY metadata, and appId becomes each record's domain.
 */
package com.galdarix.uhome.uphybrid.plugin.userbehavior;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用户行为数据构造器
 */
public class UserBehaviorBuilder {

    /**
     * Used as a cacheMap key and also as the SharedPreferences key for the persisted unique id.
     */
    private static final String CONS_UNIQUEID = "behavior_uniqueid";
    /**
     * Used as a cacheMap key and also as the SharedPreferences key in getSessionIdByFile.
     */
    private static final String CONS_SESSIONID = "behavior_sessionid";
    private static final String CONS_REFERRER = "behavior_referrer";
    private static final String CONS_TITLE = "behavior_title";
    private static final String CONS_URL = "behavior_url";
    /**
     * Holds the time the current page was entered, in milliseconds as text, not a duration.
     */
    private static final String CONS_STAYTIME = "behavior_staytime";
    private static final String EMPTY_STRING = "";

    private Context context;
    private WebView webView;
    private UserBehaviorProxy proxy;
    private Map<String, String> cacheMap = new HashMap<String, String>(); // 用于缓存行为统计所需要的一些变量
    /**
     * The empty defaults remain when the package lookup fails or the metadata lacks a key.
     */
    private String appId = EMPTY_STRING;
    private String appKey = EMPTY_STRING;
    private String versionName = EMPTY_STRING;

    public UserBehaviorBuilder(Context context, WebView webView, UserBehaviorProxy proxy) {
        this.context = context;
        this.webView = webView;
        this.proxy = proxy;

        // Looks up this app's own package. NameNotFoundException is logged and the empty defaults
        // are kept.
        PackageManager pm = context.getPackageManager();
        try {
            // 获取版本号
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // 获取AppId和AppKey
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if(metaData!=null) {
                // The two-argument getString returns the default when the key is absent.
                appId = metaData.getString("APP_ID", EMPTY_STRING);
                appKey = metaData.getString("APP_KEY", EMPTY_STRING);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logger().error(e.getMessage(), e);
        }
    }

    /**
     * 如果页面有跳转，则需要记录旧页面的离开行为记录和新页面的进入行为记录
     *
     * @return 如果有页面跳转，则第一个元素表示进入新页面的结果，第二个元素表示离开旧页面的结果；
     * 如果页面刷新了自己，则只有离开页面的结果
     */
    public List<UserBehavior> getUserBehaviorsWhenJumpPage() {

        // Returns one or two records. If the cached URL is empty the result is [enter] and the
        // page is cached. If the URL is unchanged it is [exit with empty target] and the cache is
        // left alone. If the URL differs it is [enter, exit] and the cache moves on. Example:
        // cached "A" and current "B" give enter(url B, referrer A) and exit(url A, targeturl B),
        // and afterwards the cache holds referrer A and url B. The records must be built before
        // the cache updates because they read the old values.
        List<UserBehavior> resultList = new ArrayList<UserBehavior>();

        //如果上一次的页面网址缓存为空，则判为首次进入
        String url = getCacheValue(CONS_URL);
        // On the first call getCacheValue stores "" for this key, so this branch runs until a URL
        // is cached.
        if (url == null || EMPTY_STRING.equals(url)) {

            UserBehavior enterPageUserBehavior = makeEnterUserBehavior();
            resultList.add(enterPageUserBehavior);

            cacheMap.put(CONS_URL, webView.getUrl());
            cacheMap.put(CONS_TITLE, webView.getTitle());
            // Entry timestamp that makeExitUserBehavior later subtracts from.
            cacheMap.put(CONS_STAYTIME, String.valueOf(System.currentTimeMillis()));
        }
        //如果上一次的页面网址缓存不为空，则判为页面跳转
        else {
            //页面自己刷新了自己
            if (url.equals(webView.getUrl())) {
                // A self-reload leaves the cached entry time as it was, so a later exit still
                // measures from the first entry.
                UserBehavior exitPageUserBehavior = makeExitUserBehavior(true);
                resultList.add(exitPageUserBehavior);
            } else {

                UserBehavior enterPageUserBehavior = makeEnterUserBehavior();
                resultList.add(enterPageUserBehavior);

                UserBehavior exitPageUserBehavior = makeExitUserBehavior(false);
                resultList.add(exitPageUserBehavior);

                // Still returns the old URL here, because CONS_URL is overwritten only on the next
                // line.
                cacheMap.put(CONS_REFERRER, getCacheValue(CONS_URL));
                cacheMap.put(CONS_URL, webView.getUrl());
                cacheMap.put(CONS_TITLE, webView.getTitle());
                cacheMap.put(CONS_STAYTIME, String.valueOf(System.currentTimeMillis()));
            }
        }

        return resultList;
    }

    /**
     * Builds a click record from the current WebView title and URL and the cached referrer. x and
     * y are stored exactly as passed.
     */
    public UserBehavior getUserBehaviorWhenClickHyperlink(String x, String y) {

        UserBehavior userBehavior = new UserBehavior();

        userBehavior.setType(UserBehavior.JumpType.CLICK_HYPERLINK);
        // Each record gets a fresh random guid.
        userBehavior.setGuid(UUID.randomUUID().toString().trim());
        userBehavior.setUniqueid(getCacheValue(CONS_UNIQUEID));
        // vname is empty when there is no proxy or the proxy returns null or "".
        userBehavior.setVname(proxy != null && !TextUtils.isEmpty(proxy.getUserId()) ? proxy.getUserId() : "");
        userBehavior.setPhonenumber(getPhone());
        userBehavior.setDomain(!TextUtils.isEmpty(appId) ? appId : EMPTY_STRING);
        userBehavior.setSessionid(getCacheValue(CONS_SESSIONID));
        userBehavior.setTitle(webView.getTitle());
        userBehavior.setUrl(webView.getUrl());
        userBehavior.setReferrer(getCacheValue(CONS_REFERRER));
        userBehavior.setX(x);
        userBehavior.setY(y);
        userBehavior.setTime(String.valueOf(System.currentTimeMillis()));

        return userBehavior;
    }

    /**
     * @return 进入页面的行为记录
     */
    private UserBehavior makeEnterUserBehavior() {

        UserBehavior userBehavior = new UserBehavior();

        userBehavior.setType(UserBehavior.JumpType.ENTER_PAGE);
        userBehavior.setGuid(UUID.randomUUID().toString().trim());
        userBehavior.setUniqueid(getCacheValue(CONS_UNIQUEID));
        userBehavior.setVname(proxy != null && !TextUtils.isEmpty(proxy.getUserId()) ? proxy.getUserId() : "");
        userBehavior.setPhonenumber(getPhone());
        userBehavior.setDomain(!TextUtils.isEmpty(appId) ? appId : EMPTY_STRING);
        userBehavior.setSessionid(getCacheValue(CONS_SESSIONID));
        userBehavior.setTitle(webView.getTitle());
        userBehavior.setUrl(webView.getUrl());
        // The referrer of an entry is the previously cached URL, which is "" on the first entry.
        userBehavior.setReferrer(getCacheValue(CONS_URL));
        userBehavior.setTime(String.valueOf(System.currentTimeMillis()));

        return userBehavior;
    }

    /**
     * @return 离开页面的行为记录
     */
    private UserBehavior makeExitUserBehavior(boolean isOnDestroy) {

        UserBehavior userBehavior = new UserBehavior();

        userBehavior.setType(UserBehavior.JumpType.EXIT_PAGE);
        userBehavior.setGuid(UUID.randomUUID().toString().trim());
        userBehavior.setUniqueid(getCacheValue(CONS_UNIQUEID));
        userBehavior.setVname(proxy != null && !TextUtils.isEmpty(proxy.getUserId()) ? proxy.getUserId() : "");
        userBehavior.setPhonenumber(getPhone());
        userBehavior.setDomain(!TextUtils.isEmpty(appId) ? appId : EMPTY_STRING);
        userBehavior.setSessionid(getCacheValue(CONS_SESSIONID));
        // Title and URL come from the cache, meaning the page being left, not from the WebView's
        // current page.
        userBehavior.setTitle(getCacheValue(CONS_TITLE));
        userBehavior.setUrl(getCacheValue(CONS_URL));
        userBehavior.setReferrer(getCacheValue(CONS_REFERRER));
        if (isOnDestroy) {
            userBehavior.setTargeturl(EMPTY_STRING);
        } else {
            userBehavior.setTargeturl(webView.getUrl());
        }
        // Read straight from cacheMap, so a first entry must already have stored it. The builder's
        // only caller of this method reaches it after that. Example: entered at 1000 ms and
        // exiting at 62500 ms gives (62500 − 1000) / 1000 = 61 seconds, truncated by long
        // division.
        Long enterTime = Long.valueOf(cacheMap.get(CONS_STAYTIME));
        // 停留时间，单位：秒
        userBehavior.setStaytime(String.valueOf((System.currentTimeMillis() - enterTime) / 1000));
        userBehavior.setTime(String.valueOf(System.currentTimeMillis()));

        return userBehavior;
    }

    /**
     * Returns whatever is cached, including "". Otherwise the unique id comes from preferences, or
     * a new UUID is created and persisted. The session id comes from device identifiers, and any
     * other key gets "". Whatever is computed is cached, so each lookup happens at most once per
     * builder.
     */
    private String getCacheValue(String key) {
        String value;
        if (cacheMap.containsKey(key)) {
            value = cacheMap.get(key);
        } else {

            value = "";
            switch (key) {
                case CONS_UNIQUEID:
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    value = sp.getString(key, "");
                    if ("".equals(value)) {
                        value = UUID.randomUUID().toString().trim();
                        // apply() writes in the background. The value is returned and cached right
                        // away either way.
                        sp.edit().putString(key, value).apply();
                    }
                    break;
                case CONS_SESSIONID:
                    value = getSessionIdFromDevice();
                    break;
                default:
                    value = "";
                    break;
            }
            cacheMap.put(key, value);
        }
        return value;
    }

    /**
     * Tries the IMEI first, then the Wi-Fi MAC without colons, then a UUID persisted in
     * preferences. Example: a MAC "aa:bb:cc:dd:ee:ff" yields "aabbccddeeff".
     */
    private String getSessionIdFromDevice() {
        String value = getImei();
        if (value == null || EMPTY_STRING.equals(value)) {
            value = getMac();
            if (value == null || EMPTY_STRING.equals(value)) {
                value = getSessionIdByFile();
                if (value == null || EMPTY_STRING.equals(value)) {
                    value = null;
                }
            }
        }
        return value;
    }

    private String getImei() {
        try {
            // Any exception, such as a missing phone-state permission, is logged and gives null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            LOG.logger().error(e.getMessage(), e);
        }
        return null;
    }

    private String getMac() {
        try {
            String value = null;
            // The WifiManager is taken from the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                final WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    value = info.getMacAddress();
                    // An empty address, or one equal to this constant, counts as no address and
                    // gives null.
                    if (value != null && !EMPTY_STRING.equals(value) && !"02:00:00:00:00:00".equals(value)) {
                        value = value.replace(":", "");
                    } else {
                        value = null;
                    }
                }
            }
            return value;
        } catch (Exception e) {
            LOG.logger().error(e.getMessage(), e);
        }
        return null;
    }

    private String getSessionIdByFile() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Generated once and then reused for as long as the preference is kept.
        String sessionId = sp.getString(CONS_SESSIONID, EMPTY_STRING);
        if (EMPTY_STRING.equals(sessionId)) {
            sessionId = UUID.randomUUID().toString().trim();
            sp.edit().putString(CONS_SESSIONID, sessionId).apply();
        }
        return sessionId;
    }

    /**
     * Returns "" when there is no proxy or the proxy gives null or "".
     */
    private String getPhone() {
        return proxy != null && !TextUtils.isEmpty(proxy.getPhone()) ? proxy.getPhone() : EMPTY_STRING;
    }

}
