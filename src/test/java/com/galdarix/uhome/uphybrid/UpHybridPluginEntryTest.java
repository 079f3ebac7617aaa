/*
 * Checks how plugins reach a running Cordova page. A SimpleUpHybridActivity is built with a local
 * asset URL, and the test reads CordovaActivity's private appView field by reflection to reach the
 * web view's plugin manager. One test compares the manager's NativeStorage plugin with the
 * instance held in the registry's plugin map. The other clears the device proxy, calls
 * UpDevicePlugin and records its answer through a callback that overrides sendPluginResult.
 */
package com.galdarix.uhome.uphybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.galdarix.uhome.uphybrid.plugin.device.UpDevicePluginConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** UpHybrid's enabled plugins reach the Cordova container's pages under their service names. */
@RunWith(RobolectricTestRunner.class)
public class UpHybridPluginEntryTest {

    @Test
    public void enabledFeaturePluginAnswersForItsServiceName() throws Exception {
        // The registry is taken with the application context and the feature is enabled before the
        // page is built, the order this check runs in.
        UpHybrid upHybrid = UpHybrid.getInstance(RuntimeEnvironment.getApplication());
        upHybrid.enableFeature(UpHybridFeature.NATIVE_STORAGE);

        SimpleUpHybridActivity page = Robolectric.buildActivity(SimpleUpHybridActivity.class, new Intent()
                .putExtra(UpHybridActivity.KEY_REQUEST_URL, "file:///android_asset/404.html")).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);

        // assertSame, not equality: the page's manager must hand out the very instance the
        // registry holds under NATIVE_STORAGE.
        assertSame(upHybrid.getPluginMap().get(UpHybridFeature.NATIVE_STORAGE),
                ((CordovaWebView) appView.get(page)).getPluginManager().getPlugin("NativeStorage"));
    }

    @Test
    public void devicePluginAnswersThePageWhenNoDeviceProxyIsSet() throws Exception {
        // The proxy is cleared before the page is built, so the plugin it gets has no device layer
        // behind it.
        UpDevicePluginConfig.instance().setDeviceProxy(null);
        SimpleUpHybridActivity page = Robolectric.buildActivity(SimpleUpHybridActivity.class, new Intent()
                .putExtra(UpHybridActivity.KEY_REQUEST_URL, "file:///android_asset/404.html")).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        // Reached by its service name UpDevicePlugin through the same reflective path to appView
        // as in the other test.
        CordovaPlugin plugin = ((CordovaWebView) appView.get(page)).getPluginManager().getPlugin("UpDevicePlugin");
        List<PluginResult> results = new ArrayList<>();
        CallbackContext callback = new CallbackContext("upDevice", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };

        plugin.execute("getDeviceInfo", new JSONArray().put("device-1"), callback);

        // Exactly one answer for the call: ERROR, with a JSON message whose retCode is 90003.
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("90003", new JSONObject(results.get(0).getMessage()).optString("retCode"));
    }
}
