package com.galdarix.uhome.account.model.uwsmodel;

/**
 * JSON part of a shared-device record. The app reads none of its fields, so the class carries
 * none; the JSON parser skips the keys it does not know.
 */
public class Permission {
}
