package com.galdarix.uhome.uplus.invitationcode;

/**
 * A request the server answered with a failure: keeps the server's code and message.
 */
public class RequestException extends Exception {

    private final String code;
    private final String info;

    public RequestException(String code, String info) {
        super(code + ":" + info);
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
