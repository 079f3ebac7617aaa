/*
 * Runs the message module's initialize on the Robolectric application and checks what it leaves
 * behind: a high-importance notification channel, push settings that store custom messages with
 * MainActivity among the launcher classes, and a push handler that records analytics for dialog
 * button clicks. The analytics test binds a user id, initializes, fires two dialog clicks and then
 * polls the analytics store until an event appears before counting what was stored.
 */
package com.galdarix.uhome.uplus.application.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.AnalyticsItem;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The push part of the start: the notification channel, the message pages and the push dialog's analytics. */
@RunWith(RobolectricTestRunner.class)
public class MessageModuleInitTest {

    /**
     * Gathers the raw content of every stored analytics item for the user, from both the
     * with-headers and the without-headers query, decoded as UTF-8 so the assertions can search it
     * as text.
     */
    private static List<String> storedEvents(Context context, String uid) {
        List<AnalyticsItem> items = new ArrayList<>(AnalyticsDao.getInstance(context).findItemsWithHeaders(uid));
        items.addAll(AnalyticsDao.getInstance(context).findItemsWithoutHeaders(uid));
        List<String> contents = new ArrayList<>();
        for (AnalyticsItem item : items) {
            contents.add(new String(item.getContent(), StandardCharsets.UTF_8));
        }
        return contents;
    }

    @Test
    public void initializeCreatesTheChannelAndOpensMessagesInTheMainPage() {
        Application application = RuntimeEnvironment.getApplication();
        new MessageModuleInit(application).initialize(application);

        NotificationChannel channel = ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("uplus_default_channel");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(Settings.getInstance().isStoreCustomMsgMode());
        assertTrue(Settings.getInstance().getLauncherClasses().contains(MainActivity.class));
    }

    @Test
    public void onlyTheWashingCleanDialogClickIsCounted() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Binding push-user lets storedEvents find the click events under that id.
        MobEvent.bindUserId(application, "push-user");
        new MessageModuleInit(application).initialize(application);

        // The first click is on a message named OTHER and must leave no event; the second,
        // DEV_WASHING_MACHINE_CLEAN with button 2, is the only one expected to be counted.
        Settings.getInstance().getPushMessageHandler().onDialogButtonClick(
                UpPushMessage.build("{\"msgId\":\"1\",\"msgName\":\"OTHER\"}"), 1);
        Settings.getInstance().getPushMessageHandler().onDialogButtonClick(
                UpPushMessage.build("{\"msgId\":\"2\",\"msgName\":\"DEV_WASHING_MACHINE_CLEAN\"}"), 2);

        List<String> events = storedEvents(application, "push-user");
        // Waits up to 100 rounds of 50 ms, about five seconds, for the first event to be stored.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            events = storedEvents(application, "push-user");
        }
        // A further pause lets any later event land before the count, so a stray event for the
        // OTHER click would still fail the size check.
        Thread.sleep(200);
        events = storedEvents(application, "push-user");
        // The event list is the failure message, so a wrong count shows what was stored.
        assertEquals(events.toString(), 1, events.size());
        // The single event must be a t_user_click whose actioncode is the clicked button index,
        // here 2.
        assertTrue(events.get(0), events.get(0).contains("t_user_click") && events.get(0).contains("\"actioncode\":\"2\""));
    }
}
