/*
 * Models an electric water heater on top of UpLogicDevice, keeping device attributes in plain
 * fields for callers to read through getters. Change events run updateCustomAttribute and then
 * setDeviceStatus; alarm events run only setDeviceStatus, so the cached fields change only on
 * change events. Besides power, sterilization, temperatures and heating state, it caches the
 * dynamic status, the heat keeping status, a flag that is true when either resn attribute runs,
 * and a remaining-water value. execPower and execTemperature check a request against the cached
 * fields. A request equal to them is reported INVALID without contacting the device; any other
 * request is sent as one attribute through setAttr.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.List;

/**
 * 电热水器
 */

public class HeatElectricMachineSmart extends UpLogicDevice implements ElectricHeaterSmartCommand {
    /**
     * 加热状态
     */
    public enum KeepHotStateEnum {
        /**
         * 保温中
         */
        KEEP_STATE_ENUM,
        /**
         * 加热中
         */
        HOT_STATE_ENUM
    }

    /**
     * Null until a non-empty value arrives; later refreshes that find the attribute missing or
     * empty leave the old value in place.
     */
    private String remainWater;
    public HeatElectricMachineSmart(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);

        // Attributes are refreshed before the status; status does not read those cached fields.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                updateCustomAttribute();
                setDeviceStatus();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                // Only the status is recomputed here, so attribute fields keep the values from the
                // last change event.
                setDeviceStatus();
            }
        });
        setEngineDebug(true);
    }
    /**
     * OFFLINE unless the connection is READY; otherwise ALARM or RUNNING from isAlarm, which also
     * updates isAlarmStatus.
     */
    protected void setDeviceStatus(){
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
    }
    /**
     * These flags stay false until the first change event; they are set only from dynamicStatus,
     * heatKeepingStatus and the two resn attributes.
     */
    private boolean isDynamicStatus = false;
    private boolean isHeatKeepStaus = false;
    private boolean isHasResn;
    /**
     * Reads each attribute on its own: missing boolean attributes give false and missing
     * temperatures give the string 0. Unlike the ST5 class, this method does not set the device
     * status.
     */
    private void updateCustomAttribute() {
        //电源状态
        UpDeviceAttribute upDeviceAttributePower = getAttrByName("onOffStatus");
        setPower(upDeviceAttributePower != null && Boolean.parseBoolean(upDeviceAttributePower.getValue()));

        //杀菌
        UpDeviceAttribute upDeviceAttributeKill = getAttrByName("sterilizationStatus");
        setDisinfectOn(upDeviceAttributeKill != null && Boolean.parseBoolean(upDeviceAttributeKill.getValue()));

        //当前温度
        UpDeviceAttribute upDeviceAttributeCurT = getAttrByName("currentTemperature");
        setCurTemp(upDeviceAttributeCurT == null ? "0" : upDeviceAttributeCurT.getValue());

        //设置温度
        UpDeviceAttribute upDeviceAttributeSetT = getAttrByName("targetTemperature");
        setTargetTemp(upDeviceAttributeSetT == null ? "0" : upDeviceAttributeSetT.getValue());

        UpDeviceAttribute upDeviceAttributeHeatingStatus = getAttrByName("heatingStatus");
        // Only the values 2 and 1 change the heating state; any other value or a missing attribute
        // keeps the previous state, which is null until one of them is seen.
        if (null != upDeviceAttributeHeatingStatus) {
            if("2".equals(upDeviceAttributeHeatingStatus.getValue())){
                setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
            }else if("1".equals(upDeviceAttributeHeatingStatus.getValue())){
                setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
            }
        }

        UpDeviceAttribute upDeviceAttributeDynamics = getAttrByName("dynamicStatus");
        setDynamicStatus(upDeviceAttributeDynamics != null && Boolean.parseBoolean(upDeviceAttributeDynamics.getValue()));

        UpDeviceAttribute upDeviceAttributeHeatKeep = getAttrByName("heatKeepingStatus");
        setHeatKeepStaus(upDeviceAttributeHeatKeep != null && Boolean.parseBoolean(upDeviceAttributeHeatKeep.getValue()));

        UpDeviceAttribute upDeviceAttributeHeatResn1 = getAttrByName("resn1RunningStatus");
        UpDeviceAttribute upDeviceAttributeHeatResn2 = getAttrByName("resn2RunningStatus");
        // True if either attribute parses as true: for example, resn1 true with resn2 missing
        // gives true, and both missing gives false.
        boolean resn1 = upDeviceAttributeHeatResn1 != null &&
                Boolean.parseBoolean(upDeviceAttributeHeatResn1.getValue());
        boolean resn2 = upDeviceAttributeHeatResn2 != null &&
                Boolean.parseBoolean(upDeviceAttributeHeatResn2.getValue());
        setHasResn(resn1||resn2);
        // Looked up with getAttributeByName by raw name and read through value(), unlike the
        // getAttrByName lookups above.
        UpAttribute remainWater = getAttributeByName("60600C");
        if (remainWater!=null){
            if (!TextUtils.isEmpty(remainWater.value())){
                setRemainWater(remainWater.value());
            }
        }

    }

    /**
     * 设备是否报警
     */
    public boolean isAlarm() {
        // Returns true at the first alarm not named alarmCancel, so a list holding only
        // alarmCancel entries counts as no alarm; the result is also stored through
        // setAlarmStatus.
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (!alarmList.isEmpty()) {
            for (UpAlarm alarm : alarmList) {
                if (TextUtils.equals("alarmCancel", alarm.name())) {
                    continue;
                } else {
                    setAlarmStatus(true);
                    return true;
                }
            }
        }
        setAlarmStatus(false);
        return false;
    }


    /**
     * 开关机
     *
     * @param isOn     true 代表开机false代表关机
     * @param callback 结果回调
     */
    public void execPower(boolean isOn, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // A request equal to the cached power flag reports INVALID with a null payload and sends
        // nothing; a null callback is skipped here.
        if (isPower == isOn) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {

            // Sends the same text form that updateCustomAttribute parses back with
            // Boolean.parseBoolean.
            String power = "false";
            if (isOn == true) {
                power = "true";
            }
            UpAttribute UpAttribute = new UpDeviceAttribute("onOffStatus", power);
            setAttr(UpAttribute, callback);
        }
    }

    /**
     * 调节温度
     *
     * @param targetTemp 目标的值
     * @param callback the call back method
     */
    public void execTemperature(String targetTemp, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // TextUtils.equals treats two nulls as equal; the target is cached as 0 when the attribute
        // is missing, so a request for 0 is then rejected as INVALID.
        if (TextUtils.equals(this.targetTemp, targetTemp)) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            UpAttribute UpAttribute = new UpDeviceAttribute("targetTemperature", targetTemp);
            setAttr(UpAttribute, callback);
        }
    }

    /**
     * Written only by isAlarm, so it holds the result of the last alarm evaluation.
     */
    private boolean isAlarmStatus;

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    private boolean isPower;

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    private boolean isBookStatusOn;

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    private boolean isDisinfectOn;

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    private boolean isFastHotOn;

    public boolean isFastHotOn() {
        return isFastHotOn;
    }

    public void setFastHotOn(boolean fastHotOn) {
        isFastHotOn = fastHotOn;
    }

    private String curTemp;

    public String getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    private String targetTemp;

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    private KeepHotStateEnum keepHotStateEnum;

    public KeepHotStateEnum getKeepHotStateEnum() {
        return keepHotStateEnum;
    }

    public void setKeepHotStateEnum(KeepHotStateEnum keepHotStateEnum) {
        this.keepHotStateEnum = keepHotStateEnum;
    }

    public boolean isDynamicStatus() {
        return isDynamicStatus;
    }

    /**
     * These setters are private, so only updateCustomAttribute changes the three flags; callers
     * read them through the public getters.
     */
    private void setDynamicStatus(boolean dynamicStatus) {
        isDynamicStatus = dynamicStatus;
    }

    public boolean isHeatKeepStaus() {
        return isHeatKeepStaus;
    }

    private void setHeatKeepStaus(boolean heatKeepStaus) {
        isHeatKeepStaus = heatKeepStaus;
    }

    public boolean isHasResn() {
        return isHasResn;
    }

    private void setHasResn(boolean hasResn) {
        isHasResn = hasResn;
    }

    public String getRemainWater() {
        return remainWater;
    }

    /**
     * Public, so callers can overwrite the value until the next refresh that finds a non-empty
     * attribute replaces it.
     */
    public void setRemainWater(String remainWater) {
        this.remainWater = remainWater;
    }
}
