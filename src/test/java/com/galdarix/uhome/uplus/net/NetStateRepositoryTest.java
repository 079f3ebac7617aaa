/*
 * Subscribes three observers to NetStateRepository's net-state observable, one of them limited to
 * a single value. It sends a connectivity broadcast and checks that each observer got exactly one
 * value and that the limited one completed.
 */
package com.galdarix.uhome.uplus.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galdarix.uhome.uplus.base.net.NetState;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetStateRepositoryTest {

    @After
    public void tearDown() throws Exception {
        // the repository is a singleton that keeps this test's application; later tests make their own
        Field instance = NetStateRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void subscriberTakingOneValueLeavesOthersNotified() {
        NetStateRepository repository = NetStateRepository.initialize(RuntimeEnvironment.getApplication());
        // take(1) completes after its first value, and the other two observers must keep getting
        // values regardless.
        TestObserver<NetState> once = repository.getNetStateObservable().take(1).test();
        TestObserver<NetState> second = repository.getNetStateObservable().test();
        TestObserver<NetState> third = repository.getNetStateObservable().test();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the broadcast reaches the repository's receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        once.assertValueCount(1).assertComplete();
        assertEquals(1, second.valueCount());
        assertEquals(1, third.valueCount());
        // The two unlimited observers stay subscribed, so they are disposed of by hand.
        second.dispose();
        third.dispose();
    }
}
