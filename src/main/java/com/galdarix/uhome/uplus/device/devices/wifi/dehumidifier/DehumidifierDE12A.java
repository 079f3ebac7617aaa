/*
 * Models one dehumidifier as a legacy device. Attribute reports from the device are dispatched by
 * name to small analyser objects, which write into this object's fields. Alarm reports set a
 * single alarm flag, and analysisDeviceStatus derives an overall status from the connection, that
 * alarm flag and the power flag. Control methods go the other way: they turn enum, boolean or int
 * arguments into protocol strings and send them through execDeviceOperation. Except for
 * changePower, every control call sends a full snapshot of all control attributes, built from the
 * last reported values or defaults, with power forced on and the changed key laid over it.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UpAttributeAnalyser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DehumidifierDE12A extends UpLegacyDevice implements DehumidifierDE12ACommand {

    /**
     * Bounds applied by changeTargetHumidity. HUMIDITY_DEF is the fallback when a reported
     * humidity cannot be parsed or no target humidity has been reported yet.
     */
    public static final int HUMIDITY_MIN = 35;
    public static final int HUMIDITY_MAX = 85;
    public static final int HUMIDITY_STEP = 5;
    public static final int HUMIDITY_DEF = 50;

    private boolean alarm;
    private boolean power;
    /**
     * Mode and wind speed hold AUTO and HIGH until the first attribute report overwrites them.
     */
    private Mode mode = Mode.AUTO;
    private WindSpeed windSpeed = WindSpeed.HIGH;
    /**
     * Wind direction and the two timer fields are kept as raw protocol strings, with no mapping to
     * enums.
     */
    private String windDirection;
    private boolean uvAnion;
    private boolean childLock;
    private String timingMode;
    private String timerSetup;
    private int targetHumidity;
    private int indoorHumidity;
    private int indoorTemperature;

    /**
     * Keyed by attribute name, filled once in the constructor and afterwards only read by
     * analysisAttributeData.
     */
    private final Map<String, DehumidifierAnalyser> analyserMap = new HashMap<>();

    public DehumidifierDE12A(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);

        analyserMap.put(KEY_POWER, new PowerAnalyser());
        analyserMap.put(KEY_MODE, new ModeAnalyser());
        analyserMap.put(KEY_WIND_SPEED, new WindSpeedAnalyser());
        analyserMap.put(KEY_WIND_DIRECTION, new WindDirectionAnalyser());
        analyserMap.put(KEY_UV_ANION, new UvAnionAnalyser());
        analyserMap.put(KEY_CHILD_LOCK, new ChildLockAnalyser());
        analyserMap.put(KEY_TIMING_MODE, new TimingModeAnalyser());
        analyserMap.put(KEY_TIMER_SETUP, new TimerSetupAnalyser());
        analyserMap.put(KEY_TARGET_HUMIDITY, new TargetHumidityAnalyser());
        analyserMap.put(KEY_INDOOR_HUMIDITY, new IndoorHumidityAnalyser());
        analyserMap.put(KEY_INDOOR_TEMPERATURE, new IndoorTemperatureAnalyser());
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    public enum Mode {
        DEHUMIDIFICATION,   // 0 -> 除湿模式
        WIND,               // 1 -> 吹风模式
        DRYING,             // 2 -> 干衣模式
        AUTO,               // 3 -> 自动模式
        ENERGY_SAVING       // 4 -> 节能模式
    }

    /**
     * Declaration order does not match the protocol codes (AUTO is "0" but declared last), so
     * conversions use explicit switches rather than ordinal().
     */
    public enum WindSpeed {
        HIGH,               // 1 -> 高风
        MIDDLE,             // 2 -> 中风
        LOW,                // 3 -> 低风
        AUTO                // 0 -> 自动
    }

    /**
     * Walks the alarms in order. Any other alarm sets the flag, while an alarm-cancel entry clears
     * it and stops the loop. So [X, alarmCancel] and [alarmCancel, X] both end with no alarm,
     * while [X] sets it. An empty list leaves the flag as it was.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        for (UpAlarm a : alarms) {
            String name = a.name();
            if (ALARM_DISARMED.equals(name)) {
                alarm = false;
                break;
            } else {
                alarm = true;
                // TODO: analyze alarm code and store it in device.
            }
        }
    }

    /**
     * Attributes whose name has no analyser are ignored. Each known one overwrites its field, so a
     * later entry with the same name wins.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attrs) {
        for (UpAttribute attr : attrs) {
            String name = attr.name();
            DehumidifierAnalyser analyser = analyserMap.get(name);
            if (analyser != null) {
                analyser.analyse(this, attr);
            }
        }
    }

    /**
     * Checks in priority order. A connection status other than the required one gives OFFLINE even
     * if an alarm or power-on was reported; after that come ALARM, then RUNNING when powered, else
     * STANDBY. The flags read here are those last written by analysisAlarmData and
     * analysisAttributeData.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != getRequiredConnectionStatus()) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isPower() {
        return power;
    }

    public Mode getMode() {
        return mode;
    }

    public WindSpeed getWindSpeed() {
        return windSpeed;
    }

    public int getTargetHumidity() {
        return targetHumidity;
    }

    public int getIndoorHumidity() {
        return indoorHumidity;
    }

    public int getIndoorTemperature() {
        return indoorTemperature;
    }

    public boolean isUvAnion() {
        return uvAnion;
    }

    public boolean isChildLock() {
        return childLock;
    }

    /**
     * 控制开关机.
     *
     * @param on       是否开机
     * @param callback 操作回调
     */
    public void changePower(boolean on, UpOperationCallback<UpStringResult> callback) {
        String value = on ? VALUE_ON : VALUE_OFF;
        Map<String, String> attrMap = new LinkedHashMap<>();
        attrMap.put(KEY_POWER, value);
        // Sends only the power key with no group name, unlike the other control methods, which
        // send the whole control group.
        execDeviceOperation(null, attrMap, null, callback);
    }

    /**
     * 控制模式.
     *
     * @param mode     要更改的模式
     * @param callback 回调
     */
    public void changeMode(Mode mode, UpOperationCallback<UpStringResult> callback) {
        String value;
        // DEHUMIDIFICATION has no case of its own and reaches the default, which sends "0".
        switch (mode) {
            case WIND:
                value = VALUE_MODE_WIND;
                break;
            case DRYING:
                value = VALUE_MODE_DRYING;
                break;
            case AUTO:
                value = VALUE_MODE_AUTO;
                break;
            case ENERGY_SAVING:
                value = VALUE_MODE_ENERGY_SAVING;
                break;
            default:
                value = VALUE_MODE_DEHUMIDIFICATION;
                break;
        }
        executeControlCommand(KEY_MODE, value, callback);
    }

    /**
     * 修改风速.
     *
     * @param windSpeed 要修改的风速
     * @param callback  回调
     */
    public void changeWindSpeed(WindSpeed windSpeed, UpOperationCallback<UpStringResult> callback) {
        String value;
        switch (windSpeed) {
            case HIGH:
                value = VALUE_WIND_SPEED_HIGH;
                break;
            case MIDDLE:
                value = VALUE_WIND_SPEED_MIDDLE;
                break;
            case LOW:
                value = VALUE_WIND_SPEED_LOW;
                break;
            default:
                value = VALUE_WIND_SPEED_AUTO;
                break;
        }
        executeControlCommand(KEY_WIND_SPEED, value, callback);
    }

    /**
     * 设置紫外线灭菌与负离子功能.
     *
     * @param uvAnion uv状态
     * @param callback 回调
     */
    public void changeUvAnion(boolean uvAnion, UpOperationCallback<UpStringResult> callback) {
        String uvStatus = uvAnion ? VALUE_ON : VALUE_OFF;
        executeControlCommand(KEY_UV_ANION, uvStatus, callback);
    }

    /**
     * 设置童锁.
     *
     * @param childLock 要设置的状态
     * @param callback 回调
     */
    public void changeChildLock(boolean childLock, UpOperationCallback<UpStringResult> callback) {
        String lock = childLock ? VALUE_ON : VALUE_OFF;
        executeControlCommand(KEY_CHILD_LOCK, lock, callback);
    }

    /**
     * 修改湿度.
     *
     * @param humidity 湿度
     * @param callback 回调
     */
    public void changeTargetHumidity(int humidity, UpOperationCallback<UpStringResult> callback) {
        // Clamps into 35..85 before sending, so 20 becomes 35, 90 becomes 85 and 50 stays 50.
        humidity = Math.max(HUMIDITY_MIN, humidity);
        humidity = Math.min(HUMIDITY_MAX, humidity);
        executeControlCommand(KEY_TARGET_HUMIDITY, Integer.toString(humidity), callback);
    }

    private void executeControlCommand(String key, String value, UpOperationCallback<UpStringResult> callback) {
        // An empty key or value drops the command without invoking the callback.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        Map<String, String> attrMap = new HashMap<>();
        // Power goes in first so that any setting change also switches the device on. A key equal
        // to KEY_POWER would overwrite it.
        attrMap.put(KEY_POWER, VALUE_ON);
        attrMap.put(key, value);
        executeControlCommand(attrMap, callback);
    }

    private void executeControlCommand(Map<String, String> attrMap, UpOperationCallback<UpStringResult> callback) {
        if (attrMap == null || attrMap.isEmpty()) {
            return;
        }
        // The snapshot supplies every control attribute, so the group command carries a complete
        // set. putAll then replaces only the changed keys, and entries stay in CONTROL_ATTRS order
        // because a LinkedHashMap keeps an existing key's position on re-insertion.
        Map<String, String> newAttrMap = obtainControlAttributeMap();
        newAttrMap.putAll(attrMap);
        execDeviceOperation(GroupName.CONTROL_ATTRS, newAttrMap, null, callback);
    }

    /**
     * Builds one entry per CONTROL_ATTRS name, taken from the last reported attribute or from a
     * default when none was reported. The defaults are "false" for power, UV anion and child lock,
     * "50" for target humidity, and "0" for mode, wind speed, wind direction, timing mode and
     * timer setup.
     */
    private Map<String, String> obtainControlAttributeMap() {
        Map<String, String> attrMap = new LinkedHashMap<>();
        for (String attrName : CONTROL_ATTRS) {
            String attrValue;
            UpAttribute attr = getAttributeByName(attrName);
            if (attr == null) {
                switch (attrName) {
                    case KEY_POWER:
                    case KEY_UV_ANION:
                    case KEY_CHILD_LOCK:
                        attrValue = VALUE_OFF;
                        break;
                    case KEY_TARGET_HUMIDITY:
                        attrValue = Integer.toString(HUMIDITY_DEF);
                        break;
                    default:
                        attrValue = VALUE_TIMER_NONE;
                        break;
                }
            } else {
                attrValue = attr.value();
            }
            attrMap.put(attrName, attrValue);
        }
        return attrMap;
    }

    /**
     * Binds the generic analyser interface to this device type, so analyserMap can hold every
     * analyser under one type.
     */
    private abstract class DehumidifierAnalyser implements UpAttributeAnalyser<DehumidifierDE12A> {}

    private class PowerAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            // Only the exact string "true" counts as on; any other value, including null, is off.
            device.power = TextUtils.equals(VALUE_ON, attribute.value());
        }
    }

    private class ModeAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            Mode mode;
            // Unrecognised codes map to DEHUMIDIFICATION, the same result as "0".
            switch (attribute.value()) {
                case VALUE_MODE_WIND:
                    mode = Mode.WIND;
                    break;
                case VALUE_MODE_DRYING:
                    mode = Mode.DRYING;
                    break;
                case VALUE_MODE_AUTO:
                    mode = Mode.AUTO;
                    break;
                case VALUE_MODE_ENERGY_SAVING:
                    mode = Mode.ENERGY_SAVING;
                    break;
                default:
                    mode = Mode.DEHUMIDIFICATION;
                    break;
            }
            device.mode = mode;
        }
    }

    private class WindSpeedAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            WindSpeed windSpeed;
            // Unrecognised codes map to AUTO, the same result as "0".
            switch (attribute.value()) {
                case VALUE_WIND_SPEED_HIGH:
                    windSpeed = WindSpeed.HIGH;
                    break;
                case VALUE_WIND_SPEED_MIDDLE:
                    windSpeed = WindSpeed.MIDDLE;
                    break;
                case VALUE_WIND_SPEED_LOW:
                    windSpeed = WindSpeed.LOW;
                    break;
                default:
                    windSpeed = WindSpeed.AUTO;
                    break;
            }
            device.windSpeed = windSpeed;
        }
    }

    private class WindDirectionAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            device.windDirection = attribute.value();
        }
    }

    private class UvAnionAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            device.uvAnion = TextUtils.equals(VALUE_ON, attribute.value());
        }
    }

    private class ChildLockAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            device.childLock = TextUtils.equals(VALUE_ON, attribute.value());
        }
    }

    private class TimingModeAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            // TODO: analyze show value!
            device.timingMode = attribute.value();
        }
    }

    private class TimerSetupAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            // TODO: analyze show value!
            device.timerSetup = attribute.value();
        }
    }

    private class TargetHumidityAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            try {
                // A value that is not an integer, such as "55.5", is logged and replaced by
                // HUMIDITY_DEF (50) instead of keeping the previous target.
                device.targetHumidity = Integer.parseInt(attribute.value());
            } catch (NumberFormatException e) {
                Log.logger().error("Cannot parse float value.", e);
                device.targetHumidity = HUMIDITY_DEF;
            }
        }
    }

    private class IndoorHumidityAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            try {
                // An unparsable indoor humidity gets the same fallback to 50.
                device.indoorHumidity = Integer.parseInt(attribute.value());
            } catch (NumberFormatException e) {
                Log.logger().error("Cannot parse float value.", e);
                device.indoorHumidity = HUMIDITY_DEF;
            }
        }
    }

    private class IndoorTemperatureAnalyser extends DehumidifierAnalyser {
        @Override
        public void analyse(DehumidifierDE12A device, UpAttribute attribute) {
            // A parse failure keeps the previous temperature instead of substituting a default.
            try {
                // 值为-64时不更新室内温度.
                if (!"-64".equals(attribute.value())) {
                    device.indoorTemperature = Integer.parseInt(attribute.value());
                }
            } catch (NumberFormatException e) {
                Log.logger().error("Cannot parse float value.", e);
            }
        }
    }
}
