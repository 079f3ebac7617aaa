/*
 * Controllability states, each carrying a Chinese label.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum UpDeviceControlState {
    NONE("不可控制"),
    CONTROLLABLE("可控制"),
    CONTROLLABLE_TRIGGER("可控制且已触发"),
    NEAR_CONTROLLABLE("靠近可控制"),
    CONTROLLABLE_AND_AUTHORIZED("可控制且设备侧鉴权通过");

    String name;

    UpDeviceControlState(String name){
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Equality here is by label, not by identity, and a null argument throws NullPointerException
     * when getName is called on it.
     */
    public final boolean sameAs(UpDeviceControlState controlState) {
        return this.name.equals(controlState.getName());
    }

}
