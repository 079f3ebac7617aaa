/*
 * Checks that a uSDKDevice refuses work while the SDK is not started. The synchronous connect
 * returns its error directly, and the attribute write reports its error through the callback.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Connecting to a device and writing its attributes: what the device SDK refuses before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class uSDKDeviceConnectTest {

    @Test
    public void connectsAndWritesWaitForTheSdkStart() {
        uSDKDevice device = new uSDKDevice("DEV01");

        // The error comes back as the return value, and its code is compared with the constant's
        // numeric id.
        assertEquals(ErrorConst.ERR_USDK_UNSTARTED.getErrorId(), device.connectNeedPropertiesSync().getCode());

        // The assert after the write assumes onFailure runs before writeAttribute returns. If it
        // ran later, failed would still be null and the assert would throw.
        AtomicReference<uSDKError> failed = new AtomicReference<>();
        device.writeAttribute("temperature", "42", new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(uSDKError error) {
                failed.set(error);
            }
        });
        assertEquals(ErrorConst.ERR_USDK_NOT_SUPPORT.getErrorId(), failed.get().getCode());
    }
}
