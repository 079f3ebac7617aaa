package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.galdarix.uhome.hcamera.gallery.CameraGallerActivity;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera's live and replay pages on a phone-sized window: their controls take a finger's touch, the
 * live page's long list scrolling them in as a finger does; the "Stop recording" row waits for a recording.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class CameraPagesReachTest {

    /** The host creates and binds the manifest's MqttService, as a device does (Robolectric's default answers a null binder). */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The live page of camera cam1, opened from its device-page address as the device list does. */
    private static Activity livePage() {
        // the camera's start asks for its MQTT password, which the cloud gives
        NewUser.cloud().answer("camera/v1/iot/mqtt", "{\"brokerPass\":\"made-up\"}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        Activity live = NewUser.next();
        NewUser.idle(500);
        return live;
    }

    /**
     * Has the view's scrolling parent bring it onto the window (what the user's swipe does), then touches it; a view that
     * nothing scrolls onto the window stays off it, and the touch misses.
     */
    private static void scrollAndTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        NewUser.tap(view);
    }

    @Test
    public void liveControlsTakeATouchAndStopRecordingWaitsForARecording() {
        Activity live = livePage();

        assertFalse(live.findViewById(R.id.ai_camera_video_time_layout).isShown());
        scrollAndTap(live.findViewById(R.id.ai_gallery_layout));
        assertEquals(CameraGallerActivity.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        scrollAndTap(live.findViewById(R.id.face_layout));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing());
        offer.dismiss();
        scrollAndTap(live.findViewById(R.id.camera_titlebar_back));
        NewUser.idle(500);
        assertTrue(live.isFinishing());
    }

    @Test
    public void replaysEditIconAndClipListAreOnTheWindow() {
        NewUser.cloud().answer("camera/v1/camera/eventType", "[{\"code\":\"1\",\"value\":\"有人经过\"}]");
        Activity live = livePage();
        scrollAndTap(live.findViewById(R.id.ai_camera_video_replay_layout));
        Activity replay = NewUser.next();
        assertEquals(ReplayActivity.class, replay.getClass());
        NewUser.idle(500);

        NewUser.tap(replay.findViewById(R.id.replay_setting));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        assertNotNull(menu.getContentView().findViewById(R.id.tv_edit));
        menu.dismiss();
        View clips = replay.findViewById(R.id.camera_history_list);
        // no clips yet: the list, as high as its rows, starts on the window
        int[] at = new int[2];
        clips.getLocationInWindow(at);
        assertTrue(clips.isShown() && at[1] < replay.getWindow().getDecorView().getHeight());
    }
}
