/*
 * Tests CommonProtocolConfig's network-change listener list by calling onReceive directly with a
 * connectivity broadcast, without registering a receiver. One test has a listener remove itself
 * while it is being notified, and the listener after it must still be called. The other removes a
 * listener twice, and only an exception would fail it.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pages listening for network changes come and go while the network state changes. */
@RunWith(RobolectricTestRunner.class)
public class CommonProtocolConfigTest {

    @Before
    public void setUp() {
        AppContext.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aListenerLeavingOnANetworkChangeStillLetsTheNextOneHearIt() {
        CommonProtocolConfig config = new CommonProtocolConfig();
        List<String> heard = new ArrayList<>();
        // This listener removes itself from inside its own callback, so the list changes during
        // dispatch; if that skipped the next listener or threw, "second" would be missing.
        config.addNetworkConnectChangeListener(new OnNetworkConnectChangeListener() {
            @Override
            public void onNetworkStatusChange(boolean isConnected, NetworkBaseInfo networkBaseInfo) {
                heard.add("first");
                config.removeNetworkConnectChangeListener(this);
            }
        });
        OnNetworkConnectChangeListener second = (isConnected, networkBaseInfo) -> heard.add("second");
        config.addNetworkConnectChangeListener(second);

        // A bare CONNECTIVITY_ACTION intent with no extras is enough to make every listener be
        // notified once.
        config.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(Arrays.asList("first", "second"), heard);
        // Removes the remaining listener so the config holds no listeners after the test.
        config.removeNetworkConnectChangeListener(second);
    }

    @Test
    public void aPageRemovingItsListenerTwiceIsNoError() {
        CommonProtocolConfig config = new CommonProtocolConfig();
        OnNetworkConnectChangeListener listener = (isConnected, networkBaseInfo) -> { };
        config.addNetworkConnectChangeListener(listener);

        config.removeNetworkConnectChangeListener(listener);
        // Removing a listener that is no longer present must not throw; the test has no assert, so
        // passing means no exception.
        config.removeNetworkConnectChangeListener(listener);
    }
}
