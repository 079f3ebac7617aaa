/*
 * Adapts a cooker device onto UpLegacyDevice. Pushed attribute lists are cached by name in
 * allProperty, and the query methods read that cache, treating a missing attribute as idle, zero
 * or false. Device status comes from setDeviceState, which runs at construction and on every
 * status analysis; it checks the connection first, then looks for any alarm not named
 * ALARM_CANCEL. Alpha-program commands are built up in alphaGroup: setProgram and setTaste add
 * entries, setStartPause adds the start flag and sends the whole map under GR_ALPHA_COOK, and
 * setCancel empties the map before sending a separate cancel command.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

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
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ElectricCooker extends UpLegacyDevice {

    /**
     * Taste options, each with the integer code the taste attribute carries. getAllTaste offers
     * only the first three, but NULL (code 5) can still come back from getCurrentTaste.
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
         * Linear search by code: for example, 3 returns SOFT, while a code with no match, such as
         * 0 or 1, returns null.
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

    public ElectricCooker(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
        setDeviceState();
    }

    private static final String TAG = ElectricCooker.class.getSimpleName();

    /**
     * Holds pending parameters for the alpha cook command. Entries persist across calls until
     * setCancel clears them, so setProgram and setTaste should run before setStartPause sends the
     * map.
     */
    LinkedHashMap<String, String> alphaGroup = new LinkedHashMap<>();

    private static final String GR_ALPHA_COOK = "grAlphaCook";
    private static final String COOKING_PROGRAM = "cookingProgram";
    private static final String TASTE = "taste";
    private static final String START_STATUS = "startStatus";
    private static final String CANCEL = "cancel";
    private static final String ATTR_HEATING_STATUS = "heatingStatus";
    private static final String GET_ALL_PROPERTY = "getAllProperty";
    private static final String ALARM_CANCEL = "alarmCancel";
    private static final String REMAIN_COOKING_TIME = "remainCookingTime";
    private static final String STOP_CURRENT_ALARM = "stopCurrentAlarm";

    @Override
    protected void analysisDeviceStatus() {
        setDeviceState();
    }

    /**
     * 分析设备属性数据状态
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

        // Every element must be an UpDeviceAttribute for the cast to succeed. A later push with
        // the same name overwrites the cached entry, and names absent from a push keep their old
        // values.
        UpDeviceAttribute attribute;
        for (UpAttribute att : attributeData) {
            attribute = (UpDeviceAttribute) att;
            allProperty.put(att.name(), attribute);
        }
    }

    private HashMap<String, UpDeviceAttribute> allProperty = new HashMap<>();

    private UpDeviceAttribute getAttrByName(String attrName) {
        return allProperty.get(attrName);
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    private static final String VALUE_HEATING_STATUS_1 = "1";
    private static final String VALUE_HEATING_STATUS_2 = "2";
    private static final String VALUE_HEATING_STATUS_CANCEL = "3";

    /**
     * 设备是否处于待机状态
     *
     * @return
     */
    public boolean isStandby() {
        // Each missing attribute counts as idle, so an empty cache reads as standby. For example,
        // cookingProgram 1 with heatingStatus "3" gives false, because the program is not 0.
        boolean isNoCooking = true;
        UpDeviceAttribute attCook = getAttrByName(COOKING_PROGRAM);
        if (attCook != null) {
            isNoCooking = attCook.getValueAsInt() == 0;
        }

        boolean isNoHeating = true;
        UpDeviceAttribute attHeat = getAttrByName(ATTR_HEATING_STATUS);
        if (attHeat != null) {
            isNoHeating = attHeat.getValue().equals(VALUE_HEATING_STATUS_CANCEL);
        }

        return (isNoCooking && isNoHeating);
    }

    /**
     * 是否为阿尔法程序
     *
     * @return
     */
    public boolean isAlphaRiceProgram() {
        UpDeviceAttribute attribute = getAttrByName(COOKING_PROGRAM);
        if (attribute != null) {
            return (attribute.getValueAsInt() == 1);
        }
        return false;
    }

    /**
     * 将设备的运行状态与设备的业务状态相关联
     */
    public void setDeviceState() {
        // Alarms named ALARM_CANCEL are skipped, and the first alarm with any other name marks the
        // device as alarming. An alarm only shows if the connection is READY, since offline is
        // checked first.
        boolean isAlarm = false;
        List<UpAlarm> alarms = getAlarmList();
        if (!alarms.isEmpty()) {
            for (UpAlarm alarm : alarms) {
                if (TextUtils.equals(ALARM_CANCEL, alarm.name()))
                    continue;
                else {
                    isAlarm = true;
                    break;
                }
            }
        }
        if ((getConnectionStatus() != UpDeviceConnectionStatus.READY)) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if ((isAlarm == true)) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    public List<TasteProcedure> getAllTaste() {
        List<TasteProcedure> tasteProcedureList = new ArrayList<TasteProcedure>();

        tasteProcedureList.add(TasteProcedure.AROMATIC);
        tasteProcedureList.add(TasteProcedure.SOFT);
        tasteProcedureList.add(TasteProcedure.STICKY);
        return tasteProcedureList;
    }

    /**
     * Compares the taste attribute's integer with each enum code. Returns null when the attribute
     * is absent or its code matches none, for example 1.
     */
    public TasteProcedure getCurrentTaste() {
        UpDeviceAttribute attribute = getAttrByName(TASTE);
        if (attribute != null) {
            for (TasteProcedure procedure : TasteProcedure.values()) {
                if (procedure.getIndex() == attribute.getValueAsInt()) {
                    return procedure;
                }
            }
        }
        return null;
    }

    public boolean getCurrentStartStatus() {
        UpDeviceAttribute attribute = getAttrByName(START_STATUS);
        if (attribute != null) {
            // 2 is the same start value that setStartPause writes into alphaGroup.
            return (attribute.getValueAsInt() == 2);
        }
        return false;
    }

    public int getRemainTime() {
        UpDeviceAttribute attribute = getAttrByName(REMAIN_COOKING_TIME);
        if (attribute != null) {
            // Returns the raw integer from the attribute, or 0 when it has not been pushed.
            return attribute.getValueAsInt();
        } else {
            return 0;
        }
    }

    @Override
    public void disarmCurrentAlarm() {
        // Sends an empty parameter map under the STOP_CURRENT_ALARM operation name, with no watch
        // map and no callback.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        execDeviceOperation(STOP_CURRENT_ALARM, cmdMap, null, null);
    }

    /**
     * 设置为阿尔法程序
     */
    public void setProgram() {
        alphaGroup.put(COOKING_PROGRAM, "1");
    }

    public void setTaste(TasteProcedure tasteProcedure) {
        // Stores the code as text, so STICKY becomes "4". The argument must be non-null, since
        // getIndex is called on it.
        alphaGroup.put(TASTE, "" + tasteProcedure.getIndex());
    }

    public void setStartPause(UpOperationCallback<UpStringResult> opCallback) {
        // Nothing is sent and the callback is never invoked unless isStandby is true, so a device
        // that is cooking or heating ignores this call.
        if(!isStandby()) {
            return;
        }
        alphaGroup.put(START_STATUS, "2");
        // Sends every pending entry in alphaGroup, in insertion order since it is a LinkedHashMap,
        // together with startStatus "2".
        execDeviceOperation(GR_ALPHA_COOK, alphaGroup, opCallback);
    }


    public void setCancel(UpOperationCallback<UpStringResult> opCallback) {
        // Pending alpha parameters are dropped first, so a later start sends only what is set
        // again. The cancel itself goes out as its own map with a null operation name.
        alphaGroup.clear();
        LinkedHashMap<String, String> alphaSingle = new LinkedHashMap<>();
        alphaSingle.put(CANCEL, "2");
        execDeviceOperation(null, alphaSingle, opCallback);
    }
}
