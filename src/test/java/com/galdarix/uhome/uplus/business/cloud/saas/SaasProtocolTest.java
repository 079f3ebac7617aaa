/*
 * Checks the module-store protocol singleton under Robolectric. The test marks the shadowed
 * connectivity manager as having a connected Wi-Fi network, then gets the protocol instance from
 * the application. It starts a module-list query with a null callback and checks the app id the
 * protocol reports.
 */
package com.galdarix.uhome.uplus.business.cloud.saas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The module store's protocol: with the network up a module query is sent with the app's id. */
@RunWith(RobolectricTestRunner.class)
public class SaasProtocolTest {

    @Test
    public void moduleListIsAskedForWithTheAppsIdWhenTheNetworkIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The network is set before the protocol is built and queried, so every step after it sees
        // a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        SaasProtocol protocol = SaasProtocol.getInstance(app);

        // A null callback is passed, and the test checks only the app id afterward, not any query
        // result.
        protocol.getAvailableModuleList(null);
        assertEquals("uplus-local", protocol.getAppId());
    }
}
