package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Logout (the user plugin's logOutForUser, as the H5 settings page calls it) with the SDK connected to the cloud:
 * the app's work runs on without a crash on the main thread (NewUser.idle rethrows it), the user is signed out and
 * the fridge's cloud session ends.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class LogoutTest {

    @Test
    public void logoutLeavesNoCrash() {
        DeviceSdk.signedInWithDevices();

        String answer = DeviceSdk.call("logOutForUser", "{}");
        for (int i = 0; i < 100 && DeviceSdk.fridgeConnected(); i++) {
            NewUser.idle(100);
        }
        NewUser.idle(2000);

        assertEquals(UpUserLoginState.LOGGED_OUT, UpUserDomainInjection.provideUserDomain().getLoginState());
        assertFalse("the logout answered " + answer + "; the fridge's cloud session ended", DeviceSdk.fridgeConnected());
    }
}
