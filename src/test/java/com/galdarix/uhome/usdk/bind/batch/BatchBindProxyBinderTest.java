/*
 * Checks that cancelling a BatchBindProxyBinder before any bind task has started still answers the
 * caller, and answers exactly once with success.
 */
package com.galdarix.uhome.usdk.bind.batch;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BatchConfigBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.IBatchConfigBindDevicesCallback;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Cancelling a batch bind through its proxy binder. */
@RunWith(RobolectricTestRunner.class)
public class BatchBindProxyBinderTest {

    @Test
    public void cancelWithNoTaskStartedAnswersSuccessOnce() {
        // An empty BatchConfigBindInfo, plus a UI callback that ignores every notification, is
        // enough to build the binder, because the test only watches the cancel callback.
        BatchBindProxyBinder binder = new BatchBindProxyBinder(new BatchConfigBindInfo.Builder().build(),
                new BatchBinderHolder.UiCallback(new IBatchConfigBindDevicesCallback() {
                    @Override
                    public void progressNotify(BindProgress progress, ConfigurableDevice device) {
                    }

                    @Override
                    public void boundNotify(ConfigurableDevice device, uSDKDevice bound, uSDKError error) {
                    }

                    @Override
                    public void completionHandler(uSDKError error) {
                    }
                }));
        // Counters rather than flags, so a second success or any failure would show up in the
        // asserts.
        AtomicInteger successes = new AtomicInteger();
        AtomicInteger failures = new AtomicInteger();

        binder.cancel(new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure(uSDKError error) {
                failures.incrementAndGet();
            }
        });

        // The counts are read right after cancel returns, so the test expects the callback to run
        // synchronously.
        assertEquals(1, successes.get());
        assertEquals(0, failures.get());
    }
}
