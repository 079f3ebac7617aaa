package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galdarix.uhome.vdn.VirtualDomain;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages taller than a phone's window (360x640 dp) as a new user touches them: a finger swipes the page up to reach its
 * lower controls and taps them where they show.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class LongPagesTest {

    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    /** The views of the page that show the text. */
    private static List<TextView> showing(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showing(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** Whether the middle of the view shows on the window (not cut off by its parents or the window's edge). */
    private static boolean onWindow(View view) {
        Rect shown = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getGlobalVisibleRect(shown) && view.getHeight() > 0
                && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)
                && shown.bottom <= view.getRootView().getHeight();
    }

    /**
     * Swipes the page up with a finger (down, moves, a rest, up in the middle of the window) until the text shows on
     * the window, at most eight times, as a user looks for a control below the window's edge.
     */
    private static void swipeTo(Activity page, String text) {
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 8; i++) {
            NewUser.idle(50);
            List<TextView> found = showing(root, text, new ArrayList<>());
            if (!found.isEmpty() && onWindow(found.get(0))) {
                return;
            }
            float x = root.getWidth() / 2f;
            float from = root.getHeight() * 0.75f;
            float to = root.getHeight() * 0.25f;
            long start = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0);
            root.dispatchTouchEvent(down);
            down.recycle();
            for (int step = 1; step <= 10; step++) {
                MotionEvent move = MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x,
                        from + (to - from) * step / 10, 0);
                root.dispatchTouchEvent(move);
                move.recycle();
            }
            for (int rest = 1; rest <= 5; rest++) { // the finger rests before it lifts, so the page does not fling on
                MotionEvent still = MotionEvent.obtain(start, start + 160 + rest * 40, MotionEvent.ACTION_MOVE, x, to, 0);
                root.dispatchTouchEvent(still);
                still.recycle();
            }
            MotionEvent up = MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x, to, 0);
            root.dispatchTouchEvent(up);
            up.recycle();
        }
    }

    @Test
    public void theMyInfoPagesPersonalInfoRowOpensTheOwnerInfoPageAndEachRowShowsOneWord() {
        signedIn();
        // the "me" page (user.presentation.myinfo.MyInfoActivity), as MyInfoPagesOpenTest builds it
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.user.presentation.myinfo.MyInfoActivity.class));
        View root = page.getWindow().getDecorView();
        for (int label : new int[] {R.string.label_device_management, R.string.label_feedback,
                R.string.label_personal_info, R.string.label_settings}) {
            assertEquals(page.getString(label), 1, showing(root, page.getString(label), new ArrayList<>()).size());
        }

        swipeTo(page, page.getString(R.string.label_personal_info));
        NewUser.tap(page.getString(R.string.label_personal_info));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity",
                next == null ? null : next.getAction());
    }

    @Test
    public void theDebugPagesLowerControlsScrollIntoReach() {
        signedIn();
        // the debug window's address (FloatingWindowHelper)
        VirtualDomain.getInstance().goToPage("http://uplus.galdarix.com/uplusapp/main/debug.html");
        Activity debug = NewUser.next();

        swipeTo(debug, debug.getString(R.string.debug_test_oom));
        NewUser.tap(debug.getString(R.string.debug_test_oom));

        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.uplus.debug.OOMDebugActivity",
                next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void theDeviceListsTasteEntriesOpenTheirTrialPages() {
        NewUser.agree();
        // the device list's action; a user not signed in has no devices, so the page shows its taste entries
        Activity list = NewUser.open(new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity"));

        NewUser.tap(list.getString(R.string.label_aqi));
        Intent aqi = shadowOf(list).getNextStartedActivity();
        NewUser.tap(list.getString(R.string.temperature));
        Intent temperature = shadowOf(list).getNextStartedActivity();

        assertEquals("com.galdarix.uhome.uplus.device.presentation.devicedetail.TasteAirPurifierActivity",
                aqi == null ? null : aqi.getComponent().getClassName());
        assertEquals("com.galdarix.uhome.uplus.device.presentation.devicedetail.TasteAirConditionerActivity",
                temperature == null ? null : temperature.getComponent().getClassName());
    }
}
