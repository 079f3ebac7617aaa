/*
 * Registers the ActivityLifecycle singleton as the application's lifecycle callbacks, then drives
 * one activity through setup, pause, stop and destroy, checking the tracked current activity, the
 * main-activity presence flag and the foreground flags at each step. Registration and
 * setMainActivityClass come before buildActivity so that the creation is seen and counted as the
 * main activity.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

    /**
     * This empty activity is the class registered as main.
     */
    public static class MainLike extends Activity {
    }

    @Test
    public void tracksStackForegroundAndDestroysActivities() {
        ActivityLifecycle lifecycle = ActivityLifecycle.getInstance();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        lifecycle.setMainActivityClass(MainLike.class);
        ActivityController<MainLike> controller = Robolectric.buildActivity(MainLike.class).setup();
        assertSame(controller.get(), lifecycle.getCurrentActivity());
        assertTrue(lifecycle.isMainActivityExist());
        assertTrue(lifecycle.isTopApp());
        assertTrue(lifecycle.isForeground());
        controller.pause().stop();
        assertFalse(lifecycle.isTopApp());
        // After destroyActivities the activity only reports finishing. The current activity and
        // main-activity checks change only once controller.destroy() delivers the destroy
        // callback.
        lifecycle.destroyActivities();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertNull(lifecycle.getCurrentActivity());
        assertFalse(lifecycle.isMainActivityExist());
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
    }
}
