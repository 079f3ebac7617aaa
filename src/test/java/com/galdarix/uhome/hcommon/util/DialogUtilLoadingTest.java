/*
 * Shows the loading dialog on a live activity, finds it through Robolectric's record of the most
 * recent dialog, and searches its window's view tree for the text before and after the static
 * dismiss call; the dismiss call takes no dialog, so the utility has to hold the one it opened.
 */
package com.galdarix.uhome.hcommon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loading dialog opened with a text shows that text, and the dismiss call closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilLoadingTest {

    @Test
    public void loadingDialogShowsItsTextUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DialogUtil.showLoadingTextDialog(activity, "Loading devices");
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Loading devices"));

        // The check reuses the dialog caught above, so it confirms that this same instance was
        // closed, not merely that some dialog is gone.
        DialogUtil.dissmissLoadingTextDialog();
        assertFalse(dialog.isShowing());
    }

    /**
     * Walks the tree depth first and stops at the first match; only a visible TextView counts, and
     * contentEquals compares any CharSequence, so styled text with the same characters still
     * matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
