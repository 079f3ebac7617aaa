package com.galdarix.uhome.uplus.plugin.usdk.exception;

import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;

/**
 * An error of the uSDK plugin with its own result code; the message is the error's text.
 */
@SuppressWarnings("serial")
public class ApiException extends RuntimeException {

    private final String code;

    public ApiException(PluginError error) {
        super(error.getInfo());
        this.code = error.getCode();
    }

    public String getCode() {
        return code;
    }
}
