/*
 * Starts a soft-AP config with an empty DeviceConfigInfo through the loaded native core and
 * expects the callback to fail with the invalid-parameter error. The callback counts a latch down
 * on either outcome. The test idles the main looper every 50 ms until then, up to 50 rounds or 2.5
 * s.
 */
package com.galdarix.uhome.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.config.core.DeviceConfigInfo;
import com.galdarix.uhome.config.entity.ConfigResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Configuring a device onto Wi-Fi by soft-AP starts the soft-AP module first (the native core opens its soft-AP
 * handle); a config that names no device is then refused as an invalid parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApManagerTest {

    @Test
    public void aConfigWithoutDeviceInfoIsRefusedAfterTheModuleStarts() throws Exception {
        System.loadLibrary("all-in-one");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<uSDKError> failed = new AtomicReference<>();
        SoftApManager.getInstance().configDeviceBySoftAp(new DeviceConfigInfo(), false, false, null,
                new ICallback<ConfigResult>() {
                    @Override
                    public void onSuccess(ConfigResult result) {
                        // Success also counts down so the wait ends; failed then stays null and
                        // the last assertion throws.
                        done.countDown();
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        failed.set(error);
                        done.countDown();
                    }
                });
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.await(0, TimeUnit.SECONDS));
        // The error's code must equal the id of ERR_USDK_INVALID_PARAM.
        assertEquals(ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId(), failed.get().getCode());
    }
}
