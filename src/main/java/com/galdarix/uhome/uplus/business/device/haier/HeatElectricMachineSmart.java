/*
 * Mirrors a smart electric water heater's reported attributes into typed fields and sends power
 * and target-temperature commands through the UpLogicDevice base. Every alarm or change event
 * reruns updateCustomAttribute. It sets the overall status, then reads power, sterilization, both
 * temperatures, heating state, dynamic hot water, heat keeping and the two reservation running
 * flags. The dynamic, heat-keeping and reservation fields have private setters, so only that
 * refresh writes them. execPower and execTemperature skip sending when the request equals the
 * cached value and report INVALID instead.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.business.device.command.ElectricHeaterSmartCommand;

import java.util.List;

public class HeatElectricMachineSmart extends UpLogicDevice implements ElectricHeaterSmartCommand {
    /**
     * 报警状态
     */
    private boolean isAlarmStatus;
    /**
     * 开关机状态
     */
    private boolean isPower;
    /**
     * 是否为预约状态
     */
    private boolean isBookStatusOn;
    /**
     * 是否为自动杀菌开启
     */
    private boolean isDisinfectOn;
    /**
     * 是否为快热开启
     */
    private boolean isFastHotOn;

    /**
     * 预约1或预约2是否在运行
     */
    private boolean isHasResn;
    /**
     * 是否为动态热水开启
     */
    private boolean isDynamicStatus = false;
    /**
     * 是否为智能保热开启
     */
    private boolean isHeatKeepStaus = false;
    /**
     * 当前温度
     */
    private String curTemp;
    /**
     * 目标温度
     */
    private String targetTemp;

    /**
     * Null until a heatingStatus of "1" or "2" has been seen; any other reported value leaves it
     * unchanged.
     */
    private KeepHotStateEnum keepHotStateEnum;

    /**
     * Both callbacks route to the same refresh, so an alarm event also refreshes power,
     * temperatures and the other flags. Until the first event, every boolean is false and the
     * strings and enum are null.
     */
    public HeatElectricMachineSmart(UpCloudDevice device) {
        super(device);
        subscribeDeviceChange(new UpDeviceChangeCallback() {

            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }
        });
        //打开debug开关
        setEngineDebug(true);
    }

    /**
     * Offline wins over alarm, and alarm wins over running. When the connection is not READY,
     * isAlarm is skipped, so isAlarmStatus is not refreshed on that pass.
     */
    private void updateCustomAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            //离线
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            //告警
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            //运行
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
        UpDeviceAttribute powerAttr = getAttrByName("onOffStatus");
        // Boolean.parseBoolean accepts only a case-insensitive "true"; a missing attribute or
        // other text counts as off.
        setPower(powerAttr != null && Boolean.parseBoolean(powerAttr.getValue()));//开机状态
        UpDeviceAttribute disinfectAttr = getAttrByName("sterilizationStatus");
        setDisinfectOn(disinfectAttr != null && Boolean.parseBoolean(disinfectAttr.getValue()));
        UpDeviceAttribute curTempAttr = getAttrByName("currentTemperature");
        // Missing temperatures become "0", not null, which is what later execTemperature calls
        // compare against.
        setCurTemp(curTempAttr != null ? curTempAttr.getValue() : "0");
        UpDeviceAttribute targetAttr = getAttrByName("targetTemperature");
        setTargetTemp(targetAttr != null ? targetAttr.getValue() : "0");
        // "2" selects HOT_STATE_ENUM and "1" selects KEEP_STATE_ENUM; anything else keeps the
        // previous state.
        UpDeviceAttribute keeptAttr = getAttrByName("heatingStatus");
        if (keeptAttr != null) {
            if ("2".equals(keeptAttr.getValue())) {
                setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
            } else if ("1".equals(keeptAttr.getValue())) {
                setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
            }
        }
        UpDeviceAttribute dynamicAttr = getAttrByName("dynamicStatus");
        setDynamicStatus(dynamicAttr != null && Boolean.parseBoolean(dynamicAttr.getValue()));
        // heatKeepingStatus is stored in isHeatKeepStaus here.
        UpDeviceAttribute smartAttr = getAttrByName("heatKeepingStatus");
        setHeatKeepStaus(smartAttr != null && Boolean.parseBoolean(smartAttr.getValue()));
        // isHasResn is true when either reservation reports running. For example, resn1 "false"
        // with resn2 "true" gives true, and both missing gives false.
        UpDeviceAttribute resn1 = getAttrByName("resn1RunningStatus");
        UpDeviceAttribute resn2 = getAttrByName("resn2RunningStatus");
        boolean resn1Status = resn1 != null && Boolean.parseBoolean(resn1.getValue());
        boolean resn2Status = resn2 != null && Boolean.parseBoolean(resn2.getValue());
        setHasResn(resn1Status || resn2Status);
    }

    //默认设备没有告警
    public boolean isAlarm() {
        // Returns true as soon as any alarm name differs from "alarmCancel". An empty list or a
        // list of only alarmCancel entries returns false. Each call also overwrites isAlarmStatus.
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (alarmList.isEmpty()) {
            setAlarmStatus(false);
            return false;
        } else {
            for (UpDeviceAlarm alarmInfo : alarmList) {
                if (!TextUtils.equals("alarmCancel", alarmInfo.name())) {
                    setAlarmStatus(true);
                    return true;
                }
            }
            setAlarmStatus(false);
            return false;
        }
    }

    /**
     * Compares with the cached isPower. An equal request sends nothing and gives a non-null
     * callback an INVALID result. Otherwise onOffStatus "true" or "false" goes through setAttr
     * with the same callback. The cache updates only on the next device event.
     */
    public void execPower(boolean isPower, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (this.isPower == isPower) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            UpAttribute attribute = new UpDeviceAttribute("onOffStatus", isPower ? "true" : "false");
            setAttr(attribute, callback);
        }
    }

    /**
     * Equality uses TextUtils.equals, so two nulls also match. For example, cached "45" and
     * request "45" give INVALID, while cached "0" and "45" send targetTemperature=45.
     */
    public void execTemperature(String targetTemp, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (TextUtils.equals(this.targetTemp, targetTemp)) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            UpAttribute attribute = new UpDeviceAttribute("targetTemperature", targetTemp);
            setAttr(attribute, callback);
        }
    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    /**
     * isBookStatusOn and isFastHotOn are not written by the refresh; only these public setters
     * change them.
     */
    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    public boolean isFastHotOn() {
        return isFastHotOn;
    }

    public void setFastHotOn(boolean fastHotOn) {
        isFastHotOn = fastHotOn;
    }

    public String getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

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
     * Private, like the heat-keeping and reservation setters below, so these values come only from
     * updateCustomAttribute.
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

    /**
     * 保热(保温)
     */
    public enum KeepHotStateEnum {
        /**
         * KEEP_STATE_ENUM matches heatingStatus "1" and HOT_STATE_ENUM matches "2".
         */
        KEEP_STATE_ENUM, HOT_STATE_ENUM
    }
}
