/*
 * Checks that enabling APP_INFO in the UpHybrid registry puts a Cordova plugin into its plugin map
 * that answers a page's calls. The test creates a Robolectric activity, initializes the hybrid log
 * with its context and enables the feature. It then takes the plugin out of the map, initializes
 * it against a Cordova interface over that activity, and runs two actions. The callback records
 * every PluginResult in a list, so no web view is needed.
 */
package com.galdarix.uhome.uphybrid;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A feature enabled in the hybrid registry is a Cordova plugin that answers the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class UpHybridFeatureTest {

    @Test
    public void enabledAppInfoFeatureAnswersThePageAndRefusesUnknownActions() throws Exception {
        // UpHybridLog.initialize needs an application context, so the activity is built before
        // anything else.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        UpHybridLog.initialize(activity.getApplicationContext());
        UpHybrid.getInstance(activity).enableFeature(UpHybridFeature.APP_INFO);
        CordovaPlugin plugin = UpHybrid.getInstance(activity).getPluginMap().get(UpHybridFeature.APP_INFO);
        // The plugin gets its service name and Cordova interface here; web view and preferences
        // stay null because results go to the overridden callback, not to a page.
        plugin.privateInitialize("AppInfo", new CordovaInterfaceImpl(activity), null, null);
        List<PluginResult> results = new ArrayList<>();
        CallbackContext callback = new CallbackContext("appInfo", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };

        plugin.execute("getAppInfo", new JSONArray(), callback);
        plugin.execute("getUserInfo", new JSONArray(), callback);

        // One result per execute call: the known action answers OK with JSON carrying the
        // installed package's versionName, and the unknown action answers ERROR rather than
        // nothing.
        assertEquals(2, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                new JSONObject(results.get(0).getMessage()).optString("versionName"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(1).getStatus());
    }
}
