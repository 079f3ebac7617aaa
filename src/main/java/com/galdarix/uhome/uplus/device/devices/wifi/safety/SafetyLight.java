/*
 * Models a night light whose power flag and brightness level are filled from attribute reports in
 * analysisAttributeData and read back through isPower and getBrightness. execPower and
 * execBrightness each build a one-entry command map and send it through execDeviceOperation with
 * no result callback. Device status is only OFFLINE or RUNNING, depending on the connection, and
 * isAlarm returns false.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.LinkedHashMap;
import java.util.List;

public class SafetyLight extends UpLegacyDevice implements SafetyLightCommand {

    private final static String TAG = SafetyLight.class.getName();

    public SafetyLight(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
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
    protected void analysisAlarmData(List<UpAlarm> alarmList) {


    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {

        if (attributeList != null) {
            for (UpAttribute upAttr : attributeList) {
                String name = upAttr.name();
                String value = upAttr.value();
                // TextUtils.equals treats one null as unequal, so a null name matches no key and
                // is skipped.
                if (TextUtils.equals(name, KEY_ON_OFF_STATUS)) {
                    Log.i(TAG, "light power : " + value);
                    // Only the exact string "1" counts as on; "0", null or any other text sets
                    // power off.
                    setPower(TextUtils.equals(value, "1"));
                } else if (TextUtils.equals(name, KEY_BRIGHTNESS)) {
                    Log.i(TAG, "light brightness : " + value);
                    setBrightness(value);
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {

        // Power state does not affect status: a READY light reports RUNNING even when switched
        // off.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }
    private boolean isPower;

    public boolean isPower() {

        return isPower;
    }

    public void setPower(boolean power) {

        isPower = power;
    }

    public boolean isAlarm() {

        return false;
    }

    public Brightness getBrightness() {

        return brightness;
    }

    public void setBrightness(String brightness) {

        // Resets to BRIGHT_0 first, so an unmatched value leaves level 0, then scans the enum for
        // a matching code. Example: "5" stops at BRIGHT_5 on the sixth pass, while "9" or null
        // leaves BRIGHT_0.
        this.brightness = Brightness.BRIGHT_0;
        for (int i = 0; i < Brightness.values().length; i++) {
            if (TextUtils.equals(brightness, Brightness.values()[i].getBright())) {
                this.brightness = Brightness.values()[i];
                return;
            }
        }
    }

    private Brightness brightness = Brightness.BRIGHT_0;

    public void execPower() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
        // Sends the opposite of the cached power flag: cached on sends "0" and cached off sends
        // "1". The cached flag itself changes only when the device reports back through
        // analysisAttributeData.
        cmdMap.put(KEY_ON_OFF_STATUS, isPower ? "0" : "1");
        execDeviceOperation(null, cmdMap, null);
    }

    public void execBrightness(String brightness) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
        // The argument is sent as given; the enum codes cover "0" to "7".
        cmdMap.put(KEY_BRIGHTNESS, brightness);
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * Each constant carries the text code the device uses for that level, and setBrightness
     * compares reported values against it.
     */
    public enum Brightness {
        BRIGHT_0("0"),
        BRIGHT_1("1"),
        BRIGHT_2("2"),
        BRIGHT_3("3"),
        BRIGHT_4("4"),
        BRIGHT_5("5"),
        BRIGHT_6("6"),
        BRIGHT_7("7");

        public String getBright() {

            return bright;
        }

        String bright = "0";

        Brightness(String bright) {

            this.bright = bright;
        }
    }

}
