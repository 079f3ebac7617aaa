/*
 * Three named outcomes, each paired with a fixed integer code 0, 1 or 2, readable through the
 * public field or getState.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

public enum DeviceH5ResourceSupportState {
    TIMEOUT(0),
    NOT_SUPPORT(1),
    SUPPORT(2);

    public int state;

    DeviceH5ResourceSupportState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
