/*
 * Calls the network config plugin's actions through the Nebula call helper after the plugin
 * manager has registered them. The callback keeps only successes; an error or notImplemented
 * throws an AssertionError at once. One test asks for the Wi-Fi list twice, first with Wi-Fi off
 * and then with Wi-Fi, location and location permissions on and one scan result faked. The other
 * test checks which SSIDs count as a device hotspot.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigPluginActionsTest {

    /**
     * Successful replies in arrival order; a state the plugin refuses still comes back here, as a
     * non-zero retCode.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Throws inside the callback so that a failing call stops the test at the call that
            // made it.
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    private CallMethodHelper nebula;

    @Before
    public void setUp() {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // The network config plugin manager registers its actions when the plugins start.
        UpNetworkConfigPluginManager.getInstance().init();
        // Fetched after init so that it dispatches to the actions just registered.
        nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
    }

    @Test
    public void pageGetsTheNearbyWifiListOnceWifiIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the first list request is answered with retCode 800003 rather than a
        // list.
        wifi.setWifiEnabled(false);
        nebula.callMethod("m", "GetWiFiListForNetworkConfigPlugin", new JSONObject(), null, callBack);

        // The second request needs Wi-Fi on, location enabled and both location permissions
        // granted; all three are set before it.
        wifi.setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.BSSID = "00:11:22:33:44:55";
        home.frequency = 5180;
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // The list the plugin reads back will hold this single network.
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        nebula.callMethod("m", "GetWiFiListForNetworkConfigPlugin", new JSONObject(), null, callBack);
        // Polls up to 500 rounds of 10 ms, idling the main looper, until both replies are in.
        for (int i = 0; i < 500 && answers.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, answers.size());
        assertEquals("800003", answers.get(0).optString("retCode"));
        assertEquals("000000", answers.get(1).optString("retCode"));
        // The network's SSID is returned under the key "name".
        assertEquals("Home", answers.get(1).getJSONArray("retData").getJSONObject(0).optString("name"));
    }

    @Test
    public void onlyADeviceHotspotNameIsTakenForOne() throws Exception {
        // No waiting before the asserts, so both hotspot checks must answer within the call;
        // "U-ABC1a2f" counts as a device hotspot and "Home-1a2f" does not.
        nebula.callMethod("m", "IsDeviceHotspotForNetworkConfigPlugin", new JSONObject("{\"ssid\":\"U-ABC1a2f\"}"), null, callBack);
        nebula.callMethod("m", "IsDeviceHotspotForNetworkConfigPlugin", new JSONObject("{\"ssid\":\"Home-1a2f\"}"), null, callBack);

        assertEquals(2, answers.size());
        assertEquals(true, answers.get(0).opt("retData"));
        assertEquals(false, answers.get(1).opt("retData"));
    }
}
