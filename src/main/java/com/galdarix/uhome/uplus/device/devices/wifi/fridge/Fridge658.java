/*
 * Fridge model that drives three switches (smart mode, quick freeze and quick cooling) and tracks
 * their reported state plus an alarm flag. For each switch the on and off commands are different
 * attribute keys, each sent with its own matching value and no expected-value map. Incoming
 * attributes flip a switch only when both the code and the value equal one on or off pair, and the
 * first reported alarm decides isAlarm. analysisDeviceStatus reports only offline, alarm or
 * standby.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class Fridge658 extends Fridge implements Fridge658Command {


    // -- Logger
    private static final String TAG = "Fridge658";

    /**
     * False until analysisAlarmData sees a first alarm whose name differs from ALARM_CANCEL.
     */
    private boolean isAlarm = false;

    public Fridge658(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void execRefrigerator(boolean isRefrigerator, UpOperationCallback<UpStringResult> operationCallback) {

    }

    @Override
    public void execFrostFree(boolean isFrostFree, UpOperationCallback<UpStringResult> operationCallback) {

    }

    @Override
    public void execHoliday(boolean isHoliday, UpOperationCallback<UpStringResult> operationCallback) {

    }

    @Override
    public void execArtificialIntelligence(boolean isAi, UpOperationCallback<UpStringResult> operationCallback) {
        String smartOnKey = KEY_MODE_SMART_ON;
        String smartOnValue = VALUE_MODE_SMART_ON;
        String smartOffKey = KEY_MODE_SMART_OFF;
        String smartOffValue = VALUE_MODE_SMART_OFF;

        // Turning smart mode off is not a different value on the same key but a separate key: true
        // sends KEY_MODE_SMART_ON with VALUE_MODE_SMART_ON, false sends KEY_MODE_SMART_OFF with
        // VALUE_MODE_SMART_OFF.
        String decideKey = isAi ? smartOnKey : smartOffKey;
        String decideValue = isAi ? smartOnValue : smartOffValue;

        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        attributeValues.put(decideKey, decideValue);

        // The expected map is null here, unlike FoodCleanHjc501, and the artificialIntelligence
        // flag is not changed until the device reports the matching attribute.
        execDeviceOperation(null, attributeValues, null, operationCallback);

    }

    @Override
    public void execQuickFreeze(boolean isQuickFreeze, UpOperationCallback<UpStringResult> operationCallback) {
        String quickFreezeOnKey = KEY_MODE_QUICK_FREEZING_ON;
        String quickFreezeOnValue = VALUE_MODE_QUICK_FREEZING_ON;
        String quickFreezeOffKey = KEY_MODE_QUICK_FREEZING_OFF;
        String quickFreezeOffValue = VALUE_MODE_QUICK_FREEZING_OFF;

        // Same scheme: isQuickFreeze true picks the QUICK_FREEZING_ON key and value, false the
        // QUICK_FREEZING_OFF pair.
        String decideKey = isQuickFreeze ? quickFreezeOnKey : quickFreezeOffKey;
        String decideValue = isQuickFreeze ? quickFreezeOnValue : quickFreezeOffValue;

        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        attributeValues.put(decideKey, decideValue);
        execDeviceOperation(null, attributeValues, null, operationCallback);
    }

    @Override
    public void execQuickCooling(boolean isQuickCooling, UpOperationCallback<UpStringResult> operationCallback) {
        String quickCoolOnKey = KEY_MODE_QUICK_COOL_ON;
        String quickCoolOnValue = VALUE_MODE_QUICK_COOL_ON;
        String quickCoolOffKey = KEY_MODE_QUICK_COOL_OFF;
        String quickCoolOffValue = VALUE_MODE_QUICK_COOL_OFF;

        // Same on/off key selection as the other switches, using the QUICK_COOL pair.
        String decideCoolingKey = isQuickCooling ? quickCoolOnKey : quickCoolOffKey;
        String decideCoolingValue = isQuickCooling ? quickCoolOnValue : quickCoolOffValue;

        final LinkedHashMap<String, String> attributeValues = new LinkedHashMap<>();
        attributeValues.put(decideCoolingKey, decideCoolingValue);
        execDeviceOperation(null, attributeValues, null, operationCallback);
    }

    @Override
    public void execPurify(boolean isPurify, UpOperationCallback<UpStringResult> operationCallback) {

    }

    @Override
    public void execPowerfulPurify(boolean isPowerfulPurify, UpOperationCallback<UpStringResult> operationCallback) {

    }

    @Override
    public void execVariableTemperature(int temp, UpOperationCallback<UpStringResult> operationCallback) {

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
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            Iterator<UpAlarm> it = alarmData.iterator();
            // Only the first alarm counts, since this is an if rather than a loop; a null or empty
            // list leaves isAlarm unchanged.
            if (it.hasNext()) {
                UpAlarm alarm = it.next();
                // Compared ignoring case, so ALARM_CANCEL written in lower case still clears the
                // alarm; any other first name sets it.
                if (alarm.name().equalsIgnoreCase(ALARM_CANCEL)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }

            }
        }

    }

    /**
     * 是否报警
     */
    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    /**
     * 设置是否报警
     */
    private void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            Iterator<UpAttribute> it = attributeData.iterator();
            while (it.hasNext()) {
                UpAttribute item = it.next();
                String attrCode = item.name();
                String attrValue = item.value();
                // Logs every attribute at debug level before it is matched.
                Log.logger().debug(TAG, "[analysisDeviceAttributesChangeData] " + attrCode + "=" + attrValue);
                // Both code and value must match the pair; a known code with a different value, or
                // an unknown code, leaves quickCooling as it was, e.g. QUICK_COOL_ON's key with
                // QUICK_COOL_OFF's value changes nothing.
                if (attrCode.equals(KEY_MODE_QUICK_COOL_ON) && attrValue.equals(VALUE_MODE_QUICK_COOL_ON)) {
                    setQuickCooling(true);
                } else if (attrCode.equals(KEY_MODE_QUICK_COOL_OFF) && attrValue.equals(VALUE_MODE_QUICK_COOL_OFF)) {
                    setQuickCooling(false);
                }
                // Runs for every attribute, including ones already matched above; since each key
                // code belongs to only one pair, at most one field changes per attribute.
                analysisAttributeDataExtend(attrCode, attrValue);

            }
        }
    }


    /**
     * Applies the same code-and-value rule to the quick freeze and smart mode pairs; any other
     * combination is ignored.
     */
    private void analysisAttributeDataExtend(String attrCode, String attrValue) {
        if (attrCode.equals(KEY_MODE_QUICK_FREEZING_ON) && attrValue.equals(VALUE_MODE_QUICK_FREEZING_ON)) {
            setQuickFreeze(true);
        } else if (attrCode.equals(KEY_MODE_QUICK_FREEZING_OFF) && attrValue.equals(VALUE_MODE_QUICK_FREEZING_OFF)) {
            setQuickFreeze(false);
        } else if (attrCode.equals(KEY_MODE_SMART_ON) && attrValue.equals(VALUE_MODE_SMART_ON)) {
            setArtificialIntelligence(true);
        } else if (attrCode.equals(KEY_MODE_SMART_OFF) && attrValue.equals(VALUE_MODE_SMART_OFF)) {
            setArtificialIntelligence(false);
        }

    }

    @Override
    protected void analysisDeviceStatus() {
        // 状态判断优先级
        // offline -> alarm -> standby
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }

    }
}
