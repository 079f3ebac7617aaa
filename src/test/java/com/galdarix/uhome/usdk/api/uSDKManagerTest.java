package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device SDK's init, as the app's start calls it from its Application. */
@RunWith(RobolectricTestRunner.class)
public class uSDKManagerTest {

    @Test
    public void initWithTheApplicationReadiesTheCoreWithoutStartingTheSdk() {
        uSDKManager manager = uSDKManager.getSingleInstance();

        assertEquals(uSDKErrorConst.RET_USDK_OK, manager.init(RuntimeEnvironment.getApplication()));
        // init only readies the core: the SDK waits for startSDK
        assertEquals(uSDKState.STATE_UNSTART, manager.getSDKState());
    }

    @Test
    public void initRefusesAContextThatIsNotTheApplication() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        assertEquals(uSDKErrorConst.ERR_USDK_INVALID_PARAM, uSDKManager.getSingleInstance().init(activity));
    }
}
