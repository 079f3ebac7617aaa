/*
 * Models a Wi-Fi electric water heater on top of HeaterElectric, using named attributes such as
 * onOffStatus and targetTemperature. Each command puts the same name/value pair into a command map
 * and an expected-attribute map and hands both to execDeviceOperation; many inherited commands
 * only log that they are unsupported. Incoming attribute lists are mapped onto inherited setters
 * and local fields, with target temperature shifted by a fixed offset in both directions. Alarm
 * lists set the alarm flag, and analysisDeviceStatus reduces connection, alarm and power flags to
 * one status in that order of priority.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:电热水器
 */
public class HeatElectricMachineP9 extends HeaterElectric implements ElectricHeaterCommand {
    private final static String TAG = HeatElectricMachineP9.class.getSimpleName();
    /**
     * Offset between the app's temperature and the targetTemperature value on the wire.
     * execTemperature subtracts it before sending and analysisAttributeData adds it back on
     * reading, so 50 goes out as 15 and a reported 15 reads back as 50.
     */
    private final static int TEMP_CORRECTION = 35;
    /**
     * Raw remainingWashTime attribute value, stored unparsed; null until that attribute first
     * arrives.
     */
    private String remainingWashTime;
    /**
     * Mirrors the reported cloudSmartStatus. It is updated only from attribute reports, never by
     * execpCloudSmart itself.
     */
    private boolean cloudSmart;

    public String getRemainingWashTime() {
        return remainingWashTime;
    }

    public void setRemainingWashTime(String remainingWashTime) {
        this.remainingWashTime = remainingWashTime;
    }

    public boolean isCloudSmart() {
        return cloudSmart;
    }

    public void setCloudSmart(boolean cloudSmart) {
        this.cloudSmart = cloudSmart;
    }

    public HeatElectricMachineP9(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }


