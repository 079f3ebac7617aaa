/*
 * Specializes UpDeviceResult to a String payload. The nested subclasses fix the code to SUCCESS or
 * FAILURE, so callers pass only the text. In those shortcuts extraCode and extraInfo stay null.
 */
package com.galdarix.uhome.updevice.common;

public class UpStringResult extends UpDeviceResult<String> {

    public static class UpSuccessResult extends UpStringResult {

        public UpSuccessResult(String extraData) {
            super(ErrorCode.SUCCESS, extraData);
        }
    }

    public static class UpFailureResult extends UpStringResult {

        public UpFailureResult(String extraData) {
            super(ErrorCode.FAILURE, extraData);
        }
    }

    public UpStringResult(ErrorCode errorCode, String string) {
        super(errorCode, string);
    }

    public UpStringResult(ErrorCode errorCode, String string, String extraCode, String extraInfo) {
        super(errorCode, string, extraCode, extraInfo);
    }
}
