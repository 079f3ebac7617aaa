/*
 * Failure callback that also receives the uSDKError built for the failed request.
 */
package com.galdarix.library.sumhttp.plugin;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface OnErrorReasonListener {
    void error (uSDKError error, int code, String errorMsg);
}
