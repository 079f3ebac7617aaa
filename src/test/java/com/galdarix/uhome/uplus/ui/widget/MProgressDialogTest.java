/*
 * Covers MProgressDialog and MToast on a plain activity. A show with a string id sets the message
 * text, and a show with id 0 hides the message view. A timeout left from an earlier show must not
 * close a later one. MToast's text must be the title string followed directly by the value.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MProgressDialogTest {

    @Test
    public void showsMessageOrOnlyTheImageAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MProgressDialog dialog = new MProgressDialog(activity, false);
        dialog.show(R.string.please_wait);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.message);
        assertEquals(activity.getString(R.string.please_wait), message.getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        // With 0 as the message id, the message view is expected to be GONE rather than empty.
        dialog.show(0, false, 30);
        assertEquals(View.GONE, ((TextView) dialog.findViewById(R.id.message)).getVisibility());
        dialog.dismiss();
    }

    @Test
    public void earlierTimeoutDoesNotCloseTheDialogShownAgain() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MProgressDialog dialog = new MProgressDialog(activity, false);
        // The dialog is shown with timeout 1, dismissed, then shown again with timeout 3.
        dialog.show(R.string.please_wait, false, 1);
        dialog.dismiss();
        dialog.show(R.string.please_wait, false, 3);
        // The sleep and the idle give a timeout left from the first show a chance to fire, and the
        // dialog from the second show must survive it.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void toastShowsTitleFollowedByValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MToast(activity, R.string.integral_titile_register, "+5");
        // The toast goes through the main looper, so the looper is idled before ShadowToast reads
        // the latest one.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.integral_titile_register) + "+5", text.getText().toString());
    }
}
