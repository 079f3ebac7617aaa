/*
 * Models one Wi-Fi fridge on top of the Fridge base class. Reported attributes and alarms become
 * fridge state, and setpoint requests become device commands. analysisAttributeData converts
 * real-time temperatures, maps setpoint codes through the parallel tables of FridgeBCD335WCommand,
 * and checks each pair for the mode switches. analysisAlarmData sets a private alarm flag that
 * analysisDeviceStatus later reads. Outgoing commands are single-entry ordered maps passed to
 * execDeviceOperation, and a setpoint write that finds no table entry sends nothing.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FridgeBCD335W extends Fridge implements FridgeBCD335WCommand{

    private static final String TAG = "FridgeBCD335W";

    public FridgeBCD335W(UpCloudDevice upCloudDevice, UpDeviceToolkit toolkit) {
        super(upCloudDevice, toolkit);
    }

    // 设备告警状态 true:有告警，false:无告警
    private boolean alarmState = false;

    @Override
    public void queryDeviceAttributes() {
        // The query code is both key and value of the only entry, and no expected attributes or
        // callback are given.
        LinkedHashMap<String, String> keys = new LinkedHashMap<>();
        keys.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, keys, null, null);
    }

    @Override
    public void queryDeviceAlarms() {
    }
    
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> keys = new LinkedHashMap<>();
        // Same shape as the full query, with the dismiss code as key and value and no callback, so
        // the caller gets no result back.
        keys.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, keys, null, null);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        // A null list leaves the alarm flag as it was, and so does an empty one, because the loop
        // body never runs.
        if(null == alarms){
            return;
        }
        // Only the first alarm counts because of the break below. If its name matches the dismiss
        // code, ignoring case, the flag clears, and any other name sets it. So an alarm followed
        // by the dismiss code still reads as alarming.
        Iterator ator = alarms.iterator();
        while (ator.hasNext()){
            UpAlarm alarm = (UpAlarm) ator.next();
            String name = alarm.name();
            if(name.equalsIgnoreCase(DISMISS_ALARM)){
                setAlarm(false);
            }else {
                setAlarm(true);
            }
            break;
        }
    }

    /**
     * Real-time keys match exactly, and a value that does not parse as an integer is logged and
     * skipped. Setpoint keys match ignoring case and go through the lookup
     * tables, which give -99 for an unknown code.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        if(null == attributes){
            return;
        }
        // Every attribute is logged before matching, and at most one temperature branch fires for
        // it.
        for (UpAttribute attribute : attributes){
            String key = attribute.name();
            String value = attribute.value();
            Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = "
                    + key + " value = " +value);
            if (key.equals(ATTR_COOLING_REAL_TEMP)) {
                try {
                    // Integer.valueOf accepts signed decimals such as "-18". For anything else the
                    // setter is skipped and only a log line is written.
                    setDisplayRefrigeratorTemperature(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    Log.logger().info(TAG, "invalid value for " + key + ": " + value);
                }
            } else if (key.equals(ATTR_FREEZING_REAL_TEMP)) {
                try {
                    setDisplayFreezerTemperature(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    Log.logger().info(TAG, "invalid value for " + key + ": " + value);
                }
            } else if(key.equalsIgnoreCase(ATTR_REFRIGERATOR_TEMPERATURE)){
                // A value of "5" maps to 5, while an unlisted value such as "0" gives -99, which
                // is still passed to the setter.
                int refrigeratorTemperature = getRefrigeratorTemperature(value);
                setRefrigeratorTemperature(refrigeratorTemperature);
            } else if(key.equalsIgnoreCase(ATTR_FREEZER_TEMPERATURE)){
                // Freezer codes map by position: "0" gives -24, "6" gives -18 and "10" gives -14,
                // while "11" falls through to -99.
                int freezerTemperature = getFreezerTemperature(value);
                setFreezerTemperature(freezerTemperature);
            }
            // These run for every attribute, including ones a temperature branch already handled.
            // Each changes state only when both key and value equal one of its codes.
            sysncQuickFreezeMode(key,value);
            sysncQuickCoolMode(key,value);
            sysncAiMode(key,value);
        }
    }

    /**
     * On and off use separate keys, and each requires the value to repeat that same code. A
     * matching key with any other value leaves the AI flag untouched.
     */
    private void sysncAiMode(String key, String value) {
        boolean aiStatus;
        if(key.equalsIgnoreCase(ATTR_AI_ON) && value.equalsIgnoreCase(ATTR_VALUE_AI_ON)){
            aiStatus = true;
            setArtificialIntelligence(aiStatus);
        }else if(key.equalsIgnoreCase(ATTR_AI_OFF) && value.equalsIgnoreCase(ATTR_VALUE_AI_OFF)){
            aiStatus = false;
            setArtificialIntelligence(aiStatus);
        }
    }

    /**
     * Follows the same pattern as sysncAiMode for quick cooling, with key and value compared
     * ignoring case.
     */
    private void sysncQuickCoolMode(String key, String value) {
        boolean quickCoolStatus;
        if(key.equalsIgnoreCase(ATTR_QUICKCOOL_ON) && value.equalsIgnoreCase(ATTR_VALUE_QUICKCOOL_ON)){
            quickCoolStatus = true;
            setQuickCooling(quickCoolStatus);
        }else if(key.equalsIgnoreCase(ATTR_QUICKCOOL_OFF) && value.equalsIgnoreCase(ATTR_VALUE_QUICKCOOL_OFF)){
            quickCoolStatus = false;
            setQuickCooling(quickCoolStatus);
        }
    }

    /**
     * Follows the same pattern for quick freeze. Because the three checks use different keys, no
     * attribute can satisfy more than one of them.
     */
    private void sysncQuickFreezeMode(String key, String value) {
        boolean quickFreezeStatus;
        if(key.equalsIgnoreCase(ATTR_QUICKFREEZE_ON) && value.equalsIgnoreCase(ATTR_VALUE_QUICKFREEZE_ON)){
            quickFreezeStatus = true;
            setQuickFreeze(quickFreezeStatus);
        }else if(key.equalsIgnoreCase(ATTR_QUICKFREEZE_OFF) && value.equalsIgnoreCase(ATTR_VALUE_QUICKFREEZE_OFF)){
            quickFreezeStatus = false;
            setQuickFreeze(quickFreezeStatus);
        }
    }

    /**
     * Returns -999 for null or empty text. Any other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getIntValue(String value) {
        return TextUtils.isEmpty(value) ? -999 : Integer.parseInt(value);
    }

    /**
     * Searches the code table in order, and the matching index picks the integer at the same
     * position. -99 marks a code that is not in the table.
     */
    public int getRefrigeratorTemperature(String value){
        int refrigeratorTem = -99;
        for (int i = 0; i < REFRIGERATOR_TEMPS_STRING.length; i++) {
            if (value.equals(REFRIGERATOR_TEMPS_STRING[i])) {
                refrigeratorTem = REFRIGERATOR_TEMPS[i];
                break;
            }
        }
        return refrigeratorTem;
    }

    public int getFreezerTemperature(String value){
        int freezerTem = -99;
        for (int i = 0; i < FREEZER_TEMPS_STRING.length; i++) {
            if (value.equals(FREEZER_TEMPS_STRING[i])) {
                freezerTem = FREEZER_TEMPS[i];
                break;
            }
        }
        return freezerTem;
    }

    @Override
    public void execRefrigerator(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execFrostFree(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execHoliday(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execVariableTemperature(int mode,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execArtificialIntelligence(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execQuickFreeze(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execQuickCooling(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execPurify(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execPowerfulPurify(boolean status,UpOperationCallback<UpStringResult> callback) {
    }

    /**
     * Reverses getFreezerTemperature: -18 yields "6", and a temperature outside -24..-14 yields an
     * empty string that callers treat as no match.
     */
    private String getFrzzTempValue(int temperature) {
        String tempValue = "";
        for (int i = 0; i < FREEZER_TEMPS.length; i++) {
            if (temperature == FREEZER_TEMPS[i]) {
                tempValue = FREEZER_TEMPS_STRING[i];
                break;
            }
        }
        return tempValue;
    }

    private String getRefrigerationTempValue(int temperature) {
        String tempValue = "";
        for (int i = 0; i < REFRIGERATOR_TEMPS.length; i++) {
            if (temperature == REFRIGERATOR_TEMPS[i]) {
                tempValue = REFRIGERATOR_TEMPS_STRING[i];
                break;
            }
        }
        return tempValue;
    }

    // 设定冷冻系统温度
    public void execFrezzTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {
        // An unlisted temperature such as -25 gives an empty code, so no command is sent and the
        // callback is not invoked.
        String value= getFrzzTempValue(temperature);
        if(!TextUtils.isEmpty(value)){
            LinkedHashMap<String, String> keys;
            Map<String, String> expectAttributes = new HashMap<>();
            keys = new LinkedHashMap<>();
            // The setpoint goes out under the same key that analysisAttributeData reads back, and
            // the identical pair is passed as the expected attribute.
            keys.put(ATTR_FREEZER_TEMPERATURE, value);
            expectAttributes.put(ATTR_FREEZER_TEMPERATURE,value);
            execDeviceOperation(null, keys, expectAttributes, callback);
        }
    }

    // 设定冷藏系统温度
    public void execRefrigerationTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {
        // Only temperatures 1 to 9 find a code. For example, 0 or 10 sends nothing and leaves the
        // callback uncalled.
        String value = getRefrigerationTempValue(temperature);
        if(!TextUtils.isEmpty(value)){
            LinkedHashMap<String, String> keys;
            Map<String, String> expectAttributes = new HashMap<>();
            keys = new LinkedHashMap<>();
            // This is the key read by the refrigerator setpoint branch, so writing 5 sends "5",
            // and a report of "5" reads back as 5.
            keys.put(ATTR_REFRIGERATOR_TEMPERATURE, value);
            expectAttributes.put(ATTR_REFRIGERATOR_TEMPERATURE,value);
            execDeviceOperation(null, keys, expectAttributes, callback);
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    // 返回设备当前告警状态 true:有告警，false:无告警
    @Override
    public boolean isAlarm() {
        // Holds the most recent analysisAlarmData result and stays false until an alarm list
        // arrives.
        return alarmState;
    }

    // 设置设备当前告警状态
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    @Override
    protected void analysisDeviceStatus() {
        // The order of checks sets precedence: a connection that is not READY reports OFFLINE even
        // while the alarm flag is set, and ALARM outranks STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else{
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }
}
