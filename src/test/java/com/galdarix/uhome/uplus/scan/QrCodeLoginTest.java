/*
 * Builds the QR login screen with a scanned code in its intent while nobody is signed in, presses
 * confirm, and then waits for a toast. It asserts that a toast was shown and that the activity is
 * not finishing.
 */
package com.galdarix.uhome.uplus.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginTest {

    /** Confirming a scanned login with nobody signed in sends nothing: the screen reports failure and stays open. */
    @Test
    public void confirmWithoutSignInFailsAndKeepsTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets up the test preference store before the activity is built.
        TestPreferences.initialize(context);
        Intent intent = new Intent(context, QrCodeLoginActivity.class)
                .putExtra(QrCodeLoginActivity.QR_CODE_DATA, "code-1");
        ActivityController<QrCodeLoginActivity> controller =
                Robolectric.buildActivity(QrCodeLoginActivity.class, intent).setup();

        controller.get().findViewById(R.id.btn_login_confirm).performClick();
        // Runs at most 50 rounds and stops at the first toast. Each round advances the main looper
        // by 100 ms and sleeps 20 ms of real time, so work finishing off the main thread can still
        // post its toast. The worst case is about one second of real waiting.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the wait short without notice.
                throw new AssertionError(e);
            }
        }

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The screen stays open: a failed confirm must not finish the activity.
        assertFalse(controller.get().isFinishing());
    }
}
