/*
 * Models a cooking device with a left and a right zone on top of UpLegacyDevice. Outgoing commands
 * (execLeftOnOff, queryDeviceAttributes, disarmCurrentAlarm) are built as ordered string maps and
 * handed to execDeviceOperation. Incoming reports pass through analysisAttributeData and
 * analysisAlarmData into the private fields, with level codes translated into watt and degree
 * figures by per-zone lookup tables. analysisDeviceStatus then combines the connection state, the
 * alarm flag and the two on/off flags into a single status. The power, temperature and time
 * getters hide stored values while their zone is off.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.ElectromagneticRangeCS36I2TGU1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElectromagneticRangeCS36I2TGU1CS36I2TGU1 extends UpLegacyDevice implements ElectromagneticRangeCS36I2TGU1Command {
    private static final String TAG = ElectromagneticRangeCS36I2TGU1CS36I2TGU1.class.getSimpleName();
    /**
     * Returned by getLeftTime and getRightTime in place of the stored time whenever that zone is
     * off.
     */
    private static final String DEFAULT_TIME = "00:00:00";
    /**
     * Initial value of leftTime and rightTime, kept until a LeftTime or RightTime report arrives.
     */
    public static final String DEFAULT_VALUE_STRING = "default";
    /**
     * Initial value of the power and temperature fields; a getter can return -1 only when its zone
     * is on and no valid code has been reported yet.
     */
    public static final int DEFAULT_VALUE_INT = -1;
    /**
     * Written only by analysisAlarmData through setAlarm, and read by analysisDeviceStatus to
     * choose ALARM.
     */
    private boolean alarmState = false;
    /**
     * Besides its own getter, this flag decides whether getLeftPower, getLeftTem and getLeftTime
     * expose stored values or their off placeholders.
     */
    private boolean leftOnOff;     //  	左眼 on/off
    private boolean rightOnOff;    //      右眼 on/off
    /**
     * Holds the translated watt figure from setLeftPower, never the raw code.
     */
    private int leftPower = DEFAULT_VALUE_INT;    //        	左眼功率
    private int rightPower = DEFAULT_VALUE_INT;   //        	右眼功率
    private int leftTem = DEFAULT_VALUE_INT;      //        	左眼温度
    private int rightTem = DEFAULT_VALUE_INT;     //        	右眼温度
    /**
     * Stored exactly as reported, with no parsing or format check.
     */
    private String leftTime = DEFAULT_VALUE_STRING;           //       	左眼time
    private String rightTime = DEFAULT_VALUE_STRING;          //       	右眼time
    private boolean lock;          //  	     	lock
    private boolean stirFrying;    //  		    StirFrying
    private boolean stewing0;      //  	     	Stewing0
    private boolean stewing1;      //  	     	Stewing1

    public ElectromagneticRangeCS36I2TGU1CS36I2TGU1(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    /**
     * Sends one LeftOnOff command; an expectation map listing LeftOnOff is passed only when
     * needFeedBack is true, otherwise null, while callback is forwarded in both cases.
     */
    public void execLeftOnOff(boolean on, boolean needFeedBack, UpOperationCallback<UpStringResult> callback) {
        // LinkedHashMap keeps commands in insertion order; here there is only one entry.
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Concatenating the boolean gives "true" or "false", the same spellings
        // analysisAttributeData accepts for LeftOnOff.
        commandsMap.put("LeftOnOff", on + "");
        expectAttributeMap.put("LeftOnOff", "");

        Log.d(TAG, "[execLeftOnOff] on=" + on+" commandsMap="+commandsMap.toString());

        execDeviceOperation(null, commandsMap, needFeedBack ? expectAttributeMap : null, callback);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes(){
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();

        commandsMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, commandsMap, null, null);
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        commandsMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, commandsMap, null, null);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {
        if (alarmList != null) {
            for (UpAlarm alarm : alarmList) {
                if (alarm.name().equals("50B000") || alarm.name().equals("alarmCancel")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                // This break ends the loop after the first element, so later alarms in the same
                // list are ignored.
                break;
            }

        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> data) {
        if (data != null) {
            for (UpAttribute attribute : data) {
                String name = attribute.name();
                String value = attribute.value();

                Log.i(TAG, "[analysisDeviceAttributesChangeData] " + name + "=" + value);

                if (name.equalsIgnoreCase("LeftOnOff")) {
                    // Only "true" or "false" in any case is accepted; any other value such as "1"
                    // leaves leftOnOff unchanged. The other boolean attributes below follow the
                    // same rule.
                    if (value.equalsIgnoreCase("false")) {
                        setLeftOnOff(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setLeftOnOff(true);
                    }
                } else if (name.equalsIgnoreCase("RightOnOff")) {
                    if (value.equalsIgnoreCase("false")) {
                        setRightOnOff(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setRightOnOff(true);
                    }
                } else if (name.equalsIgnoreCase("LeftPower")) {
                    // The raw code is passed on, and setLeftPower converts it; an unrecognised
                    // code keeps the previous power.
                    setLeftPower(value);
                } else if (name.equalsIgnoreCase("RightPower")) {
                    setRightPower(value);
                } else if (name.equalsIgnoreCase("LeftTem")) {
                    setLeftTem(value);
                } else if (name.equalsIgnoreCase("RightTem")) {
                    setRightTem(value);
                } else if (name.equalsIgnoreCase("LeftTime")) {
                    // Times are stored without translation, unlike power and temperature.
                    setLeftTime(value);
                } else if (name.equalsIgnoreCase("RightTime")) {
                    setRightTime(value);
                } else if (name.equalsIgnoreCase("Lock")) {
                    if (value.equalsIgnoreCase("false")) {
                        setLock(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setLock(true);
                    }
                } else if (name.equalsIgnoreCase("Stewing0")) {
                    if (value.equalsIgnoreCase("false")) {
                        setStewing0(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setStewing0(true);
                    }
                } else if (name.equalsIgnoreCase("Stewing1")) {
                    if (value.equalsIgnoreCase("false")) {
                        setStewing1(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setStewing1(true);
                    }
                } else if (name.equalsIgnoreCase("StirFrying")) {
                    if (value.equalsIgnoreCase("false")) {
                        setStirFrying(false);
                    } else if (value.equalsIgnoreCase("true")) {
                        setStirFrying(true);
                    }
                }

            }

        }
    }

    private void setAlarm(boolean isAlarm) {
        alarmState = isAlarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            if (isLeftOnOff() || isRightOnOff()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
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

    /**
     * Reports 0 while the left zone is off, whatever is stored; for example, when the zone is on
     * after code "3", it returns 1000.
     */
    public int getLeftPower() {
        return this.leftOnOff ? this.leftPower:0;
    }

    /**
     * Maps codes "0" to "8" onto 300, 600, 800, 1000, 1200, 1400, 1600, 1800 and 2000 W; any other
     * string keeps the previous value. A null argument throws NullPointerException, as switching
     * on a null String does.
     */
    public void setLeftPower(String strLeftPower) {
        switch (strLeftPower) {
        case "0": {
            this.leftPower = 300;
            break;
        }
        case "1": {
            this.leftPower = 600;
            break;
        }
        case "2": {
            this.leftPower = 800;
            break;
        }
        case "3": {
            this.leftPower = 1000;
            break;
        }
        case "4": {
            this.leftPower = 1200;
            break;
        }
        case "5": {
            this.leftPower = 1400;
            break;
        }
        case "6": {
            this.leftPower = 1600;
            break;
        }
        case "7": {
            this.leftPower = 1800;
            break;
        }
        case "8": {
            this.leftPower = 2000;
            break;
        }
        default: {
            break;
        }

        }

    }

    public int getRightPower() {
        return this.rightOnOff ? this.rightPower:0;
    }

    /**
     * Maps codes "0" to "8" onto 400, 800, 1000, 1200, 1400, 1600, 1800, 2000 and 2600 W. The same
     * code gives a different figure than on the left, so "0" is 400 here but 300 there.
     */
    public void setRightPower(String strRightPower) {
        switch (strRightPower) {
        case "0": {
            this.rightPower = 400;
            break;
        }
        case "1": {
            this.rightPower = 800;
            break;
        }
        case "2": {
            this.rightPower = 1000;
            break;
        }
        case "3": {
            this.rightPower = 1200;
            break;
        }
        case "4": {
            this.rightPower = 1400;
            break;
        }
        case "5": {
            this.rightPower = 1600;
            break;
        }
        case "6": {
            this.rightPower = 1800;
            break;
        }
        case "7": {
            this.rightPower = 2000;
            break;
        }
        case "8": {
            this.rightPower = 2600;
            break;
        }
        default: {
            break;
        }
        }

    }

    /**
     * Reports 0 while the left zone is off, otherwise the translated temperature, or -1 if none
     * has been reported.
     */
    public int getLeftTem() {
        return isLeftOnOff()?leftTem:0;
    }

    /**
     * Maps codes "0" to "8" onto 60, 80, 110, 140, 160, 180, 200, 220 and 240; other strings keep
     * the previous value and null throws.
     */
    public void setLeftTem(String strLeftTemp) {
        switch (strLeftTemp) {
        case "0": {
            this.leftTem = 60;
            break;
        }
        case "1": {
            this.leftTem = 80;
            break;
        }
        case "2": {
            this.leftTem = 110;
            break;
        }
        case "3": {
            this.leftTem = 140;
            break;
        }
        case "4": {
            this.leftTem = 160;
            break;
        }
        case "5": {
            this.leftTem = 180;
            break;
        }
        case "6": {
            this.leftTem = 200;
            break;
        }
        case "7": {
            this.leftTem = 220;
            break;
        }
        case "8": {
            this.leftTem = 240;
            break;
        }
        default: {
            break;
        }
        }

    }

    public int getRightTem() {
        return this.rightOnOff?this.rightTem:0;
    }

    /**
     * This table starts at code "1": codes "1" to "9" map onto 60 to 240, and "0" keeps the
     * previous value. So code "1" reads 60 here but 80 through setLeftTem.
     */
    public void setRightTem(String strRightTemp) {
        switch (strRightTemp) {
        case "1": {
            this.rightTem = 60;
            break;
        }
        case "2": {
            this.rightTem = 80;
            break;
        }
        case "3": {
            this.rightTem = 110;
            break;
        }
        case "4": {
            this.rightTem = 140;
            break;
        }
        case "5": {
            this.rightTem = 160;
            break;
        }
        case "6": {
            this.rightTem = 180;
            break;
        }
        case "7": {
            this.rightTem = 200;
            break;
        }
        case "8": {
            this.rightTem = 220;
            break;
        }
        case "9": {
            this.rightTem = 240;
            break;
        }
        default: {
            break;
        }
        }

    }

    /**
     * Returns "00:00:00" while the left zone is off; when it is on but no time has arrived, it
     * returns "default".
     */
    public String getLeftTime() {
        return this.leftOnOff ? this.leftTime:DEFAULT_TIME;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getRightTime() {
        return this.rightOnOff ? this.rightTime:DEFAULT_TIME;
    }

    public void setRightTime(String rightTime) {
        this.rightTime = rightTime;
    }

    /**
     * Lock, StirFrying, Stewing0 and Stewing1 are stored straight from reports and are not used by
     * analysisDeviceStatus or any getter gating.
     */
    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isStirFrying() {
        return stirFrying;
    }

    public void setStirFrying(boolean stirFrying) {
        this.stirFrying = stirFrying;
    }

    public boolean isStewing0() {
        return stewing0;
    }

    public void setStewing0(boolean stewing0) {
        this.stewing0 = stewing0;
    }

    public boolean isStewing1() {
        return stewing1;
    }

    public void setStewing1(boolean stewing1) {
        this.stewing1 = stewing1;
    }

    /**
     * Pairs keys 1 to 9 with watt values. This table is separate from setLeftPower's, so editing
     * one does not change the other: POWER_3_800 has key 3, while setLeftPower maps "3" to 1000.
     */
    public enum ModeLeftPowerSet {
        POWER_1_120(1, 120), POWER_2_400(2, 400), POWER_3_800(3, 800), POWER_4_1000(4, 1000), POWER_5_1200(5,
                1200), POWER_6_1400(6, 1400), POWER_7_1600(7, 1600), POWER_8_1800(8, 1800), POWER_9_2000(9, 2000);

        private int key;
        private int value;

        private ModeLeftPowerSet(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Same pattern for the right zone, also separate from setRightPower: key 4 pairs with 1200
     * here, while setRightPower maps "4" to 1400.
     */
    public enum ModeRightPowerSet {
        POWER_1_120(1, 120), POWER_2_400(2, 400), POWER_3_800(3, 800), POWER_4_1200(4, 1200), POWER_5_1400(5,
                1400), POWER_6_1600(6, 1600), POWER_7_1800(7, 1800), POWER_8_2000(8, 2000), POWER_9_2600(9, 2600);

        private int key;
        private int value;

        private ModeRightPowerSet(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Keys 1 to 9 pair with 60 to 240, the same ladder setRightTem uses for codes "1" to "9".
     */
    public enum ModeTemSet {
        TEM_1_60(1, 60), TEM_2_80(2, 80), TEM_3_110(3, 110), TEM_4_140(4, 140), TEM_5_160(5, 160), TEM_6_180(6,
                180), TEM_7_200(7, 200), TEM_8_220(8, 220), TEM_9_240(9, 240);

        private int key;
        private int value;

        private ModeTemSet(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

    }

}
