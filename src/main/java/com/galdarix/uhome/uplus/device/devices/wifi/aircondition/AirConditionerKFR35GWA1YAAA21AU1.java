/*
 * Presents a networked air conditioner as a logic device and keeps a local snapshot of its state.
 * Each change or alarm notification from the device re-reads named attributes (power, lock, mode,
 * wind speed, indoor and target temperature) into plain fields and enums, which the getters then
 * serve. Commands go the other way: enums and numbers are turned back into the same string codes
 * and sent as a one-attribute list under group "24577". The code tables in the read methods and
 * the write methods must stay in step, or a value that is written will read back as something
 * else.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

import android.content.Context;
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
import com.galdarix.uhome.uplus.base.UpPreference;

import java.util.ArrayList;
import java.util.List;

public class AirConditionerKFR35GWA1YAAA21AU1 extends UpLogicDevice implements KFR35GWA1YAAA21AU1Command {

    private static final String TAG = AirConditionerKFR35GWA1YAAA21AU1.class.getSimpleName();
    private Context context;
    private int aqi;
    private int temperature;
    private int settingTemperature;
    private boolean isLock;
    private boolean isHealth;
    private boolean isElect;
    private boolean isPower;
    /**
     * Both enum fields start at AUTO and keep that value until the first change notification runs
     * the parsers.
     */
    private WindStatus windStatus = WindStatus.AUTO;
    private Status status = Status.AUTO;
    private boolean alarmState = false;

    public AirConditionerKFR35GWA1YAAA21AU1(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
        setEngineDebug(true);
        // A change and an alarm trigger the same full refresh, so the cached fields are rebuilt
        // from the attribute table whatever kind of event arrived.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }
        });
    }

    /**
     * Sets only OFFLINE, ALARM or RUNNING, and does so before power is parsed; the STANDBY case
     * exists only in analysisDeviceStatus. The parsers below are independent of each other, so
     * their order does not matter.
     */
    private void updateCustomAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY)
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        else if (isAlarm())
            setDeviceStatus(UpDeviceStatus.ALARM);
        else
            setDeviceStatus(UpDeviceStatus.RUNNING);
        //分析电源状态
        powerStatus();

        getLockStatus();

        modeStatus();

        windSpeed();

        currentTem();

        settingTem();

    }

    private void modeStatus() {
        String operationMode = null;
        UpDeviceAttribute operationModeAttribute = getAttrByName("operationMode");
        if (operationModeAttribute != null) operationMode = operationModeAttribute.value();
        // A missing or empty value becomes "0" and falls to AUTO, as does any code not listed, for
        // example "3" or "5".
        if (TextUtils.isEmpty(operationMode)) operationMode = "0";
        switch (operationMode) {
            case "1":
                setStatus(Status.COOL);
                break;
            case "2":
                setStatus(Status.WET);
                break;
            case "4":
                setStatus(Status.HOT);
                break;
            case "6":
                setStatus(Status.WIND);
                break;
            default:
                setStatus(Status.AUTO);
                break;
        }
    }

    private void windSpeed() {
        String windSpeed = null;

        UpDeviceAttribute windSpeedAttribute = getAttrByName("windSpeed");
        if (windSpeedAttribute != null) windSpeed = windSpeedAttribute.value();

        // A missing value becomes "5", which lands in the default branch as AUTO; setWindState
        // sends "5" for AUTO, so the two paths agree.
        if (TextUtils.isEmpty(windSpeed)) windSpeed = "5";

        switch (windSpeed){
            case "1":
                setWindStatus(WindStatus.HEIGH);
                break;
            case "2":
                setWindStatus(WindStatus.CENTER);
                break;
            case "3":
                setWindStatus(WindStatus.LOW);
                break;
            default:
                setWindStatus(WindStatus.AUTO);
                break;
        }
    }

    private void powerStatus() {

        boolean isPower = false;
        UpDeviceAttribute powerStateAttribute = getAttrByName("onOffStatus");
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "on" read as
        // off, and a missing attribute also reads as off.
        if (powerStateAttribute != null) isPower = Boolean.parseBoolean(powerStateAttribute.getValue());

        setPower(isPower);
    }

    /// 当前温度
    private void currentTem() {
        String currentTemperature = null;
        UpDeviceAttribute currentTemperatureAttribute = getAttrByName("indoorTemperature");
        if (currentTemperatureAttribute != null)
            currentTemperature = currentTemperatureAttribute.value();
        // Integer.valueOf throws NumberFormatException on a non-numeric value; the raw reading is
        // halved by integer division, so "51" gives 25 and an empty value gives 0.
        int currentTem = Integer.valueOf(TextUtils.isEmpty(currentTemperature) ? "0" : currentTemperature) / 2;

        setTemperature(currentTem);
    }

    /// 设置温度
    private void settingTem() {
        String settingTemperature = null;
        UpDeviceAttribute settingTemperatureAttribute = getAttrByName("targetTemperature");
        if (settingTemperatureAttribute != null)
            settingTemperature = settingTemperatureAttribute.value();
        if (TextUtils.isEmpty(settingTemperature)) settingTemperature = "0";
        Log.logger().error("settingTem", settingTemperature);
        // The raw value is an offset above 16: "10" gives 26, and a missing value gives 16.
        setSettingTemperature(Integer.valueOf(settingTemperature) + 16);
    }

    public WindStatus getWindStatus() {
        return windStatus;
    }

    /// 风速
    public void setWindStatus(WindStatus windStatus) {
        this.windStatus = windStatus;
    }

    public Status getStatus() {
        return status;
    }

    /// 模式
    public void setStatus(Status status) {
        this.status = status;

    }

    public boolean isPower() {
        return isPower;
    }

    /// 电源
    public void setPower(boolean power) {

        this.isPower = power;
    }

    /// 模式
    public void setModeState(Status status, UpDeviceCallback<UpAttrAlarmResult> free) {
        if (this.status == status) {
            if (null != free) {
                free.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            String key = "operationMode";
            String value;
            switch (status) {
                case COOL:
                    value = "1";
                    break;
                case WET:
                    value = "2";
                    break;
                case HOT:
                    value = "4";
                    break;
                case WIND:
                    value = "6";
                    break;
                default:
                    value = "0";
                    break;
            }
            List<UpAttribute> attributes = new ArrayList<>();
            UpAttribute attribute = new UpDeviceAttribute(key, value);
            attributes.add(attribute);
            setGroupAttrList("24577", attributes, free);
        }
    }

    /// 风速
    public void setWindState(WindStatus status, UpDeviceCallback<UpAttrAlarmResult> free) {
        // Same rule as setModeState: a speed equal to the cached one is rejected with INVALID and
        // nothing is sent.
        if (this.windStatus == status) {
            if (null != free) {
                free.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            String key = "windSpeed";
            String value;
            switch (status) {
                case HEIGH:
                    value = "1";
                    break;
                case CENTER:
                    value = "2";
                    break;
                case LOW:
                    value = "3";
                    break;
                default:
                    value = "5";
                    break;
            }
            List<UpAttribute> attributes = new ArrayList<>();
            UpAttribute attribute = new UpDeviceAttribute(key, value);
            attributes.add(attribute);
            setGroupAttrList("24577", attributes, free);
        }
    }

    /// 电源
    public void setPowerState(boolean isPower, UpDeviceCallback<UpAttrAlarmResult> free) {
        // Unlike the mode and wind setters, this always sends, even when the requested state
        // matches the cached one, and the attribute is built from a boolean rather than a string
        // code.
        String key = "onOffStatus";
        List<UpAttribute> attributes = new ArrayList<>();
        UpAttribute attribute = new UpDeviceAttribute(key, isPower);
        attributes.add(attribute);
        setGroupAttrList("24577", attributes, free);
    }

    /// 读取锁定状态
    public void getLockStatus() {
        boolean isLock = false;
        UpDeviceAttribute lockModeAttribute = getAttrByName("lockStatus");
        if (lockModeAttribute != null) isLock = Boolean.parseBoolean(lockModeAttribute.getValue());
        setLock(isLock);
    }

    public Context getContext() {
        return context;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isHealth() {
        return isHealth;
    }

    public void setHealth(boolean health) {
        isHealth = health;
    }

    public boolean isElect() {
        return isElect;
    }

    public void setElect(boolean elect) {
        isElect = elect;
    }

    /**
     * Overridden with an empty body, so a call here starts no alarm query; isAlarm reads only what
     * getLogicAlarmList already holds.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    /**
     * Returns 0 when context is null or nothing is stored for this device's MAC in the "MAIN"
     * preferences. Otherwise it parses the first comma-separated field, so "24,1" gives 24; a
     * non-numeric first field throws NumberFormatException.
     */
    public int getCacheTemperature() {
        if (null == context) return 0;
        String attr = UpPreference.getInstance("MAIN").getString(getMac());

        if (TextUtils.isEmpty(attr)) {
            return 0;
        } else {

            String[] parts = attr.split(",");

            return Integer.parseInt(parts[0]);
        }
    }

    /**
     * 是否存在未取消的报警
     */
    public boolean isAlarm() { //是否报警

        // An empty list means no alarm. Otherwise the first alarm whose name is anything other
        // than "alarmCancel" makes the result true; only a list made entirely of "alarmCancel"
        // entries gives false.
        List<UpDeviceAlarm> alarms = getLogicAlarmList();

        if (alarms.isEmpty()) return false;

        for (UpAlarm alarm : alarms) {

            if (!TextUtils.equals("alarmCancel", alarm.name())) {

                return true;
            }
        }

        return false;
    }

    private void setAlarm(boolean alarmState) {

        this.alarmState = alarmState;
    }


    /**
     * Order of precedence: not connected wins, then an active alarm, then the cached power flag
     * chooses RUNNING or STANDBY. The power flag is as fresh as the last powerStatus run.
     */
    @Override
    protected void analysisDeviceStatus() {

        if (getConnectionStatus() != UpDeviceConnectionStatus.READY)
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        else if (isAlarm())
            setDeviceStatus(UpDeviceStatus.ALARM);
        else if (isPower())
            setDeviceStatus(UpDeviceStatus.RUNNING);
        else setDeviceStatus(UpDeviceStatus.STANDBY);

    }

    /**
     * No range check is made; 26 is sent as 10, and a value below 16 is sent as a negative offset.
     */
    public void execTemperatureSetting(int temperatureSetting, UpDeviceCallback<UpAttrAlarmResult> free) {
        String key = "targetTemperature";

        List<UpAttribute> attributes = new ArrayList<>();
        UpAttribute attribute = new UpDeviceAttribute(key, temperatureSetting - 16);
        attributes.add(attribute);
        // The value is sent as an offset from 16, mirroring the parsing in settingTem.
        setGroupAttrList("24577", attributes, free);
    }

    /**
     * Wire codes used by modeStatus and setModeState: COOL 1, WET 2, HOT 4, WIND 6, AUTO 0 and any
     * unlisted code.
     */
    public enum Status {
        AUTO, COOL, WET, HOT, WIND
    }

    /**
     * Wire codes used by windSpeed and setWindState: HEIGH 1, CENTER 2, LOW 3, AUTO 5 and any
     * unlisted code.
     */
    public enum WindStatus {
        AUTO, HEIGH, CENTER, LOW
    }
}
