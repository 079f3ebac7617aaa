/*
 * Unchecked exception carrying a uSDKError, built from a return code, an ErrorConst or an existing
 * error.
 */
package com.galdarix.uhome.usdk.base.exception;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class ApiException extends RuntimeException {

    private final uSDKError error;

    /**
     * Calls no super constructor with a message, so getMessage() is null for this form; the error
     * itself comes from ErrorUtil.ret2Error.
     */
    public ApiException(int ret) {
        this.error = ErrorUtil.ret2Error(ret);
    }

    public ApiException(ErrorConst errorConst) {
        super(errorConst.getErrorInfo());
        this.error = errorConst.toError();
    }

    public ApiException(uSDKError error) {
        super(error.getDescription());
        this.error = error;
    }

    public uSDKError getError() {
        return error;
    }
}
