/*
 * Merges the results of several cancel calls into one result for the wrapped callback once
 * expectedCount of them have reported. If all of them fail, the callback gets the last failure; if
 * any succeed, it gets onSuccess. A null callback drops the result.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.concurrent.atomic.AtomicInteger;

class CountingCallback implements ICallback {

    private final ICallback<Void> callback;
    private final AtomicInteger successCount = new AtomicInteger();
    private final AtomicInteger failureCount = new AtomicInteger();

    /**
     * Must be set before the first result arrives; the binder sets it to 1 or 2 before calling
     * cancel.
     */
    private int expectedCount;

    @Override
    public void onSuccess(Object data) {
        recordSuccess((Void) data);
    }

    public CountingCallback(ICallback<Void> callback) {
        this.callback = callback;
    }

    void setExpected(int count) {
        expectedCount = count;
    }

    public synchronized void recordSuccess(Void data) {
        if (successCount.incrementAndGet() == expectedCount) {
            if (callback != null) {
                callback.onSuccess(null);
            }

        } else {
            if (successCount.get() + failureCount.get() == expectedCount) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }
    }

    @Override
    public synchronized void onFailure(uSDKError error) {
        // Example with 2 expected: fail then fail calls onFailure with the second error, while
        // success then fail, or fail then success, calls onSuccess when the sum reaches 2.
        if (failureCount.incrementAndGet() == expectedCount) {
            if (callback != null) {
                callback.onFailure(error);
            }

        } else {
            if (successCount.get() + failureCount.get() == expectedCount) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }
    }
}
