/*
 * Vendor identifiers held by `ConfigType` and passed to device searches.
 */
package com.galdarix.uhome.sdk.model;

public enum Vendor {
    YD, HAIER
}
