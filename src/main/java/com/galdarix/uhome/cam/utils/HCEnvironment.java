/*
 * Names two backend environments, production and pre-production, as enum constants.
 */
package com.galdarix.uhome.cam.utils;

public enum HCEnvironment {
    PRODUCTION,
    PRE_PRODUCTION
}
