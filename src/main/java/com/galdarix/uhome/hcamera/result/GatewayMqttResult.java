/*
 * Holds a result code and a message; isSuccess is true only when result equals "success" exactly,
 * case included, and a null result gives false instead of throwing, because the literal is the
 * receiver of equals.
 */
package com.galdarix.uhome.hcamera.result;

import java.io.Serializable;

public class GatewayMqttResult implements Serializable {

    private static final long serialVersionUID = -4282700065359096355L;
    private String msg;
    private String result;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        if ("success".equals(result)) {
            return true;
        }
        return false;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
