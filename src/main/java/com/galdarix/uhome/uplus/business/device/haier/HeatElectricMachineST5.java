/*
 * Keeps a typed copy of an electric water heater's reported attributes and sends power and
 * target-temperature commands to it through the UpLogicDevice base. The constructor subscribes a
 * change callback, so every alarm or attribute event reruns updateCustomAttribute. That method
 * first derives the overall device status, then copies named attributes into the boolean, string
 * and enum fields. The exec methods compare the requested value with those cached fields. When the
 * value already matches, they answer the callback with an INVALID result instead of calling
 * setAttr, so their decisions are only as fresh as the last event.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;
import android.util.Log;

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
import com.galdarix.uhome.uplus.business.device.command.ElectricHeaterST5Command;

import java.util.List;

/**
 * Attribute lookup, the alarm list, connection status and setAttr all come from UpLogicDevice;
 * this class only caches and interprets what they return.
 */
public class HeatElectricMachineST5 extends UpLogicDevice implements ElectricHeaterST5Command {
    public static final String TAG = HeatElectricMachineST5.class.getSimpleName();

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
     * 是否为智能保热开启
     */
    private boolean isSmartWaterOn;
    /**
     * 当前温度
     */
    private String curTemp;
    /**
     * 目标温度
     */
    private String targetTemp;

    /**
     * Null until a heatingStatus of "1" or "2" has been seen.
     */
    private KeepHotStateEnum keepHotStateEnum;

    /**
     * Until the first alarm or change event arrives, every flag is false, both temperature strings
     * are null and keepHotStateEnum is null, because nothing else fills them.
     */
    public HeatElectricMachineST5(UpCloudDevice device) {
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
     * Status precedence is offline, then alarm, then running. A device that is not READY is
     * reported OFFLINE even with active alarms, and because the else-if short-circuits, isAlarm is
     * not called then, so isAlarmStatus keeps its previous value. Boolean attributes go through
     * Boolean.parseBoolean, so only a case-insensitive "true" counts as on; a missing attribute or
     * any other text gives false.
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
        // The value is only logged when present; a missing onOffStatus still resets isPower to
        // false on the next line.
        UpDeviceAttribute powerAttr = getAttrByName("onOffStatus");
        if (powerAttr != null) {
            Log.d(TAG, "KEY_ON_OFF : " + powerAttr.getValue());
        }
        setPower(powerAttr != null && Boolean.parseBoolean(powerAttr.getValue()));//开机状态
        UpDeviceAttribute disinfectAttr = getAttrByName("sterilizationStatus");
        setDisinfectOn(disinfectAttr != null && Boolean.parseBoolean(disinfectAttr.getValue()));
        UpDeviceAttribute smartAttr = getAttrByName("heatKeepingStatus");
        setSmartWaterOn(smartAttr != null && Boolean.parseBoolean(smartAttr.getValue()));
        UpDeviceAttribute curTempAttr = getAttrByName("currentTemperature");
        // A missing temperature is stored as the string "0" rather than null, so after the first
        // refresh execTemperature compares requests against "0".
        setCurTemp(curTempAttr != null ? curTempAttr.getValue() : "0");
        UpDeviceAttribute targetAttr = getAttrByName("targetTemperature");
        setTargetTemp(targetAttr != null ? targetAttr.getValue() : "0");
        if (targetAttr != null) {
            Log.d(TAG, "上报" + targetAttr.getName() + ":" + targetAttr.getValue());
        }
        // Values other than "1" and "2", or a missing attribute, leave keepHotStateEnum as it was.
        UpDeviceAttribute keeptAttr = getAttrByName("heatingStatus");
        if (keeptAttr != null) {
            if ("2".equals(keeptAttr.getValue())) {
                setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
            } else if ("1".equals(keeptAttr.getValue())) {
                setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
            }
        }
    }

    //默认设备没有告警
    public boolean isAlarm() {
        // The device counts as alarming when any entry has a name other than "alarmCancel". An
        // empty list or a list of only alarmCancel entries gives false, while [alarmCancel, X]
        // returns true on reaching X. The answer is also stored in isAlarmStatus, so
        // isAlarmStatus() reflects the most recent call.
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
     * If the cached isPower already equals the request, nothing is sent and a non-null callback
     * gets UpDeviceError.INVALID at once. Otherwise onOffStatus is written as "true" or "false"
     * and setAttr reports through the same callback. The cache is not changed here; it moves only
     * when the device reports back.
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
     * TextUtils.equals also treats two nulls as equal. For example, cached "50" and request "50"
     * give INVALID with nothing sent, while cached "0" and request "50" send targetTemperature=50.
     */
    public void execTemperature(String targetTemp, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (TextUtils.equals(this.targetTemp, targetTemp)) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            Log.d(TAG, "下发命令targetTemperature:" + targetTemp);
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
     * updateCustomAttribute never writes isBookStatusOn or isFastHotOn; they change only through
     * these public setters.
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

    public boolean isSmartWaterOn() {
        return isSmartWaterOn;
    }

    public void setSmartWaterOn(boolean smartWaterOn) {
        isSmartWaterOn = smartWaterOn;
    }

    public KeepHotStateEnum getKeepHotStateEnum() {
        return keepHotStateEnum;
    }

    public void setKeepHotStateEnum(KeepHotStateEnum keepHotStateEnum) {
        this.keepHotStateEnum = keepHotStateEnum;
    }

    /**
     * 保热(保温)
     */
    public enum KeepHotStateEnum {
        /**
         * KEEP_STATE_ENUM corresponds to heatingStatus "1" and HOT_STATE_ENUM to "2".
         */
        KEEP_STATE_ENUM, HOT_STATE_ENUM
    }
}
