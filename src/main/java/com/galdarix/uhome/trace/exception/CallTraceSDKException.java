/*
 * Checked exception whose only content is a description string used as its message.
 */
package com.galdarix.uhome.trace.exception;

public class CallTraceSDKException extends Exception{
    public CallTraceSDKException(String description) {
        super(description);
    }
}
