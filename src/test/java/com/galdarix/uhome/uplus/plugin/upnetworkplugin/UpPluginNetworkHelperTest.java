/*
 * Checks, under Robolectric, how UpPluginNetworkHelper turns the active connection into an
 * UpNetworkInfo or an error. setUp initialises the plugin manager and fetches the
 * ConnectivityManager, and each test then sets its shadow. One test makes a connected Wi-Fi
 * network with an SSID active. The other sets no active network at all.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The network plugin, once its manager is initialised, reports the device's current connection. */
@RunWith(RobolectricTestRunner.class)
public class UpPluginNetworkHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        // Initialising the manager comes before any helper call in both tests.
        UpNetworkPluginManager.getInstance().init();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void wifiConnectionGivesItsSsidWithoutQuotes() throws Exception {
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state, in that order. Here a connected Wi-Fi network becomes the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("home");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The connection info is attached to the WifiManager shadow, where the helper's Wi-Fi
        // lookup finds the SSID set just above.
        shadowOf(wifi).setConnectionInfo(wifiInfo);

        UpNetworkInfo info = UpPluginNetworkHelper.getUpNetwork(context);

        assertEquals("home", info.getSsid());
        // No address is given to the WifiInfo, and the ip field must then be an empty string, not
        // null.
        assertEquals("", info.getIp());
    }

    @Test
    public void noConnectionIsAnError() {
        // A null active network is the offline case: isOnline gives false and getUpNetwork throws
        // UpNebulaException.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertFalse(UpPluginNetworkHelper.isOnline(context));
        try {
            UpPluginNetworkHelper.getUpNetwork(context);
            // Reached only if getUpNetwork returns instead of throwing.
            fail();
        } catch (UpNebulaException e) {
            assertEquals("000001", e.getRetCode());
        }
    }
}
