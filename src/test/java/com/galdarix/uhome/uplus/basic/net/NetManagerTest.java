/*
 * Checks that NetManager reports the type of whichever network the Robolectric connectivity
 * manager shows as active, and that NetInjection's use cases and NetState agree on being
 * connected. setActive swaps the shadowed active network between assertions, so one NetManager
 * instance is observed across Wi-Fi, mobile and no network.
 */
package com.galdarix.uhome.uplus.basic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.util.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    /**
     * Sets the active network on the connectivity manager's shadow; null means there is no active
     * network.
     */
    private void setActive(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        NetManager nm = NetManager.getInstance(RuntimeEnvironment.getApplication());
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkType.WIFI, nm.getNetworkState());
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile connection is not told apart from other non-Wi-Fi types; it reads as OTHER.
        assertEquals(NetworkType.OTHER, nm.getNetworkState());
        setActive(null);
        // With no active network getNetworkState returns 0.
        assertEquals(0, nm.getNetworkState());
    }

    /** The use cases of NetInjection answer from the repository the start injects. */
    @Test
    public void netInjectionUseCasesAnswerFromTheRepository() {
        NetInjection.injectContext(RuntimeEnvironment.getApplication());
        NetState state = NetInjection.provideGetNetState().executeUseCase().blockingFirst();
        // Whatever network the machine has, the state must count as connected exactly when its
        // type is not NONE.
        assertEquals(state.getType() != NetType.NONE, state.isConnected());
        assertEquals(state.isConnected(), NetInjection.provideIsNetConnected().executeUseCase().blockingSingle());
        // A fresh NetState is not connected, while setting only its type to WIFI makes it
        // connected, so isConnected follows the type.
        assertFalse(new NetState().isConnected());
        NetState wifi = new NetState();
        wifi.setType(NetType.WIFI);
        assertTrue(wifi.isConnected());
    }
}
