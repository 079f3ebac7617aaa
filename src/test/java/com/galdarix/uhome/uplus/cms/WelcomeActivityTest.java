/*
 * Starts WelcomeActivity under Robolectric with and without launch-privacy consent recorded in
 * PrivacyManager. It then checks the dialog shown, the next started activity and whether the page
 * is finishing. PrivacyManager is a shared singleton, so tearDown resets consent and the callback
 * after each test, which keeps the tests independent of their order. The third test runs the
 * package's own CountDownTimer by advancing the main looper's clock instead of waiting in real
 * time.
 */
package com.galdarix.uhome.uplus.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.CountDownTimer;
import com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.WelcomeActivity;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher page: without the user's consent it asks for it and opens nothing; with it, it opens home and closes. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void tearDown() {
        // Consent and callback live in the singleton across tests; clearing both here stops the
        // consent test from making the first test skip the dialog.
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(RuntimeEnvironment.getApplication());
        PrivacyManager.getInstance().setPrivacyCallBack(null);
    }

    @Test
    public void withoutConsentThePrivacyDialogShowsAndNothingOpens() {
        // setup drives create, start and resume, so whatever the page decides at launch has
        // already happened before the assertions.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // getLatestDialog is the most recent dialog Robolectric recorded; it must be the privacy
        // dialog, and it must still be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LaunchPrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null next started activity means no navigation, MainActivity included, has happened
        // while the dialog waits.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void withConsentHomeOpensAndTheWelcomePageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty callback is registered before consent is recorded; tearDown removes it again.
        PrivacyManager.getInstance().setPrivacyCallBack(() -> { });
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(app);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The started intent must name MainActivity, and the welcome page must be finishing rather
        // than staying underneath.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** The welcome countdown, paused and then started again, runs to its end. */
    @Test
    public void countdownStartedAgainAfterPauseFinishes() {
        final boolean[] finished = {false};
        // Runs 2000 ms in total with a tick every 1000 ms; onTick is empty because only reaching
        // the end matters.
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        };
        // Start, pause, start: the second start after a pause must get the countdown running again
        // through to onFinish.
        timer.start();
        timer.pause();
        timer.start();
        // idleFor advances the main looper's clock by 3000 ms, 1000 ms past the 2000 ms countdown,
        // and runs the messages due in that time without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(finished[0]);
    }
}
