package com.galdarix.uhome.hcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcamera.adapter.AssistantVideoAdapter2;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.set.StorageActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoAIEditActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoActivity;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera's pages by touch on a phone-sized window (issues 55, 56): the replay page's popup shows Edit and Settings
 * and opens them; a finger's drag reaches every cloud clip; the cloud clip page opens without a capture image; the
 * live page's expiry tip closes.
 */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class CameraJobsByTouchTest {

    private static final long DAY = 86_400_000L;

    /** The host creates and binds the manifest's MqttService, as a device does (Robolectric's default answers a null binder). */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The live page of camera cam1, whose cloud storage ends in 10 days and which has {@code clips} cloud clips. */
    private static Activity livePage(int clips) {
        StandInCloudServer cloud = NewUser.cloud();
        long now = System.currentTimeMillis();
        cloud.answer("camera/v1/family/token", "{\"access_token\":\"gw-1\",\"expires_in\":7200}");
        cloud.answer("camera/v1/iot/mqtt", "{\"brokerPass\":\"mq-1\"}");
        cloud.answer("camera/v1/camera/token", "{\"accessToken\":\"pw-1\",\"tutkid\":\"cam1\",\"deviceMac\":\"cam1\"}");
        cloud.answer("camera/v1/storage/info", "{\"openStatus\":true,\"cloudStorageInfoList\":[{\"openEndTime\":"
                + (now + 10 * DAY) + "}]}");
        cloud.answer("camera/v1/camera/eventType", "[{\"code\":\"1\",\"value\":\"有人经过\"}]");
        StringBuilder events = new StringBuilder("[");
        for (int i = 0; i < clips; i++) {
            long start = now - (i + 1) * 600_000L;
            events.append(i == 0 ? "" : ",").append("{\"startTime\":").append(start).append(",\"endTime\":")
                    .append(start + 60_000L).append(",\"deviceMessage\":\"有人经过\"}");
        }
        cloud.answer("camera/v1/camera/event", events.append("]").toString());
        NewUser.agree();
        NewUser.signIn(cloud);
        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(1500);
        return live;
    }

    /** Has the view's scrolling parent bring it onto the window (what the user's swipe does), then touches it. */
    private static void scrollAndTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        NewUser.tap(view);
    }

    /** The replay page, opened by a touch on the live page's Replay. */
    private static Activity replayPage(Activity live) {
        scrollAndTap(live.findViewById(R.id.ai_camera_video_replay_layout));
        Activity replay = NewUser.next();
        assertEquals(ReplayActivity.class, replay.getClass());
        NewUser.idle(1500);
        return replay;
    }

    /** Touches the replay page's edit icon and then the popup's item {@code id}; fails if the item shows no word. */
    private static void popupItem(Activity replay, int id) {
        NewUser.tap(replay.findViewById(R.id.replay_setting));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        View item = popup.getContentView().findViewById(id);
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        NewUser.tap(item);
    }

    /** A finger's drag up by {@code dy} px on the window's middle, as a swipe that scrolls the page up. */
    private static void dragUp(Activity page, int dy) {
        View root = page.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, y - dy * step / 10f, 0));
        }
        // the finger rests before it lifts, so the page stops where the finger left it
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void replayPopupShowsEditAndSettingsAndOpensThem() {
        Activity replay = replayPage(livePage(1));

        popupItem(replay, R.id.tv_edit);
        Activity edit = NewUser.next();
        assertEquals(StorageVideoAIEditActivity.class, edit.getClass());
        assertFalse(edit.isFinishing());

        // the settings open once the camera has reported its connection
        HCamManager.getCameraManager().onConnectInfo(1002, 0);
        popupItem(replay, R.id.tv_setting);
        Intent settings = shadowOf(replay).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(StorageActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void aFingersDragReachesEveryCloudClip() {
        Activity replay = replayPage(livePage(4));
        RecyclerView clips = replay.findViewById(R.id.camera_history_list);
        assertEquals(4, clips.getAdapter().getItemCount());

        for (int i = 0; i < 4; i++) {
            View row = null;
            Rect onWindow = new Rect();
            for (int drags = 0; drags < 20; drags++) {
                RecyclerView.ViewHolder holder = clips.findViewHolderForAdapterPosition(i);
                row = holder == null ? null : holder.itemView;
                if (row != null && row.getGlobalVisibleRect(onWindow) && onWindow.height() == row.getHeight()) {
                    break;
                }
                dragUp(replay, 100);
            }
            assertNotNull("clip " + i + " has no row", row);
            NewUser.tap(row);
            assertEquals("clip " + i, i, ((AssistantVideoAdapter2) clips.getAdapter()).selectedPosition);
        }
    }

    @Test
    public void cloudClipPageOpensWithoutTheCaptureImage() {
        Activity live = livePage(1);
        // the page the cloud's pay page opens once the storage is paid (CameraWebActivity.openReplayOrVideo)
        Activity clips = NewUser.open(new Intent(live, StorageVideoActivity.class));
        NewUser.idle(1500);

        View capture = clips.findViewById(R.id.camera_video_image);
        assertFalse(capture.isShown());
        NewUser.tap(capture);
        assertFalse(clips.isFinishing());
    }

    @Test
    public void expiryTipsCloseHidesTheTip() {
        Activity live = livePage(1);
        View tip = live.findViewById(R.id.camera_video_time);
        assertTrue(tip.isShown());

        scrollAndTap(live.findViewById(R.id.camera_video_close));
        assertFalse(tip.isShown());
        assertFalse(live.findViewById(R.id.camera_video_close).isShown());
    }
}
