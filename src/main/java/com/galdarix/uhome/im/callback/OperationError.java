/*
 * Outcome flag that DbClient puts on every DataResult it reports.
 */
package com.galdarix.uhome.im.callback;

public enum OperationError {
    SUCCESS, FAILURE;
}
