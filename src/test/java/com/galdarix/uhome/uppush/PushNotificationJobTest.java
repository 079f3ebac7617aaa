/*
 * Runs push handling under StartRunner with a QuinoxlessApplication. A JSON message is sent as the
 * broadcast the JPush receiver listens for, and the test reads back the notifications posted on
 * PushCenter's channel. A message with a view gives one notification whose title and text come
 * from body.view, and sending its content intent opens MainActivity with the raw message in
 * PushCenter.EXTRA_MESSAGE. A message without a view posts nothing. NewUser supplies consent,
 * sign-in, idling and the next opened activity.
 */
package com.galdarix.uhome.uppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Push as a new user gets it: a message JPush delivers to this device reaches the push client, which posts its view
 * on the app's default channel; the tap opens the app's launcher with the message.
 */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class PushNotificationJobTest {

    /**
     * In this invitation, view supplies the notification's title and text, and extData.api names
     * the action with its invitation code and family.
     */
    private static final String INVITATION = "{\"msgId\":\"m-1\",\"msgName\":\"FAMILY_EVENT\",\"body\":{\"view\":"
            + "{\"title\":\"家庭邀请\",\"content\":\"【张三】邀请你加入家庭\"},\"extData\":{\"api\":{\"apiType\":"
            + "\"INVITE_USER_JOIN_FAMILY\",\"params\":{\"invitationCode\":\"C1\",\"invitorInfo\":{\"name\":\"张三\"},"
            + "\"familyInfo\":{\"familyId\":\"20002\"}}}}}}";

    @Test
    public void aPushedFamilyInvitationPostsANotificationWhoseTapOpensTheAppAtTheMessage() throws Exception {
        // Consent is given and a user is signed in against NewUser's cloud before the push
        // arrives.
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        push(INVITATION);
        List<Notification> posted = pushNotifications();
        assertEquals(1, posted.size());
        assertEquals("家庭邀请", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("【张三】邀请你加入家庭", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // This drains every activity start the message caused on its own, so the next start read
        // belongs to the notification tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pages the message itself opened (the invitation page, the app being in front)
        }
        // Sending the content intent stands for the user tapping the notification, and
        // NewUser.next then returns what it opened.
        posted.get(0).contentIntent.send();
        Activity opened = NewUser.next();
        assertEquals(MainActivity.class, opened.getClass());
        assertEquals(INVITATION, opened.getIntent().getStringExtra(PushCenter.EXTRA_MESSAGE));
    }

    @Test
    public void aDataMessageWithoutAViewPostsNothing() {
        NewUser.agree();

        // This body has extData but no view, so there is nothing to show.
        push("{\"msgId\":\"m-2\",\"msgName\":\"MODIFY_DEVNAME\",\"body\":{\"extData\":{\"api\":"
                + "{\"apiType\":\"FAMILY_DEVICE_MODIFY_DEVNAME\"}}}}");

        assertTrue(pushNotifications().isEmpty());
    }

    /** The message as JPush hands one pushed to this device to the app. */
    private static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package and carries the message and a JPush
        // message id, the extras the receiver reads.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.MSG_ID", "j-1"));
        // Idling 500 ms lets the receiver and the posting work it schedules run before the caller
        // looks for notifications.
        NewUser.idle(500);
    }

    private static List<Notification> pushNotifications() {
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            // Only notifications on PushCenter.NOTIFICATION_CHANNEL are counted, so anything else
            // the app posts does not change the counts.
            if (PushCenter.NOTIFICATION_CHANNEL.equals(n.getChannelId())) {
                posted.add(n);
            }
        }
        return posted;
    }
}
