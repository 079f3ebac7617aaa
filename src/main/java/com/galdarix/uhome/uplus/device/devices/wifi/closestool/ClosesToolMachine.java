/*
 * Keeps a cached view of one device on top of UpLegacyDevice and sends a few commands to it.
 * Incoming attribute lists are logged and fed through four name matchers that update the eco, fan,
 * nozzle position and seat fields, while the first entry of an alarm list sets the alarm flag.
 * analysisDeviceStatus reads that flag, so the status reflects only alarms analysed before it
 * runs. Each exec method builds an ordered command map and an expected-attribute map under the
 * same key and hands both to execDeviceOperation, using value encodings that the matchers read
 * back.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.closestool;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClosesToolMachine extends UpLegacyDevice implements ClosesToolCommand {

    public static final String TAG = ClosesToolMachine.class.getSimpleName();

    /**
     * Stays false until an alarm list is analysed; when true, a READY device is reported as ALARM.
     */
    private boolean isAlarm;

    public boolean isEcoON() {
        return isEcoON;
    }

    public void setEcoON(boolean ecoON) {
        isEcoON = ecoON;
    }

    public boolean isFanON() {
        return isFanON;
    }

    public void setFanON(boolean fanON) {
        isFanON = fanON;
    }

    /**
     * Both flags start false and nozzlePos starts null until an attribute with the matching name
     * arrives.
     */
    private boolean isEcoON,isFanON;
    private String nozzlePos;

    /**
     * Attribute values are compared with these ignoring case, so TRUE or True count as well.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public String getNozzlePos() {
        return nozzlePos;
    }

    public void setNozzlePos(String nozzlePos) {
        this.nozzlePos = nozzlePos;
    }

    public ClosesToolMachine(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    public boolean isSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatusFlag(boolean seatStatus) {
        this.seatStatus = seatStatus;
    }

    private boolean seatStatus;


    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Sends stopCurrentAlarm as operation name, command key and value, and expects the same pair
     * back; no callback is passed.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_STOPCURRENTALARM, ATTR_STOPCURRENTALARM);
        expectAttributeMap.put(ATTR_STOPCURRENTALARM, ATTR_STOPCURRENTALARM);
        this.execDeviceOperation(ATTR_STOPCURRENTALARM, cmdMap, expectAttributeMap, null);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves the alarm flag unchanged.
        if (alarmData != null) {
            Iterator it = alarmData.iterator();

            // only the first alarm entry decides the alarm state
            while (it.hasNext()) {
                UpAlarm data = (UpAlarm) it.next();
                // getAllAlarm must match exactly while alarmCancel ignores case; any other first
                // name, such as sSeatError, sets the flag to true.
                if (data.name().equals(ATTR_GETALLALARM) || data.name().equalsIgnoreCase(KEY_ALARM_NONE)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Every attribute goes through all four matchers, each of which checks the name itself, so
        // unknown names change nothing; if a name repeats in one list, the last value wins. A null
        // list changes nothing.
        if (attributeData != null) {
            Iterator it = attributeData.iterator();
            while (it.hasNext()) {
                UpAttribute data = (UpAttribute) it.next();
                String name = data.name();
                String value = data.value();
                Log.logger().info(TAG, name + ":" + value);
                setEcoStatues(name,value);
                setFanStatues(name,value);
                setNozzlePosStatues(name,value);
                setSeatStatus(name,value);
            }

        }
    }

    @Override
    protected void analysisDeviceStatus() {
        UpDeviceStatus deviceStatus = UpDeviceStatus.OFFLINE;
        // Any connection status other than READY gives OFFLINE whatever the alarm flag holds; a
        // READY device with the flag set gives ALARM, otherwise RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(deviceStatus);
            return;
        }

        if (isAlarm()) {
            deviceStatus = UpDeviceStatus.ALARM;
        } else {
            deviceStatus = UpDeviceStatus.RUNNING;
        }
        setDeviceStatus(deviceStatus);
    }

    private void setSeatStatus(String name, String value) {
        if (ATTR_GET_SEAT_STATUS.equalsIgnoreCase(name)) {
            // Any value other than true in any case, null included, clears the flag.
            setSeatStatusFlag(TRUE.equalsIgnoreCase(value));
        }
    }

    private void setNozzlePosStatues(String name, String value) {
        if (ATTR_SET_NOZZLEPOS.equalsIgnoreCase(name)){
            setNozzlePos(value);
        }
    }

    private void setFanStatues(String name, String value) {
        if (ATTR_SET_FAN.equalsIgnoreCase(name)){
            // Fan encoding: 2 means on, 1 means off, and any other value, such as 0 or null, is
            // also read as off.
            if ("1".equalsIgnoreCase(value)) {
                setFanON(false);
            } else if ("2".equalsIgnoreCase(value)) {
                setFanON(true);
            } else {
                setFanON(false);
            }
        }
    }

    private void setEcoStatues(String name, String value) {
        // The literal equals ATTR_SET_ECO; only true in any case turns eco on, so a value such as
        // 1 reads as off.
        if ("Set_ECO".equalsIgnoreCase(name)) {
            if (FALSE.equalsIgnoreCase(value)) {
                setEcoON(false);
            } else if (TRUE.equalsIgnoreCase(value)) {
                setEcoON(true);
            } else {
                setEcoON(false);
            }
        }
    }

    public void execpEcoOn(boolean open,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Concatenating the boolean gives "true" or "false", the form setEcoStatues reads back; no
        // operation name is passed.
        cmdMap.put(ATTR_SET_ECO, ""+open);
        expectAttributeMap.put(ATTR_SET_ECO, ""+open);

        Log.logger().info(TAG, "execpEcoOn" );
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execpFanOn(boolean open,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Uses the same 2 for on and 1 for off that setFanStatues decodes.
        if (open){
            cmdMap.put(ATTR_SET_FAN, "2");
            expectAttributeMap.put(ATTR_SET_FAN, "2");
        }else{
            cmdMap.put(ATTR_SET_FAN, "1");
            expectAttributeMap.put(ATTR_SET_FAN, "1" );
        }
        Log.logger().info(TAG, "execpFanOn" );
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    public void execpNozzlePos(String pos,UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // The position string is sent unchanged; setNozzlePosStatues stores whatever value later
        // comes back under this name.
        cmdMap.put(ATTR_SET_NOZZLEPOS, pos);
        expectAttributeMap.put(ATTR_SET_NOZZLEPOS, "");

        Log.logger().info(TAG, "execpNozzlePos" );
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

}
