/*
 * Adapts one fridge model to the Fridge base class, using the keys and level tables from
 * FridgeBCD476WCommand. Device reports come in through analysisAttributeData, which parses
 * real-time temperatures, turns target-level strings into degrees through parallel lookup tables,
 * and passes every attribute on to sysncDeviceMode for the mode flags. Alarm reports set the
 * alarmState field, and analysisDeviceStatus reads that field later to choose OFFLINE, ALARM or
 * STANDBY, so status reflects only alarms analysed before it runs. Temperature commands use the
 * tables in reverse and send the level string through execDeviceOperation, giving the same pair as
 * the expected state.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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

public class FridgeBCD476W extends Fridge implements FridgeBCD476WCommand {

    private static final String TAG = "FridgeBCD476W";

    /**
     * Holds the verdict of the most recent alarm analysis and starts false, so the fridge counts
     * as not alarming until an alarm list arrives.
     */
    private boolean alarmState = false;

    public FridgeBCD476W(UpCloudDevice UpCloudDevice, UpDeviceToolkit deviceToolkit) {
        super(UpCloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAttributes() {
        // The query key is sent as both name and value, with no expected state and no callback, so
        // the caller gets nothing back from this call.
        LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
        attributeStateMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, attributeStateMap, null, null);
    }

    /**
     * Empty body. The alarm state changes only through analysisAlarmData.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
        // NO_ALARM and DISMISS_ALARM hold the same string, so this request pairs the alarm-cancel
        // key with itself.
        attributeStateMap.put(NO_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, attributeStateMap, null, null);
    }

    /**
     * Only the first entry of a non-empty list decides the state: a name equal to NO_ALARM,
     * ignoring case, clears the alarm, any other name sets it, and the loop breaks after one pass.
     * A null or empty list leaves alarmState as it was.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (null != list) {
            for (UpAlarm UpAlarm : list) {
                if (UpAlarm.name().equalsIgnoreCase(NO_ALARM))//无告警
                {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (null != list) {
            // Each attribute is logged and checked against at most one temperature key. Every
            // attribute then also goes to sysncDeviceMode, so the else-if chain never hides a mode
            // key.
            for (UpAttribute UpAttribute : list) {
                String nodeName = UpAttribute.name();
                String curValue = UpAttribute.value();
                Log.logger().info(FridgeBCD476W.TAG, "analysisDeviceAttributesChangeData: name = " + nodeName + " value = " + curValue);
                // The real-time names are matched case-sensitively and the value is parsed as a
                // plain integer. A non-numeric value is logged and skipped.
                if (nodeName.equals(ATTR_COOLING_REAL_TEMP)) {
                    try {
                        setDisplayRefrigeratorTemperature(Integer.valueOf(curValue));
                    } catch (NumberFormatException e) {
                        Log.logger().info(TAG, "invalid value for " + nodeName + ": " + curValue);
                    }
                } else if (nodeName.equals(ATTR_FREEZING_REAL_TEMP)) {
                    try {
                        setDisplayFreezerTemperature(Integer.valueOf(curValue));
                    } catch (NumberFormatException e) {
                        Log.logger().info(TAG, "invalid value for " + nodeName + ": " + curValue);
                    }
                } else if (nodeName.equalsIgnoreCase(ATTR_REFRIGERATOR_TEMPERATURE)) {
                    // Target levels go through the lookup table. For example, "5" is found at
                    // index 3 of REFRIGERATOR_TEMPS_STRING and stores 4, while a level not in the
                    // table stores -99.
                    setRefrigeratorTemperature(getRefrigeratorTemperature(curValue));
                } else if (nodeName.equalsIgnoreCase(ATTR_FREEZER_TEMPERATURE)) {
                    // For example, "10" is index 7 of FREEZER_TEMPS_STRING and stores -17.
                    setFreezerTemperature(getFreezerTemperature(curValue));
                }
                sysncDeviceMode(nodeName, curValue);
            }
        }
    }

    /**
     * Names are matched ignoring case, but the value must equal VALUE_ON exactly. Any other text,
     * such as "false" or "TRUE", turns the matched mode off. Names that match no mode key change
     * nothing.
     */
    private void sysncDeviceMode(String nodeName, String value) {
        if (nodeName.equalsIgnoreCase(ATTR_QUICKFREEZE)) {//速冻
            setQuickFreeze(value.equals(VALUE_ON));
        } else if (nodeName.equalsIgnoreCase(ATTR_QUICKCOOLING))//速冷
        {
            setQuickCooling(value.equals(VALUE_ON));
        } else if (nodeName.equalsIgnoreCase(ATTR_AI))//智能
        {
            setArtificialIntelligence(value.equals(VALUE_ON));
        } else if (nodeName.equalsIgnoreCase(ATTR_HOLIDAY))//假日
        {
            setHoliday(value.equals(VALUE_ON));
        }
    }

    /**
     * Returns -999 for null or empty text and otherwise parses the text, so non-numeric text
     * throws NumberFormatException.
     */
    private int getIntValue(String strValue) {
        return TextUtils.isEmpty(strValue) ? -999 : Integer.parseInt(strValue);
    }


    /**
     * Linear search over the two parallel arrays, using the same index in both. The match is exact
     * and case-sensitive, and -99 means no level matched.
     */
    public int getRefrigeratorTemperature(String value) {
        for (int i = 0; i < REFRIGERATOR_TEMPS_STRING.length; i++) {
            if (value.equals(REFRIGERATOR_TEMPS_STRING[i])) {
                return REFRIGERATOR_TEMPS[i];
            }
        }

        return -99;
    }

    /**
     * Works like the refrigerator lookup but over the freezer tables, and returns -99 when nothing
     * matches.
     */
    public int getFreezerTemperature(String value) {
        for (int i = 0; i < FREEZER_TEMPS_STRING.length; i++) {
            if (value.equals(FREEZER_TEMPS_STRING[i])) {
                return FREEZER_TEMPS[i];
            }
        }

        return -99;
    }

    /**
     * This and the command overrides below have empty bodies: they send no request and never call
     * the callback.
     */
    @Override
    public void execRefrigerator(boolean open, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execFrostFree(boolean open, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execHoliday(boolean open, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execVariableTemperature(int mode, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execArtificialIntelligence(boolean open, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execQuickFreeze(boolean open, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execQuickCooling(boolean open, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execPurify(boolean open, UpOperationCallback<UpStringResult> callback) {
    }

    /**
     * Reverse lookup from degrees to the level string. For example, -18 sits at index 6 and gives
     * "9", while -25 matches nothing and returns an empty string, which the exec method treats as
     * no match.
     */
    private String getFrzzTempValue(int temp) {
        String retVal = "";
        for (int i = 0; i < FREEZER_TEMPS.length; i++) {
            if (temp == FREEZER_TEMPS[i]) {
                retVal = FREEZER_TEMPS_STRING[i];
                break;
            }
        }
        return retVal;
    }

    /**
     * For example, 4 sits at index 3 and gives "5", while 0 or 9 give an empty string.
     */
    private String getRefrigerationTempValue(int temp) {
        String retVal = "";
        for (int i = 0; i < REFRIGERATOR_TEMPS.length; i++) {
            if (temp == REFRIGERATOR_TEMPS[i]) {
                retVal = REFRIGERATOR_TEMPS_STRING[i];
                break;
            }
        }
        return retVal;
    }

    /**
     * The same key and level go into both the request map and the expected-state map. A
     * temperature outside FREEZER_TEMPS sends nothing and never calls the callback.
     */
    public void execFrezzTemperature(final int temp, UpOperationCallback<UpStringResult> callback) {
        String tempValue = getFrzzTempValue(temp);
        if (!TextUtils.isEmpty(tempValue)) {
            LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeStateMap = new HashMap<>();
            attributeStateMap.put(ATTR_FREEZER_TEMPERATURE, tempValue);
            expectAttributeStateMap.put(ATTR_FREEZER_TEMPERATURE, tempValue);
            execDeviceOperation(null, attributeStateMap, expectAttributeStateMap, callback);
        }
    }

    /**
     * Works like execFrezzTemperature but with the refrigerator table. For example, 8 sends level
     * "9", and an unlisted value sends nothing.
     */
    public void execRefrigerationTemperature(final int temp, UpOperationCallback<UpStringResult> callback) {
        final String tempValue = getRefrigerationTempValue(temp);
        if (!TextUtils.isEmpty(tempValue)) {
            LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeStateMap = new HashMap<>();
            attributeStateMap.put(ATTR_REFRIGERATOR_TEMPERATURE, tempValue);
            expectAttributeStateMap.put(ATTR_REFRIGERATOR_TEMPERATURE, tempValue);
            execDeviceOperation(null, attributeStateMap, expectAttributeStateMap, callback);
        }

    }

    @Override
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Connection comes first: a connection that is not READY reports OFFLINE even while alarmState
     * is true. ALARM needs both a ready connection and an alarm, and every other case is STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        UpDeviceStatus deviceStatus = null;
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            deviceStatus = UpDeviceStatus.OFFLINE;
        } else if (isAlarm()) {
            deviceStatus = UpDeviceStatus.ALARM;
        } else {//标准模式
            deviceStatus = UpDeviceStatus.STANDBY;
        }
        setDeviceStatus(deviceStatus);
    }

    @Override
    public void execPowerfulPurify(boolean open, UpOperationCallback<UpStringResult> callback) {
    }
}
