/*
 * Sleep states of a device, each carrying a number, a display label and a code string.
 */
package com.galdarix.uhome.updevice.entity;

public enum UpDeviceSleepState {
    UNSLEEPING(0, "未睡眠", "unSleeping"),
    SLEEPING(1,        "睡眠中", "sleeping"),
    WAKING_UP(2,       "唤醒中", "wakingUp"),
    LOW_POWER(3,     "低功耗", "lowPower");

    /**
     * num matches the constant's position, 0 to 3, and code is a camel-case key, such as
     * "wakingUp" for WAKING_UP.
     */
    int num;
    String name;
    String code;
    UpDeviceSleepState(int num, String name, String code) {
        this.num = num;
        this.name = name;
        this.code = code;
    }

    public int getNum() {
        return num;
    }
    public final String getName() {
        return name;
    }

    public final String getCode() {
        return code;
    }

    public final boolean sameAs(UpDeviceControlState state) {
        return name.equals(state.getName());
    }
}
