/*
 * Reports a scanner's start and stop errors and its running state.
 */
package com.galdarix.uhome.search.dispatch;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface ScanLifecycle {
    uSDKError getStartError();

    uSDKError getStopError();

    boolean isRunning();
}
