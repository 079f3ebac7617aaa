/*
 * Models one commercial air conditioner on top of UpLegacyDevice. analysisAttributeData and
 * analysisAlarmData override the base hooks and copy incoming values into local fields.
 * analysisDeviceStatus then combines the connection state with the alarm and power fields into one
 * device status, so it reflects only what the analysis methods have already stored. Control
 * methods build a name-to-value map and pass it to execDeviceOperation. Mode, speed and
 * temperature commands resend every setting-group attribute with its current value and change only
 * one entry, while the power command sends one attribute together with its expected result.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AirConditionorRFTSd28MXS extends UpLegacyDevice implements AirConditionorRFTSd28MXSCommand {

    private static final String TAG = AirConditionorRFTSd28MXS.class.getSimpleName();

    private Context context;

    // 设置温度
    private String settingTemperature;
    // 房间温度
    private String indoorTemperature;
    // 开机与否
    private boolean isPower;
    // 模式
    private ModeEnum mode;
    // 风速
    private SpeedEnum speedEnum;
    // 报警状态
    private boolean alarmState = false;

    /**
     * 额外的数据
     */
    private int pm25;
    /**
     * Like pm25 and co2, this is filled only by analysisOther from a parsed integer and stays 0
     * until a usable report arrives.
     */
    private int humidity;
    private int co2;

    public Context getContext() {
        return context;
    }

    public String getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(String settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public String getIndoorTemperature() {
        return indoorTemperature;
    }

    public void setIndoorTemperature(String indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getCo2() {
        return co2;
    }

    public void setCo2(int co2) {
        this.co2 = co2;
    }

    /**
     * Speed and mode start as UNKNOWN so readers get a defined value before the first report; the
     * other fields keep Java defaults: null strings, false and 0.
     */
    public AirConditionorRFTSd28MXS(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
        speedEnum = SpeedEnum.UNKNOWN;
        mode = ModeEnum.UNKNOWN;
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * A null or empty list leaves alarmState unchanged; otherwise only the first alarm decides it,
     * so [alarmCancel, X] clears the flag while [X, alarmCancel] sets it.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (list != null){
            // 只看第一条报警
            for (UpAlarm o : list) {
                if (o.name().equals(ALARM_NO)){
                    setAlarm(false);
                }else {
                    setAlarm(true);
                }
                return;
            }
        }
    }

    /**
     * Every attribute is offered to all six parsers, and each one checks the name itself and
     * ignores the rest, so the call order does not affect the result; names no parser knows are
     * only logged.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list != null){
            for (UpAttribute o : list) {
                String name = o.name();
                String value = o.value();

                Log.logger().info("analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

                analysisMode(name,value);
                analysisSpeed(name,value);
                analysisPower(name,value);
                analysisTemp(name,value);
                analysisIndoorTemp(name,value);
                analysisOther(name,value);
            }
        }
    }

    /**
     * 解析设置温度
     * @param name
     * @param value
     */
    private void analysisTemp(String name,String value){
        // Unlike the indoor temperature, the target temperature is stored as received, even when
        // it is empty.
        if (name.equals(KEY_TEMPERATURE_SETTING)) {
            setSettingTemperature(value);
        }
    }

    /**
     * 解析房间内温度
     * @param name
     * @param value
     */
    private void analysisIndoorTemp(String name,String value){
        // Empty readings are skipped, so the last known indoor temperature stays in place.
        if (name.equals(KEY_INDOOR_TEMPERATURE) && !TextUtils.isEmpty(value)) {
            setIndoorTemperature(value);
        }
    }

    /**
     * 解析模式
     * @param name
     * @param value
     */
    private void analysisMode(String name,String value){
        // A code outside the five known ones keeps the previous mode rather than resetting it to
        // UNKNOWN; for example "1" gives MODE_COLD, "6" gives MODE_WIND and "3" changes nothing.
        if (name.equals(GROUP_CMD_MODE)) {

            if (value.equals(VALUE_MODE_COLD)) {
                setMode(ModeEnum.MODE_COLD);
            } else if (value.equals(VALUE_MODE_HEAT)) {
                setMode(ModeEnum.MODE_HEAT);
            } else if (value.equals(VALUE_MODE_DEHUMI)) {
                setMode(ModeEnum.MODE_DEHUMI);
            } else if (value.equals(VALUE_MODE_SMART)) {
                setMode(ModeEnum.MODE_SMART);
            } else if (value.equals(VALUE_MODE_WIND)) {
                setMode(ModeEnum.MODE_WIND);
            }
        }

    }

    /**
     * 解析风速
     * @param name
     * @param value
     */
    private void analysisSpeed(String name,String value){
        // Device codes run opposite to fan strength: "1" maps to SPEED_HIGH and "3" to SPEED_SLOW.
        // An unknown code keeps the previous speed.
        if (name.equals(GROUP_CMD_SPEED)) {
            if (value.equals(VALUE_SPEED_HIGH)) {
                setSpeedEnum(SpeedEnum.SPEED_HIGH);
            } else if (value.equals(VALUE_SPEED_MIDDLE)) {
                setSpeedEnum(SpeedEnum.SPEED_MIDDLE);
            } else if (value.equals(VALUE_SPEED_SLOW)) {
                setSpeedEnum(SpeedEnum.SPEED_SLOW);
            } else if (value.equals(VALUE_SPEED_AUTO)) {
                setSpeedEnum(SpeedEnum.SPEED_AUTO);
            }
        }
    }

    /**
     * 解析电源开关
     * @param name
     * @param value
     */
    private void analysisPower(String name,String value){
        // Only the exact string "true" counts as on; any other value, including an empty one, sets
        // power off.
        if (name.equals(KEY_CMD_POWER)) {
            if (value.equals(VALUE_TRUE)) {
                setPower(true);
            } else {
                setPower(false);
            }
        }
    }

    /**
     * 解析其他的状态
     */
    private void analysisOther(String name,String value){
        // Humidity accepts "0", but PM2.5 and CO2 ignore "0" and keep their last reading.
        // Integer.parseInt throws NumberFormatException on text such as "45.5", and nothing here
        // catches it.
        if (name.equals(KEY_INDOOR_HUMIDITY)&& !TextUtils.isEmpty(value)){
            setHumidity(Integer.parseInt(value));
        }else if (name.equals(KEY_INDOOR_PM25)&& !TextUtils.isEmpty(value)){
            if(!"0".equals(value)){
                setPm25(Integer.parseInt(value));
            }
        }else if (name.equals(KEY_INDOOR_CO2)&& !TextUtils.isEmpty(value)){
            if(!"0".equals(value)){
                setCo2(Integer.parseInt(value));
            }
        }
    }


    /**
     * 判断报警信息
     *
     * @return
     */
    public boolean isAlarm() {
        return alarmState;
    }

    /**
     * 设置报警信息
     *
     * @param alarm
     */
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Precedence runs from connection, to alarm, to power: a unit that is not READY is OFFLINE
        // whatever its flags are, and a READY unit with alarm set and power on reports ALARM, not
        // RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }


    /**
     * currentStatus is the state to send: true writes "true" (on) and false writes "false". The
     * null group name sends this one attribute alone instead of the whole setting group, and
     * expectAttrsMap gives the same pair as the expected outcome.
     */
    public void execPower(boolean currentStatus, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expectAttrsMap = new HashMap<>();
        if (currentStatus) {
            arrList.put(KEY_CMD_POWER, KEY_CMD_POWER_ON);
            expectAttrsMap.put(KEY_CMD_POWER, KEY_CMD_POWER_ON);
        } else {
            arrList.put(KEY_CMD_POWER, KEY_CMD_POWER_OFF);
            expectAttrsMap.put(KEY_CMD_POWER, KEY_CMD_POWER_OFF);
        }
        execDeviceOperation(null, arrList, expectAttrsMap, callback);
    }

    public enum SpeedEnum {
        /**
         * 高速
         */
        SPEED_HIGH,

        /**
         * 中速
         */
        SPEED_MIDDLE,

        /**
         * 低速
         */
        SPEED_SLOW,

        /**
         * 自动
         */
        SPEED_AUTO,

        /**
         * 未知状态
         */
        UNKNOWN

    }

    public enum ModeEnum {

        /**
         * 制冷
         */
        MODE_COLD,

        /**
         * 制热
         */
        MODE_HEAT,

        /**
         * 除湿
         */
        MODE_DEHUMI,

        /**
         * 智能
         */
        MODE_SMART,

        /**
         * 送风
         */
        MODE_WIND,

        /**
         * 未知状态
         */
        UNKNOWN,
    }


    /**
     * The snapshot from obtainControlAttributeMap carries every setting-group value, so only the
     * mode entry (and, for wind mode, possibly the speed entry) changes. UNKNOWN falls to default
     * and resends the snapshot unchanged.
     */
    public void execMode(ModeEnum targetMode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> arrList = obtainControlAttributeMap();
        switch (targetMode) {
            case MODE_COLD:
                arrList.put(GROUP_CMD_MODE, VALUE_MODE_COLD);
                break;
            case MODE_HEAT:
                arrList.put(GROUP_CMD_MODE, VALUE_MODE_HEAT);
                break;
            case MODE_SMART:
                arrList.put(GROUP_CMD_MODE, VALUE_MODE_SMART);
                break;
            case MODE_DEHUMI:
                arrList.put(GROUP_CMD_MODE, VALUE_MODE_DEHUMI);
                break;
            case MODE_WIND:
                // 送风模式不支持自动风速，改为低速
                UpAttribute upAttribute = getAttributeByName(GROUP_CMD_SPEED);
                // The speed is read from the device's current attribute, not from the speedEnum
                // field. Only an auto speed ("5") is rewritten to slow ("3"); any other speed is
                // sent as it is.
                if (VALUE_SPEED_AUTO.equals(upAttribute.value())) {
                    arrList.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                }
                arrList.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                break;
            default:
                break;
        }
        Log.logger().info(TAG, "switchMode mode=" + targetMode + ", arrList=" + arrList);
        execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, arrList, null, uiResultCallBack);
    }

    /**
     * Values 0 to 3 select auto, slow, middle and high; for example 3 sends "1". Any other number
     * resends the current snapshot with no change.
     */
    public void execSpeed(int targetSpeed, UpOperationCallback<UpStringResult> uiResultCallBack) {
        Map<String, String> arrList = obtainControlAttributeMap();
        switch (targetSpeed) {
            case 0:
                arrList.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                break;
            case 1:
                arrList.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                break;
            case 2:
                arrList.put(GROUP_CMD_SPEED, VALUE_SPEED_MIDDLE);
                break;
            case 3:
                arrList.put(GROUP_CMD_SPEED, VALUE_SPEED_HIGH);
                break;
            default:
                break;
        }
        execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, arrList, null, uiResultCallBack);
    }

    public void execTemperatureSetting(int targetTemperature, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // 送风模式下不设置温度
        UpAttribute attribute = getAttributeByName(GROUP_CMD_MODE);
        // VALUE_7 is "6", the same code as VALUE_MODE_WIND, so no command is sent while the device
        // reports wind mode, and uiResultCallBack is not called in that case.
        if (!VALUE_7.equals(attribute.value())) {
            Map<String, String> arrList = obtainControlAttributeMap();
            arrList.put(KEY_TEMPERATURE_SETTING, String.valueOf(targetTemperature));
            execDeviceOperation(GroupName.GROUP_SETTING_ATTRIBUTE, arrList, null, uiResultCallBack);
        }
    }

    /**
     * Walks GROUP_SETTING_ATTRIBUTE in array order. The cleaning-time and cloud-filter flags are
     * always sent as "false"; every other entry copies the device's current value. A later put on
     * an existing key keeps its position in the LinkedHashMap, so the sent order always follows
     * the array.
     */
    private Map<String, String> obtainControlAttributeMap() {
        Map<String, String> arrList = new LinkedHashMap<>();
        for (String attributeName : GROUP_SETTING_ATTRIBUTE) {
            if (KEY_CLEANINGTIMESTATUS.equals(attributeName) || KEY_CLOUDFILTERCHANGEFLAG.equals(attributeName)) {
                arrList.put(attributeName, VALUE_FALSE);
            } else {
                UpAttribute attribute = getAttributeByName(attributeName);
                String value = attribute.value();
                arrList.put(attributeName, value);
            }
        }
        return arrList;
    }

}
