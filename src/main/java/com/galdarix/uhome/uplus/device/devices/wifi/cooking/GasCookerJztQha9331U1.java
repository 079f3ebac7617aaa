/*
 * Models a Wi-Fi gas cooker through the legacy device base class and keeps cached burner and alarm
 * flags that the base class's analysis hooks fill in. analysisAttributeData turns LEFT_ON_OFF,
 * RIGHT_ON_OFF and MIDDLE_ON_OFF attributes into the three burner flags, and analysisAlarmData
 * sets the alarm flag from the first alarm reported. analysisDeviceStatus reads those flags, so
 * the status it sets reflects whatever the two analysis methods stored last. Commands go out
 * through execDeviceOperation as single-entry maps whose key and value are the same command
 * string.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 燃气灶
 */
public class GasCookerJztQha9331U1 extends UpLegacyDevice implements GasCookerJztQha933U1Command {

    public static final int DEFAULT_VALUE_INT = -1;
    public static final String DEFAULT_VALUE_STRING = "default";

    private static final String TAG = GasCookerJztQha9331U1.class.getSimpleName();
    private static final String DEFAULT_TIME = "00:00:00";
    /**
     * Cached burner states, all false until an attribute report sets them; only left and right
     * affect the device status.
     */
    private boolean leftOnOff;
    private boolean rightOnOff;
    private boolean middleOnOff;

    /**
     * True while the last alarm list began with something other than the cancel alarm; read by
     * analysisDeviceStatus.
     */
    private boolean alarmState = false;

    public GasCookerJztQha9331U1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Asks the device to report every attribute; no callback is passed, so the result is only seen
     * through later attribute analysis.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, null, null);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Sends the cancel command; alarmState is not cleared here but by a later alarm list whose
     * first entry is the cancel alarm.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ALARM_CANCEL, ALARM_CANCEL);
        execDeviceOperation(null, cmdMap, null, null);
    }

    /**
     * A null or empty list leaves alarmState as it was; otherwise the first alarm's name decides
     * it and later entries are not looked at.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            Iterator iterator = alarmData.iterator();
            // only the first alarm decides the alarm state
            if (iterator.hasNext()) {
                UpAlarm alarm = (UpAlarm) iterator.next();
                // The name match is case-sensitive, unlike the attribute name matching below.
                if (alarm.name().equals(ALARM_CANCEL)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }

            }
        }
    }

    /**
     * Names are matched ignoring case, and unknown names are only logged; a value counts as on
     * only if it equals "true" in any case, so "false", "1" or "TRUE " all give off.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info(TAG, "[analysisDeviceAttributesChangeData] " + name + "=" + value);

                if (name.equalsIgnoreCase(LEFT_ON_OFF)) {
                    final boolean isLeftOnOff = value.equalsIgnoreCase(TRUE);
                    setLeftOnOff(isLeftOnOff);

                } else if (name.equalsIgnoreCase(RIGHT_ON_OFF)) {
                    final boolean isRightOnOff = value.equalsIgnoreCase(TRUE);
                    setRightOnOff(isRightOnOff);

                } else if (name.equalsIgnoreCase(MIDDLE_ON_OFF)) {
                    final boolean isMiddleOnOff = value.equalsIgnoreCase(TRUE);
                    setMiddleOnOff(isMiddleOnOff);
                }

            }
        }
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    private boolean isAlarm() {
        return this.alarmState;
    }


    /**
     * Priority is offline, then alarm, then running, then standby: for example a READY device with
     * no alarm and only the middle burner on gets STANDBY, because just the left and right flags
     * are checked.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isLeftOnOff() || isRightOnOff()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    public boolean isLeftOnOff() {
        return leftOnOff;
    }

    public void setLeftOnOff(boolean leftOnOff) {
        this.leftOnOff = leftOnOff;
    }

    public boolean isRightOnOff() {
        return rightOnOff;
    }

    public void setRightOnOff(boolean rightOnOff) {
        this.rightOnOff = rightOnOff;
    }

    public boolean isMiddleOnOff() {
        return middleOnOff;
    }

    public void setMiddleOnOff(boolean middleOnOff) {
        this.middleOnOff = middleOnOff;
    }
}
