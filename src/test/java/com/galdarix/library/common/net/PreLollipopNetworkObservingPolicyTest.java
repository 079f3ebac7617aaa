package com.galdarix.library.common.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/** The network receiver is unregistered only by the leaving of the last observer that observed. */
@RunWith(RobolectricTestRunner.class)
public class PreLollipopNetworkObservingPolicyTest {

    @Test
    public void aStopWithoutObservingLeavesTheReceiverAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        PreLollipopNetworkObservingPolicy policy = new PreLollipopNetworkObservingPolicy();
        IConnectStatusObserver observing = status -> { };
        IConnectStatusObserver never = status -> { };

        policy.stopObserving(app, never);
        policy.observing(app, observing);
        policy.stopObserving(app, never);
        int registered = registered(app, policy);
        policy.stopObserving(app, observing);

        assertEquals(1, registered);
        assertEquals(0, registered(app, policy));
    }

    private static int registered(Application app, PreLollipopNetworkObservingPolicy policy) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getBroadcastReceiver() == policy ? 1 : 0;
        }
        return count;
    }
}
