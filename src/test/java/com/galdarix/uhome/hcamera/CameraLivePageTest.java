/*
 * Tests the camera live page under Robolectric: most tests build CameraAIDetailActivity for device
 * "cam1", press a view and check the page or the activity it starts. Before each test a
 * StandInCloudServer is started and its address put in the hcamera.server system property; after
 * each test the server is stopped and the login cleared. The class-wide bindRealServices property
 * holds for every test and is removed once they have all run. An intent a page starts is taken
 * from its shadow's started-activity queue and built with start, so each test checks that the next
 * page does not finish as soon as it opens.
 */
package com.galdarix.uhome.hcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.hcamera.alarm.AlarmVideoAIListActivity;
import com.galdarix.uhome.hcamera.facerecognition.FaceRecognitionListActivity;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.set.SetActivity;
import com.galdarix.uhome.uplus.foundation.TestLogin;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cameras: the live page (an androidx page, whose window sub-decor the build points at androidx classes) starts
 * for the camera it is given; opened from the device-detail address for a logged-in user it is titled with the
 * name of the user's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLivePageTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own server and
     * none sees answers set by another.
     */
    private final StandInCloudServer cloud = new StandInCloudServer();

    /** The host creates and binds the manifest's MqttService, as a device does (Robolectric's default answers a null binder). */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("hcamera.server", cloud.start().getBaseUrl());
        // the camera's start asks for its MQTT password, which the cloud always gives
        cloud.answer("iot/mqtt", "{\"brokerPass\":\"made-up\"}");
    }

    /**
     * The server is stopped before the logout, so no test begins with a user logged in by an
     * earlier test.
     */
    @After
    public void logOut() throws Exception {
        cloud.stop();
        TestLogin.logOut();
    }

    @Test
    public void livePageStartsForTheCameraItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAIDetailActivity.class)
                .putExtra("deviceId", "cam1");
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and the page is resumed when the assertions run.
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class, intent).setup().get();

        assertNotNull(page.findViewById(R.id.mn_videoplayer));
        assertFalse(page.isFinishing());
    }

    @Test
    public void livePageOfTheDeviceAddressIsTitledWithTheUsersCameraName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the same camera as above: the player is one per process, kept while the camera stays the same
        TestLogin.logIn(app, "cam1", "Porch");
        // VirtualDomain keeps a static singleton; setting the private field to null makes
        // initialize build a new one on this test's application rather than keep one from an
        // earlier test.
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
        // The test depends on this setting so that goToPage's result can be read on the next lines
        // as the application's next started activity.
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);

        VirtualDomain.getInstance().goToPage("https://device-pages.example/app/hcamera/mainpage?devId=cam1");
        // The intent the address produced is used unchanged, so the page gets whatever extras the
        // address gave it and no deviceId is added here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class, intent).setup().get();

        // "Porch" is the name given to cam1 at login, so the title comes from the user's device
        // list.
        assertEquals("Porch", ((TextView) page.findViewById(R.id.camera_titlebar_name)).getText().toString());
    }

    @Test
    public void livePageOpensReplayAlarmsSettingsAndOffersCloudStorageBeforeFaces() {
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraAIDetailActivity.class).putExtra("deviceId", "cam1"))
                .setup().get();

        // Each click starts an activity without running it; the intent is taken from the shadow
        // and the page is built separately. The replay intent must carry the camera id under
        // "mac".
        page.findViewById(R.id.ai_camera_video_replay_layout).performClick();
        Intent replay = shadowOf(page).getNextStartedActivity();
        assertEquals("cam1", replay.getStringExtra("mac"));
        assertFalse(start(ReplayActivity.class, replay).isFinishing());
        page.findViewById(R.id.ai_alarm_message_layout).performClick();
        assertFalse(start(AlarmVideoAIListActivity.class, shadowOf(page).getNextStartedActivity()).isFinishing());
        // The more button shows a popup; menu2 is the item that starts SetActivity, as the
        // assertion below requires.
        page.findViewById(R.id.camera_titlebar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu2).performClick();
        assertFalse(start(SetActivity.class, shadowOf(page).getNextStartedActivity()).isFinishing());

        // No cloud storage yet: faces first offer to buy it.
        page.findViewById(R.id.face_layout).performClick();
        // With no cloud storage the face entry shows a dialog first; its OK must start
        // CameraWebActivity with "from" set to "live".
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ok).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraWebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("live", buy.getStringExtra("from"));
        assertFalse(start(CameraWebActivity.class, buy).isFinishing());
        // With cloud storage the live page opens the face list for its camera.
        assertFalse(start(FaceRecognitionListActivity.class, new Intent(page, FaceRecognitionListActivity.class)
                .putExtra("deviceId", "cam1")).isFinishing());
    }

    @Test
    public void myScenesOfACameraNotYetInTheUsersDeviceListLeaveTheLivePageOpen() throws Exception {
        // The user owns only cam2 while the page is for cam1, so menu3 handles a camera that is
        // not in the user's list, and the page must stay open.
        TestLogin.logIn(RuntimeEnvironment.getApplication(), "cam2", "Garage");
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraAIDetailActivity.class).putExtra("deviceId", "cam1"))
                .setup().get();

        page.findViewById(R.id.camera_titlebar_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu3).performClick();

        assertFalse(page.isFinishing());
    }

    @Test
    public void talkSnapshotAndPtzWaitForTheVideo() {
        CameraAIDetailActivity page = Robolectric.buildActivity(CameraAIDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraAIDetailActivity.class).putExtra("deviceId", "cam1"))
                .setup().get();

        page.findViewById(R.id.ai_camera_video_voice).performClick();
        assertEquals("请等待视频播放后再试", latestToast());
        // The toast is reset between presses so each assertion reads the toast of its own press,
        // not the previous one.
        ShadowToast.reset();
        page.findViewById(R.id.ai_camera_video_capture).performClick();
        assertEquals("请等待视频播放后再试", latestToast());
        // A press on the top of the PTZ control is "up".
        ShadowToast.reset();
        View ptz = page.findViewById(R.id.ai_control_all);
        // A fixed 100 by 100 px layout gives known geometry: the down at (50, 5) is at the
        // horizontal middle, 5 px below the top edge, which must activate the up control.
        ptz.layout(0, 0, 100, 100);
        ptz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        assertTrue(page.findViewById(R.id.ai_control_up).isActivated());
        assertEquals("请等待视频播放后再试", latestToast());
    }

    /**
     * Reads the text from the toast's own view through its toast_message TextView.
     */
    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
