/*
 * Models one Wi-Fi solar water heater. It turns the attribute and alarm lists reported for the
 * device into local fields, works out an overall device status from them, and builds command maps
 * that it hands to execDeviceOperation. analysisAttributeData fills the fields that the getters,
 * isAppointment1Open and isAppointment2Open read. analysisAlarmData sets the single alarm flag,
 * which analysisDeviceStatus checks before power. Every command map is a LinkedHashMap, so its
 * keys reach execDeviceOperation in insertion order, and every key comes from
 * SolarEnergyWaterHeaterTK32Command. When a reported device clock is more than three minutes off
 * the phone clock, parsing also sends a clock adjustment.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

import android.annotation.SuppressLint;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SolarEnergyWaterHeaterTK32 extends SolarEnergyWaterHeater implements SolarEnergyWaterHeaterTK32Command {
    private static final String TAG = SolarEnergyWaterHeaterTK32.class.getSimpleName();

    /**
     * Only analysisAlarmData changes this flag; disarmCurrentAlarm sends a command but leaves the
     * flag as it is.
     */
    private boolean alarmState = false;
    /**
     * The -1 and empty-string initial values below stay until the matching attribute is parsed,
     * and the getters return them unchanged.
     */
    private int currentTemperature = -1;
    private boolean heat = false;
    private boolean isFastHeating = false;
    private int saveElectric = -1;
    private int remainHotWater = -1;
    private String appointment1Time = "";
    private int appointment1Temperature = -1;
    private String appointment2Time = "";
    private int appointment2Temperature = -1;
    /**
     * Starts as OTHER, which no reported mode value maps to, so isAppointment1Open and
     * isAppointment2Open both return false until a mode is parsed.
     */
    private OperationMode operationMode = OperationMode.OTHER;

    public SolarEnergyWaterHeaterTK32(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }


    @Override
    public void queryDeviceAlarms() {
    }

    //查询全部信息
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The full query uses the same string as both key and value.
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                // The result is only logged; the fields change only when analysisAttributeData
                // receives attributes.
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    //消除当前显示告警
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(STOP_ALARM, STOP_ALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                // Logged at error level whatever the outcome, and alarmState is not touched here.
                Log.logger().error(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * Walks the list in order, and the last deciding entry wins. [E1, dismiss] leaves the flag
     * false, while [dismiss, E1] leaves it true. E8, F2 and F3 codes neither set nor clear it, and
     * a null list changes nothing.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            for (UpAlarm upAlarm : alarmData) {
                if (upAlarm.name().equals(DISMISS_ALARM)) {
                    setAlarm(false);
                } else {
                    String alarmMessage = upAlarm.name();
                    if (!ALARM_VALUE_E8.equals(alarmMessage) && !ALARM_VALUE_F2.equals(alarmMessage) && !ALARM_VALUE_F3.equals(alarmMessage)) {
                        setAlarm(true);
                    }
                }
            }
        }
    }

    /**
     * Dispatches each attribute by name to its setter, and names that match no key are ignored.
     * The try sits inside the loop, so a value that fails to parse, such as a non-numeric
     * temperature, is logged and only that attribute is lost.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute upAttribute : attributeData) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                // Each attribute is logged with the device MAC before parsing, including ones that
                // then fail.
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData:" + "name=" + name + ",value=" + value + ",solar-mac=" + getMac());
                try {
                    if (KEY_POWER_ON.equals(name)) {
                        // Power is on only for the exact power-on value; any other string passes
                        // false.
                        setPower(VALUE_POWER_ON.equals(value));
                    } else if (KEY_WORKING_STATUS.equals(name)) {
                        setHeat(value);
                    } else if (KEY_WATER_TEMPERATURE_SET.equals(name)) {
                        setTemperature(Integer.parseInt(value));
                    } else if (KEY_CURRENT_WATER_TEMPERATURE.equals(name)) {
                        setCurrentTemperature(Integer.parseInt(value));
                    } else if (KEY_QUICK_HEATING.equals(name)) {
                        setFastHeating(VALUE_QUICK_HEATING_ON.equals(value));
                    } else if (KEY_POWER_SAVING.equals(name)) {
                        setSaveElectric(Integer.parseInt(value));
                    } else if (KEY_REMAIN_HEAT_CAPACITY.equals(name)) {
                        setRemainHotWater(Integer.parseInt(value));
                    } else if (KEY_APPOINTMENT_1_TIME_SET.equals(name)) {
                        setAppointment1Time(value);
                    } else if (KEY_APPOINTMENT_2_TIME_SET.equals(name)) {
                        setAppointment2Time(value);
                    } else if (KEY_APPOINTMENT_1_TEMPERATURE_SET.equals(name)) {
                        setAppointment1Temperature(Integer.parseInt(value));
                    } else if (KEY_APPOINTMENT_2_TEMPERATURE_SET.equals(name)) {
                        setAppointment2Temperature(Integer.parseInt(value));
                    } else if (KEY_OPERATION_MODE.equals(name)) {
                        // A mode value outside the five listed leaves operationMode unchanged,
                        // since the switch has no default.
                        switch (value) {
                            case VALUE_OPERATION_MODE_1:
                                setOperationMode(OperationMode.LIGHT_HEAT);
                                break;
                            case VALUE_OPERATION_MODE_2:
                                setOperationMode(OperationMode.CONSTANT_TEMPERATURE);
                                break;
                            case VALUE_OPERATION_MODE_3:
                                setOperationMode(OperationMode.APPOINTMENT_1);
                                break;
                            case VALUE_OPERATION_MODE_4:
                                setOperationMode(OperationMode.APPOINTMENT_2);
                                break;
                            case VALUE_OPERATION_MODE_5:
                                setOperationMode(OperationMode.APPOINTMENT_1_2);
                                break;
                        }
                    } else if (name.equals(KEY_SET_TIMER)) {
                        // An empty timer value is skipped, and the loop moves on to the next
                        // attribute in the same list.
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // Re-sync the device clock when it drifts more than 3 minutes from the phone
                        String[] timeArr = value.split(":");
                        // A device value of "08:15" gives 8 * 60 + 15 = 495 minutes. A value
                        // without a colon throws and lands in the catch below.
                        int timeMinute = Integer.parseInt(timeArr[0]) * 60 + Integer.parseInt(timeArr[1]);
                        // Locale.US keeps the formatted digits in ASCII so parseInt can read them
                        // back.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                        Date curDate = new Date();
                        // Formatting the phone clock with the same pattern lets both times be
                        // split and converted the same way.
                        String str = formatter.format(curDate);
                        String[] curTimeArr = str.split(":");
                        int curTimeMinute = Integer.parseInt(curTimeArr[0]) * 60 + Integer.parseInt(curTimeArr[1]);
                        // A drift of more than 3 minutes triggers a resync, e.g. device 495 vs
                        // phone 499. A gap of exactly 3 does not. Times on either side of
                        // midnight, such as 23:59 and 00:01, differ by 2 and do not trigger it.
                        // The resync result is ignored.
                        int diffMinute = Math.abs(timeMinute - curTimeMinute);
                        // The result goes to setAdjustedTime on every report, in range or not, and
                        // is read straight back through isAdjustedTime to decide on a resync.
                        setAdjustedTime(Math.min(diffMinute, 24 * 60 - diffMinute) > 3);
                        if (isAdjustedTime()) {
                            // Sends the phone's current time, not the parsed device time.
                            execAdjustTime(new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upDeviceResult) {
                                }
                            });
                        }
                    }
                } catch (Exception x) {
                    Log.logger().error(TAG, x.getMessage());
                }
            }
        }
    }

    /**
     * Read by analysisDeviceStatus to report ALARM.
     */
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    /**
     * Checks in priority order: any connection state other than READY gives OFFLINE; then a set
     * alarm flag gives ALARM even while powered; then power decides between RUNNING and STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            //上报告警信息
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                if (isPower()) {
                    //工作状态
                    setDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    //关机状态
                    setDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
        }
    }

    @Override
    public void execPower(boolean power, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // On and off use different keys, each paired with a value of the same text, e.g.
        // KEY_POWER_ON with VALUE_POWER_ON.
        if (power) {
            cmdMap.put(KEY_POWER_ON, VALUE_POWER_ON);
        } else {
            cmdMap.put(KEY_POWER_OFF, VALUE_POWER_OFF);
        }
        execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * Sends a single key whose value selects on or off. The local isFastHeating field is not
     * changed here and follows the next parsed attribute.
     */
    public void execFastHeat(boolean on, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(KEY_QUICK_HEATING, on ? VALUE_QUICK_HEATING_ON : VALUE_QUICK_HEATING_OFF);
        execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * Sends the integer as a decimal string with no range check and no expected-attribute map,
     * unlike execTemperature, which passes one.
     */
    public void execTemperatureSetting(int temperature, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(KEY_WATER_TEMPERATURE_SET, String.valueOf(temperature));
        execDeviceOperation(null, cmdMap, uiResultCallback);
    }

    /**
     * Reverses the mapping used when the mode attribute is parsed. OTHER matches no case, so the
     * key is sent with the initial empty value.
     */
    public void execOperationMode(OperationMode operationMode, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        String value = "";
        switch (operationMode) {
            case LIGHT_HEAT:
                value = VALUE_OPERATION_MODE_1;
                break;
            case CONSTANT_TEMPERATURE:
                value = VALUE_OPERATION_MODE_2;
                break;
            case APPOINTMENT_1:
                value = VALUE_OPERATION_MODE_3;
                break;
            case APPOINTMENT_2:
                value = VALUE_OPERATION_MODE_4;
                break;
            case APPOINTMENT_1_2:
                value = VALUE_OPERATION_MODE_5;
                break;
        }
        cmdMap.put(KEY_OPERATION_MODE, value);
        execDeviceOperation(null, cmdMap, uiResultCallback);
    }

    /**
     * Sends a group command named GRP_CMD_NAME1 whose keys follow GROUP_CMD_LIST1 order: time,
     * temperature, then the loop key. The loop key is always set to the loop value, not once or
     * stop, and the time string is passed through unchecked.
     */
    public void execAppointment1(String time, int temperature, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(GROUP_CMD_LIST1[0], time);
        cmdMap.put(GROUP_CMD_LIST1[1], "" + temperature);
        cmdMap.put(GROUP_CMD_LIST1[2], VALUE_APPOINTMENT_LOOP);
        Log.logger().debug(TAG, "[execAppointment1] time=" + time + "  temperature=" + temperature);
        execDeviceOperation(GRP_CMD_NAME1, cmdMap, uiResultCallback);
    }

    /**
     * Same layout as execAppointment1 but with the second group name and key list; both lists
     * share the loop key.
     */
    public void execAppointment2(String time, int temperature, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(GROUP_CMD_LIST2[0], time);
        cmdMap.put(GROUP_CMD_LIST2[1], "" + temperature);
        cmdMap.put(GROUP_CMD_LIST2[2], VALUE_APPOINTMENT_LOOP);
        Log.logger().debug(TAG, "[execAppointment2] time=" + time + "  temperature=" + temperature);
        execDeviceOperation(GRP_CMD_NAME2, cmdMap, uiResultCallback);
    }

    @Override
    public void execAllDayReserve(boolean reserveStatus, UpOperationCallback<UpStringResult> uiResultCallback) {
    }

    @Override
    public void execReserveMode(ReserveType reserveType, boolean reserveStatus, UpOperationCallback<UpStringResult> uiResultCallBack) {
    }

    /**
     * Takes the temperature as a string and passes the same key and value as the expected
     * attribute to the four-argument execDeviceOperation.
     */
    @Override
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(KEY_WATER_TEMPERATURE_SET, temperature);
        expectAttributeMap.put(KEY_WATER_TEMPERATURE_SET, temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
    }

    @Override
    public void execExtended(boolean onorOff, UpOperationCallback<UpStringResult> uiResultCallback) {
    }

    @Override
    public void execWashStatus(WashStatus washStatus, UpOperationCallback<UpStringResult> uiResultCallBack) {
    }

    /**
     * Formats the phone's local time as HH:mm, e.g. 08:15, and sends it both as the command value
     * and as the expected KEY_SET_TIMER attribute.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void execAdjustTime(UpOperationCallback<UpStringResult> uiResultCallback) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        Date curDate = new Date();
        String value = formatter.format(curDate);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(KEY_SET_TIMER, value);
        expectAttributeMap.put(KEY_SET_TIMER, value);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * Public setters let callers overwrite parsed values, and the next matching attribute report
     * replaces them again.
     */
    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public boolean isHeat() {
        return heat;
    }

    /**
     * Only the heating value gives true; the keep-warm value, any other string or null gives
     * false.
     */
    public void setHeat(String value) {
        if (VALUE_WORKING_STATUS_HEAT.equals(value)) {
            this.heat = true;
        } else {
            this.heat = false;
        }
    }

    public boolean isFastHeating() {
        return isFastHeating;
    }

    public void setFastHeating(boolean fastHeating) {
        isFastHeating = fastHeating;
    }

    public int getSaveElectric() {
        return saveElectric;
    }

    public void setSaveElectric(int saveElectric) {
        this.saveElectric = saveElectric;
    }

    public int getRemainHotWater() {
        return remainHotWater;
    }

    public void setRemainHotWater(int remainHotWater) {
        this.remainHotWater = remainHotWater;
    }

    public String getAppointment1Time() {
        return appointment1Time;
    }

    public void setAppointment1Time(String appointment1Time) {
        this.appointment1Time = appointment1Time;
    }

    public int getAppointment1Temperature() {
        return appointment1Temperature;
    }

    public void setAppointment1Temperature(int appointment1Temperature) {
        this.appointment1Temperature = appointment1Temperature;
    }

    public String getAppointment2Time() {
        return appointment2Time;
    }

    public void setAppointment2Time(String appointment2Time) {
        this.appointment2Time = appointment2Time;
    }

    public int getAppointment2Temperature() {
        return appointment2Temperature;
    }

    public void setAppointment2Temperature(int appointment2Temperature) {
        this.appointment2Temperature = appointment2Temperature;
    }

    /**
     * Worked out only from operationMode, not from the appointment time or temperature fields;
     * APPOINTMENT_1_2 opens both slots.
     */
    public boolean isAppointment1Open() {
        boolean open = false;
        switch (operationMode) {
            case APPOINTMENT_1:
            case APPOINTMENT_1_2:
                open = true;
                break;
        }
        return open;
    }

    public boolean isAppointment2Open() {
        boolean open = false;
        switch (operationMode) {
            case APPOINTMENT_2:
            case APPOINTMENT_1_2:
                open = true;
                break;
        }
        return open;
    }

    public OperationMode getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
    }

    /**
     * Each mode except OTHER pairs with one VALUE_OPERATION_MODE constant in both directions when
     * parsing and sending; OTHER is only the initial state.
     */
    public enum OperationMode {
        LIGHT_HEAT,
        CONSTANT_TEMPERATURE,
        APPOINTMENT_1,
        APPOINTMENT_2,
        APPOINTMENT_1_2,
        OTHER
    }
}
