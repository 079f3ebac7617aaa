/*
 * Calls publish twice and subscribe once on the shared MQTT manager before any connection exists,
 * collecting each refusal the listener receives. The manager must answer every call through
 * onFailure with a message-bearing exception and still report itself disconnected.
 */
package com.galdarix.uhome.mqttlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * MQTT calls made before the manager has a connection are refused through the caller's listener
 * instead of reaching the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MqttManagerTest {

    private final List<Throwable> failures = new ArrayList<>();

    /**
     * onSuccess records nothing, so the count of three below proves that all three calls failed
     * rather than passed.
     */
    private final IMqttActionListener listener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            failures.add(exception);
        }
    };

    @Test
    public void publishAndSubscribeWithoutConnectionFail() {
        MqttManager manager = MqttManager.getInstance();

        manager.publish("app/family/camera/u1/bind", "{}", 1, false, listener);
        // A null payload without a connection must be refused through the listener too, not by an
        // exception thrown to the caller.
        manager.publish("app/family/camera/u1/bind", (String) null, 1, false, listener);
        manager.subscribe(new MqttSubscription("app/family/camera/u1/bind", 2), message -> { }, listener);

        assertEquals(3, failures.size());
        for (Throwable failure : failures) {
            assertNotNull(failure.getMessage());
        }
        // The refused calls must not have opened a connection along the way.
        assertFalse(manager.isConnected());
    }
}
