/*
 * Checks PreLollipopNetworkObservingPolicy, which is itself the broadcast receiver it registers,
 * against Robolectric's shadow application and connectivity manager. One test counts how often the
 * policy appears among the registered receivers as observers come and go. The other calls
 * onReceive by hand with connectivity-change intents while it swaps the active network, and counts
 * the statuses the observer receives.
 */
package com.galdarix.library.common.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The network receiver is unregistered only by the leaving of the last observer that observed, and
 * it reports a lost network only after rechecking it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLollipopNetworkObservingPolicyTest {

    @Test
    public void aStopWithoutObservingLeavesTheReceiverAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        PreLollipopNetworkObservingPolicy policy = new PreLollipopNetworkObservingPolicy();
        IConnectStatusObserver observing = status -> { };
        IConnectStatusObserver never = status -> { };

        // An observer that never observed is stopped before and after a real one joins, and
        // neither stop may unregister the receiver.
        policy.stopObserving(app, never);
        policy.observing(app, observing);
        policy.stopObserving(app, never);
        // This is counted before the last stop, so a 1 here shows the receiver stayed registered
        // exactly once.
        int registered = registered(app, policy);
        policy.stopObserving(app, observing);

        assertEquals(1, registered);
        assertEquals(0, registered(app, policy));
    }

    @Test
    public void aLossAfterAReconnectIsCheckedAgainBeforeItIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        PreLollipopNetworkObservingPolicy policy = new PreLollipopNetworkObservingPolicy();
        List<ConnectStatus> reported = new ArrayList<>();
        policy.observing(app, reported::add);
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");

        // The sequence is loss, reconnect, loss. onReceive is called directly, so no broadcast
        // goes through the system.
        connectivity.setActiveNetworkInfo(null);
        policy.onReceive(app, change);
        // Four seconds of main-looper time let a recheck posted for the first loss run before the
        // network comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        connectivity.setActiveNetworkInfo(online);
        policy.onReceive(app, change);
        connectivity.setActiveNetworkInfo(null);
        // The looper is not idled after this second loss, so its recheck has not run when the
        // count is read.
        policy.onReceive(app, change);

        // Two reports are expected: the first loss after its recheck, and the reconnect. The
        // second loss is still waiting for its recheck.
        assertEquals(2, reported.size());
    }

    /**
     * Counts entries whose receiver is this exact policy instance, compared by identity, so other
     * receivers registered in the app do not change the result.
     */
    private static int registered(Application app, PreLollipopNetworkObservingPolicy policy) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getBroadcastReceiver() == policy ? 1 : 0;
        }
        return count;
    }
}
