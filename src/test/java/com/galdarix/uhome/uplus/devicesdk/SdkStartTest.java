/*
 * Confirms that the device SDK reports itself started once the user has agreed at startup,
 * allowing a bounded wait for this.
 */
package com.galdarix.uhome.uplus.devicesdk;

import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The device SDK starts at the app's start: its native core answers the module start. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class SdkStartTest {

    @Test
    public void theSdkStartsAtTheAppStart() {
        NewUser.agree();
        // Polls for at most 100 rounds of 100 and stops early once the SDK is started. The assert
        // after the loop gives the message if the SDK never starts.
        for (int i = 0; i < 100 && !uSDKManager.getSingleInstance().isStarted(); i++) {
            NewUser.idle(100);
        }
        assertTrue("the device SDK started", uSDKManager.getSingleInstance().isStarted());
    }
}
