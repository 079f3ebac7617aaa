/*
 * Builds user-behaviour tracking events (page enter, page exit, hyperlink click) for a WebView and
 * keeps the state that links one event to the next. The per-instance cacheMap holds the page
 * currently being viewed (URL, title, entry time), its referrer, and the session and unique ids.
 * getUserBehaviorsWhenJumpPage compares the cached URL with the WebView's live URL to choose which
 * events to emit, then updates the cache so the next call can build the matching exit event. Ids
 * are looked up lazily through getCacheValue, falling back to device identifiers or UUIDs stored
 * in default SharedPreferences.
 */
package com.galdarix.uhome.uplus.webview;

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

import com.galdarix.uhome.uphybrid.plugin.userbehavior.UserBehavior;
import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserBehaviorBuilder {


  private static final String CONS_URL = "behavior_url";
  private static final String CONS_TITLE = "behavior_title";
  private static final String CONS_STAYTIME = "behavior_staytime";
  private static final String CONS_REFERRER = "behavior_referrer";
  private static final String CONS_SESSIONID = "behavior_sessionid";
  private static final String CONS_UNIQUEID = "behavior_uniqueid";
  private static final String EMPTY_STRING = "";

  private Context context;
  private WebView webView;
  /**
   * Read from the manifest meta-data "APP_ID" and used as each event's domain; stays empty if the
   * meta-data or package lookup is missing.
   */
  private String appId = EMPTY_STRING;
  private String appKey = EMPTY_STRING;
  private String versionName = EMPTY_STRING;

  /**
   * Per-instance memo of page state and ids; a key absent here is filled on first read by
   * getCacheValue, with an empty string for every key other than the session and unique ids.
   */
  private Map<String, String> cacheMap = new HashMap<>();

  public UserBehaviorBuilder(Context context, WebView webView) {
    this.context = context;
    this.webView = webView;

    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      this.versionName = pi.versionName;
      ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = appInfo.metaData;
      if (bundle != null) {
        appId = bundle.getString("APP_ID", EMPTY_STRING);
        appKey = bundle.getString("APP_KEY", EMPTY_STRING);
      }
    } catch (PackageManager.NameNotFoundException e) {
      LOG.logger().error(e.getMessage(), e);
    }
  }

  /**
   * 获取行为信息
   *
   * @param targetUrl
   * @return java.util.List<com.galdarix.uhome.uplus.webview.UserBehavior>
   */
  public List<UserBehavior> getUserBehaviorsWhenJumpPage(String targetUrl) {
    List<UserBehavior> userBehaviors = new ArrayList<>();
    UserBehavior behavior;
    // On the first call this caches an empty string for CONS_URL, so the first enter event gets an
    // empty referrer.
    String oldUrl = getCacheValue(CONS_URL);
    // Empty cached URL means no page has been entered yet. The enter event is built before the
    // cache is written, so it still sees the old (empty) URL as its referrer.
    if (oldUrl == null || EMPTY_STRING.equals(oldUrl)) {
      //进入活动页
      behavior = makeEnterUserBehavior(targetUrl);
      userBehaviors.add(behavior);

      // Early in loading the WebView may not report a URL yet, so the requested target stands in
      // for the page being entered.
      if (webView.getUrl() == null) {
        cacheMap.put(CONS_URL, targetUrl);
      } else {
        cacheMap.put(CONS_URL, webView.getUrl());
      }
      cacheMap.put(CONS_TITLE, webView.getTitle());
      cacheMap.put(CONS_STAYTIME, String.valueOf(System.currentTimeMillis()));
    } else if (oldUrl.equals(webView.getUrl())) {
      //离开活动页
      behavior = makeExitUserBehavior(true);
      userBehaviors.add(behavior);
    } else {//不同原始页到原始页 或 原始页 到 各个地方
      //进入非活动页
      behavior = makeEnterUserBehavior(targetUrl);
      userBehaviors.add(behavior);
      //离开非活动页
      behavior = makeExitUserBehavior(false);
      userBehaviors.add(behavior);

      // The page being left becomes the referrer of the new page.
      cacheMap.put(CONS_REFERRER, getCacheValue(CONS_URL));//这一步必须在放在更新CONS_URL之前
      cacheMap.put(CONS_URL, webView.getUrl());
      cacheMap.put(CONS_TITLE, webView.getTitle());
      cacheMap.put(CONS_STAYTIME, String.valueOf(System.currentTimeMillis()));
    }

    return userBehaviors;
  }

  /**
   * 获取点击超链数据
   *
   * @param x
   * @param y
   * @return
   */
  public UserBehavior getUserBehaviorWhenClickHyperlink(String x, String y) {
    UserBehavior behavior = new UserBehavior();
    behavior.setType(UserBehavior.JumpType.CLICK_HYPERLINK);
    behavior.setGuid(UUID.randomUUID().toString().trim());
    // Client id, vname, session, referrer and time are filled as in the enter and exit events. URL
    // and title come from the live WebView, and the click coordinates are passed through
    // unchanged.
    behavior.setUniqueid(getCacheValue(CONS_UNIQUEID));

    // As in the enter and exit builders, a failed account lookup is only printed, so the event is
    // still built without vname.
    try {
      String userId = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getId();
      behavior.setVname(userId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!TextUtils.isEmpty(appId)) {
      behavior.setDomain(appId);
    } else {
      behavior.setDomain(EMPTY_STRING);
    }
    behavior.setSessionid(getCacheValue(CONS_SESSIONID));
    behavior.setTitle(webView.getTitle());
    behavior.setUrl(webView.getUrl());
    behavior.setReferrer(getCacheValue(CONS_REFERRER));
    behavior.setX(x);
    behavior.setY(y);
    behavior.setTime(String.valueOf(System.currentTimeMillis()));
    return behavior;
  }

  /**
   * 获取进入活动页的用户行为信息
   *
   * @return
   */
  private UserBehavior makeEnterUserBehavior(String url) {
    UserBehavior behavior = new UserBehavior();
    behavior.setType(UserBehavior.JumpType.ENTER_PAGE);
    behavior.setGuid(UUID.randomUUID().toString().trim());
    // Two separate blocking account lookups supply id and phone. If either throws, the remaining
    // fields are still filled and the event is returned without them.
    behavior.setUniqueid(getCacheValue(CONS_UNIQUEID));
    try {
      String userId = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getId();
      behavior.setVname(userId);
      String tel = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getPhone();
      behavior.setPhonenumber(tel);
    } catch (Exception e) {
      e.printStackTrace();
    }
    behavior.setBrowser("JsbridgeWebView-Android-v" + CommonUtils.getVersionName(context));
    if (!TextUtils.isEmpty(appId)) {
      behavior.setDomain(appId);
    } else {
      behavior.setDomain(EMPTY_STRING);
    }
    behavior.setSessionid(getCacheValue(CONS_SESSIONID));
    behavior.setTitle(webView.getTitle());
    if (webView.getUrl() == null) {
      behavior.setUrl(url);
    } else {
      behavior.setUrl(webView.getUrl());
    }
    // Referrer is the previously cached page URL, or empty on the first entry.
    behavior.setReferrer(getCacheValue(CONS_URL));
    behavior.setTime(String.valueOf(System.currentTimeMillis()));
    return behavior;
  }

  /**
   * 获取离开活动页的用户行为信息
   *
   * @return com.galdarix.uhome.uplus.webview.UserBehavior
   */
  private UserBehavior makeExitUserBehavior(boolean totalExit) {
    UserBehavior behavior = new UserBehavior();
    behavior.setType(UserBehavior.JumpType.EXIT_PAGE);
    behavior.setGuid(UUID.randomUUID().toString().trim());
    behavior.setUniqueid(getCacheValue(CONS_UNIQUEID));
    try {
      String userId = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getId();
      behavior.setVname(userId);
      String tel = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getPhone();
      behavior.setPhonenumber(tel);
    } catch (Exception e) {
      e.printStackTrace();
    }
    behavior.setBrowser("JsbridgeWebView-Android-v" + CommonUtils.getVersionName(context));
    if (!TextUtils.isEmpty(appId)) {
      behavior.setDomain(appId);
    } else {
      behavior.setDomain(EMPTY_STRING);
    }
    behavior.setSessionid(getCacheValue(CONS_SESSIONID));
    behavior.setTitle(getCacheValue(CONS_TITLE));
    behavior.setUrl(getCacheValue(CONS_URL));
    behavior.setReferrer(getCacheValue(CONS_REFERRER));
    // True when the user left without reaching another page, so no target URL is reported.
    if (totalExit == true) {
      behavior.setTargeturl(EMPTY_STRING);
    } else {
      behavior.setTargeturl(webView.getUrl());
    }
    // Requires CONS_STAYTIME to hold a millisecond timestamp, which getUserBehaviorsWhenJumpPage
    // stores every time it stores a page URL. Example: entered at 1,000,000 ms and now 1,007,500
    // ms gives 7,500 ms, which integer division reports as "7" seconds.
    Long enterTime = Long.valueOf(cacheMap.get(CONS_STAYTIME));
    long stayMillis = System.currentTimeMillis() - enterTime;
    behavior.setStaytime(String.valueOf(stayMillis / 1000));
    behavior.setTime(String.valueOf(System.currentTimeMillis()));
    return behavior;
  }

  /**
   * Returns the cached value or computes it once and caches it, including null or empty results,
   * so later reads in the same instance stay stable.
   */
  private String getCacheValue(String key) {
    String value = EMPTY_STRING;
    if (cacheMap.containsKey(key)) {
      value = cacheMap.get(key);
    } else {
      switch (key) {
        case CONS_SESSIONID:
          value = getSessionIdFromDevice();
          break;
        // A UUID persisted in default SharedPreferences under this key, so the unique id survives
        // across builder instances and app restarts.
        case CONS_UNIQUEID:
          SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
          value = preferences.getString(key, EMPTY_STRING);
          if (EMPTY_STRING.equals(value)) {
            value = UUID.randomUUID().toString().trim();
            preferences.edit().putString(key, value).apply();
          }
          break;
      }
      cacheMap.put(key, value);
    }
    return value;
  }

  /**
   * Tries the IMEI, then the Wi-Fi MAC, then a persisted UUID, taking the first non-empty result;
   * null only if all three come back empty.
   */
  private String getSessionIdFromDevice() {
    String sessionid = null;
    sessionid = getImei();
    if (sessionid == null || EMPTY_STRING.equals(sessionid)) {
      sessionid = getMac();
      if (sessionid == null || EMPTY_STRING.equals(sessionid)) {
        sessionid = getSessionIdByFile();
        if (sessionid == null || EMPTY_STRING.equals(sessionid)) {
          sessionid = null;
        }
      }
    }
    return sessionid;
  }

  private String getImei() {
    try {
      String deviceId = null;
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = telephonyManager.getDeviceId();
      return deviceId;
    } catch (Exception e) {
      // Failures such as a missing permission or service are treated as "no IMEI" so the next
      // fallback is tried.
      return null;
    }
  }

  private String getMac() {
    String mac;
    try {
      mac = null;
      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wifiManager != null) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
          mac = wifiInfo.getMacAddress();
          // The fixed all-0x02 address is treated like no address. Otherwise colons are removed,
          // e.g. "a4:5e:60:12:34:56" becomes "a45e60123456".
          mac = mac != null && !mac.equals(EMPTY_STRING) && !mac.equals("02:00:00:00:00:00")
              ? mac.replace(":", EMPTY_STRING) : null;
        }
      }
      return mac;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Creates and stores a random UUID on first use, so later calls return the same value.
   */
  private String getSessionIdByFile() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String sessionId = preferences.getString(CONS_SESSIONID, EMPTY_STRING);
    if (EMPTY_STRING.equals(sessionId)) {
      sessionId = UUID.randomUUID().toString().trim();
      preferences.edit().putString(CONS_SESSIONID, sessionId).apply();
    }
    return sessionId;
  }
}
