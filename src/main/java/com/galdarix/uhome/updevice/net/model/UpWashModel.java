/*
 * Wraps a washing-machine key set by taking an existing WashKeysBean and copying its washer and
 * dryer key fields into this subclass through the inherited setters. It also keeps boolean forms
 * of the roller and double flags, parsed once in the constructor, next to the original strings.
 * Callers can then read isRoller() and isDouble() without parsing the strings themselves.
 */
package com.galdarix.uhome.updevice.net.model;

import com.galdarix.uhome.updevice.device.washingmachine.AllDeviceWashMachine;

public class UpWashModel extends AllDeviceWashMachine.WashKeysBean{

    /**
     * Parsed copy of the bean's roller string. It lives apart from the inherited string field, so
     * calling setRoller later does not change getIsRoller(), and setIsRoller does not change this
     * value.
     */
    private boolean isRoller;
    /**
     * Parsed copy of the bean's double string, set in the constructor. Like the roller flag, it is
     * not kept in step with the inherited string.
     */
    private boolean isDouble;

    public boolean isRoller() {
        return isRoller;
    }

    public void setRoller(boolean roller) {
        isRoller = roller;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    /**
     * The bean must be non-null, or the first getter call throws NullPointerException.
     * Boolean.parseBoolean gives true only for a case-insensitive "true", so "TRUE" gives true,
     * while "1", "yes", an empty string or null all give false.
     */
    public UpWashModel(AllDeviceWashMachine.WashKeysBean bean) {
        //洗衣机相关
        setRoller(Boolean.parseBoolean(bean.getIsRoller()));
        setDouble(Boolean.parseBoolean(bean.getIsDouble()));

        // The string flags are copied as well, so both forms can be read afterwards. For example,
        // a bean holding "TRUE" gives isRoller() true while getIsRoller() still returns "TRUE".
        setIsDouble(bean.getIsDouble());
        setIsRoller(bean.getIsRoller());
        setOperationUp(bean.getOperationUp());
        setOperationDown(bean.getOperationDown());
        setStandbyUp(bean.getStandbyUp());
        setStandbyDown(bean.getStandbyDown());
        setEndStatesUp(bean.getEndStatesUp());
        setEndStatesDown(bean.getEndStatesDown());
        setHourUp(bean.getHourUp());
        setHourDown(bean.getHourDown());
        setMinUp(bean.getMinUp());
        setMinDown(bean.getMinDown());
        setAlarmCancel(bean.getAlarmCancel());
        setOnStatusKey(bean.getOnStatusKey());
        setOnStatusValue(bean.getOnStatusValue());
        setOffStatusKey(bean.getOffStatusKey());
        setOffStatusValue(bean.getOffStatusValue());
        setOperationUpValues(bean.getOperationUpValues());
        setOperationDownValues(bean.getOperationDownValues());
        setRunningModeUp(bean.getRunningModeUp());
        setRunningModeUpValues(bean.getRunningModeUpValues());
        setRunningModeDown(bean.getRunningModeDown());
        setRunningModeDownValues(bean.getRunningModeDownValues());
        setLaundryCycleUp(bean.getLaundryCycleUp());
        setLaundryCycleDown(bean.getLaundryCycleDown());

        //烘干机
        setDryerPowerStatusUp(bean.getDryerPowerStatusUp());
        setDryerPowerStatusUpValues(bean.getDryerPowerStatusUpValues());
        setDryerPowerStatusDown(bean.getDryerPowerStatusDown());
        setRunningModeDownValues(bean.getRunningModeDownValues());
        setDryerRemoteCtrValidUp(bean.getDryerRemoteCtrValidUp());
        setDryerRemoteCtrValidUpValues(bean.getDryerRemoteCtrValidUpValues());
        setDryerRemoteCtrValidDown(bean.getDryerRemoteCtrValidDown());
        setDryerRemoteCtrValidDownValues(bean.getDryerRemoteCtrValidDownValues());
        setDryerRemainingResnTimeUp(bean.getDryerRemainingResnTimeUp());
        setDryerRemainingResnTimeDown(bean.getDryerRemainingResnTimeDown());
        setAppointmentNotOpenUp(bean.getAppointmentNotOpenUp());
        setAppointmentNotOpenUpValues(bean.getAppointmentNotOpenUpValues());
        setAppointmentNotOpenDown(bean.getAppointmentNotOpenDown());
        setAppointmentNotOpenDownValues(bean.getAppointmentNotOpenDownValues());
        setWashClothesWeightUp(bean.getWashClothesWeightUp());
        setWashClothesWeightDown(bean.getWashClothesWeightDown());
        setSupportFreshAir(bean.getSupportFreshAir());


    }
}
