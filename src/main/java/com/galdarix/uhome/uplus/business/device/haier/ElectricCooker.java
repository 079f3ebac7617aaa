/*
 * Models an electric rice cooker as a legacy device that caches every reported attribute by name
 * and reads values back through typed getters. analysisAttributeData stores each report in
 * allProperty, and a later report replaces an earlier one with the same name. The getters return
 * false, 0 or null for attributes not yet reported. setProgram and setTaste collect cooking
 * settings in alphaGroup, and setStartPause sends them as the grAlphaCook operation, but only
 * while isStandby holds. Device status comes from connection state and the alarm list only, never
 * from attributes.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ElectricCooker extends UpLegacyDevice {
    /**
     * Each constant pairs a display name with the number the taste attribute carries; NULL carries
     * 5.
     */
    public enum TasteProcedure {
        AROMATIC("香饭", 2),
        SOFT("柔饭", 3),
        STICKY("黏饭", 4),
        NULL("无", 5);

        private String name;
        private int index;

        TasteProcedure(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search over values(); it returns null when no constant has the index, for example
         * 1 or 6.
         */
        public static TasteProcedure getTasteProcedure(int index) {
            for (int i = 0; i < TasteProcedure.values().length; i++) {
                if (index == TasteProcedure.values()[i].getIndex()) {
                    return TasteProcedure.values()[i];
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    private static final String TAG = "ElectricCooker";
    private static final String GET_ALL_PROPERTY = "getAllProperty";
    private static final String STOP_CURRENT_ALARM = "stopCurrentAlarm";
    private static final String GR_ALPHA_COOK = "grAlphaCook";
    private static final String COOKING_PROGRAM = "cookingProgram";
    private static final String TASTE = "taste";
    private static final String START_STATUS = "startStatus";
    private static final String CANCEL = "cancel";
    private static final String ALARM_CANCEL = "alarmCancel";
    private static final String STEAM_OUT = "steamExhaustStatus";
    private static final String REMAIN_COOKING_TIME = "remainCookingTime";
    private static final String ATTR_HEATING_STATUS = "heatingStatus";
    private static final String VALUE_HEATING_STATUS_1 = "1";
    private static final String VALUE_HEATING_STATUS_2 = "2";
    private static final String VALUE_HEATING_STATUS_CANCEL = "3";

    /**
     * Persists between calls and is visible within the package. Settings accumulate until
     * setCancel clears the map, and the startStatus=2 entry added by setStartPause also stays in
     * it.
     */
    LinkedHashMap<String, String> alphaGroup = new LinkedHashMap<>();
    /**
     * Last reported attribute for each name; only analysisAttributeData fills it.
     */
    private HashMap<String, UpDeviceAttribute> allProperty = new HashMap<>();

    public ElectricCooker(UpCloudDevice clouddevice) {
        super(clouddevice);
        // Status is computed already in the constructor, from connection status and the base
        // class's alarm list.
        setDeviceState();
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> alarm = new LinkedHashMap<>();
        // Sends STOP_CURRENT_ALARM with an empty parameter map, no expected map and no callback.
        execDeviceOperation(STOP_CURRENT_ALARM, alarm, null, null);
    }


    /**
     * 解析告警数据
     *
     * @param list list
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
    }

    /**
     * 解析属性数据
     *
     * @param list list
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        for (UpAttribute attr : list) {
            // The cast requires every reported attribute to be an UpDeviceAttribute; any other
            // implementation raises ClassCastException.
            UpDeviceAttribute att = (UpDeviceAttribute) attr;
            allProperty.put(attr.name(), att);
        }
    }

    private UpDeviceAttribute getAttrByName(String name) {
        return allProperty.get(name);
    }

    /**
     * 每当属性或者告警数据发生变化的时候,都需要进行一次设备状态的分析
     */
    @Override
    protected void analysisDeviceStatus() {
        setDeviceState();
    }

    public void setDeviceState() {

        boolean alarm = false;

        // any alarm other than the cancel notice puts the device into alarm state
        List<UpAlarm> alarmList = getAlarmList();
        if (!alarmList.isEmpty()) {
            for (UpAlarm alarms : alarmList) {
                if (!TextUtils.equals(ALARM_CANCEL, alarms.name())) {
                    alarm = true;
                    break;
                }
            }
        }

        // Example: an alarm list holding only alarmCancel leaves alarm false, so a READY device is
        // RUNNING.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (alarm) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            // There is no standby branch: a ready device without alarms is RUNNING even when
            // isStandby returns true.
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    public boolean isAlphaRiceProgram() {
        UpDeviceAttribute attribute = getAttrByName(COOKING_PROGRAM);
        // True only for program value 1, the value setProgram writes.
        return attribute != null && attribute.getValueAsInt() == 1;
    }

    public boolean isStandby() {
        // Starts as true, so with neither attribute reported the cooker counts as standby.
        // Example: cookingProgram 0 with heatingStatus "3" gives true; cookingProgram 1 gives
        // false whatever the heating status.
        boolean flag = true;

        UpDeviceAttribute attCook = getAttrByName(COOKING_PROGRAM);
        if (attCook != null) {
            flag = attCook.getValueAsInt() == 0 ? true : false;
        }
        UpDeviceAttribute attHeat = getAttrByName(ATTR_HEATING_STATUS);
        if (attHeat != null) {
            // Compares the raw string value against "3" rather than parsing it as a number.
            flag = flag && attHeat.getValue().equals(VALUE_HEATING_STATUS_CANCEL);
        }
        return flag;
    }

    /**
     * Lists the three selectable tastes and leaves out NULL.
     */
    public List<TasteProcedure> getAllTaste() {
        List<TasteProcedure> list = new ArrayList<>();
        list.add(TasteProcedure.AROMATIC);
        list.add(TasteProcedure.SOFT);
        list.add(TasteProcedure.STICKY);
        return list;
    }

    public TasteProcedure getCurrentTaste() {
        UpDeviceAttribute attribute = getAttrByName(TASTE);
        if (attribute != null) {
            // Same index match as getTasteProcedure, run on the cached taste value; a missing or
            // unmatched value returns null.
            for (TasteProcedure p : TasteProcedure.values()) {
                if (p.getIndex() == attribute.getValueAsInt()) {
                    return p;
                }
            }
        }
        return null;
    }

    public boolean getCurrentStartStatus() {
        UpDeviceAttribute attribute = getAttrByName(START_STATUS);
        // Counts as started only when startStatus is 2, the value setStartPause sends.
        return attribute != null && attribute.getValueAsInt() == 2;
    }

    public int getRemainTime() {
        UpDeviceAttribute attribute = getAttrByName(REMAIN_COOKING_TIME);
        // Returns 0 both when nothing has been reported and when the device reports zero time
        // remaining.
        return attribute != null ? attribute.getValueAsInt() : 0;
    }

    public void setProgram(){
        alphaGroup.put(COOKING_PROGRAM, "1");
    }

    public void setTaste(TasteProcedure tasteProcedure) {
        // Stores the index as a decimal string, for example SOFT becomes "3"; it is only sent on
        // the next setStartPause.
        alphaGroup.put(TASTE, tasteProcedure.getIndex()+"");
    }

    public void setStartPause(UpOperationCallback<UpStringResult> operateCallback) {
        // When the cooker is not in standby, nothing is sent and the callback is never invoked.
        if (isStandby()) {
            alphaGroup.put(START_STATUS, "2");
            execDeviceOperation(GR_ALPHA_COOK, alphaGroup, operateCallback);
        }
    }

    public void setCancel(UpOperationCallback<UpStringResult> operateCallback) {
        // Clearing the group first means a later start does not resend the earlier program, taste
        // or start entries.
        alphaGroup.clear();
        LinkedHashMap<String, String> alphaSingle = new LinkedHashMap<>();
        alphaSingle.put(CANCEL, "2");
        // Cancel goes out on its own with a null operation name, separate from the grAlphaCook
        // group.
        execDeviceOperation(null, alphaSingle, operateCallback);
    }

    public boolean isSteamOut() {
        UpDeviceAttribute attribute = getAttrByName(STEAM_OUT);
        // False when the attribute has not been reported.
        return attribute != null && attribute.getValueAsBoolean();
    }
}
