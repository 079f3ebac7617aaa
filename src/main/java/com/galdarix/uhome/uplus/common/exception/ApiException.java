package com.galdarix.uhome.uplus.common.exception;

/**
 * A failed call to the security cloud: the server's return code and text, or a local code when the
 * request itself failed.
 */
public class ApiException extends Exception {

    /** The request did not reach the server or its answer could not be read. */
    public static final String CODE_NETWORK = "-1";

    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = CODE_NETWORK;
    }

    public String getCode() {
        return code;
    }
}
