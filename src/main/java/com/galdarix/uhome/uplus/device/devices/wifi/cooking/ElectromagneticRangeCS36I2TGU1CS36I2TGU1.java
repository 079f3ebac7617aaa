/*
 * Models a two-zone range whose state arrives as attribute pushes. analysisAttributeData matches
 * each attribute name against the command constants and passes the raw string to a setter; the
 * setters turn switch values into booleans and level codes into power or temperature numbers. The
 * getters hide per-zone values while that zone is off, returning 0 or DEFAULT_TIME instead.
 * analysisAlarmData sets the private alarm flag from the first alarm in a push, and
 * analysisDeviceStatus combines the connection, that flag and both zone switches into one device
 * status. Commands go out through execDeviceOperation as maps keyed by the same constants.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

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

/**
 * 电磁炉-双炉-智能灶CS36I2TGU1CS36I2TGU1
 */

public class ElectromagneticRangeCS36I2TGU1CS36I2TGU1 extends UpLegacyDevice implements ElectromagneticRangeCS36I2TGU1Command {

    private static final String TAG = ElectromagneticRangeCS36I2TGU1CS36I2TGU1.class.getSimpleName();
    /**
     * Time string returned for a zone that is off, in place of the stored time.
     */
    private static final String DEFAULT_TIME = "00:00:00";


    // 默认值初始化
    public static final int DEFAULT_VALUE_INT = -1;
    /**
     * The time fields hold this value until a time attribute arrives, so a zone that is on but has
     * no pushed time reads "default". The int fields likewise hold -1 until a level arrives.
     */
    public static final String DEFAULT_VALUE_STRING = "default";

    /**
     * Written only by analysisAlarmData, and read only by analysisDeviceStatus through isAlarm.
     */
    private boolean alarmState = false;

    private boolean leftOnOff;//当前左操作台处于开启状态还是关闭状态
    private boolean rightOnOff;//当前右操作台处于开启状态还是关闭状态
    private int leftPower = DEFAULT_VALUE_INT;//获取左操作台当前设置的功率，实时返回功率数值
    private int rightPower = DEFAULT_VALUE_INT;//获取右操作台当前设置的功率<br/>
    private int leftTem = DEFAULT_VALUE_INT;//返回左操作台当前设置的温度：实时反馈所设置的温度档位<br/>
    private int rightTem = DEFAULT_VALUE_INT;//返回右操作台当前设置的温度：实时反馈所设置的温度档位<br/>
    private String leftTime = DEFAULT_VALUE_STRING;//返回左操作台定时器：实时反馈所查询的档位的时间数<br/>
    private String rightTime = DEFAULT_VALUE_STRING;//返回右操作台定时器：实时反馈所查询的档位的时间数<br/>

    private boolean lock;//当前童锁状态
    private boolean stirFrying;//返回此模式是否正在进行：true代表炒菜进行中<br>false：没有触发炒菜模式<br/>
    private boolean stewing0;//左操作台的煲汤功能：true代表正在煲汤进行中<br>false：没有触发煲汤模式<br/>
    private boolean stewing1;//右操作台的煲汤开关功能：true代表正在煲汤进行中<br>false：没有触发煲汤模式<br/>

    public ElectromagneticRangeCS36I2TGU1CS36I2TGU1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 控制左灶台开关机
     *
     * @param on
     * @param watchAttribute
     * @param operateCallback
     */
    public void execLeftOnOff(boolean on, boolean watchAttribute, UpOperationCallback<UpStringResult> operateCallback) {
        // The switch state is sent as the text "true" or "false" under LEFT_ON_OFF. The watch map
        // naming that attribute is always built, but it is replaced by null when watchAttribute is
        // false, so execDeviceOperation then receives no attribute to watch.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> responseListenToAttributeList = new HashMap<>();
        cmdMap.put(LEFT_ON_OFF, "" + on);
        responseListenToAttributeList.put(LEFT_ON_OFF, "");
        Log.logger().debug(TAG, "[execLeftOnOff] on=" + on + " cmdMap=" + cmdMap.toString());
        if (!watchAttribute) {
            responseListenToAttributeList = null;
        }
        execDeviceOperation(null, cmdMap, responseListenToAttributeList, operateCallback);
    }

    /**
     * 获取左灶台开关机状态
     *
     * @return
     */
    public boolean isLeftOnOff() {
        return leftOnOff;
    }

    /**
     * 设置左灶台开关机状态
     *
     * @param leftOnOff
     */
    public void setLeftOnOff(boolean leftOnOff) {
        this.leftOnOff = leftOnOff;
    }

    /**
     * 获取右灶台开关机状态
     *
     * @return
     */
    public boolean isRightOnOff() {
        return rightOnOff;
    }

    /**
     * 设置右灶台开关机状态
     *
     * @param rightOnOff
     */
    public void setRightOnOff(boolean rightOnOff) {
        this.rightOnOff = rightOnOff;
    }

    /**
     * 获取左灶台功率
     *
     * @return
     */
    public int getLeftPower() {
        // Reads 0 while the zone is off, whatever level was stored; reads -1 if the zone is on but
        // no level has been pushed yet.
        return leftOnOff ? leftPower : 0;
    }

