package com.galdarix.uhome.hcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcamera.adapter.AssistantVideoListAdapter;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.set.StorageActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoAIEditActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoActivity;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.necer.calendar.BaseCalendar;

import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera's pages by touch on a phone-sized window: the replay page's popup shows Edit and
 * Settings and opens them; a finger's drag reaches every cloud clip; the cloud clip page opens without a capture image
 * and a day of its calendar takes a finger; the live page's expiry tip closes; both live pages take a double tap, a
 * pinch and a turn; the face groups, all selected, are deleted.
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
        return livePage(clips, null);
    }

    /** {@link #livePage(int)}; a {@code page} given takes the intent the camera's address sends (nothing names it). */
    private static Activity livePage(int clips, Class<? extends Activity> page) {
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
        Activity live = page == null ? NewUser.next() : NewUser.open(shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().setClass(RuntimeEnvironment.getApplication(), page));
        NewUser.idle(1500);
        return live;
    }

    /** A finger's down and up at ({@code x}, {@code y}) px of the view's place on its window. */
    private static void tapAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        NewUser.idle(100);
    }

    /** Two quick taps of a finger on the view's middle. */
    private static void doubleTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 150}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        NewUser.idle(500);
    }

    /** Two fingers on the view's middle spreading from 180 dp to 340 dp apart: a pinch that zooms in. */
    private static void spread(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float dp = view.getResources().getDisplayMetrics().density;
        float x = view.getRootView().getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        for (int step = -1; step <= 11; step++) {
            float half = (90 + 8 * Math.max(0, Math.min(10, step))) * dp;
            places[0].x = x - half;
            places[1].x = x + half;
            places[0].y = y;
            places[1].y = y;
            int action = step == -1 ? MotionEvent.ACTION_DOWN : step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8
                    : step == 11 ? MotionEvent.ACTION_POINTER_UP | 1 << 8 : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (step + 1), action, step == -1 ? 1 : 2,
                    fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, places[0].x, y, 0));
        NewUser.idle(500);
    }

    /**
     * On a live page, with the expiry tip over the video: a double tap on the video shows it in the full layout (16:9
     * across the window), a pinch brings the normal one back, and a turn to landscape fills the window with it and a
     * turn back to portrait keeps the page.
     */
    private static void doubleTapPinchAndTurn(Activity live) {
        View video = live.findViewById(R.id.mn_videoplayer);
        Rect onWindow = new Rect();
        Rect tip = new Rect();
        video.getGlobalVisibleRect(onWindow);
        assertTrue(live.findViewById(R.id.rl_video_time).getGlobalVisibleRect(tip) && onWindow.contains(tip));
        int normal = video.getHeight();
        int width = live.getResources().getDisplayMetrics().widthPixels;

        doubleTap(video);
        assertEquals(width * 9 / 16, video.getHeight());
        spread(video);
        assertEquals(normal, video.getHeight());

        NewUser.turn("+land");
        assertEquals(live.getResources().getDisplayMetrics().heightPixels, video.getHeight());
        NewUser.turn("+port");
        assertTrue(video.isShown());
        assertFalse(live.isFinishing());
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
            assertEquals("clip " + i, i, ((AssistantVideoListAdapter) clips.getAdapter()).selectedPosition);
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

    @Test
    public void livePageTakesADoubleTapAPinchAndATurn() {
        doubleTapPinchAndTurn(livePage(1));
    }

    @Test
    public void olderLivePageTakesADoubleTapAPinchAndATurn() {
        doubleTapPinchAndTurn(livePage(1, CameraDetailActivity.class));
    }

    @Test
    public void olderLivePageHidesItsControlRowInLandscapeAndShowsItInPortrait() {
        Activity live = livePage(1, CameraDetailActivity.class);
        View controls = live.findViewById(R.id.camera_video_control);
        NewUser.turn("+land");
        assertFalse(controls.isShown());
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        NewUser.turn("+port");
        assertTrue(controls.isShown());
        assertEquals(0, live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The device's media store (the system's, not the app's), holding two of the camera's captures taken now. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; !uri.toString().contains("video") && id <= 2; id++) {
                cursor.addRow(new Object[] {id, "/sdcard/CameraUHome/" + id + ".jpg", System.currentTimeMillis(), "image/jpeg"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void albumShowsADateTitleAboveItsPhotosOnOneWindow() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
        scrollAndTap(livePage(1).findViewById(R.id.ai_gallery_layout));
        Activity album = NewUser.next();
        NewUser.idle(500);
        TextView title = album.findViewById(R.id.title_camera_media_tv);
        assertEquals("今天", title.getText().toString());
        RecyclerView list = (RecyclerView) ((View) title.getParent()).getParent();
        RecyclerView.ViewHolder photo = list.findViewHolderForAdapterPosition(1);
        Rect titleOnWindow = new Rect();
        Rect photoOnWindow = new Rect();
        assertTrue(photo != null && title.getGlobalVisibleRect(titleOnWindow) && photo.itemView.getGlobalVisibleRect(photoOnWindow));
        assertTrue(photoOnWindow.top >= titleOnWindow.bottom);
        // the title row shows its date only: no icon
        ViewGroup row = (ViewGroup) title.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            assertFalse(row.getChildAt(i) instanceof ImageView && ((ImageView) row.getChildAt(i)).getDrawable() != null
                    && row.getChildAt(i).isShown());
        }
    }

    @Test
    public void faceGroupsSelectedAllAreDeleted() {
        String face = ",\"firstFaceInfo\":{\"evnUrl\":\"" + NewUser.cloud().getBaseUrl() + "/\",\"image\":\"face.jpg\"}}";
        NewUser.cloud().answer("face/groups", "{\"items\":[{\"setName\":\"家人\"" + face + ",{\"setName\":\"朋友\"" + face + "]}");
        Activity live = livePage(1);
        scrollAndTap(live.findViewById(R.id.face_layout));
        NewUser.next();
        NewUser.idle(1000);
        NewUser.tap("编辑");
        Activity delete = NewUser.next();
        NewUser.idle(500);

        NewUser.tap("全选");
        NewUser.tap(delete.findViewById(R.id.tv_delete));
        NewUser.tap("删除");
        NewUser.idle(1000);
        assertTrue(NewUser.cloud().getRequests().stream().anyMatch(r -> r.endsWith("face/group/delete")));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void aDayOnTheCloudClipCalendarTakesAFinger() {
        Activity live = livePage(1);
        Activity clips = NewUser.open(new Intent(live, StorageVideoActivity.class));
        NewUser.idle(1500);
        BaseCalendar calendar = clips.findViewById(R.id.camera_storage_calendar);
        calendar.requestRectangleOnScreen(new Rect(0, 0, calendar.getWidth(), calendar.getHeight()), true);

        // the month's first day, in the first row of seven days from Sunday; the finger lands on the month's name the
        // calendar writes 12 sp under the day's number, in the middle of the day's row
        LocalDate first = new LocalDate().withDayOfMonth(1);
        float column = calendar.getWidth() / 7f;
        tapAt(calendar, column * (first.getDayOfWeek() % 7 + 0.5f), calendar.getHeight() / 12f
                + 12 * calendar.getResources().getDisplayMetrics().scaledDensity);
        assertEquals(first, calendar.getAllSelectDateList().get(0).localDate);
    }
}
