/*
 * Sends device-binding analytics through the MobEvent SDK, which init must configure first. Every
 * reported action goes out under the single event id "uplus_device_bind"; the on*Event helpers
 * differ only in the "action" value they write. Each helper writes the page id, referring page id
 * and action type into the caller's own attribute map and then forwards it to onEvent. A null or
 * empty map is ignored at every step, so callers must supply at least one attribute for anything
 * to be sent. getPageid turns an activity class name into the page id used as actionCode or
 * eventLabel, and the lifecycle methods forward straight to MobEvent.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity;
import com.galdarix.uhome.uplus.binding.presentation.discovery.DiscoveryActivity;
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity;
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.ModelActivity;
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;

import java.util.Map;

public class AnalyticsTool {

    private static final String TAG = "AnalyticsTool";

    public static final String REFER_PAGE_KEY = "referpageid";

    private static final String ID_BINDING_EVENT = "uplus_device_bind";

    /**
     * Sets debug log level, binds the SDK with a fixed version string, and turns off the SDK's
     * exception catching.
     */
    public static void init(Context context) {
        Log.logger().info(TAG, "init");
        MobEvent.setLogLevel(context, LogLevel.DEBUG);
        MobEvent.bindUSDK(context, "5.3.2");
        MobEvent.setExceptionCatchEnabled(context, false);
    }

    /**
     * All attributes go out under the one event id; the action type travels inside the map.
     */
    public static void onEvent(Context context, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        Log.logger().info("onEvent eventId = {}",ID_BINDING_EVENT);
        MobEvent.onEvent(context, ID_BINDING_EVENT, attributes);
    }

    public static void onPageEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        // Checked before the keys are added, so a map with no caller attributes is never sent.
        if (attributes == null || attributes.size() < 1) {
            return;
        }
        // Writes into the caller's map, replacing any existing values under these three keys; the
        // map must be mutable or put throws UnsupportedOperationException.
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "PAGE");
        onEvent(context,attributes);
    }

    /**
     * Same as onPageEvent but with action "CLICK".
     */
    public static void onClickEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "CLICK");
        onEvent(context,attributes);
    }

    /**
     * Same as onPageEvent but with action "ALERT".
     */
    public static void onAlertEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "ALERT");
        onEvent(context,attributes);
    }

    /**
     * Same as onPageEvent but with action "SELECT".
     */
    public static void onSelectEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "SELECT");
        onEvent(context,attributes);
    }

    /**
     * Same as onPageEvent but with action "SCAN".
     */
    public static void onScanEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "SCAN");
        onEvent(context,attributes);
    }

    /**
     * Same as onPageEvent but with action "SCROLL".
     */
    public static void onScrollEvent(Context context, String pageId, String referpageid, Map<String, String> attributes) {

        if (attributes == null || attributes.size() < 1) {
            return;
        }
        attributes.put("actionCode", pageId);
        attributes.put("eventLabel", referpageid);
        attributes.put("action", "SCROLL");
        onEvent(context,attributes);
    }

    public static void onResume(Context context) {
        MobEvent.onResume(context);
    }

    public static void onPause(Context context) {
        MobEvent.onPause(context);
    }

    /**
     * Tells the SDK the process is ending.
     */
    public static void onAppExit(Context context) {
        Log.logger().info("onAppExit");
        MobEvent.onKillProcess(context);
    }

    public static void bindUserId(Context context,String uid) {
        MobEvent.bindUserId(context,uid);
    }

    /**
     * Matches when the activity's full name ends with classname, so both "BindActivity" and the
     * full qualified name match; the first match wins, an empty string matches the first branch,
     * null throws, and an unknown name returns "".
     */
    public static String getPageid(String classname) {
        String refer="";
        if (BindHomeActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_HOME_BINDHOME.getPageId();
        } else if (ModelActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_MODEL_MANUALSELECTMODEL.getPageId();
        } else if (GuideHomeActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_STEP_STEPS.getPageId();
        } else if (WifiConnectActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId();
        } else if (BindActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_BIND_BINDING.getPageId();
        } else if (FinishActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_FINISH_BINDFINISH.getPageId();
        } else if (DiscoveryActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.getPageId();
        } else if (SearchActivity.class.getName().endsWith(classname)) {
            refer = BindPageAttribute.PAGE_SEARCH_SEARCHPAGE.getPageId();
        }
        return refer;
    }

}
