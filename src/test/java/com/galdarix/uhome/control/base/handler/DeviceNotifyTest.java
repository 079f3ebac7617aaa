/*
 * Checks that notifications parsed from JSON reach listeners when their handle method runs. For
 * the two control notifications, receive registers the shared adapter with ControlBaseNotifier and
 * parses the JSON into the given notify type. It then calls handle, waits on the latch the adapter
 * counts down, and returns whatever the adapter stored. The cloud bind test instead registers its
 * own listener with CloudEventDispatcher. It removes that listener in a finally block, so a
 * timeout does not leave it registered.
 */
package com.galdarix.uhome.control.base.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.json.notify.DeviceEventNotify;
import com.galdarix.uhome.control.base.json.notify.UpdateRouterSsidPasswordNotify;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Notifications the device core sends as JSON reach the control listeners a subscriber registered. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNotifyTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh one-count latch
     * and empty holders.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    private final AtomicReference<Object> got = new AtomicReference<>();
    private final AtomicReference<String> gotDevice = new AtomicReference<>();

    /**
     * Each callback stores what it received and counts the latch down.
     */
    private final ControlEventAdapter listener = new ControlEventAdapter() {
        @Override
        public void onDeviceEventsChanged(String module, String devId, List<DeviceEvent> events) {
            gotDevice.set(devId);
            got.set(events);
            received.countDown();
        }

        @Override
        public void onRouterSsidPassword(RouterSsidPasswordEvent event) {
            got.set(event);
            received.countDown();
        }
    };

    @After
    public void tearDown() {
        // The notifier is a shared singleton, so the listener is removed after every test,
        // including the one that never added it.
        ControlBaseNotifier.getInstance().rmNotifier(listener);
    }

    private Object receive(String json, Class<? extends com.galdarix.uhome.usdk.base.json.BasicNotify> type) throws Exception {
        ControlBaseNotifier.getInstance().addNotifier(listener);
        JSON.parseObject(json, type).handle();
        // Waits up to 5 s; a timeout fails the assertion rather than hanging the run.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceEventReachesSubscriberWithItsAttributes() throws Exception {
        // One event, washDone, from device DEV01, with one attribute, program = 3; the cast is
        // needed because receive returns Object.
        List<DeviceEvent> events = (List<DeviceEvent>) receive("{\"module\":\"local\",\"devId\":\"DEV01\",\"events\":"
                + "[{\"name\":\"washDone\",\"type\":\"info\",\"attrs\":[{\"name\":\"program\",\"value\":\"3\"}]}]}",
                DeviceEventNotify.class);
        assertEquals("DEV01", gotDevice.get());
        assertEquals(1, events.size());
        assertEquals("washDone", events.get(0).getName());
        DeviceAttribute attr = events.get(0).getAttrs().get(0);
        assertEquals("program", attr.getName());
        assertEquals("3", attr.getValue());
    }

    @Test
    public void routerPasswordProgressReachesSubscriber() throws Exception {
        // progress 3 and stateCode 7 are read back below along with both ids; result and state are
        // not checked.
        RouterSsidPasswordEvent event = (RouterSsidPasswordEvent) receive("{\"devId\":\"DEV02\",\"bleDevId\":\"B1\","
                + "\"progress\":3,\"result\":0,\"state\":1,\"stateCode\":7}", UpdateRouterSsidPasswordNotify.class);
        assertEquals("DEV02", event.getDevId());
        assertEquals("B1", event.getBleDevId());
        assertEquals(3, event.getProgress());
        assertEquals(7, event.getStateCode());
    }

    @Test
    public void cloudBindNotifyReachesCloudListenersWithItsPid() throws Exception {
        AtomicReference<String[]> bound = new AtomicReference<>();
        NullCloudListener cloudListener = new NullCloudListener() {
            @Override
            public void onAccountInfo(String accountId, String token, String phone, String email, String nickname, String avatar) {
                // Records the email and avatar arguments; the assertions below expect the notify's
                // pid and deviceName in them.
                bound.set(new String[]{email, avatar});
                received.countDown();
            }
        };
        CloudEventDispatcher.getInstance().addListener(cloudListener);
        try {
            JSON.parseObject("{\"devId\":\"DEV03\",\"token\":\"T1\",\"typeId\":\"TY1\",\"deviceTmpId\":\"TMP1\","
                    + "\"deviceName\":\"Fridge\",\"pid\":\"P100\"}", DeviceBindNotify.class).handle();
            assertTrue(received.await(5, TimeUnit.SECONDS));
        } finally {
            CloudEventDispatcher.getInstance().removeListener(cloudListener);
        }
        assertEquals("P100", bound.get()[0]);
        assertEquals("Fridge", bound.get()[1]);
    }
}
