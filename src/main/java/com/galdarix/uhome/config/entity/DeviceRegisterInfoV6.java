/*
 * Immutable holder for three strings of a V6 device registration. They are set once through the
 * constructor with no checks and read only through getters; toString prints all three quoted, with
 * null for an absent value.
 */
package com.galdarix.uhome.config.entity;

/**
 * 设备注册V6
 *
 */
public class DeviceRegisterInfoV6 {
    private String challengeCode2;

    private String swShortId;

    private String deviceRegisterInfo;

    /**
     * There are no setters, so changing any value requires building a new instance.
     */
    public DeviceRegisterInfoV6(String challengeCode2, String swShortId, String deviceRegisterInfo) {
        this.challengeCode2 = challengeCode2;
        this.swShortId = swShortId;
        this.deviceRegisterInfo = deviceRegisterInfo;
    }

    public String getChallengeCode2() {
        return challengeCode2;
    }

    public String getSwShortId() {
        return swShortId;
    }

    public String getDeviceRegisterInfo() {
        return deviceRegisterInfo;
    }

    @Override
    public String toString() {
        return "DeviceRegisterInfoV6{" +
                "challengeCode2='" + challengeCode2 + '\'' +
                ", swShortId='" + swShortId + '\'' +
                ", deviceRegisterInfo='" + deviceRegisterInfo + '\'' +
                '}';
    }
}
