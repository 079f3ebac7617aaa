/*
 * Models an electric water heater on top of UpLogicDevice. The constructor subscribes to device
 * change and alarm events, and each event runs updateCustomAttribute. That method works out
 * OFFLINE, ALARM or RUNNING and copies the named attributes into plain fields that callers read
 * through getters. execPower and execTemperature compare a request with those cached fields. If it
 * matches, they report INVALID and send nothing; otherwise they send a single attribute through
 * setAttr. The comparisons are meaningful only after one event has filled the fields: before that
 * isPower is false and targetTemp is null.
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
import com.galdarix.uhome.uplus.base.Log;

import java.util.List;

public class HeatElectricMachineST5 extends UpLogicDevice implements ElectricHeaterST5Command {

    /**
     * Log tag for the debug lines in updateCustomAttribute and execTemperature; it is the simple
     * class name, so renaming the class changes the tag.
     */
    public final static String TAG = HeatElectricMachineST5.class.getSimpleName();
    /**
     * 加热状态（ST5专属）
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

    public HeatElectricMachineST5(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);

        // Change events and alarm events run the same full refresh, so the status and every cached
        // field are rebuilt whichever event arrives.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                updateCustomAttribute();
            }
        });
        setEngineDebug(true);
    }

    /**
     * The status is decided first; after that each attribute is read on its own, so a missing
     * attribute affects only its own field.
     */
    private void updateCustomAttribute() {
        // Any connection state other than READY counts as offline; only a READY device is checked
        // for alarms, and isAlarm also updates isAlarmStatus.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }

        //电源状态
        UpDeviceAttribute upDeviceAttributePower = getAttrByName("onOffStatus");
        if(upDeviceAttributePower!=null){
            Log.logger().debug(TAG,"KEY_ON_OFF : " + upDeviceAttributePower.getValue());
        }
        // A missing attribute gives false, and Boolean.parseBoolean is true only for the text true
        // in any letter case, so a value such as 1 also gives false.
        setPower(upDeviceAttributePower != null && Boolean.parseBoolean(upDeviceAttributePower.getValue()));

        //杀菌
        UpDeviceAttribute upDeviceAttributeKill = getAttrByName("sterilizationStatus");
        setDisinfectOn(upDeviceAttributeKill != null && Boolean.parseBoolean(upDeviceAttributeKill.getValue()));

        //保温
        UpDeviceAttribute upDeviceAttributePreserve = getAttrByName("heatKeepingStatus");
        setSmartWaterOn(upDeviceAttributePreserve != null && Boolean.parseBoolean(upDeviceAttributePreserve.getValue()));

        //当前温度
        UpDeviceAttribute upDeviceAttributeCurT = getAttrByName("currentTemperature");
        // A missing attribute stores the string 0 rather than null, so after the first refresh
        // this getter does not return null.
        setCurTemp(upDeviceAttributeCurT == null ? "0" : upDeviceAttributeCurT.getValue());

        //设置温度
        UpDeviceAttribute upDeviceAttributeSetT = getAttrByName("targetTemperature");
        // Storing 0 when the attribute is absent matters for execTemperature: a later request for
        // 0 compares equal and is rejected as INVALID.
        setTargetTemp(upDeviceAttributeSetT == null ? "0" : upDeviceAttributeSetT.getValue());
        if (upDeviceAttributeSetT != null) {
            Log.logger().debug(TAG,"上报" + upDeviceAttributeSetT.getName() + ":" + upDeviceAttributeSetT.getValue());
        }

        UpDeviceAttribute upDeviceAttributeHeatingStatus = getAttrByName("heatingStatus");
        // Only the value 2 (heating) and the value 1 (keeping warm) change the state; any other
        // value, or a missing attribute, keeps the previous state.
        if (null != upDeviceAttributeHeatingStatus) {
            if("2".equals(upDeviceAttributeHeatingStatus.getValue())){
                setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
            }else if("1".equals(upDeviceAttributeHeatingStatus.getValue())){
                setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
            }
        }
    }


    /**
     * 设备是否报警
     */
    public boolean isAlarm() {
        // Returns true at the first alarm whose name is not alarmCancel: for example,
        // [alarmCancel] gives false while [alarmCancel, X] gives true. The result is also stored
        // through setAlarmStatus.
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
        // Compares with the power flag cached by the last refresh; asking for the current state
        // reports INVALID with a null payload and sends nothing, and a null callback is skipped
        // here.
        if (isPower == isOn) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {

            // Writes the same text form that updateCustomAttribute parses back with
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
        // TextUtils.equals treats two nulls as equal, so before the first refresh a null request
        // is rejected and any other value is sent; the value goes out as given, with no range
        // check.
        if (TextUtils.equals(this.targetTemp, targetTemp)) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            Log.logger().debug(TAG,"下发命令targetTemperature:" + targetTemp);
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

    private boolean isSmartWaterOn;

    public boolean isSmartWaterOn() {
        return isSmartWaterOn;
    }

    public void setSmartWaterOn(boolean smartWaterOn) {
        isSmartWaterOn = smartWaterOn;
    }

    /**
     * Null until a heatingStatus of 1 or 2 has been reported.
     */
    private KeepHotStateEnum keepHotStateEnum;

    public KeepHotStateEnum getKeepHotStateEnum() {
        return keepHotStateEnum;
    }

    public void setKeepHotStateEnum(KeepHotStateEnum keepHotStateEnum) {
        this.keepHotStateEnum = keepHotStateEnum;
    }
}
