/*
 * Starts HiwifiDialogActivity under Robolectric and takes the dialog it shows. It checks that the
 * dialog has a title and a message, and that its left button dismisses it and finishes the
 * activity without starting another.
 */
package com.galdarix.uhome.uplus.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new device on the home router's network: the prompt asks to set it up; cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class HiwifiDialogActivityTest {

    @Test
    public void promptShowsAndCancelClosesWithoutOpeningAnything() {
        HiwifiDialogActivity page = Robolectric.buildActivity(HiwifiDialogActivity.class).setup().get();
        // The prompt is expected to be shown during setup, so the most recently shown dialog is
        // the one to cast and inspect.
        MAlertDialog prompt = (MAlertDialog) ShadowDialog.getLatestDialog();

        assertTrue(prompt.isShowing());
        assertFalse(prompt.getTitle().getText().toString().isEmpty());
        assertFalse(prompt.getMsg().getText().toString().isEmpty());
        prompt.getLeftButton().performClick();

        assertFalse(prompt.isShowing());
        // The activity finishes and there is no next started activity, which marks the left button
        // as the cancel path.
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
