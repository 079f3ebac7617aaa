package com.galdarix.uhome.uplus.step.data.net;

/**
 * The step server's answer: code "0" means the count was taken.
 */
public class StepResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "StepResponse{code=" + code + ", message=" + message + "}";
    }
}
