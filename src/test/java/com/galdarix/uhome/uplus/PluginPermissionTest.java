/*
 * Tests that the location and Wi-Fi plugin calls a Nebula page makes get answers built from faked
 * device state once the location permission is granted. Each test first agrees as the new user and
 * uses the home page as the calling page. call sends the action through the Nebula call helper and
 * returns a reference the callback fills in. await idles the main looper until that reference is
 * set.
 */
package com.galdarix.uhome.uplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import com.amap.api.location.AMapLocation;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's location and Wi-Fi plugin calls, with the location permission granted, after the new user's start. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class PluginPermissionTest {

    /** Calls the action as a Nebula page does; the answer arrives in the returned reference. */
    private static AtomicReference<JSONObject> call(Activity page, String action) {
        // The reference starts empty, and await treats an empty reference as "no answer yet".
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("page", action, new JSONObject(), page,
                new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        answer.set(content);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        // Errors and notImplemented both become an object holding only retCode, so
                        // a test reads retCode the same way on every path; the error message and
                        // default content are dropped.
                        answer.set(new JSONObject(Collections.singletonMap("retCode", errorCode)));
                    }

                    @Override
                    public void notImplemented() {
                        answer.set(new JSONObject(Collections.singletonMap("retCode", "notImplemented")));
                    }
                });
        return answer;
    }

    private static JSONObject await(AtomicReference<JSONObject> answer) {
        // This allows at most 30 rounds of 100 ms, about 3 s of idle time; if nothing arrives it
        // returns null, and the caller's next getJSONObject or getString then throws.
        for (int i = 0; i < 30 && answer.get() == null; i++) {
            NewUser.idle(100);
        }
        return answer.get();
    }

    private static Application grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse are granted, so a check for either permission passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    @Test
    public void theLocationPluginStartsLocatingAndAnswersTheFix() throws Exception {
        Activity home = NewUser.agree();
        Application app = grantLocation();
        // made-up device state: location on, a fix from the location SDK (which can't locate here)
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AtomicReference<JSONObject> answer = call(home, "getLocationForGPS");
        // Idling lets the plugin get past the permission step and start the location client before
        // isLocating is read.
        NewUser.idle(500);
        // The flag is read before the fix is delivered, so it reflects only what the call itself
        // started.
        boolean locating = com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationManager.getInstance().isLocating();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setCountry("中国");
        fix.setCity("青岛市");
        // The fix is delivered straight to the plugin's listener, as the location SDK's callback
        // would, which should complete the pending call.
        com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationManager.getInstance().onLocationChanged(fix);

        assertTrue("the location client was started past the permission manager", locating);
        // A tolerance of 0.001 allows for rounding of 36.07 on its way through the JSON answer.
        assertEquals(36.07, await(answer).getJSONObject("retData").getDouble("latitude"), 0.001);
    }

    @Test
    public void theWifiPluginAnswersTheConnectedNetwork() throws Exception {
        Activity home = NewUser.agree();
        Application app = grantLocation();
        // made-up device state: connected to the Wi-Fi network "HomeWiFi", which the last scan saw
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        // The connection info and the scan entry share the same SSID and BSSID, so the connected
        // network can be matched to a scan result.
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeWiFi";
        scan.BSSID = "02:00:00:00:00:01";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        scan.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));

        JSONObject answer = await(call(home, "getWifiInfoForWifiPlugin"));

        // A retCode of "000000" marks success here, and the whole answer is printed if the code
        // differs.
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        assertEquals("HomeWiFi", answer.getJSONObject("retData").getString("ssid"));
    }
}
