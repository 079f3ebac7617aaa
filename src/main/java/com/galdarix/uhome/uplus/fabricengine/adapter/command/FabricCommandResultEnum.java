package com.galdarix.uhome.uplus.fabricengine.adapter.command;

/**
 * Outcome of a fabric command. Plugin callers receive the ordinal, so the order is part of the
 * output format.
 */
public enum FabricCommandResultEnum {
    SUCCESS,
    FAILED_PARAM_ERROR,
    FAILED_DEVICE_ERROR,
    FAILED_EXECUTE_ERROR,
    FAILED_OTHER
}
