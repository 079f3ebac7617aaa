/*
 * The filter's FilterResult supplies both the intent action and the extra key, so the receiver
 * gets the raw message exactly where the filter says to deliver it. The posted notification is
 * then read back through Robolectric's NotificationManager shadow.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.message.domain.FilterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A device alarm message: the filter takes it for the alarm receiver, which shows it while the app has no page open. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmMessageTest {

    /**
     * extData is itself a JSON string inside the JSON, so its quotes are escaped twice. Its title
     * and text fields are what the notification must show.
     */
    private static final String ALARM = "{\"type\":\"SimpleEvent\",\"data\":{\"eventType\":\"smartscene_status_warn\","
            + "\"extData\":\"{\\\"mac\\\":\\\"AC0001\\\",\\\"title\\\":\\\"Fridge\\\",\\\"text\\\":\\\"Door open\\\"}\"}}";

    @Test
    public void alarmInTheBackgroundBecomesANotification() {
        FilterResult result = new DeviceAlarmFilter().accept(ALARM);
        assertTrue(result.isMatch());
        // A SimpleEvent with any other eventType must not be taken by this filter.
        assertFalse(new DeviceAlarmFilter().accept("{\"type\":\"SimpleEvent\",\"data\":{\"eventType\":\"other\"}}").isMatch());

        Application app = RuntimeEnvironment.getApplication();
        try {
            // UpCloud accepts only one initialization per process, so a second one is expected to
            // throw and is ignored.
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // The intent uses the filter's action, with ALARM under the filter's key, just as a
        // dispatcher would hand it over.
        new DeviceAlarmReceiver().onReceive(app, new Intent(result.getAction()).putExtra(result.getKey(), ALARM));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the single message must not post twice.
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Fridge", shadowOf(shown).getContentTitle().toString());
        assertEquals("Door open", shadowOf(shown).getContentText().toString());
    }
}
