/*
 * Configuration availability states whose labels repeat the constant names.
 */
package com.galdarix.uhome.updevice.entity;

public enum UpDeviceOnlyConfigState {
                      UN_CONFIGURABLE("UN_CONFIGURABLE"),
                      NEAR_CONFIGURABLE("NEAR_CONFIGURABLE"),
                       CONFIGURABLE("CONFIGURABLE");
    /**
     * Holds the same text as the built-in name(), so getName and name() agree for every constant.
     */
    String name;
    UpDeviceOnlyConfigState(String name) {
            this.name = name;
        }

    public String getName() {
        return name;
    }
}