    /**
     * 设置左灶台功率
     */
    public void setLeftPower(String strLeftPower) {
        // Maps level codes "0" to "8" onto 300 up to 2000, so "3" gives 1000. Any other string
        // leaves the previous value, and a null argument throws NullPointerException from the
        // String switch.
        switch (strLeftPower) {
            case "0":
                leftPower = 300;
                break;
            case "1":
                leftPower = 600;
                break;
            case "2":
                leftPower = 800;
                break;
            case "3":
                leftPower = 1000;
                break;
            case "4":
                leftPower = 1200;
                break;
            case "5":
                leftPower = 1400;
                break;
            case "6":
                leftPower = 1600;
                break;
            case "7":
                leftPower = 1800;
                break;
            case "8":
                leftPower = 2000;
                break;
        }
    }

    /**
     * 获取右灶台功率
     *
     * @return
     */
    public int getRightPower() {
        // Applies the same masking as the left getter: 0 while the right zone is off, -1 if on
        // with no level pushed.
        return rightOnOff ? rightPower : 0;
    }

    /**
     * 设置右灶台功率
     *
     * @param strRightPower
     */
    public void setRightPower(String strRightPower) {

        // Uses the same level codes as the left zone but a different table, 400 up to 2600. "0"
        // gives 400 here but 300 on the left, and "8" gives 2600; unknown codes keep the old
        // value.
        switch (strRightPower) {
            case "0":
                rightPower = 400;
                break;
            case "1":
                rightPower = 800;
                break;
            case "2":
                rightPower = 1000;
                break;
            case "3":
                rightPower = 1200;
                break;
            case "4":
                rightPower = 1400;
                break;
            case "5":
                rightPower = 1600;
                break;
            case "6":
                rightPower = 1800;
                break;
            case "7":
                rightPower = 2000;
                break;
            case "8":
                rightPower = 2600;
                break;
        }
    }

    /**
     * 获取左灶台温度
     *
     * @return
     */
    public int getLeftTem() {
        return isLeftOnOff() ? leftTem : 0;
    }

    /**
     * 设置左灶台温度
     *
     * @param strLeftTemp
     */
    public void setLeftTem(String strLeftTemp) {
        // Codes "0" to "8" map to 60 up to 240, so "2" gives 110; any other code keeps the old
        // value.
        switch (strLeftTemp) {
            case "0":
                leftTem = 60;
                break;
            case "1":
                leftTem = 80;
                break;
            case "2":
                leftTem = 110;
                break;
            case "3":
                leftTem = 140;
                break;
            case "4":
                leftTem = 160;
                break;
            case "5":
                leftTem = 180;
                break;
            case "6":
                leftTem = 200;
                break;
            case "7":
                leftTem = 220;
                break;
            case "8":
                leftTem = 240;
                break;
        }
    }

    /**
     * 获取右灶台温度
     *
     * @return
     */
    public int getRightTem() {
        return rightOnOff ? rightTem : 0;
    }

    /**
     * 设置右灶台温度
     *
     * @param strRightTemp
     */
    public void setRightTem(String strRightTemp) {
        // Codes here run from "1" to "9", one above the left zone's, so "1" gives 60 and "9" gives
        // 240. "0" matches no case and leaves the value unchanged.
        switch (strRightTemp) {
            case "1":
                rightTem = 60;
                break;
            case "2":
                rightTem = 80;
                break;
            case "3":
                rightTem = 110;
                break;
            case "4":
                rightTem = 140;
                break;
            case "5":
                rightTem = 160;
                break;
            case "6":
                rightTem = 180;
                break;
            case "7":
                rightTem = 200;
                break;
            case "8":
                rightTem = 220;
                break;
            case "9":
                rightTem = 240;
                break;
        }
    }

    public String getLeftTime() {
        // Returns the stored string as pushed, with no parsing; DEFAULT_TIME is returned instead
        // while the zone is off.
        return leftOnOff ? leftTime : DEFAULT_TIME;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getRightTime() {
        return rightOnOff ? rightTime : DEFAULT_TIME;
    }

    public void setRightTime(String rightTime) {
        this.rightTime = rightTime;
    }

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

    // --------------------引用父类的接口 ----------------------------------------
    @Override
    public void queryDeviceAttributes() {
        // Sends QUERY_ALL_ATTRIBUTE as both key and value, with no operation name, watch map or
        // callback, so nothing here observes the reply.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, null, null);
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Built the same way as the attribute query, with DISMISS_ALARM as both key and value and
        // no callback.
        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, cmdMap, null, null);
    }

