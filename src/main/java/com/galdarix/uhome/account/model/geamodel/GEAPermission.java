package com.galdarix.uhome.account.model.geamodel;

/**
 * JSON part of a device record of the device-info API. The app reads none of its fields, so the
 * class carries none; the JSON parser skips the keys it does not know.
 */
public class GEAPermission {
}
