/*
 * Exercises the launch-consent state of the PrivacyManager singleton. Accepting calls the
 * registered callback once, leaves guest mode and is remembered for the application. Resetting
 * makes consent unaccepted again and turns guest mode back on.
 */
package com.galdarix.uhome.upprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The consent gate on the start path: the host starts its services only once the user accepts. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @Test
    public void acceptingTellsTheHostAndLeavesGuestMode() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyManager manager = PrivacyManager.getInstance();
        AtomicInteger agreed = new AtomicInteger();
        // The callback is registered before accepting, so the counter sees the single call that
        // acceptance makes.
        manager.setPrivacyCallBack(agreed::incrementAndGet);

        manager.userAcceptLaunchPrivacy(app);

        assertEquals(1, agreed.get());
        assertFalse(manager.isGuestMode());
        assertTrue(manager.isUserAcceptLaunchPrivacy(app));
    }

    @Test
    public void aResetConsentIsAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyManager manager = PrivacyManager.getInstance();
        // Consent is accepted first, so the reset starts from the accepted state.
        manager.userAcceptLaunchPrivacy(app);

        manager.resetUserAcceptLaunchPrivacy(app);

        assertFalse(manager.isUserAcceptLaunchPrivacy(app));
        // Guest mode follows consent: it is back on once consent is reset.
        assertTrue(manager.isGuestMode());
    }
}
