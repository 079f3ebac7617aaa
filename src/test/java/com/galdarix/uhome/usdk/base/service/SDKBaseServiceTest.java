package com.galdarix.uhome.usdk.base.service;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start and stop of the device SDK's core service over the native core the SDK loads. */
@RunWith(RobolectricTestRunner.class)
public class SDKBaseServiceTest {

    @BeforeClass
    public static void loadCore() {
        // uSDKManager loads the core the same way before it starts the service.
        System.loadLibrary("all-in-one");
    }

    @After
    public void stop() {
        SDKBaseService.getInstance().unInit();
    }

    @Test
    public void startsOnceAndStartsAgainAfterStop() {
        SDKRuntime.getInstance().setContext(RuntimeEnvironment.getApplication());
        SDKBaseService service = SDKBaseService.getInstance();

        assertEquals(ErrorConst.RET_USDK_OK.getErrorId(), service.start().getCode());
        // a second start while running answers OK without starting the core again
        assertEquals(ErrorConst.RET_USDK_OK.getErrorId(), service.start().getCode());
        assertEquals(ErrorConst.RET_USDK_OK, service.unInit());
        // stopping twice is no error either
        assertEquals(ErrorConst.RET_USDK_OK, service.unInit());
        assertEquals(ErrorConst.RET_USDK_OK.getErrorId(), service.start().getCode());
    }
}
