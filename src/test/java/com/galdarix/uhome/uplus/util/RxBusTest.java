/*
 * Verifies that RxBus delivers a posted event only to subscribers of its class, and only until
 * they unsubscribe.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rx.Subscription;

public class RxBusTest {

    /** An event reaches the subscribers of its type only. */
    @Test
    public void postReachesSubscribersOfThatType() {
        List<String> got = new ArrayList<>();
        Subscription sub = RxBus.getDefault().toObservable(String.class).subscribe(got::add);
        RxBus.getDefault().post("joined");
        // This Integer does not reach the String subscriber, and neither does the post after
        // unsubscribe.
        RxBus.getDefault().post(42);
        sub.unsubscribe();
        RxBus.getDefault().post("after");
        assertEquals(1, got.size());
        assertEquals("joined", got.get(0));
    }
}
