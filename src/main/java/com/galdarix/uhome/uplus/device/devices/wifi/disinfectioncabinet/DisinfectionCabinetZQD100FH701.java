/*
 * Models a second disinfection cabinet whose attributes arrive as plain "true" or "false" strings
 * under short keys. analysisAlarmData and analysisAttributeData fill the cached alarm, power,
 * smart and lock flags. analysisDeviceStatus reads the alarm flag, while execPower and
 * execSmartMode read the cached power and smart flags and send the opposite value.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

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

public class DisinfectionCabinetZQD100FH701 extends UpLegacyDevice implements DisinfectionCabinetZQD100FH701Command {
    private static final String TAG = "Disinfection701";

    private boolean isSmart;
    private boolean isPower;
    private boolean isLock;

    //报警信息
    private boolean isAlarm = false;

    public DisinfectionCabinetZQD100FH701(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    private void setAlarm(boolean alarm) {
        this.isAlarm = alarm;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isSmart() {
        return isSmart;
    }

    public void setSmart(boolean smart) {
        isSmart = smart;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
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
        // As in the other model, only the first alarm counts: the name ALARM_CANCEL clears the
        // flag, any other name sets it, and the loop returns after one element. An empty list
        // changes nothing.
        if (list == null) {
            return;
        }
        for (UpAlarm alarm : list) {
            if (TextUtils.equals(alarm.name(), ALARM_CANCEL)) {
                setAlarm(false);
            } else {
                setAlarm(true);
            }
            return;
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list == null) {
            return;
        }
        // Each recognized flag becomes true only for the exact string "true"; any other value,
        // including null, sets it false, since TextUtils.equals handles nulls. Other names are
        // ignored.
        for (UpAttribute upAttribute : list) {
            String name = upAttribute.name();
            String value = upAttribute.value();
            if (TextUtils.equals(name, KEY_POWER)) {
                Log.i(TAG, " power is " + value);
                setPower(TextUtils.equals("true", value));
            } else if (TextUtils.equals(name, KEY_SMART)) {
                Log.i(TAG, " smart mode is " + value);
                setSmart(TextUtils.equals("true", value));
            } else if (TextUtils.equals(name, KEY_CHILD_LOCK)) {
                Log.i(TAG, " child lock is " + value);
                setLock(TextUtils.equals("true", value));
            }
        }

    }

    @Override
    protected void analysisDeviceStatus() {
        // Unlike the other model there is no standby state: a READY connection without an alarm is
        // RUNNING even when power is reported off.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    public void execPower() {
        // Toggles from the cached flag: if the last report said power on, "false" is sent,
        // otherwise "true". Before any report the flag is false, so the first call sends "true".
        // No expected map and no callback are passed.
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        if (isPower()) {
            arrList.put(KEY_POWER, "false");
        } else {
            arrList.put(KEY_POWER, "true");
        }
        execDeviceOperation(null, arrList, null, null);
    }

    public void execSmartMode() {
        // Same toggle on the smart key, driven by the cached isSmart flag.
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        if (isSmart()) {
            arrList.put(KEY_SMART, "false");
        } else {
            arrList.put(KEY_SMART, "true");
        }
        execDeviceOperation(null, arrList, null, null);
    }
}
