/*
 * Unchecked exception that carries only a message string.
 */
package com.galdarix.uhome.usdk.library.mq.core.exception;

public class UHomeMqException extends RuntimeException {

    public UHomeMqException(String msg) {
        super(msg);
    }
}