    @Override
    public void execpPower(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        // Command pairs keep insertion order; the same pair is passed again as the expected
        // attribute state.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if (isOpen) {
            cmdMap.put("onOffStatus", "true");
            expectAttributeMap.put("onOffStatus", "true");
        } else {
            cmdMap.put("onOffStatus", "false");
            expectAttributeMap.put("onOffStatus", "false");
        }
        // Only sends "true" or "false" for onOffStatus. The power flag changes later, when the
        // device reports onOffStatus back.
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }


    @Override
    public void execBookMode(BookModeEnum mode, UpOperationCallback<UpStringResult> callBack) {
        // Unsupported commands here and below only log; callBack is never invoked.
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execSceneMode(SceneModeEnum mode, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execCircleMode(CircleModeEnum mode, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execMaintenanceMode(MaintenanceModeEnum mode, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }


    /**
     * 设置温度
     */
    @Override
    public void execTemperature(String temperture, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        // parseInt throws NumberFormatException on null or non-numeric input, and nothing here
        // catches it. Example: "60" is sent as "25". Inputs below 35 produce negative values, as
        // there is no range check.
        int temp = Integer.parseInt(temperture) - TEMP_CORRECTION;
        cmdMap.put("targetTemperature", String.valueOf(temp));
        expectAttributeMap.put("targetTemperature", String.valueOf(temp));
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    @Override
    public void execMidTemperatureSave(int dengReNationState, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execDynamicNightElectic(int dengReNightState, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode1Status(int bookMode1State, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode2Status(int bookMode2State, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode1TimeSet(String timeHexStr, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode2TimeSet(String timeHexStr, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode1TemperSet(String temperHexStr, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execBookMode2TemperSet(String temperHexStr, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    @Override
    public void execDynamicElectricTimeGapSet(String beginTimeHex, String endTimeHex, UpOperationCallback<UpStringResult> callBack) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 主动查询报警信息
     */
    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * 主动查询设备属性
     */
    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        // A null or empty list leaves the alarm flag unchanged. Only the first entry counts
        // because the loop breaks after one pass: "alarmCancel" (any case) clears the flag, and
        // any other name sets it.
        if (list != null) {
            for (UpAlarm alarm : list) {
                if (alarm.name().equalsIgnoreCase("alarmCancel")) {
                    setAlarmOn(false);
                } else {
                    setAlarmOn(true);
                }
                break;
            }
        }
    }

    /**
     * 解析属性
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        // A null list changes nothing. Names match exactly and case-sensitively, and unknown names
        // are skipped. Boolean attributes are true only for the exact string "true";
        // TextUtils.equals also returns false for a null value.
        if (list != null) {
            for (UpAttribute attr : list) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info("name = " + name + " value = " + value);
                if (name.equals("onOffStatus")) {
                    setPowerOn(TextUtils.equals(value, "true"));
                } else if (name.equals("cloudSmartStatus")) {
                    setCloudSmart(TextUtils.equals(value, "true"));
                } else if (name.equals("currentTemperature")) {
                    // No offset is applied here. The value goes through getTempValue, so it is
                    // capped at 75 and becomes "0" if unparsable.
                    setRealTemp(getTempValue(value));
                } else if (name.equals("targetTemperature")) {
                    try {
                        // A non-numeric value throws and is caught, leaving the current
                        // temperature unchanged. The cap applies after the offset: a reported 45
                        // becomes 80, then is clipped to 75.
                        int targetTemp = Integer.parseInt(value) + TEMP_CORRECTION;
                        setCurTemp(getTempValue(String.valueOf(targetTemp)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (name.equals("resn1RunningStatus")) {
                    setBook1StatusOn(TextUtils.equals(value, "true"));
                } else if (name.equals("resn2RunningStatus")) {
                    setBook2StatusOn(TextUtils.equals(value, "true"));
                } else if (name.equals("sterilizationStatus")) {
                    setDisinfectOn(TextUtils.equals(value, "true"));
                } else if (name.equals("manual3dStatus")) {
                    setIs3dOn(TextUtils.equals(value, "true"));
                } else if (name.equals("heatKeepingStatus")) {
                    setMidTemperatureSave(TextUtils.equals(value, "true"));
                } else if (name.equals("heatingMode")) {
                    analysisHeatMode(value);
                } else if (name.equals("scene")) {
                    analysisSceneMode(value);
                } else if (name.equals("nightMode")) {
                    setDynamicNightElectricOn(TextUtils.equals(value, "true"));
                } else if (name.equals("heatingStatus")) {
                    // Only "1" means keep-warm; any other value, including null, means heating.
                    if (TextUtils.equals(value, "1")) {
                        setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                    } else {
                        setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    }
                } else if (name.equals("remainingWashTime")) {
                    setRemainingWashTime(value);
                }
            }
            // This runs after the loop, so it uses this batch's values where present and earlier
            // ones otherwise. It is true when either reservation is running.
            setBookStatusOn(isBook1StatusOn() || isBook2StatusOn());
        }
    }

    /**
     * 获取温度值，无法解析时为0，超过75时取75
     */
    private String getTempValue(String value) {
        // A null or unparsable value makes parseInt throw; the exception is swallowed and 0 is
        // returned. There is only an upper bound: "80" gives "75", and "-5" stays "-5".
        int tempValue = 0;
        try {
            tempValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        if (tempValue > 75) {
            tempValue = 75;
        }
        return String.valueOf(tempValue);
    }

    /**
     * 解析加热制热
     */
    private void analysisHeatMode(String value) {
        // Values outside 0–3, including null, leave the previous heat mode unchanged.
        if ("0".equals(value)) {
            setHeatModeEnum(HeatModeEnum.NONE_HEAT);
        } else if ("1".equals(value)) {
            setHeatModeEnum(HeatModeEnum.HALF_HEAT);
        } else if ("2".equals(value)) {
            setHeatModeEnum(HeatModeEnum.FULL_HEAT);
        } else if ("3".equals(value)) {
            setHeatModeEnum(HeatModeEnum.EXPANSION_HEAT);
        }
    }

    /**
     * 解析场景
     */
    private void analysisSceneMode(String value) {
        // Values outside 0–5, including null, leave the previous scene unchanged.
        if ("0".equals(value)) {
            setSceneModeEnum(SceneModeEnum.NONE_THIS_SCENE);
        } else if ("1".equals(value)) {
            setSceneModeEnum(SceneModeEnum.NORMAL_HEAT_SCENE);
        } else if ("2".equals(value)) {
            setSceneModeEnum(SceneModeEnum.BATH_HEAT_SCENE);
        } else if ("3".equals(value)) {
            setSceneModeEnum(SceneModeEnum.BATHTUB_HEAD_SCENE);
        } else if ("4".equals(value)) {
            setSceneModeEnum(SceneModeEnum.QUICK_HEAT_SCENE);
        } else if ("5".equals(value)) {
            setSceneModeEnum(SceneModeEnum.COMFORT_HEAT_SCENE);
        }
    }


    @Override
    protected void analysisDeviceStatus() {
        Log.logger().info(TAG, "getAttributeList: " + getAttributeList());
        // Offline wins over everything, including stale alarm or power flags, and alarm wins over
        // power. A powered-off device with an active alarm therefore shows ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarmOn()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    /**
     * Derived as the OR of the two reservation flags, recomputed at the end of every non-null
     * attribute batch.
     */
    private boolean isBookStatusOn;

    /**
     * Starts null and changes only through setBookStatus; attribute parsing in this class does not
     * assign it.
     */
    private BookModeEnum bookStatus;

    /**
     * Set from resn1RunningStatus; resn2RunningStatus sets the next field the same way.
     */
    private boolean isBook1StatusOn;

    private boolean isBook2StatusOn;

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isBook1StatusOn() {
        return isBook1StatusOn;
    }

    public void setBook1StatusOn(boolean book1StatusOn) {
        isBook1StatusOn = book1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    public void setBook2StatusOn(boolean book2StatusOn) {
        isBook2StatusOn = book2StatusOn;
    }

    /**
     * 云智能操作
     */
    public void execpCloudSmart(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        // Same pattern as execpPower, but for cloudSmartStatus. The cloudSmart field is updated
        // only when the device reports that attribute.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if (isOpen) {
            cmdMap.put("cloudSmartStatus", "true");
            expectAttributeMap.put("cloudSmartStatus", "true");
        } else {
            cmdMap.put("cloudSmartStatus", "false");
            expectAttributeMap.put("cloudSmartStatus", "false");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
}
