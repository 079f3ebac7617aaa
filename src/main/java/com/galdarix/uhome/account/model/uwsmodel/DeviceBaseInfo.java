package com.galdarix.uhome.account.model.uwsmodel;

/**
 * The deviceBaseInfo object of the device-base-info answer, handed whole to the caller. The app
 * reads none of its fields, so the class carries none.
 */
public class DeviceBaseInfo {
}
