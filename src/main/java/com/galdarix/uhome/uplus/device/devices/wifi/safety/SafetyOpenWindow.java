/*
 * Models a window opener that caches power, opening position, pause and squeezing state from
 * attribute reports. Each flag is true only when the reported text equals "true". The exec methods
 * read the cached flags to build toggle commands and send them through execDeviceOperation,
 * together with an expected-attribute map and a shared logging callback. Device status is only
 * OFFLINE or RUNNING, based on the connection. isAlarm is a plain field that attribute parsing
 * does not touch.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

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

public class SafetyOpenWindow extends UpLegacyDevice implements SafetyOpenWindowCommand {

    /**
     * These fields are filled by analysisAttributeData and keep their defaults (false or null)
     * until a matching attribute arrives.
     */
    private boolean isAlarm;
    private boolean isPower;
    /**
     * Kept as the raw reported text, with no range check against KEY_OPEN_POSITION_MIN or
     * KEY_OPEN_POSITION_MAX here.
     */
    private String openPosition;
    private boolean squeezingStatus;
    private boolean isPause;

	public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public String getOpenPosition() {
        return openPosition;
    }

    public void setOpenPosition(String openPosition) {
        this.openPosition = openPosition;
    }

    public boolean isSqueezingStatus() {
        return squeezingStatus;
    }

    public void setSqueezingStatus(boolean squeezingStatus) {
        this.squeezingStatus = squeezingStatus;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public SafetyOpenWindow(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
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

    public void execPower() {

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Toggles from the cached flag. Cached on sends and expects onOffStatus=false; cached off
        // sends and expects true. The expected map carries the same pair as the command.
        if (isPower) {
            cmdMap.put(KEY_ON_OFF_STATUS, VALUE_OFF_STATUS);
            expectAttributeMap.put(KEY_ON_OFF_STATUS, VALUE_OFF_STATUS);
        } else {
            cmdMap.put(KEY_ON_OFF_STATUS, VALUE_ON_STATUS);
            expectAttributeMap.put(KEY_ON_OFF_STATUS, VALUE_ON_STATUS);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    public void execOpenPosition(String openPosition) {

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The position is sent as given, and the expected-attribute map stays empty in this call.
        cmdMap.put(KEY_OPEN_POSITION, openPosition);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    public void execPause() {

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same toggle pattern as execPower but with no expected attribute: a cached pause of true
        // sends pause=false, and false sends pause=true.
        if (isPause) {
            cmdMap.put(KEY_pause, VALUE_OFF_STATUS);
        } else {
            cmdMap.put(KEY_pause, VALUE_ON_STATUS);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 执行操作指令后的回调函数
     */
    private UpOperationCallback<UpStringResult> callBack = upStringResult -> Log.logger()
            .debug("" + upStringResult);

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {

        // A null list is skipped, and attributes with other names are ignored, so they leave the
        // cached state alone.
        if (list != null) {
            for (UpAttribute upAttr : list) {
                String name = upAttr.name();
                String value = upAttr.value();
                if (TextUtils.equals(name, KEY_ON_OFF_STATUS)) {
                    // Only the exact text "true" sets a flag; "1", null or anything else is stored
                    // as false. The same rule applies to pause and squeezingStatus below.
                    setPower(TextUtils.equals(VALUE_ON_STATUS, value));// 同步值

                } else if (TextUtils.equals(name, KEY_OPEN_POSITION)) {
                    Log.logger().info("analysisAttributeData, position = {} ", value);
                    setOpenPosition(value);

                } else if (TextUtils.equals(name, KEY_pause)) {
                    setPause(TextUtils.equals(VALUE_ON_STATUS, value));

                } else if (TextUtils.equals(name, KEY_squeezingStatus)) {
                    setSqueezingStatus(TextUtils.equals(VALUE_ON_STATUS, value));

                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {

        // Power, pause and squeezing state are not consulted: any READY window reports RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }
}
