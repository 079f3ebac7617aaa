/*
 * An exception that carries four string details of a server refusal, each filled only through its
 * setter. No message or cause is passed to the superclass, so getMessage() returns null.
 */
package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * An upload the OSS server refused: its error code, request id, host id and raw response.
 */
public class ServiceException extends Exception {

    private String errorCode;
    private String requestId;
    private String hostId;
    /**
     * rawMessage is a separate field. getMessage() does not return it, because this class does not
     * override getMessage().
     */
    private String rawMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }
}
