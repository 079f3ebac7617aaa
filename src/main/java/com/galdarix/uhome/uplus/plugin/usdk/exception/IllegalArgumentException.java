/*
 * Runtime exception for invalid action arguments that keeps the rejected JSON args for getArgs. It
 * is built without a message.
 */
package com.galdarix.uhome.uplus.plugin.usdk.exception;

import org.json.JSONObject;

/**
 * 非法参数
 */
@SuppressWarnings("serial")
public class IllegalArgumentException extends RuntimeException {

    private final JSONObject args;

    public IllegalArgumentException(JSONObject args) {
        this.args = args;
    }

    public JSONObject getArgs() {
        return args;
    }

}
