/*
 * Key set for the CXW-219-Q900 type id: it gives the power, wind-speed and light attribute names
 * and restates the base "true"/"false" power values, while wind levels and light values come from
 * RangeHoodCommand.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

/**
 * 智能油烟机 （CXW-219-Q900） 设备命令
 */
class RangeHoodCXW219Q900Command extends RangeHoodCommand {

    private String keyPowerStatus = "OnOff_Power";

    private String keyPowerOn = "true";

    private String keyPowerOff = "false";

    /**
     * Its reported and sent value is one of the base level strings "0" to "4".
     */
    private String keyWindSpeed = "Ventilation_Speed";

    private String keyLightStatus = "OnOff_InteriorLight";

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
