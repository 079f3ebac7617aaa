package com.galdarix.uhome.account.model.uacmodel;

/**
 * JSON part of a device record (UacDevice.address). The app reads none of its fields, so the
 * class carries none; the JSON parser skips the keys it does not know.
 */
public class UacDeviceAddress {
}
