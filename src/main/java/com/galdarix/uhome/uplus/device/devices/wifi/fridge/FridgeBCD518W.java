/*
 * Adapts a second fridge model to the Fridge base class, using code-style keys from
 * FridgeBCD518WCommand. Attribute reports go through analysisAttributeData, which parses real-time
 * temperatures and converts target levels through parallel tables. Every attribute then goes to
 * three sync methods, each of which changes its mode flag only when the name and the value both
 * equal that mode's on code or off code. Alarm reports set alarmState, which analysisDeviceStatus
 * reads to choose OFFLINE, ALARM or STANDBY. Temperature commands reverse the tables and send the
 * level with a matching expected state.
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

public class FridgeBCD518W extends Fridge implements FridgeBCD518WCommand {

    private static final String TAG = "FridgeBCD518W";

    /**
     * Last alarm verdict. It stays false until analysisAlarmData sees a non-empty list.
     */
    private boolean alarmState = false;

    public FridgeBCD518W(UpCloudDevice UpCloudDevice, UpDeviceToolkit deviceToolkit) {
        super(UpCloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
        // Sends the query key paired with itself, with no expected state and no callback, so
        // nothing comes back to the caller from here.
        attributeStateMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, attributeStateMap, null, null);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> attributeStateMap = new LinkedHashMap<>();
        // Sends the dismiss key as both name and value.
        attributeStateMap.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, attributeStateMap, null, null);
    }

    /**
     * Only the first alarm of a non-empty list counts: a name equal to DISMISS_ALARM, ignoring
     * case, clears the alarm and anything else sets it. A null or empty list changes nothing.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (null != list) {
            for (UpAlarm UpAlarm : list) {
                if (UpAlarm.name().equalsIgnoreCase(DISMISS_ALARM))//无告警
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
            // Each attribute is logged and checked against at most one temperature key. All three
            // sync methods then run for every attribute, and each ignores names that are not its
            // own.
            for (UpAttribute UpAttribute : list) {
                String nodeName = UpAttribute.name();
                String curValue = UpAttribute.value();
                Log.logger().info(FridgeBCD518W.TAG, "analysisDeviceAttributesChangeData: name = " + nodeName + " value = " + curValue);
                if (nodeName.equals(ATTR_COOLING_REAL_TEMP)) {
                    // Parsed as a plain integer. A non-numeric value is logged and skipped.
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
                    // The refrigerator table maps each level to the same number, so "5" stores 5.
                    // A level outside "1" through "9" stores -99.
                    setRefrigeratorTemperature(getRefrigeratorTemperature(curValue));
                } else if (nodeName.equalsIgnoreCase(ATTR_FREEZER_TEMPERATURE)) {
                    // For example, "8" is index 5 of FREEZER_TEMPS_STRING and stores -18.
                    setFreezerTemperature(getFreezerTemperature(curValue));
                }
                sysncQuickFreezeMode(nodeName, curValue);
                sysncQuickCoolMode(nodeName, curValue);
                sysncAiMode(nodeName, curValue);
            }
        }
    }

    /**
     * The flag changes only when the name and value both match the same code: ATTR_AI_ON with
     * ATTR_VALUE_AI_ON sets it, and ATTR_AI_OFF with ATTR_VALUE_AI_OFF clears it. A matching name
     * with any other value leaves the flag as it was.
     */
    private void sysncAiMode(String nodeName, String value) {
        if (nodeName.equalsIgnoreCase(ATTR_AI_ON) && value.equalsIgnoreCase(ATTR_VALUE_AI_ON))//智能开
        {
            setArtificialIntelligence(true);
        } else if (nodeName.equalsIgnoreCase(ATTR_AI_OFF) && value.equalsIgnoreCase(ATTR_VALUE_AI_OFF))//智能关
        {
            setArtificialIntelligence(false);
        }

    }

    /**
     * Same rule for quick cooling: the name and value must both equal the on code or both equal
     * the off code. Any other pair leaves the flag untouched.
     */
    private void sysncQuickCoolMode(String nodeName, String value) {
        if (nodeName.equalsIgnoreCase(ATTR_QUICKCOOL_ON) && value.equalsIgnoreCase(ATTR_VALUE_QUICKCOOL_ON))//速冷开
        {
            setQuickCooling(true);
        } else if (nodeName.equalsIgnoreCase(ATTR_QUICKCOOL_OFF) && value.equalsIgnoreCase(ATTR_VALUE_QUICKCOOL_OFF))//速冷关
        {
            setQuickCooling(false);
        }

    }

    /**
     * Same rule for quick freezing, so a report that carries the on name with an off value changes
     * nothing.
     */
    private void sysncQuickFreezeMode(String nodeName, String value) {
        if (nodeName.equalsIgnoreCase(ATTR_QUICKFREEZE_ON) && value.equalsIgnoreCase(ATTR_VALUE_QUICKFREEZE_ON))//速冻开
        {
            setQuickFreeze(true);
        } else if (nodeName.equalsIgnoreCase(ATTR_QUICKFREEZE_OFF) && value.equalsIgnoreCase(ATTR_VALUE_QUICKFREEZE_OFF))//速冻关
        {
            setQuickFreeze(false);
        }

    }

    /**
     * Gives -999 for null or empty text and otherwise parses the text, throwing
     * NumberFormatException on non-numeric text.
     */
    private int getIntValue(String strValue) {
        return TextUtils.isEmpty(strValue) ? -999 : Integer.parseInt(strValue);
    }


    /**
     * Exact, case-sensitive search through the parallel arrays. It returns -99 when no level
     * matches.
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
     * Freezer version of the same search. For example, "3" gives -23 and "12" gives -99.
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
     * This and the other command overrides below have empty bodies: nothing is sent and the
     * callback is never called.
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
     * Reverse lookup from degrees to level. For example, -18 sits at index 5 and gives "8", while
     * -24 is not listed and gives an empty string, which makes the exec method send nothing.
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
     * The mapping is one-to-one, so 1 through 9 give "1" through "9", and 0 or 10 give an empty
     * string.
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
     * Puts the same key and level into the request and the expected state. An unlisted temperature
     * skips the call, so the callback never fires.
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
     * Works like execFrezzTemperature with the refrigerator table. For example, 3 sends level "3".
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
     * A connection that is not READY wins over an alarm and reports OFFLINE. ALARM needs a ready
     * connection, and all other cases give STANDBY.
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
