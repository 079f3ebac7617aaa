/*
 * Unchecked exception that carries a code and an info string next to the usual message, so callers
 * can branch on the code.
 */
package com.galdarix.uhome.upbase.exception;

/**
 * A failure of the base libraries with the server's (or library's) code and message.
 */
public class UpException extends RuntimeException {

    private final String extraCode;
    private final String extraInfo;

    public UpException(String extraCode, String extraInfo) {
        // The two-argument form reuses extraInfo as the exception message.
        this(extraInfo, extraCode, extraInfo);
    }

    public UpException(String message, String extraCode, String extraInfo) {
        super(message);
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // The message is left out here; only the code and info are printed.
        return "UpException{extraCode='" + extraCode + "', extraInfo='" + extraInfo + "'}";
    }
}
