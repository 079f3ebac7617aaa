/*
 * Tests how the location manager singleton answers location requests through a stub client that
 * only counts its starts. Before each test, reflection clears the manager's locating flag and its
 * list of waiting callbacks, and the stub client is installed. Each test then feeds fixes by
 * calling onLocationChanged directly. The tests cover a start that throws for lack of a client,
 * and a request made from inside a callback while a result is being delivered.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pages ask for the phone's location; every request is answered once by the next fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /**
     * A singleton whose state outlives each test, which is why the set-up resets it.
     */
    private final LocationManager manager = LocationManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    /**
     * Counts the client's startLocation calls; a new test-class instance per test starts it at
     * zero.
     */
    private int starts;

    @Before
    public void setUp() throws Exception {
        // isLocating is cleared so a request left over from another test cannot block a new start.
        Field locating = LocationManager.class.getDeclaredField("isLocating");
        locating.setAccessible(true);
        ((AtomicBoolean) locating.get(manager)).set(false);
        // The waiting callbacks are cleared so earlier requests are not answered again.
        Field callbacks = LocationManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((CopyOnWriteArrayList<?>) callbacks.get(manager)).clear();
        manager.setClientProvider(client);
    }

    /**
     * The stub never calls its listener; results come only from the test's onLocationChanged
     * calls.
     */
    private final LocationClientProvider client = new LocationClientProvider() {
        @Override
        public void startLocation(Context context, AMapLocationListener listener) {
            starts++;
        }

        @Override
        public void destroyLocation() {
        }
    };

    @Test
    public void requestAfterAFailedStartIsLocatedAndTheFailedOneIsNotAnsweredAgain() throws Exception {
        // With no client, startLocation must throw to its caller instead of waiting.
        manager.setClientProvider(null);
        try {
            manager.startLocation(context, callBack("first"));
            fail("a start without a client must fail to its caller");
        } catch (Exception expected) {
            // the caller answers this request itself
        }
        manager.setClientProvider(client);

        manager.startLocation(context, callBack("second"));
        // A null fix is answered to each waiting request as FAIL.
        manager.onLocationChanged(null);

        // Only the second request reached the client; the failed start had no client to count.
        assertEquals(1, starts);
        // The first request is not answered again; only "second:FAIL" is recorded.
        assertEquals(java.util.Collections.singletonList("second:FAIL"), answers);
    }

    @Test
    public void requestMadeWhileAResultIsDeliveredStartsItsOwnFix() throws Exception {
        manager.startLocation(context, new LocationManager.LocationCallBack() {
            @Override
            public void onSuccess(UpLocation location) {
            }

            @Override
            public void onError(LocationManager.ErrType err) {
                answers.add("first:" + err);
                try {
                    // This new request is made while the first result is being delivered.
                    manager.startLocation(context, callBack("second"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        manager.onLocationChanged(null);
        // The request made during delivery started its own fix, so the client has started twice.
        assertEquals(2, starts);

        manager.onLocationChanged(null);
        // Each request is answered once, in the order its fix arrived.
        assertEquals(java.util.Arrays.asList("first:FAIL", "second:FAIL"), answers);
    }

    /**
     * Records "name:success" or "name:" followed by the error type.
     */
    private LocationManager.LocationCallBack callBack(String name) {
        return new LocationManager.LocationCallBack() {
            @Override
            public void onSuccess(UpLocation location) {
                answers.add(name + ":success");
            }

            @Override
            public void onError(LocationManager.ErrType err) {
                answers.add(name + ":" + err);
            }
        };
    }
}
