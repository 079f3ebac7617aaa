package com.galdarix.uhome.upbase.callback;

/**
 * How an operation of the base libraries ended.
 */
public enum UpBaseCode {
    SUCCESS,
    FAILURE,
    INVALID,
    TIMEOUT
}
