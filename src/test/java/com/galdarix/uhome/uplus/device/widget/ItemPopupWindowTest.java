/*
 * Compares the number of application receivers for ACTION_SCREEN_OFF before showing a popup and
 * after dismissing it. Showing registers a receiver and dismissing must unregister it, so the
 * counts must match.
 */
package com.galdarix.uhome.uplus.device.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A popup listens for the screen going off only while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class ItemPopupWindowTest {

    @Test
    public void aDismissedPopupNoLongerHoldsItsScreenReceiver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // Taken as a baseline because other code may already have registered screen-off receivers
        // on the shared application.
        int before = screenOffReceivers();

        ItemPopupWindow popup = new ItemPopupWindow(activity, 2);
        // Showing the popup anchored to a view in the activity's content is what registers the
        // receiver.
        popup.showAsDropDown(anchor, 0);
        popup.dismiss();

        assertEquals(before, screenOffReceivers());
    }

    /**
     * Asks the application's shadow which registered receivers would get a screen-off intent, and
     * counts them.
     */
    private static int screenOffReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size();
    }
}
