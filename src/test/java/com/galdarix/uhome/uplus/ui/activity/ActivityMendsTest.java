/*
 * Checks that GroupNotificationActivity is NotificationManager's listener while shown and that the
 * listener is cleared once the activity is destroyed. It also checks that
 * GroupsSquareSearchActivity takes an onActivityResult with request code 1, a cancelled result and
 * null data without throwing.
 */
package com.galdarix.uhome.uplus.ui.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.im.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Group notices and group search: what they leave behind when closed, and a join result for a row not shown. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMendsTest {

    @Test
    public void groupNoticesStopListeningOnceClosed() {
        ActivityController<GroupNotificationActivity> page = Robolectric.buildActivity(GroupNotificationActivity.class).setup();
        assertSame(page.get(), NotificationManager.getInstance().getOnNotificationListener());
        // The full pause, stop and destroy sequence runs, so the check holds whichever of these
        // steps clears the listener.
        page.pause().stop().destroy();
        assertNull(NotificationManager.getInstance().getOnNotificationListener());
    }

    @Test
    public void searchPageSurvivesAJoinResultForARowNotShown() {
        Activity page = Robolectric.buildActivity(GroupsSquareSearchActivity.class).setup().get();
        // onActivityResult is called through reflection. With no assertion, the test passes as
        // long as no exception escapes.
        ReflectionHelpers.callInstanceMethod(page, "onActivityResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, Activity.RESULT_CANCELED),
                ClassParameter.from(Intent.class, null));
    }
}
