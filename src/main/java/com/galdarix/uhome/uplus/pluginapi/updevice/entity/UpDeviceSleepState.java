/*
 * Sleep states of a device, each with a numeric code and a Chinese label.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public enum UpDeviceSleepState {
     //  未睡眠
    DeviceSleepStateUnsleeping(0x00,"未睡眠"),
    //  睡眠中
    DeviceSleepStateSleeping(0x1,"睡眠中"),
    //  唤醒中
    DeviceSleepStateWakingUp(0x2,"唤醒中");
    int num;
    String name;

    UpDeviceSleepState(int num,String name){
        this.num = num;
        this.name = name;
    }

    /**
     * Returns the numeric code: 0 for unsleeping, 1 for sleeping and 2 for waking up.
     */
    public int getNum(){
        return this.num;
    }

    public final String getName() {
        return name;
    }

    public final boolean sameAs(UpDeviceControlState controlState) {
        return this.name.equals(controlState.getName());
    }

}
