package com.galdarix.uhome.uplus.logic.model.resource;

/**
 * Outcome of loading a device's resource config.
 */
public enum ResourceConfigLoadState {
    SUCCESS,
    ERROR
}
