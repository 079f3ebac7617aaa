package com.galdarix.uhome.config.exception;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * A configuration request that can't be built; it carries the error to report to the caller.
 */
public class ConfigErrorException extends RuntimeException {

    private final uSDKError error;

    public ConfigErrorException(uSDKError error, String message) {
        super(message);
        this.error = error;
    }

    public uSDKError getError() {
        return error;
    }
}
