/*
 * Models a Wi-Fi air conditioner on top of the legacy device base: incoming attribute and alarm
 * lists are parsed into local fields, and exec methods send commands back. Each attribute report
 * runs through the mode, speed, power, temperature and other parsers in turn, and the stored power
 * and alarm flags then decide the reported device status. Every command starts from a snapshot of
 * the current attribute values, overrides a few entries and writes the whole map under one group
 * name. Four model flags, set from the type id in the constructor, pick the snapshot layout, the
 * smart-mode temperature and whether indoor temperature is halved.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralAirConditionor extends UpLegacyDevice implements GeneralAirConditionerCommand {

    private static final String TAG = GeneralAirConditionor.class.getSimpleName();
    public enum SpeedEnum {
        SPEED_HIGH,
        SPEED_MIDDLE,
        SPEED_SLOW,
        SPEED_AUTO,
        UNKNOWN
    }
    public enum ModeEnum {
        MODE_COLD,
        MODE_HEAT,
        MODE_DEHUMI,
        MODE_SMART,
        MODE_WIND,
        UNKNOWN,
    }
    private Context context;
    public Context getContext() {
        return context;
    }

    /**
     * Raw target temperature string from the last report; unlike indoorTemperature it is never
     * halved.
     */
    private String settingTemperature;
    public String getSettingTemperature() {
        return settingTemperature;
    }
    public void setSettingTemperature(String settingTemperature) {
        this.settingTemperature = settingTemperature;
    }
    /**
     * room temperature
     */
    private String indoorTemperature;
    public String getIndoorTemperature() {
        return indoorTemperature;
    }
    /**
     * Stores the raw value, then, when isLW18RAA21AU1 or isGW17HAA21ATU1 is set, replaces it with
     * half its numeric value, e.g. "52" becomes "26.0"; a non-numeric value then throws
     * NumberFormatException, and null is stored as is.
     */
    public void setIndoorTemperature(String indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
        if(null != indoorTemperature){
            if(isLW18RAA21AU1||isGW17HAA21ATU1){
                this.indoorTemperature = String.valueOf(Double.parseDouble(indoorTemperature)/2);
            }
        }
    }
    /**
     * Stays 0 until a non-zero PM2.5 reading arrives, since reports of "0" are skipped.
     */
    private int pm25;
    public int getPm25() {
        return pm25;
    }
    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }
    private int humidity;
    public int getHumidity() {
        return humidity;
    }
    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }
    /**
     * is current warning
     */
    private boolean alarmState = false;
    private boolean selfCleaningStatus;
    public boolean isSelfCleaningStatus() {
        return selfCleaningStatus;
    }
    public void setSelfCleaningStatus(boolean selfCleaningStatus) {
        this.selfCleaningStatus = selfCleaningStatus;
    }
    private boolean isPower;
    public boolean isPower() {
        return isPower;
    }
    public void setPower(boolean power) {
        isPower = power;
    }
    /**
     * Starts UNKNOWN and stays so until a report carries a known mode code.
     */
    private ModeEnum mode = ModeEnum.UNKNOWN;
    public ModeEnum getMode() {
        return mode;
    }
    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
    /**
     * Starts UNKNOWN and stays so until a report carries a known speed code.
     */
    private SpeedEnum speedEnum = SpeedEnum.UNKNOWN;
    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }
    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }
    /**
     * need to adjust temperature
     */
    private boolean isGW17HAA21ATU1;
    public boolean isGW17HAA21ATU1() {
        return isGW17HAA21ATU1;
    }
    public void setGW17HAA21ATU1(boolean GW17HAA21ATU1) {
        isGW17HAA21ATU1 = GW17HAA21ATU1;
    }
    /**
     * need to adjust temperature
     */
    private boolean isLW18RAA21AU1;
    public boolean isLW18RAA21AU1() {
        return isLW18RAA21AU1;
    }
    public void setLW18RAA21AU1(boolean LW18RAA21AU1) {
        isLW18RAA21AU1 = LW18RAA21AU1;
    }
    private boolean isGWA3RAA21AU1;
    public boolean isGWA3RAA21AU1() {
        return isGWA3RAA21AU1;
    }
    public void setGWA3RAA21AU1(boolean GWA3RAA21AU1) {
        isGWA3RAA21AU1 = GWA3RAA21AU1;
    }
    private boolean isLW09BAC21AU1;
    public boolean isLW09BAC21AU1() {
        return isLW09BAC21AU1;
    }
    public void setLW09BAC21AU1(boolean LW09BAC21AU1) {
        isLW09BAC21AU1 = LW09BAC21AU1;
    }
    /**
     * The model flags are derived here from the type id; later parses and commands read them.
     */
    public GeneralAirConditionor(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        initDeviceType(getTypeId());
    }

    /**
     * Compares the full id with four fixed ids; because the four differ, at most one flag ends up
     * true, and any other id leaves all four false, which selects the default snapshot layout.
     */
    private void initDeviceType(String cloudId) {
        setGW17HAA21ATU1(cloudId.equals("201c12002400081002111169c9cf44a02ea320b9520d1c18e042f62c18420c40"));
        setGWA3RAA21AU1(cloudId.equals("201c120024000810021200000000000000000000010000000000000000000040"));
        setLW09BAC21AU1(cloudId.equals("201c120024000810031200000000000000000000020000000000000000000040"));
        setLW18RAA21AU1(cloudId.equals("201c12002400081003111169c9cf440356ece0a56927eec70c9d37e3391ea940"));
    }

    @Override
    public void queryDeviceAttributes() {
        //free
    }
    @Override
    public void queryDeviceAlarms() {
        //free
    }
    @Override
    public void disarmCurrentAlarm() {
        //free
    }
    /**
     * analysis alarms
     *
     * @param alarmData
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm is examined: both branches break, so an alarmCancel there clears
        // the flag and any other name sets it. A null or empty list leaves the flag as it was.
        if (null != alarmData) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(ALARM_NO)) {
                    setAlarm(false);
                    break;
                } else {
                    setAlarm(true);
                    break;
                }
            }
        }
    }

    /**
     * analysis attribute
     *
     * @param attributeData
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Each attribute is offered to all five parsers, and each ignores names it does not own;
        // the wind-mode speed check reads the stored speed attribute, not the speed parsed from
        // this batch.
        if (null != attributeData) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info("analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // analysis mode
                analysisMode(name, value);
                // analysis speed
                analysisSpeed(name, value);
                // analysis power
                analysisPower(name, value);
                // analysisi temp
                analysisTemp(name ,value);
                // analysis other
                analysisOther(name, value);
            }
        }
    }

    private void analysisOther(String name, String value){
        // self cleaning
        if (name.equals(KEY_SELFCLEANINGSTATUS)) {
            if (value.equals(VALUE_TRUE)) {
                setSelfCleaningStatus(true);
            } else {
                setSelfCleaningStatus(false);
            }

        }else if(name.equals(KEY_INDOOR_HUMIDITY)){
            // A reading of "0" is skipped, so the previous humidity stays; any other non-integer
            // value makes parseInt throw.
            if(!VALUE_1.equals(value)){
                setHumidity(Integer.parseInt(value));
            }

        }else if(name.equals(KEY_INDOOR_PM25)){
            // Same rule for PM2.5: "0" keeps the old value.
            if(!VALUE_1.equals(value)){
                setPm25(Integer.parseInt(value));
            }

        }
    }
    private void analysisTemp(String name, String value){
        if (name.equals(KEY_TEMPERATURE_SETTING)) {// set temerature
            setSettingTemperature(value);
        } else if (name.equals(KEY_CURRENT_TEMPATURE)) {// room temperature
            setIndoorTemperature(value);
        }
    }
    private void analysisMode(String name, String value){
        if (name.equals(GROUP_CMD_MODE)) {
            if (value.equals(VALUE_MODE_COLD)) {
                // cool
                setMode(ModeEnum.MODE_COLD);
            } else if (value.equals(VALUE_MODE_HEAT)) {
                // heat
                setMode(ModeEnum.MODE_HEAT);
            } else if (value.equals(VALUE_MODE_DEHUMI)) {
                // dehumidification
                setMode(ModeEnum.MODE_DEHUMI);
            } else if (value.equals(VALUE_MODE_SMART)) {
                // auto
                setMode(ModeEnum.MODE_SMART);
            } else if (value.equals(VALUE_MODE_WIND)) {
                // wind
                setMode(ModeEnum.MODE_WIND);
                // A wind-mode report with auto speed ("5") also sends a low-speed command (level 1,
                // code "3"). The callback is empty, so its result is dropped.
                UpAttribute speedAttr = getAttributeByName(GROUP_CMD_SPEED);
                if (speedAttr != null && VALUE_6.equals(speedAttr.value())) {
                    execSpeed(1, upStringResult -> {
                    });
                }
            }
        }
    }
    private void analysisSpeed(String name, String value){
        // A report of "4" or any other unknown code leaves speedEnum unchanged; auto is matched
        // through VALUE_6, the same "5" as VALUE_SPEED_AUTO.
        if (name.equals(GROUP_CMD_SPEED)) {
            if (value.equals(VALUE_SPEED_HIGH)) {
                // high speed
                setSpeedEnum(SpeedEnum.SPEED_HIGH);
            } else if (value.equals(VALUE_SPEED_MIDDLE)) {
                // middle speed
                setSpeedEnum(SpeedEnum.SPEED_MIDDLE);
            } else if (value.equals(VALUE_SPEED_SLOW)) {
                // low speed
                setSpeedEnum(SpeedEnum.SPEED_SLOW);
            } else if (value.equals(VALUE_6)) {
                // auto
                setSpeedEnum(SpeedEnum.SPEED_AUTO);
            }
        }
    }
    private void analysisPower(String name, String value){
        if (name.equals(KEY_ONOFFSTATUS)) {
            // Any value other than "true", including an unexpected string, counts as off.
            if (value.equals(VALUE_TRUE)) {
                // power on
                setPower(true);
            } else {
                // power off
                setPower(false);
            }
        }
    }
    /**
     *
     * @return alarmState
     */
    public boolean isAlarm() {
        return alarmState;
    }
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }
    /**
     * analysis different status
     */
    @Override
    protected void analysisDeviceStatus() {
        // Precedence: a connection that is not READY wins over an alarm, and an alarm wins over
        // the power flag, so a powered-on unit with an active alarm reports ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            // device is not in ready ,device status:UpDeviceStatus.OFFLINE
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            // device status:UpDeviceStatus.ALARM
            setDeviceStatus(UpDeviceStatus.ALARM);
        }else {
            if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    /**
     * @param operationCallback Callback
     */
    public void execPower(boolean isPower, UpOperationCallback<UpStringResult> operationCallback) {
        // Starts from the full snapshot so the group write resends every other setting unchanged.
        Map<String, String> cmdMap = obtainControlAttributeMap();
        if (isPower) {
            cmdMap.put(KEY_CMD_POWER, KEY_CMD_POWER_ON);
        } else {
            // Powering off also clears self-cleaning and silent sleep in the same write; powering
            // on leaves them as reported.
            cmdMap.put(KEY_SELFCLEANINGSTATUS,STATUS_OFF);
            cmdMap.put(KEY_SILENTSLEEPSTATUS,STATUS_OFF);
            cmdMap.put(KEY_CMD_POWER, KEY_CMD_POWER_OFF);
        }
        super.execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, operationCallback);
    }
    /**
     * @param uiResultCallBack callback
     */
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = obtainControlAttributeMap();
        // Self-cleaning is cleared on every mode change, including the default branch.
        cmdMap.put(KEY_SELFCLEANINGSTATUS,STATUS_OFF);
        switch (mode) {
            case MODE_COLD:
                // cool
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_COLD);
                break;
            case MODE_HEAT:
                // heat
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_HEAT);
                break;
            case MODE_SMART:
                // auto
                cmdMap.put(KEY_TEMPERATURE_SETTING, getSmartTemp());
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_SMART);
                break;
            case MODE_DEHUMI:
                // dehumication
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_DEHUMI);
                break;
            case MODE_WIND:
                // wind
                UpAttribute speedAttr = getAttributeByName(GROUP_CMD_SPEED);
                String speed = speedAttr == null ? null : speedAttr.value();
                // Wind mode does not keep auto speed: a current "5" is swapped for "3", the same
                // code execSpeed(1) sends; other speeds pass through from the snapshot.
                if (VALUE_6.equals(speed)) {
                    cmdMap.put(GROUP_CMD_SPEED, VALUE_4);
                }
                cmdMap.put(KEY_SILENTSLEEPSTATUS,STATUS_OFF);
                cmdMap.put(KEY_RAPIDMODE,STATUS_OFF);
                cmdMap.put(KEY_MUTESTATUS,STATUS_OFF);
                cmdMap.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                break;
            default:
                break;
        }
        // Runs after the switch so that cold, dehumidify and wind modes all get electric heating
        // turned off in the same map.
        makeElectricHeatFalse(mode, cmdMap);
        Log.logger().info(TAG, "switchMode mode=" + mode + ", arrList=" + cmdMap);
        super.execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallBack);
    }
    /**
     * @param uiResultCallBack callback
     */
    public void execSpeed(int level, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> cmdMap = obtainControlAttributeMap();
        // Rapid and mute are cleared on every speed change, even for a level outside 0 to 3, which
        // sends the snapshot speed unchanged.
        cmdMap.put(KEY_RAPIDMODE,STATUS_OFF);
        cmdMap.put(KEY_MUTESTATUS,STATUS_OFF);
        // Level to code: 0 gives "5" (auto), 1 gives "3" (low), 2 gives "2" (middle), 3 gives "1"
        // (high); a higher level means a lower code number.
        switch (level) {
            case 0:
                // auto
                cmdMap.put(GROUP_CMD_SPEED, VALUE_6);
                break;
            case 1:
                // low
                cmdMap.put(GROUP_CMD_SPEED, VALUE_4);
                break;
            case 2:
                // middle
                cmdMap.put(GROUP_CMD_SPEED, VALUE_3);
                break;
            case 3:
                // high
                cmdMap.put(GROUP_CMD_SPEED, VALUE_2);
                break;
            default:
                break;
        }
        super.execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallBack);
    }
    /**
     * @param uiResultCallBack Callback
     */
    public void execTemperatureSetting(int temperature, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // Nothing is sent, and the callback is not invoked, while the reported mode is "6" (wind)
        // or self-cleaning is on.
        String mode = getAttributeByName(GROUP_CMD_MODE).value();
        if (!VALUE_7.equals(mode)&& !selfCleaningStatus) {
            Map<String, String> cmdMap = obtainControlAttributeMap();
            cmdMap.put(KEY_TEMPERATURE_SETTING, String.valueOf(temperature));
            super.execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, cmdMap, null, uiResultCallBack);
        }
    }
    /**
     * Changes the given map in place; heat, smart and UNKNOWN leave it untouched.
     */
    public void makeElectricHeatFalse(ModeEnum mode, Map<String, String> arrList) {
        if (ModeEnum.MODE_COLD == mode || ModeEnum.MODE_DEHUMI == mode || ModeEnum.MODE_WIND == mode) {
            arrList.put(KEY_ELECTRICHEATINGSTATUS, STATUS_OFF);
        }
    }

    private Map<String, String> obtainControlAttributeMap(){
        Map<String, String> attrMap = new LinkedHashMap<>();
        // The two adjusted models use the list with backup1 and backup2, written as empty strings;
        // all other models use the list with the filter and cleaning-time flags, written as
        // "false". Every other name takes its current reported value, so the map mirrors the
        // device state before callers override entries.
        if(isGW17HAA21ATU1 || isLW18RAA21AU1){
            String[] arrs = GROUP_SETTING_ATTRIBUTE_NEW218;
            for (String name : arrs) {
                if(KEY_BACKUP1.equals(name) || KEY_BACKUP2.equals(name)){
                    attrMap.put(name, "");
                    continue;
                }
                UpAttribute attr = getAttributeByName(name);
                String value = attr.value();
                attrMap.put(name, value);
            }
        }else{
            for (String name : GROUP_SETTING_ATTRIBUTE_NEW218S) {
                if(KEY_CLEANINGTIMESTATUS.equals(name) || KEY_CLOUDFILTERCHANGEFLAG.equals(name)){
                    attrMap.put(name, STATUS_OFF);
                    continue;
                }
                UpAttribute attr = getAttributeByName(name);
                String value = attr.value();
                attrMap.put(name, value);
            }
        }
        return attrMap;
    }
    /**
     * True only for the two models whose indoor temperature is halved.
     */
    private boolean getAdjustTemp(){
        boolean isAdjustTemp = false;
        if(isGW17HAA21ATU1 || isLW18RAA21AU1){
            isAdjustTemp = true;
        }
        return isAdjustTemp;
    }
    private String getSmartTemp(){
        String smartTemp;
        if(getAdjustTemp()){
            smartTemp = "10";
        }else{
            smartTemp = "26";
        }
        return smartTemp;
    }
}
