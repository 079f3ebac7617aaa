/*
 * Models a Wi-Fi clothes hanger on top of UpLegacyDevice. Alarm and attribute lists passed in are
 * turned into cached fields that callers read through getters, and the device status comes from
 * the connection state plus the cached alarm flag. Each exec method builds a one-entry command map
 * and an identical expected-attribute map. It hands both to execDeviceOperation with the shared
 * logging callback. Every reported name/value pair goes through the action, location and status
 * parsers and then the time check; since all the keys differ, each pair updates at most one field.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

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

public class ClothesHangerYM60 extends UpLegacyDevice implements ClothesHangerYM60Command{

    private static final String TAG = ClothesHangerYM60.class.getSimpleName();

    /**
     * 告警信息
     */
    private boolean alarmState = false;
    /**
     * 晾杆位置
     */
    private String moveLocation;
    /**
     * 晾杆运行状态
     */
    private String moveStatus;
    /**
     * 是否打开灯
     */
    private boolean isLightStatus;
    /**
     * 是否打开除菌
     */
    private boolean isDisinStatus;
    /**
     * 是否打开烘干
     */
    private boolean isParchStatus;
    /**
     * 是否打开风干
     */
    private boolean isDryStatus;
    /**
     * 除菌时长
     */
    private String disinTime;
    /**
     * 烘干时长
     */
    private String parchTime;
    /**
     * 风干时长
     */
    private String dryTime;

    public ClothesHangerYM60(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Any connection state other than READY gives OFFLINE whatever the alarm flag says. When
     * READY, the cached flag picks ALARM over RUNNING, so the status only reflects alarm data
     * parsed before this call.
     */
    @Override
    protected void analysisDeviceStatus() {
        Log.logger().debug("[analysisDeviceStatus]");
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
    }

    /**
     * Only the first entry is read, because the loop breaks after one pass. A name equal to
     * KEY_ALARM (case-sensitive) clears the flag and any other name sets it. So [alarmCancel, X]
     * gives false while [X, alarmCancel] gives true. A null or empty list leaves the flag as it
     * was.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

        if (alarmData != null) {
            Log.logger().debug("[analysisAlarmsData] alarmData=" + alarmData.toString());

            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(KEY_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * Each parser ignores keys it does not own, so the order of the three calls does not change
     * the result. A null list is ignored.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attribute : attributeData) {
                String key = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + key + " value = " + value);
                analysisAction(key, value);
                analysisLocation(key, value);
                analysisStatus(key, value);

                // Time values are cached exactly as received, as strings, with no parsing or range
                // check.
                if (KEY_DISIN_TIME.equals(key)) {
                    setDisinTime(value);
                } else if (KEY_PARCH_TIME.equals(key)) {
                    setParchTime(value);
                } else if (KEY_DRY_TIME.equals(key)) {
                    setDryTime(value);
                }



            }
        }

    }

    @Override
    public void queryDeviceAttributes() {

    }

    /**
     * 以下为晾衣架用户操作
     */

    /**
     * 操作晾杆前进后退
     */
    public void execMoveStatus(String status) {
        // The command map keeps insertion order as a LinkedHashMap, while the expected map is a
        // plain HashMap. Both receive the same key and value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Only VALUE_ACTION_1, _2 or _3 add an entry; any other status leaves both maps empty, and
        // they are still passed on. A null status throws NullPointerException here, as switching
        // on a null String does.
        switch (status) {
            case VALUE_ACTION_1:
                cmdMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_1);
                expectAttributeMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_1);
                break;
            case VALUE_ACTION_2:
                cmdMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_2);
                expectAttributeMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_2);
                break;
            case VALUE_ACTION_3:
                cmdMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_3);
                expectAttributeMap.put(KEY_LIANGBA_ACTION, VALUE_ACTION_3);
                break;
        }
        // The first argument is null and the callback is the shared callBack, which only logs. The
        // caller gets nothing back from this method.
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 操作灯
     */
    public void execLightStatus(boolean isOpen) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // true becomes VALUE_STATUS_ON ("true") and false becomes VALUE_STATUS_OFF, the same
        // strings analysisStatus compares when the state is reported back.
        cmdMap.put(KEY_LAMP_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        expectAttributeMap.put(KEY_LAMP_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 操作除菌
     */
    public void execDisinStatus(boolean isOpen) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same on/off mapping as the lamp command, under KEY_DISIN_STATUS.
        cmdMap.put(KEY_DISIN_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        expectAttributeMap.put(KEY_DISIN_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 操作烘干
     */
    public void execParchStatus(boolean isOpen) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same on/off mapping, under KEY_PARCH_STATUS.
        cmdMap.put(KEY_PARCH_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        expectAttributeMap.put(KEY_PARCH_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 操作风干
     */
    public void execDryStatus(boolean isOpen) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same on/off mapping, under KEY_DRY_STATUS.
        cmdMap.put(KEY_DRY_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        expectAttributeMap.put(KEY_DRY_STATUS, isOpen ? VALUE_STATUS_ON : VALUE_STATUS_OFF);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 除菌时长倒数
     */
    public void execDisinTimeSet(String time) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The time string is sent unchanged; nothing checks its format or range, and a null time
        // goes into both maps as null.
        cmdMap.put(KEY_DISIN_TIME, time);
        expectAttributeMap.put(KEY_DISIN_TIME, time);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 烘干时长倒数
     */
    public void execParchTimeSet(String time) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same pattern as the disin time, under KEY_PARCH_TIME.
        cmdMap.put(KEY_PARCH_TIME, time);
        expectAttributeMap.put(KEY_PARCH_TIME, time);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    /**
     * 风干时长倒数
     */
    public void execDryTimeSet(String time) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same pattern, under KEY_DRY_TIME.
        cmdMap.put(KEY_DRY_TIME, time);
        expectAttributeMap.put(KEY_DRY_TIME, time);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }


    /**
     * Shared by every exec method. As an instance field it is set when the object is built, so it
     * is ready before any exec call even though it is declared below them. The "" + concatenation
     * makes a null result log as "null".
     */
    private UpOperationCallback<UpStringResult> callBack = new UpOperationCallback<UpStringResult>() {
        @Override
        public void invoke(UpStringResult upStringResult) {
            Log.logger().debug(TAG, "" + upStringResult);
        }
    };


    /**
     * 解析属性状态
     */

    private void analysisStatus(String key, String value) {

        // Only the exact string "true" turns a flag on; any other value, including "TRUE" or null,
        // turns it off without throwing. Keys other than these four leave every flag unchanged.
        if (KEY_LAMP_STATUS.equals(key)) {
            if ("true".equals(value)) {
                setLightStatus(true);
            } else {
                setLightStatus(false);
            }
        } else if (KEY_DISIN_STATUS.equals(key)) {
            if ("true".equals(value)) {
                setDisinStatus(true);
            } else {
                setDisinStatus(false);
            }
        } else if (KEY_PARCH_STATUS.equals(key)) {
            if ("true".equals(value)) {
                setParchStatus(true);
            } else {
                setParchStatus(false);
            }
        } else if (KEY_DRY_STATUS.equals(key)) {
            if ("true".equals(value)) {
                setDryStatus(true);
            } else {
                setDryStatus(false);
            }
        }
    }

    /**
     * 解析属性位置
     */
    private void analysisLocation(String key, String value) {
        // Only "1", "2" or "3" update the location; any other value keeps the previous one. The
        // switch needs a non-null value for this key, or it throws NullPointerException.
        if (KEY_LIANGBA_LOCATION.equals(key)) {
            switch (value) {
                case VALUE_TOP:
                    setMoveLocation(VALUE_TOP);
                    break;
                case VALUE_LOW:
                    setMoveLocation(VALUE_LOW);
                    break;
                case VALUE_MID:
                    setMoveLocation(VALUE_MID);
                    break;
            }
        }
    }

    /**
     * 解析属性操作
     */
    private void analysisAction(String key, String value) {
        // Accepts the same three action strings that execMoveStatus sends and stores them as
        // moveStatus. Other values keep the previous status, and a null value throws at the
        // switch.
        if (KEY_LIANGBA_ACTION.equals(key)) {
           switch (value) {
               case VALUE_ACTION_1:
                   setMoveStatus(VALUE_ACTION_1);
                   break;
               case VALUE_ACTION_3:
                   setMoveStatus(VALUE_ACTION_3);
                   break;
               case VALUE_ACTION_2:
                   setMoveStatus(VALUE_ACTION_2);
                   break;
           }
        }
    }


    /**
     * Starts false and changes only through analysisAlarmData; analysisDeviceStatus reads it.
     */
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }


    /**
     * null until a location attribute with an accepted value arrives.
     */
    public String getMoveLocation() {
        return moveLocation;
    }

    /**
     * Changes only the cached field; unlike the exec methods it sends nothing to the device.
     */
    public void setMoveLocation(String moveLocation) {
        this.moveLocation = moveLocation;
    }


    /**
     * null until an action attribute with an accepted value arrives.
     */
    public String getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(String moveStatus) {
        this.moveStatus = moveStatus;
    }

    /**
     * false until a LampOnOff attribute is parsed.
     */
    public boolean isLightStatus() {
        return isLightStatus;
    }

    public void setLightStatus(boolean lightStatus) {
        isLightStatus = lightStatus;
    }


    public boolean isDisinStatus() {
        return isDisinStatus;
    }

    public void setDisinStatus(boolean disinStatus) {
        isDisinStatus = disinStatus;
    }

    public boolean isParchStatus() {
        return isParchStatus;
    }

    public void setParchStatus(boolean parchStatus) {
        isParchStatus = parchStatus;
    }

    public boolean isDryStatus() {
        return isDryStatus;
    }

    public void setDryStatus(boolean dryStatus) {
        isDryStatus = dryStatus;
    }

     /**
     * 除菌时长
     */
    public String getDisinTime() {
        // null until a KEY_DISIN_TIME attribute is parsed.
        return disinTime;
    }

    /**
     * Updates the cache only; execDisinTimeSet is what sends a time to the device.
     */
    public void setDisinTime(String disinTime) {
        this.disinTime = disinTime;
    }
    /**
     * 烘干时长
     */

    public String getParchTime() {
        return parchTime;
    }

    public void setParchTime(String parchTime) {
        this.parchTime = parchTime;
    }
    /**
     * 风干时长
     */

    public String getDryTime() {
        return dryTime;
    }

    public void setDryTime(String dryTime) {
        this.dryTime = dryTime;
    }



}
