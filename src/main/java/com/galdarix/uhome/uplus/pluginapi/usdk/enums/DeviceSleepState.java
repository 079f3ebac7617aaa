/*
 * Maps integer sleep codes 0, 1 and 2 to device sleep states, each with a text description.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk.enums;

public enum  DeviceSleepState {

    DeviceSleepStateUnsleeping(0, "未睡眠"),
    DeviceSleepStateSleeping(1, "睡眠中"),
    DeviceSleepStateWakingUp(2, "唤醒中");

    private int code;
    private String desc;

    DeviceSleepState(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans all constants for a matching code; any code not listed, for example 5 or -1, returns
     * DeviceSleepStateUnsleeping rather than null.
     */
    public static DeviceSleepState getStateByCode(int code) {
        for (DeviceSleepState state : values()) {
            if (state.code == code) {
                return state;
            }
        }

        return DeviceSleepStateUnsleeping;
    }

}
