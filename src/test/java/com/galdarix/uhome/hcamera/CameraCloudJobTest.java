/*
 * Walks the camera pages as a signed-in user under StartRunner. Every camera cloud path is
 * answered by StandInCloudServer before the user agrees and signs in. Each test opens the same
 * device-detail address through VirtualDomain, steps from activity to activity with NewUser.next,
 * and idles so the pages' cloud calls settle before views are read. Lists are measured and laid
 * out by hand at 1080 × 1920 so that RecyclerView has created the row a test clicks. Outcomes are
 * checked on screen and in the requests and request bodies the cloud server recorded.
 */
package com.galdarix.uhome.hcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.hcamera.alarm.AlarmVideoActivity;
import com.galdarix.uhome.hcamera.alarm.AlarmVideoAIListActivity;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.necer.calendar.MonthCalendar;

import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Cameras as a new user reaches them: signed in, the device-detail address opens the live page, which shows the
 * cloud storage the camera cloud answers; its alarm list opens an alarm's video page and asks for the day chosen on its
 * calendar; a cloud clip is deleted from the replay page's edit page once the user confirms.
 */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class CameraCloudJobTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86_400_000L;

    /** The host creates and binds the manifest's MqttService, as a device does (Robolectric's default answers a null binder). */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void clear() {
        // Cleared after the class so later test classes get Robolectric's default binding again.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void livePageShowsTheStorageInfoAndAnAlarmRowOpensItsVideo() {
        StandInCloudServer cloud = NewUser.cloud();
        long now = System.currentTimeMillis();
        cameraTokens(cloud);
        // Storage ends 10 days and 1 hour from now.
        cloud.answer("camera/v1/storage/info", "{\"openStatus\":true,\"cloudStorageInfoList\":[{\"openEndTime\":"
                + (now + 10 * DAY + 3_600_000L) + "}]}");
        cloud.answer("camera/v1/camera/alarmEventType", "[{\"code\":\"1\",\"value\":\"有人经过\"}]");
        // One alarm of type 1, a minute long, ending now.
        cloud.answer("camera/v1/camera/alarms", "{\"messages\":[{\"id\":7,\"type\":\"1\",\"msg\":\"有人经过\",\"gotoType\":1,"
                + "\"startTime\":" + (now - 60_000L) + ",\"endTime\":" + now + ",\"eventTime\":" + (now - 60_000L) + "}]}");
        NewUser.agree();
        NewUser.signIn(cloud);

        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);

        // Ten days and one hour left shows as 11 days, so a part day counts as a whole one.
        assertEquals("云存储服务将在11天后到期，请及时续费！",
                ((TextView) live.findViewById(R.id.camera_video_time)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_video_time).getVisibility());

        live.findViewById(R.id.ai_alarm_message_layout).performClick();
        Activity alarms = NewUser.next();
        NewUser.idle(1500);
        RecyclerView rows = alarms.findViewById(R.id.camera_history_list);
        // RecyclerView creates row views only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Clicking the first row, the one alarm, must open its video page.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity video = NewUser.next();
        assertEquals(AlarmVideoActivity.class, video.getClass());
        // The video page must stay open rather than close at once.
        assertFalse(video.isFinishing());
        assertEquals(AlarmVideoAIListActivity.class, alarms.getClass());
    }

    @Test
    public void anAlarmVideoIsDeletedFromItsPageAfterTheUserConfirms() {
        StandInCloudServer cloud = NewUser.cloud();
        long now = System.currentTimeMillis();
        cameraTokens(cloud);
        // No storage and no event types; only the one alarm matters here.
        cloud.answer("camera/v1/storage/info", "{\"cloudStorageInfoList\":[]}");
        cloud.answer("camera/v1/camera/alarmEventType", "[]");
        cloud.answer("camera/v1/camera/alarms", "{\"messages\":[" + alarm(7, now) + "]}");
        NewUser.agree();
        NewUser.signIn(cloud);
        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);
        live.findViewById(R.id.ai_alarm_message_layout).performClick();
        Activity alarms = NewUser.next();
        NewUser.idle(1500);
        RecyclerView rows = alarms.findViewById(R.id.camera_history_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity video = NewUser.next();
        NewUser.idle(500);

        // The delete button asks first, and the dialog counts the one item.
        video.findViewById(R.id.camera_media_del).performClick();
        NewUser.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这1项吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Taps the dialog's confirm button by its text.
        NewUser.tap("确定");
        NewUser.idle(1500);
        // The confirmed delete must reach the cloud, and the video page then closes.
        assertTrue(cloud.getRequests().stream().anyMatch(r -> r.endsWith("camera/v1/storage/video/delete")));
        assertTrue(video.isFinishing());
    }

    @Test
    public void aDayChosenOnTheCalendarFiltersTheAlarmList() {
        StandInCloudServer cloud = NewUser.cloud();
        cameraTokens(cloud);
        cloud.answer("camera/v1/storage/info", "{\"cloudStorageInfoList\":[]}");
        cloud.answer("camera/v1/camera/alarmEventType", "[]");
        // An empty alarm list: this test checks only the request the chosen day sends.
        cloud.answer("camera/v1/camera/alarms", "{\"messages\":[]}");
        NewUser.agree();
        NewUser.signIn(cloud);
        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);
        NewUser.tap(live.findViewById(R.id.ai_alarm_message_layout));
        Activity alarms = NewUser.next();
        NewUser.idle(1500);

        // Tapping the date area opens a popup whose calendar starts on today.
        NewUser.tap(alarms.findViewById(R.id.lly_data));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MonthCalendar calendar = pop.findViewById(R.id.camera_pop_calendar);
        LocalDate today = new LocalDate();
        assertEquals(today, calendar.getAllSelectDateList().get(0).localDate);
        // The left arrow and then OK pick the same day a month back; Joda clips to the month's
        // end, so 31 March gives 28 or 29 February.
        NewUser.tap(pop.findViewById(R.id.camera_pop_date_left));
        NewUser.tap(pop.findViewById(R.id.camera_pop_date_ok));
        NewUser.idle(1500);

        LocalDate day = today.minusMonths(1);
        // The header shows the day in LocalDate's yyyy-MM-dd form.
        assertEquals(day.toString(), ((TextView) alarms.findViewById(R.id.tv_data2)).getText().toString());
        // The day's range in the default time zone runs from its midnight to 1 ms before the next,
        // i.e. 00:00:00.000 to 23:59:59.999.
        String range = "\"startTime\":" + day.toDateTimeAtStartOfDay().getMillis()
                + ",\"endTime\":" + (day.plusDays(1).toDateTimeAtStartOfDay().getMillis() - 1);
        // At least one recorded body must carry exactly that range.
        assertTrue(cloud.getRequestBodies().stream().anyMatch(body -> body.contains(range)));
    }

    @Test
    public void aCloudClipIsDeletedFromTheReplayEditPageAfterTheUserConfirms() {
        StandInCloudServer cloud = NewUser.cloud();
        long now = System.currentTimeMillis();
        cameraTokens(cloud);
        // Open storage, ending 10 days from now.
        cloud.answer("camera/v1/storage/info", "{\"openStatus\":true,\"cloudStorageInfoList\":[{\"openEndTime\":"
                + (now + 10 * DAY) + "}]}");
        // The replay pages read eventType and event, not the alarm paths the other tests answer.
        cloud.answer("camera/v1/camera/eventType", "[{\"code\":\"1\",\"value\":\"有人经过\"}]");
        cloud.answer("camera/v1/camera/event", "[{\"startTime\":" + (now - 60_000L) + ",\"endTime\":" + now
                + ",\"deviceMessage\":\"有人经过\"}]");
        NewUser.agree();
        NewUser.signIn(cloud);

        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);
        live.findViewById(R.id.ai_camera_video_replay_layout).performClick();
        Activity replay = NewUser.next();
        // The settings button opens a popup whose edit entry opens the edit page.
        replay.findViewById(R.id.replay_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_edit).performClick();
        Activity edit = NewUser.next();
        NewUser.idle(1500);
        RecyclerView rows = edit.findViewById(R.id.storage_edit_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Ticks the first clip's choice box, so the delete covers one item.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_choice).performClick();
        edit.findViewById(R.id.lly_storage_edit_del).performClick();
        NewUser.idle(100);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这1项吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button's text is checked too; the test then taps confirm.
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        NewUser.tap("确定");
        NewUser.idle(1500);
        assertFalse(dialog.isShowing());
        assertTrue(cloud.getRequests().stream().anyMatch(r -> r.endsWith("camera/v1/storage/video/delete")));
        // The one clip the event answer gave is gone from the list.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aSecondScrollToTheEndWhileTheNextPageLoadsAddsThatPageOnce() {
        StandInCloudServer cloud = NewUser.cloud();
        long now = System.currentTimeMillis();
        cameraTokens(cloud);
        cloud.answer("camera/v1/storage/info", "{\"cloudStorageInfoList\":[]}");
        cloud.answer("camera/v1/camera/alarmEventType", "[]");
        // The first page carries marker m1 and alarm 7.
        cloud.answer("camera/v1/camera/alarms", "{\"marker\":\"m1\",\"messages\":[" + alarm(7, now) + "]}");
        // Delays the alarm path's answers, so the next page is still loading when the second drag
        // comes.
        cloud.answerLate("camera/v1/camera/alarms", 1000);
        NewUser.agree();
        NewUser.signIn(cloud);
        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);
        live.findViewById(R.id.ai_alarm_message_layout).performClick();
        Activity alarms = NewUser.next();
        // 2500 instead of 1500 leaves room for the delayed answer.
        NewUser.idle(2500);
        RecyclerView rows = alarms.findViewById(R.id.camera_history_list);
        assertEquals(2, rows.getAdapter().getItemCount()); // the first page's alarm and the footer

        // The next page holds alarm 8, two minutes older.
        cloud.answer("camera/v1/camera/alarms", "{\"messages\":[" + alarm(8, now - 120_000L) + "]}");
        scrollToTheEnd(alarms, rows);
        // This second drag comes while the first drag's page is still loading.
        scrollToTheEnd(alarms, rows);
        NewUser.idle(2500);

        // Two alarms and the footer; the same page added twice would make 4.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /** A finger's drag up over the list; then its fling settles. */
    private static void scrollToTheEnd(Activity page, RecyclerView rows) {
        // One 16 ms frame first, so the list's position is current when its location is read.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        // Drags from 10 px above the list's bottom to 10 px below its top, at its horizontal
        // middle, in window coordinates on the decor view.
        NewUser.drag(page.getWindow().getDecorView(), at[0] + rows.getWidth() / 2, at[1] + rows.getHeight() - 10, at[1] + 10);
        // A full second of looper time lets the fling and any load it starts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** One alarm message of a person passing, at {@code time} (ms). */
    private static String alarm(int id, long time) {
        // startTime and eventTime are a minute before time and endTime is time itself, so alarm(8,
        // now - 120000) spans now - 180000 to now - 120000.
        return "{\"id\":" + id + ",\"type\":\"1\",\"msg\":\"有人经过\",\"gotoType\":1,\"startTime\":" + (time - 60_000L)
                + ",\"endTime\":" + time + ",\"eventTime\":" + (time - 60_000L) + "}";
    }

    /** The camera cloud's answers for the family token, the MQTT broker's password and the camera's token. */
    private static void cameraTokens(StandInCloudServer cloud) {
        cloud.answer("camera/v1/family/token", "{\"access_token\":\"gw-1\",\"expires_in\":7200}");
        cloud.answer("camera/v1/iot/mqtt", "{\"brokerPass\":\"mq-1\"}");
        cloud.answer("camera/v1/camera/token", "{\"accessToken\":\"pw-1\",\"tutkid\":\"cam1\",\"deviceMac\":\"cam1\"}");
    }
}
