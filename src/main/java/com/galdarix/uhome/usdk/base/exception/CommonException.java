/*
 * Checked exception wrapping a uSDKError. A null error is accepted and leaves the message empty.
 */
package com.galdarix.uhome.usdk.base.exception;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public class CommonException extends Exception {

    private final uSDKError error;

    public CommonException(uSDKError error) {
        super(error == null ? "" : error.toString());
        this.error = error;
    }

    public uSDKError getError() {
        return error;
    }
}
