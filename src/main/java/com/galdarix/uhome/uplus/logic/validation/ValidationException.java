/*
 * Unchecked exception that carries the message of a failed validation check.
 */
package com.galdarix.uhome.uplus.logic.validation;

/**
 * 验证出错时，抛出异常
 */
public class ValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
