package com.galdarix.uhome.config.exception;

import com.galdarix.library.common.logger.uSDKLogger;

/**
 * Failure of a call into the native configuration core. The code is what the sender returns in
 * place of the native result: 1 init failed, 2 wrong request, 3 configuration refused.
 */
public class ConfigException extends Exception {

    public static final int CODE_INIT_FAIL = 1;

    private final int errorCode;

    public ConfigException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void logError() {
        uSDKLogger.e("CFG&BD", "CFG", "config exception code = %d, message = %s", errorCode, getMessage());
    }
}
