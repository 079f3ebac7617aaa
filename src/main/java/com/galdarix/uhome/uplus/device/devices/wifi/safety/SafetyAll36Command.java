/*
 * Base set of attribute names shared by every SafetyAll36 sensor kind. SafetyAll36 reads them
 * through the getters to match incoming reports and to key outgoing commands.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

abstract class SafetyAll36Command {
    private String onOffStatus = "onOffStatus";  //数据格式  1：开，0：关
    private String securityControl = "securityControl"; //安防控制  数据格式 1： 布防 0：撤防
    private String tamperStatus = "tamperStatus"; //防拆状态  0 无报警 1 防拆报警
    private String battery = "battery"; //电池 0，电池供电正常 1，电池供电异常
    private String alarmCancel = "alarmCancel"; //解除报警 1 ， 解除报警

    /**
     * Values use "1" for on and "0" for off; execPower sends the opposite of the current state.
     */
    public String getOnOffStatus() {
        return onOffStatus;
    }

    public String getSecurityControl() {
        return securityControl;
    }

    public String getTamperStatus() {
        return tamperStatus;
    }

    public String getBattery() {
        return battery;
    }

    public String getAlarmCancel() {
        return alarmCancel;
    }
}
