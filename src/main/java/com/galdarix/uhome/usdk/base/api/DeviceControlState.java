/*
 * Control states of a device, each keyed by a string name; the first constructor argument is
 * accepted but not stored, and sameAs compares states by name.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 设备的控制状态，上层用于显示控制界面是否能控制设备
 */
public enum DeviceControlState {
    NONE("不可控制", "none"),
    CONTROLLABLE("可控制", "controllable"),
    NEAR_CONTROLLABLE("靠近可控制", "nearControllable"),
    CONTROLLABLE_AND_AUTHORIZED("可控制且设备侧鉴权通过", "controllableAndAuth"),
    CONTROLLABLE_NEW_FLOW("可控制", "controllableNewFlow");
    final String name;

    DeviceControlState(String description, String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Passing null throws NullPointerException from other.getName().
     */
    public final boolean sameAs(DeviceControlState other) {
        if (this.name.equals(other.getName())) {
            return true;
        }

        return false;
    }
}
