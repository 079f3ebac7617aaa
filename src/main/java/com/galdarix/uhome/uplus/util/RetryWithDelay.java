package com.galdarix.uhome.uplus.util;

/**
 * The app layer's name for the retryWhen helper: each failure resubscribes after retryDelayMillis,
 * up to maxRetries times (see com.galdarix.uhome.updevice.RetryWithDelay, which does the work).
 */
public class RetryWithDelay extends com.galdarix.uhome.updevice.RetryWithDelay {

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        super(maxRetries, retryDelayMillis);
    }
}
