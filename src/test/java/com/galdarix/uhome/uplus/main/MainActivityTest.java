/*
 * Brings up the virtual domain, storage and user domain by hand, turns gray mode on, then starts
 * MainActivity. It looks for a FloatingWindowView among the window manager's views and sends it a
 * tap, which must start DebugActivity. Gray mode is a static flag, so the test turns it off again
 * at the end.
 */
package com.galdarix.uhome.uplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.debug.DebugActivity;
import com.galdarix.uhome.uplus.debug.helper.FloatingWindowView;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/**
 * Home: with storage and the user domain up, the home page stays (no restart through the welcome page); a gray
 * build shows the debug window's button, and a tap on it opens the debug page through the router's page table.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void grayHomeShowsTheDebugButtonThatOpensTheDebugPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // VirtualDomain keeps a static instance, and clearing it by reflection lets initialize run
        // again with this test's application instead of one left by an earlier test.
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpUserDomainInjection.initialize(app);
        AppUtils.setGrayMode(true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        View button = null;
        // The floating button is added to the window manager rather than to the activity's layout,
        // so it is looked for among the shadow's registered views; if several match, the last one
        // is kept.
        for (View view : windows.getViews()) {
            if (view instanceof FloatingWindowView) {
                button = view;
            }
        }
        assertFalse(home.isFinishing());
        assertNotNull(button);

        long now = SystemClock.uptimeMillis();
        // A down at (20,20) and an up 50 ms later at (22,21) move only 2 and 1 pixels, which the
        // view is expected to treat as a tap.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 22, 21, 0));
        assertEquals(DebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppUtils.setGrayMode(false);
    }
}
