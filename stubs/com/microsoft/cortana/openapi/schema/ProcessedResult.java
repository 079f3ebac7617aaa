package com.microsoft.cortana.openapi.schema;

import com.microsoft.cortana.openapi.Constants;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): how reading a received message
 * went, and the message when it succeeded.
 */
public class ProcessedResult {

    private final Constants.ReturnCodeEnum returnCode;
    private final CortanaMessage cortanaMessage;

    public ProcessedResult(Constants.ReturnCodeEnum returnCode, CortanaMessage cortanaMessage) {
        this.returnCode = returnCode;
        this.cortanaMessage = cortanaMessage;
    }

    public Constants.ReturnCodeEnum getReturnCodeEnum() {
        return returnCode;
    }

    public CortanaMessage getCortanaMessage() {
        return cortanaMessage;
    }
}
