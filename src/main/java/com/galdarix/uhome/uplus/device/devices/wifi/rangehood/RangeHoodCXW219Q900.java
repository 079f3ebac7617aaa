/*
 * Models a Wi-Fi range hood whose attribute keys come from a RangeHoodCommand picked in the
 * constructor by device type id, so one class serves two models with different key names. Reported
 * attribute lists are parsed into cached power, light and wind-speed fields. The exec methods
 * build a one-entry key/value map from the same command object and pass it to execDeviceOperation.
 * Power and light exec methods toggle from the cached state, so their effect depends on the last
 * report.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device model of CXW-219-Q900  (智能吸油烟机
 */
public class RangeHoodCXW219Q900 extends UpLegacyDevice {

    /**
     * 吸油烟机电源状态
     */
    private boolean isPower;

    /**
     * 吸油烟机照明状态
     */
    private boolean isLight;

    /**
     * 吸油烟机风速
     */
    private RangeHoodSpeedEnum windSpeed;


    /**
     * Gives the attribute names and value strings for this model; parsing and command building
     * both read it, so reports and commands use the same vocabulary.
     */
    private RangeHoodCommand rangeHoodCommand;

    public RangeHoodCXW219Q900(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolKit) {
        super(cloudDevice, deviceToolKit);

        // The type id picks the key set; value strings such as "true" and the wind levels are the
        // same for both, and only the attribute names differ.
        if (TextUtils.equals(getTypeId(), "2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0")) {
            rangeHoodCommand = new RangeHoodCXW219Q900Command();
        }else if(TextUtils.equals(getTypeId(), "201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540")){
            rangeHoodCommand = new RangeHoodCXW219T893U1Command();
        }
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    public RangeHoodSpeedEnum getWindSpeed() {
        return windSpeed;
    }

    /**
     * Maps a raw level string to the enum through the base command values, e.g. "2" gives
     * WIND_SPEED_MID; a value matching none of "0" to "4" keeps the previous speed.
     */
    public void setWindSpeed(String value) {
        if (TextUtils.equals(value, rangeHoodCommand.getWindSpeed0())) {
            this.windSpeed = RangeHoodSpeedEnum.WIND_SPEED_NONE;
        } else if (TextUtils.equals(value, rangeHoodCommand.getWindSpeed1())) {
            this.windSpeed = RangeHoodSpeedEnum.WIND_SPEED_LOW;
        } else if (TextUtils.equals(value, rangeHoodCommand.getWindSpeed2())) {
            this.windSpeed = RangeHoodSpeedEnum.WIND_SPEED_MID;
        } else if (TextUtils.equals(value, rangeHoodCommand.getWindSpeed3())) {
            this.windSpeed = RangeHoodSpeedEnum.WIND_SPEED_HIGH;
        } else if (TextUtils.equals(value, rangeHoodCommand.getWindSpeed4())) {
            this.windSpeed = RangeHoodSpeedEnum.WIND_SPEED_BOOM;
        }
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

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {

    }

    /**
     * Updates only the three fields whose names match this model's keys; other attributes are just
     * logged. A null list does nothing.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list != null) {
            for (UpAttribute attr : list) {
                String name = attr.name();
                String value = attr.value();

                Log.logger().info("name:"+name + ", value="+value);

                if (TextUtils.equals(name, rangeHoodCommand.getPowerStatus())) {
                    Log.logger().info("power = " + value);
                    // Power counts as on only when the value equals the on string "true"; "false"
                    // or any other text means off.
                    setPower(TextUtils.equals(value, rangeHoodCommand.getPowerOn()));
                } else if (TextUtils.equals(name, rangeHoodCommand.getLightStatus())) {
                    Log.logger().info("light status = " + value);
                    setLight(TextUtils.equals(value, rangeHoodCommand.getLightOn()));
                } else if (TextUtils.equals(name, rangeHoodCommand.getWindSpeed())) {
                    Log.logger().info("speed value = " + value);
                    setWindSpeed(value);
                }
            }
        }
    }

    /**
     * Returns false, so analysisDeviceStatus never reports ALARM for this model.
     */
    public boolean isAlarm() {
        return false;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Any connection state other than READY counts as offline, whatever the cached power
        // state.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    /**
     * Sends the opposite of the cached state: if isPower is true it sends the off value "false".
     * The field is not changed here; it changes only when the device reports attributes again.
     */
    public void execPower() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        if (isPower()) {
            cmdMap.put(rangeHoodCommand.getPowerStatus(), rangeHoodCommand.getPowerOff());
        } else {
            cmdMap.put(rangeHoodCommand.getPowerStatus(), rangeHoodCommand.getPowerOn());
        }
        execDeviceOperation(null, cmdMap, null);
    }


    /**
     * Sends the level string for the chosen speed under the wind-speed key, e.g. WIND_SPEED_HIGH
     * sends "3"; a null speed matches no branch, and an empty map is still passed on.
     */
    public void execWindSpeed(RangeHoodSpeedEnum speed) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        if (speed == RangeHoodSpeedEnum.WIND_SPEED_NONE) {
            cmdMap.put(rangeHoodCommand.getWindSpeed(), rangeHoodCommand.getWindSpeed0());
        } else if (speed == RangeHoodSpeedEnum.WIND_SPEED_LOW) {
            cmdMap.put(rangeHoodCommand.getWindSpeed(), rangeHoodCommand.getWindSpeed1());
        } else if (speed == RangeHoodSpeedEnum.WIND_SPEED_MID) {
            cmdMap.put(rangeHoodCommand.getWindSpeed(), rangeHoodCommand.getWindSpeed2());
        } else if (speed == RangeHoodSpeedEnum.WIND_SPEED_HIGH) {
            cmdMap.put(rangeHoodCommand.getWindSpeed(), rangeHoodCommand.getWindSpeed3());
        } else if (speed == RangeHoodSpeedEnum.WIND_SPEED_BOOM) {
            cmdMap.put(rangeHoodCommand.getWindSpeed(), rangeHoodCommand.getWindSpeed4());
        }
        execDeviceOperation(null, cmdMap, null);
    }


    /**
     * Same toggle scheme as execPower, using the light key and its "true"/"false" values.
     */
    public void execLight() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        if (isLight()) {
            cmdMap.put(rangeHoodCommand.getLightStatus(), rangeHoodCommand.getLightOff());
        } else {
            cmdMap.put(rangeHoodCommand.getLightStatus(), rangeHoodCommand.getLightOn());
        }
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * 风速类型
     */
    public enum RangeHoodSpeedEnum {
        /**
         * 无
         */
        WIND_SPEED_NONE("无", ""),
        /**
         * 低风
         */
        WIND_SPEED_LOW("低风", ""),
        /**
         * 中风
         */
        WIND_SPEED_MID("中风", ""),
        /**
         * 高风
         */
        WIND_SPEED_HIGH("高风", ""),
        /**
         * 爆炒
         */
        WIND_SPEED_BOOM("爆炒", "");

        /**
         * Human-readable label for the level.
         */
        String speedName;

        String speedCmd;

        RangeHoodSpeedEnum(String speedName, String speedCmd) {
            this.speedName = speedName;
            this.speedCmd = speedCmd;
        }
    }

}
