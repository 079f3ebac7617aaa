/*
 * Curtain device that tracks a power flag and an eight-step opening position from attribute
 * reports. Its status is only offline or running, and isAlarm is always false. execPower toggles
 * power from the last reported flag, and execCurtainPosition sends a position string as given.
 * Local fields change only when analysisAttributeData runs, not when a command is sent.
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

/**
 * 安全都管--窗帘
 */
public class SafetyCurtain extends UpLegacyDevice implements SafetyCurtainCommand {
    private static final String TAG = SafetyCurtain.class.getName();
    private boolean isPower;
    /**
     * Starts at POSITION_0 and falls back to it whenever a reported value is not recognised.
     */
    private CurtainPosition curtainPosition = CurtainPosition.POSITION_0;

    public SafetyCurtain(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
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
    protected void analysisAlarmData(List<UpAlarm> devList) {
    }

    /**
     * Only onOffStatus and position are read, and other names are ignored. A power value of "1"
     * means on; any other value, null included, means off.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {
        if (attributeList != null) {
            for (UpAttribute attr : attributeList) {
                String name = attr.name();
                String value = attr.value();
                if (TextUtils.equals(name, KEY_ON_OFF_STATUS)) {
                    setPower(TextUtils.equals(value, "1") ? true : false);
                    Log.i(TAG, "Curtain isPower = " + value);
                } else if (TextUtils.equals(name, KEY_POSITION)) {
                    setCurtainPosition(value);
                    Log.i(TAG, "analysisAttributeData -- Curtain Position = " + value);
                }
            }
        }
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isAlarm() {
        return false;
    }

    public CurtainPosition getCurtainPosition() {
        return curtainPosition;
    }

    /**
     * Resets to POSITION_0 and then searches the enum for a matching code. For example, "5" gives
     * POSITION_5, while "9", "" or null stay at POSITION_0.
     */
    public void setCurtainPosition(String curtainPosition) {
        this.curtainPosition = CurtainPosition.POSITION_0;
        for (int i = 0; i < CurtainPosition.values().length; i++) {
            if (TextUtils.equals(curtainPosition, CurtainPosition.values()[i].getPosition())) {
                this.curtainPosition = CurtainPosition.values()[i];
                break;
            }
        }
    }


    /**
     * Sends "0" when isPower is true and "1" otherwise; isPower itself waits for the next report.
     */
    public void execPower() {
        LinkedHashMap<String, String> cmdMap;
        cmdMap = new LinkedHashMap<>();
        cmdMap.put(KEY_ON_OFF_STATUS, isPower ? "0" : "1");
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * The position string is sent unchecked and is not matched against CurtainPosition;
     * curtainPosition keeps its old value until the device reports back.
     */
    public void execCurtainPosition(String position) {
        LinkedHashMap<String, String> cmdMap;
        cmdMap = new LinkedHashMap<>();
        cmdMap.put(SafetyCurtainCommand.KEY_POSITION, position);
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * Codes "0" to "7" follow declaration order, so ordinal() equals the numeric code.
     */
    public enum CurtainPosition {
        POSITION_0("0"),
        POSITION_1("1"),
        POSITION_2("2"),
        POSITION_3("3"),
        POSITION_4("4"),
        POSITION_5("5"),
        POSITION_6("6"),
        POSITION_7("7");

        String position = "0";

        CurtainPosition(String position) {
            this.position = position;
        }

        public String getPosition() {
            return position;
        }
    }
}