    // ---------------------------------------------------------------------
    // 功能	获取当前告警信息并对其进行处理
    // 参数	分析后的设备的告警信息
    // 返回	无
    // ---------------------------------------------------------------------
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm decides, because of the break: NO_ALARM or ALARM_CANCEL clears the
        // flag, and any other name sets it. A null or empty list leaves the flag unchanged; for
        // example, a list of NO_ALARM followed by another alarm clears it.
        if (null != alarmData) {

            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals(NO_ALARM) || alarm.name().equals(ALARM_CANCEL)) {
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


    // ---------------------------------------------------------------------
    // 功能	实现对云端推送数据的分析功能
    // 参数	设备的属性数据
    // 返回	无
    // ---------------------------------------------------------------------
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

        // A null list is ignored. Names match case-insensitively, so "leftonoff" sets the left
        // switch. Switch-type attributes change state only on "true" or "false" in any case; other
        // values and unknown names are dropped without effect.
        if (null != attributeData) {
            for (UpAttribute attribute : attributeData) {
                String property = attribute.name();
                String value = attribute.value();

                Log.logger().info(TAG, "[analysisDeviceAttributesChangeData] " + property + "=" + value);

                if (property.equalsIgnoreCase(LEFT_ON_OFF)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setLeftOnOff(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setLeftOnOff(true);
                    }
                } else if (property.equalsIgnoreCase(RIGHT_ON_OFF)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setRightOnOff(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setRightOnOff(true);
                    }
                } else if (property.equalsIgnoreCase(LEFT_POWER)) {
                    // The raw level code is passed through, and the setter converts it to a
                    // number.
                    setLeftPower(value);
                } else if (property.equalsIgnoreCase(RIGHT_POWER)) {
                    setRightPower(value);
                } else if (property.equalsIgnoreCase(LEFT_TEM_SET)) {
                    setLeftTem(value);
                } else if (property.equalsIgnoreCase(RIGHT_TEM_SET)) {
                    setRightTem(value);
                } else if (property.equalsIgnoreCase(LEFT_TIME)) {
                    setLeftTime(value);
                } else if (property.equalsIgnoreCase(RIGHT_TIME)) {
                    setRightTime(value);
                } else if (property.equalsIgnoreCase(LOCK)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setLock(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setLock(true);
                    }
                } else if (property.equalsIgnoreCase(STEWING0)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setStewing0(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setStewing0(true);
                    }
                } else if (property.equalsIgnoreCase(STEWING1)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setStewing1(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setStewing1(true);
                    }
                } else if (property.equalsIgnoreCase(STIR_FRYING)) {
                    if (value.equalsIgnoreCase(FALSE)) {
                        setStirFrying(false);
                    } else if (value.equalsIgnoreCase(TRUE)) {
                        setStirFrying(true);
                    }
                }
            }
        }
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }


    /**
     * 功能	设置当前设备所处的操作状态（正常操作，运行状态， 告警状态）。
     * 参数	无
     * 返回	无
     */
    @Override
    protected void analysisDeviceStatus() {
        // Conditions are checked in priority order. A connection that is not READY gives OFFLINE
        // even while alarming; next comes the alarm flag, then STANDBY, which applies only when
        // both zones are off. For example, READY with no alarm, left on and right off gives
        // RUNNING.
        if ((getConnectionStatus() != UpDeviceConnectionStatus.READY)) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if ((isAlarm() == true)) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (!isLeftOnOff() && !isRightOnOff()) {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    /**
     * Keys 1 to 9 are each paired with a power number; for example, POWER_4_1000 has key 4 and
     * value 1000. These keys start at 1 while setLeftPower's codes start at "0", and the numbers
     * differ: key 1 is 120, whereas code "0" is 300.
     */
    public enum ModeLeftPowerSet {
        POWER_1_120(1, 120),
        POWER_2_400(2, 400),
        POWER_3_800(3, 800),
        POWER_4_1000(4, 1000),
        POWER_5_1200(5, 1200),
        POWER_6_1400(6, 1400),
        POWER_7_1600(7, 1600),
        POWER_8_1800(8, 1800),
        POWER_9_2000(9, 2000),;

        private int key;
        private int value;

        ModeLeftPowerSet(int key, int value) {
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
     * Same layout as ModeLeftPowerSet. The two tables differ from key 4 upward, where the right
     * one has 1200 instead of 1000 and ends at 2600.
     */
    public enum ModeRightPowerSet {
        POWER_1_120(1, 120),
        POWER_2_400(2, 400),
        POWER_3_800(3, 800),
        POWER_4_1200(4, 1200),
        POWER_5_1400(5, 1400),
        POWER_6_1600(6, 1600),
        POWER_7_1800(7, 1800),
        POWER_8_2000(8, 2000),
        POWER_9_2600(9, 2600),;

        private int key;
        private int value;

        ModeRightPowerSet(int key, int value) {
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
     * Keys 1 to 9 map to 60 up to 240 in the same order as the codes setRightTem accepts. For
     * example, TEM_3_110 has key 3 and value 110, matching code "3" there.
     */
    public enum ModeTemSet {
        TEM_1_60(1, 60),
        TEM_2_80(2, 80),
        TEM_3_110(3, 110),
        TEM_4_140(4, 140),
        TEM_5_160(5, 160),
        TEM_6_180(6, 180),
        TEM_7_200(7, 200),
        TEM_8_220(8, 220),
        TEM_9_240(9, 240);

        private int key;
        private int value;

        ModeTemSet(int key, int value) {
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
