/*
 * Models a rain and wind-speed sensor that turns raw attribute reports into display text.
 * analysisAttributeData routes the raining and windspeed values to setters that format them, and
 * the getters return the formatted text. Device status depends only on the connection, OFFLINE or
 * RUNNING. isAlarm is a plain field that attribute parsing does not set.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.List;

/**
 * 雨水/风速传感器
 */

public class SafetyRaining extends UpLegacyDevice implements SafetyRainingCommand {

    /**
     * 风速
     */
    private String windSpeed;
    /**
     * Holds the display text "有" or "无", not the raw code, and stays null until the first raining
     * report.
     */
    private String raining;

    public SafetyRaining(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    private boolean isAlarm;


    public String getRaining() {
        return raining;
    }

    public void setRaining(String raining) {
        // Only the code "1" maps to "有"; "0", null or any other value maps to "无".
        if (TextUtils.equals(raining, KEY_RAINING_YES)) {
            this.raining = "有";
        } else
            this.raining = "无";
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        // Appends a space and the suffix "级" to the raw value, so "5" becomes "5 级". By string
        // concatenation, a null input gives "null 级".
        this.windSpeed = windSpeed + "\u0020" + "级";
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

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {

        // A null list is skipped, and attribute names other than raining and windspeed are
        // ignored.
        if (list != null) {
            for (UpAttribute upAttr : list) {
                String name = upAttr.name();
                String value = upAttr.value();
                if (TextUtils.equals(name, KEY_RAINING)) {
                    setRaining(value);

                } else if (TextUtils.equals(name, KEY_WIND_SPEED)) {
                    setWindSpeed(value);//风速

                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {

        // Rain and wind values do not affect status: a READY sensor always reports RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

}
