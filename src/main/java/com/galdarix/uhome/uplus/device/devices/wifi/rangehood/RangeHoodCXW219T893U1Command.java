/*
 * Key set for the CXW-219-T893U1 type id, shaped like the Q900 set but with different attribute
 * names for power, wind speed and lighting; the power values stay "true"/"false" and the rest is
 * inherited.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

/**
 * 智能集成灶（CXW-219-T893U1) 设备命令
 */
class RangeHoodCXW219T893U1Command extends RangeHoodCommand {

    //电源状态
    private String keyPowerStatus = "onOffStatus";

    //开机
    private String keyPowerOn = "true";

    //待机
    private String keyPowerOff = "false";

    //风速等级
    private String keyWindSpeed = "windSpeedLevel";

    //照明灯
    private String keyLightStatus = "lightingStatus";

    /**
     * Reported values under this name are compared with getPowerOn to decide whether power is on.
     */
    @Override
    public String getPowerStatus() {
        return keyPowerStatus;
    }

    @Override
    public String getPowerOn() {
        return keyPowerOn;
    }

    @Override
    public String getPowerOff() {
        return keyPowerOff;
    }

    @Override
    public String getWindSpeed() {
        return keyWindSpeed;
    }

    @Override
    public String getLightStatus() {
        return keyLightStatus;
    }
}
