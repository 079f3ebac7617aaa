/*
 * Carries an SDK error code. The exception message is the text `ReturnCodeUtil` returns for that
 * code, while the caller's `msg` goes only to the error log, together with the code, at
 * construction.
 */
package com.galdarix.uhome.sdk.exception;

import com.galdarix.uhome.sdk.util.ReturnCodeUtil;
import com.galdarix.uhome.sdk.util.SdkLogger;

public class ConfigException extends Exception {
    private int code;

    public ConfigException(int code, String msg) {
        super(ReturnCodeUtil.getInfo(code));
        this.code = code;
        SdkLogger.logError("ConfigException(" + code + "):" + msg);
    }

    public int getCode() {
        return code;
    }
}
