/*
 * Unchecked exception whose message is the given method string.
 */
package com.galdarix.uhome.usdk.base.exception;

public class MethodNotImplException extends RuntimeException {

    public MethodNotImplException(String method) {
        super(method);
    }

}
