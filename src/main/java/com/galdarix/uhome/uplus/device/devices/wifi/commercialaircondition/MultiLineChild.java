/*
 * Models a multi-line air conditioner host and its sub-devices. It turns attribute and alarm
 * reports into host state and per-sub-device state, derives the overall device status, and builds
 * command maps for power, mode, fan speed, swing, lock, health, electric heat and set temperature.
 * Host reports update the host fields. Sub-device reports update a bean keyed by sub-device id,
 * and also a set of shared sub fields that hold whichever sub-device reported last. The subDevId
 * field is the shared switch: every getter that takes an id stores it, after which the exec
 * methods send commands to that sub-device instead of the host, and only that sub-device's alarms
 * are applied.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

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
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiLineChild extends UpLegacyDevice implements AirConditionorMachine1Command {

    private int aqi;
    /**
     * Written only by analysisAttributeData, which parses attribute 602001 with Integer.parseInt;
     * it stays 0 until the first such report.
     */
    private int temperature;
    /**
     * Parsed from attribute 20200E, the same attribute name that execTemperatureSetting sends, so
     * a confirmed setting of 24 reads back here as 24.
     */
    private int settingTemperature;
    /**
     * Set only by the exact name/value pairs 202001/202001 (off) and 202002/202002 (on);
     * analysisDeviceStatus reads it to choose between RUNNING and STANDBY.
     */
    private boolean isPower;
    private boolean isLock;
    private boolean isHealth;
    private boolean isElect;
    /**
     * Taken from the first alarm of each report only; it has the highest priority after
     * connectivity in analysisDeviceStatus.
     */
    private boolean isAlarm;

    /**
     * Currently selected sub-device. Any sub getter that takes an id overwrites it; every exec
     * method reads it to choose sub-device or host routing, and analysisSubDevAlarmData accepts
     * alarms only for this id. While it is null, all commands go to the host.
     */
    private String subDevId;

    private int subAqi;
    /**
     * Kept as the raw attribute string, not parsed, so it can hold any text the sub-device
     * reports, including null copied from a bean that has no temperature yet.
     */
    private String subTemperature;
    private String subSettingTemperature;
    private boolean isSubAlarm;
    /**
     * Shared by all sub-devices: each sub report overwrites it, and isSubPower(id) overwrites it
     * again from that sub-device's bean, so it reflects whichever happened last.
     */
    private boolean isSubPower;
    private boolean isSubLock;
    private boolean isSubHealth;
    private boolean isSubElect;

    /**
     * Starts as UNKNOWN; execMode compares the requested mode against it to skip redundant host
     * commands.
     */
    private ModeEnum mode = ModeEnum.UNKNOWN;
    private SpeedEnum speedEnum = SpeedEnum.UNKNOWN;

    /**
     * Like subTemperature, this holds the last mode written by any sub-device report or by
     * getSubMode(id).
     */
    private ModeEnum subMode = ModeEnum.UNKNOWN;
    private SpeedEnum subSpeedEnum = SpeedEnum.UNKNOWN;

    /**
     * One bean per sub-device id, created on that id's first attribute report; entries are only
     * ever added, never removed, within this class.
     */
    private Map<String, MultiLineSubDevBean> subDevBeanMap = new HashMap<>();

    public MultiLineChild(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {
        this.settingTemperature = settingTemperature;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isHealth() {
        return isHealth;
    }

    public void setHealth(boolean health) {
        isHealth = health;
    }

    public boolean isElect() {
        return isElect;
    }

    public void setElect(boolean elect) {
        isElect = elect;
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public int getSubAqi() {
        return subAqi;
    }

    public void setSubAqi(int subAqi) {
        this.subAqi = subAqi;
    }

    /**
     * Selects subDevId as a side effect, which changes where later exec calls go. If a bean
     * exists, its curTemp is copied into the shared field and returned. If not, the shared value
     * is returned unchanged and may belong to another sub-device.
     */
    public String getSubTemperature(String subDevId) {
        this.subDevId = subDevId;
        MultiLineSubDevBean tempBean = subDevBeanMap.get(subDevId);
        if (tempBean != null) {
            this.subTemperature = tempBean.getCurTemp();
        }
        return subTemperature;
    }

    public void setSubTemperature(String subTemperature) {
        this.subTemperature = subTemperature;
    }

    /**
     * Same lookup and side effect as getSubTemperature, reading the bean's setTemp; this stays
     * null until a 20200E report has arrived for that sub-device.
     */
    public String getSubSettingTemperature(String subDevId) {
        this.subDevId = subDevId;
        MultiLineSubDevBean tempBean = subDevBeanMap.get(subDevId);
        if (tempBean != null) {
            this.subSettingTemperature = tempBean.getSetTemp();
        }
        return subSettingTemperature;
    }

    public void setSubSettingTemperature(String subSettingTemperature) {
        this.subSettingTemperature = subSettingTemperature;
    }

    public boolean isSubAlarm() {
        return isSubAlarm;
    }

    public void setSubAlarm(boolean subAlarm) {
        isSubAlarm = subAlarm;
    }

    /**
     * Also selects subDevId. A bean's power flag defaults to false, so a sub-device with no power
     * report yet reads as off rather than unknown.
     */
    public boolean isSubPower(String subDevId) {
        this.subDevId = subDevId;
        MultiLineSubDevBean tempBean = subDevBeanMap.get(subDevId);
        if (tempBean != null) {
            this.isSubPower = tempBean.isPower();
        }
        return isSubPower;
    }

    public void setSubPower(boolean subPower) {
        isSubPower = subPower;
    }

    public boolean isSubLock() {
        return isSubLock;
    }

    public void setSubLock(boolean subLock) {
        isSubLock = subLock;
    }

    public boolean isSubHealth() {
        return isSubHealth;
    }

    public void setSubHealth(boolean subHealth) {
        isSubHealth = subHealth;
    }

    public boolean isSubElect() {
        return isSubElect;
    }

    public void setSubElect(boolean subElect) {
        isSubElect = subElect;
    }

    /**
     * Also selects subDevId. A bean's mode is null until a recognised 20200D value arrives, so
     * this can return null instead of UNKNOWN for a newly seen sub-device.
     */
    public ModeEnum getSubMode(String subDevId) {
        this.subDevId = subDevId;
        MultiLineSubDevBean tempBean = subDevBeanMap.get(subDevId);
        if (tempBean != null) {
            this.subMode = tempBean.getModeEnum();
        }
        return subMode;
    }

    public void setSubMode(ModeEnum subMode) {
        this.subMode = subMode;
    }

    /**
     * Also selects subDevId; like getSubMode, it returns null when the bean has not yet received a
     * recognised 20200F value.
     */
    public SpeedEnum getSubSpeedEnum(String subDevId) {
        this.subDevId = subDevId;
        MultiLineSubDevBean tempBean = subDevBeanMap.get(subDevId);
        if (tempBean != null) {
            this.subSpeedEnum = tempBean.getSpeedEnum();
        }
        return subSpeedEnum;
    }

    public void setSubSpeedEnum(SpeedEnum subSpeedEnum) {
        this.subSpeedEnum = subSpeedEnum;
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // Sends one host command whose name and value are both 2000ZZ. The result is only logged,
        // and no field is changed here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap,
                result -> {
                    Log.logger().info("queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
                }
        );
    }

    @Override
    public void disarmCurrentAlarm() {
        // Same shape as queryDeviceAttributes, using 2000ZX. isAlarm is not cleared here; it
        // changes only when a later alarm list reaches analysisAlarmData.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, null,
                result -> {
                    Log.logger().info("disarmTheAlarm result = " + result.getError() + ":" + result.getData());
                }
        );
    }

    /////////// 各类数据分析解析
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves isAlarm as it was, because the loop body never runs.
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                // Only the first alarm counts, because of the break: [502000, X] clears the flag,
                // while [X, 502000] sets it.
                if (alarm.name().equals("502000")) {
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
        // A null list is ignored. Each attribute is checked against every handler below, and the
        // mode and speed helpers filter by name themselves.
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();

                // Both name and value must match; for example, name 202001 with any other value
                // leaves isPower untouched.
                if (name.equals("202001") && (value.equals("202001"))) {
                    setPower(false);
                }

                if (name.equals("202002") && (value.equals("202002"))) {
                    setPower(true);
                }

                if (name.equals("602001")) {
                    // A non-numeric value such as "25.5" makes parseInt throw
                    // NumberFormatException, which ends the loop and leaves the remaining
                    // attributes of the list unapplied.
                    setTemperature(Integer.parseInt(value));
                }

                if (name.equals("20200E")) {
                    setSettingTemperature(Integer.parseInt(value));
                }

                // 刷新主机mode
                refreshHostMode(name, value);

                // 刷新主机风速
                refreshHostSpeed(name, value);
            }
        }
    }

    // 刷新主机mode
    private void refreshHostMode(String name, String value) {
        // Only attribute 20200D is read. The five values map one to one onto modes, the same table
        // execMode uses in reverse (302001 → MODE_REFRIGERATION, for example), and any other value
        // keeps the previous mode.
        if (name.equals("20200D")) {
            if (value.equals("302001")) {
                setMode(ModeEnum.MODE_REFRIGERATION);
            } else if (value.equals("302004")) {
                setMode(ModeEnum.MODE_HEAT);
            } else if (value.equals("302002")) {
                setMode(ModeEnum.MODE_DEHUMI);
            } else if (value.equals("302000")) {
                setMode(ModeEnum.MODE_COMFORT);
            } else if (value.equals("302006")) {
                setMode(ModeEnum.MODE_WIND);
            }
        }
    }

    // 刷新主机风速
    private void refreshHostSpeed(String name, String value) {
    // The ifs are independent, but the four values are distinct, so at most one applies. The table
    // matches execSpeed: level 3 sends 302001 (HIGH), 2 sends 302002 (MIDDLE), 1 sends 302003
    // (SLOW) and 0 sends 302005 (AUTO).
    if (TextUtils.equals(name, "20200F")) {
        if (TextUtils.equals(value, "302001")) {
            setSpeedEnum(SpeedEnum.MODE_SPEED_HIGH);
        }
        if (TextUtils.equals(value, "302002")) {
            setSpeedEnum(SpeedEnum.MODE_SPEED_MIDDLE);
        }
        if (TextUtils.equals(value, "302003")) {
            setSpeedEnum(SpeedEnum.MODE_SPEED_SLOW);
        }
        if (TextUtils.equals(value, "302005")) {
            setSpeedEnum(SpeedEnum.MODE_SPEED_AUTO);
        }
    }
}

    @Override
    protected void analysisSubDevAttributeData(String subDevId, List<UpAttribute> attributeList) {
        // A null list returns before any bean is created, so a sub-device appears in the map only
        // once it has sent at least one attribute list.
        if (attributeList != null) {
            // The bean must exist before parsing so that a first report has a target; its fields
            // start as false or null.
            if (subDevBeanMap.get(subDevId) == null) {
                subDevBeanMap.put(subDevId, new MultiLineSubDevBean());
            }
            // HashMap keys are unique, so exactly one entry matches and parseSubAttrBean runs once
            // per report. TextUtils.equals also lets a null id match the null key put in this way.
            for (Map.Entry<String, MultiLineSubDevBean> entry : subDevBeanMap.entrySet()) {
                if (TextUtils.equals(entry.getKey(), subDevId)) {
                    MultiLineSubDevBean subDevBean  = entry.getValue();
                    parseSubAttrBean(subDevId, subDevBean, attributeList);
                }
            }
        }
    }

    /**
     * Every attribute is logged and then passed through all five refresh helpers. Each helper
     * writes both the shared sub field and the bean, so after reports from A then B, the shared
     * fields show B's values while A's bean keeps A's.
     */
    private void parseSubAttrBean(String subDevId, MultiLineSubDevBean subDevBean, List<UpAttribute> attributeList) {
        for (UpAttribute attr : attributeList) {
            String name = attr.name();
            String value = attr.value();

            Log.logger().info("SubDevAttr: subDevId = " + subDevId + " name = " + name + " value = " + value);

            // 刷新子设备电源状态
            refreshSubPower(name, value, subDevBean);

            // 刷新子设备当前温度
            refreshSubTemp(name, value, subDevBean);

            // 刷新子设备设定温度
            refreshSubSettingTemp(name, value, subDevBean);

            // 刷新子设备mode
            refreshSubMode(name, value, subDevBean);

            // 刷新子设备风速
            refreshSubSpeed(name, value, subDevBean);
        }
    }

    // 刷新子设备电源状态
    private void refreshSubPower(String name, String value, MultiLineSubDevBean subDevBean) {
        // Uses the same exact name/value pairs as the host power check; any other pairing changes
        // neither the shared flag nor the bean.
        if (name.equals("202001") && (value.equals("202001"))) {
            setSubPower(false);
            subDevBean.setPower(false);
        }

        if (name.equals("202002") && (value.equals("202002"))) {
            setSubPower(true);
            subDevBean.setPower(true);
        }
    }

    // 刷新子设备当前温度
    private void refreshSubTemp(String name, String value, MultiLineSubDevBean subDevBean) {
        // The value is stored as text without parsing, so, unlike the host path, a non-numeric
        // temperature cannot throw here.
        if (name.equals("602001")) {
            setSubTemperature(value);
            subDevBean.setCurTemp(value);
        }
    }

    // 刷新子设备设定温度
    private void refreshSubSettingTemp(String name, String value, MultiLineSubDevBean subDevBean) {
        if (name.equals("20200E")) {
            setSubSettingTemperature(value);
            subDevBean.setSetTemp(value);
        }
    }

    // 刷新子设备mode
    private void refreshSubMode(String name, String value, MultiLineSubDevBean subDevBean) {
        // Uses the same five 20200D values as refreshHostMode; an unlisted value leaves both the
        // bean and subMode unchanged.
        if (name.equals("20200D")) {
            if (value.equals("302001")) {
                setSubMode(ModeEnum.MODE_REFRIGERATION);
                subDevBean.setModeEnum(ModeEnum.MODE_REFRIGERATION);
            } else if (value.equals("302004")) {
                setSubMode(ModeEnum.MODE_HEAT);
                subDevBean.setModeEnum(ModeEnum.MODE_HEAT);
            } else if (value.equals("302002")) {
                setSubMode(ModeEnum.MODE_DEHUMI);
                subDevBean.setModeEnum(ModeEnum.MODE_DEHUMI);
            } else if (value.equals("302000")) {
                setSubMode(ModeEnum.MODE_COMFORT);
                subDevBean.setModeEnum(ModeEnum.MODE_COMFORT);
            } else if (value.equals("302006")) {
                setSubMode(ModeEnum.MODE_WIND);
                subDevBean.setModeEnum(ModeEnum.MODE_WIND);
            }
        }
    }

    // 刷新子设备风速
    private void refreshSubSpeed(String name, String value, MultiLineSubDevBean subDevBean) {
        // Uses the same value table as refreshHostSpeed, applied to both the shared subSpeedEnum
        // and the bean.
        if (name.equals("20200F")) {
            if (value.equals("302001")) {
                setSubSpeedEnum(SpeedEnum.MODE_SPEED_HIGH);
                subDevBean.setSpeedEnum(SpeedEnum.MODE_SPEED_HIGH);
            }
            if (value.equals("302002")) {
                setSubSpeedEnum(SpeedEnum.MODE_SPEED_MIDDLE);
                subDevBean.setSpeedEnum(SpeedEnum.MODE_SPEED_MIDDLE);
            }
            if (value.equals("302003")) {
                setSubSpeedEnum(SpeedEnum.MODE_SPEED_SLOW);
                subDevBean.setSpeedEnum(SpeedEnum.MODE_SPEED_SLOW);
            }
            if (value.equals("302005")) {
                setSubSpeedEnum(SpeedEnum.MODE_SPEED_AUTO);
                subDevBean.setSpeedEnum(SpeedEnum.MODE_SPEED_AUTO);
            }
        }
    }

    @Override
    protected void analysisSubDevAlarmData(String subDevId, List<UpAlarm> alarmList) {
        // Alarms are applied only for the sub-device last selected through a getter; reports for
        // other ids are dropped. Before any selection, subDevId is null, and only a null id would
        // match.
        if (TextUtils.equals(this.subDevId, subDevId)) {
            if (alarmList != null) {
                for (UpAlarm alarm : alarmList) {
                    // As in the host handler, only the first alarm decides the flag, and an empty
                    // list leaves it unchanged.
                    if (alarm.name().equals("502000")) {
                        setSubAlarm(false);
                    } else {
                        setSubAlarm(true);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Precedence is not READY → OFFLINE, then alarm → ALARM, then power → RUNNING, otherwise
        // STANDBY; for example, READY with isAlarm and isPower both true gives ALARM. Only host
        // fields take part; sub-device power and alarms do not.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else if (isPower) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    ////////// 下发控制命令
    /**
     * 电源开关操作
     *
     * @param power:  打开传true；关闭传false
     */
    public void execPower(boolean isChild, boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        // Power-on sends 202002 and expects 202002, with 202001 expected empty; power-off mirrors
        // this. Unlike execMode, no group commands are copied in first.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // 关机不需要初始化组合指令
        // 组装控制指令和期望指令
        if (power) {
            cmdMap.put("202002", "202002");
            //组装期望指令
            expectAttributeMap.put("202002", "202002");
            //组装互斥指令
            expectAttributeMap.put("202001", "");
        } else {
            cmdMap.put("202001", "202001");
            //组装互斥指令
            expectAttributeMap.put("202002", "");
            //组装期望指令
            expectAttributeMap.put("202001", "202001");
        }
        // Sub-device routing needs both isChild and a selected sub-device; with isChild true but
        // no selection, the command still goes to the host.
        if (isChild && subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallback);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
        }
    }

    /**
     * 模式操作
     *
     * @param mode :    取值参考ModeEnum
     */
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // The check compares against the host mode only when no sub-device is selected; a command
        // to a sub-device is always sent.
        if (subDevId != null || getMode() != mode) {
            // Reached only when the check above passes; otherwise nothing is sent and
            // uiResultCallBack is never invoked.
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeMap = new HashMap<>();

            //初始化组合指令
            initCmdMap(cmdMap, expectAttributeMap);

            // Keys put below overwrite values copied by initCmdMap. A LinkedHashMap keeps a re-put
            // key at its first position, so overridden group keys keep initCmdMap's order and new
            // keys follow. A null mode throws NullPointerException at this switch.
            switch (mode) {
                // Adds mode value 302001 plus 202007 set to itself, the same pair
                // execElectricHeat(0) sends, and lists 202008 with an empty value in both maps.
                case MODE_REFRIGERATION: {
                    // 组合指令
                    cmdMap.put("20200D", "302001");
                    expectAttributeMap.put("20200D", "302001");
                    cmdMap.put("202007", "202007");
                    expectAttributeMap.put("202007", "202007");
                    cmdMap.put("202008", "");
                    expectAttributeMap.put("202008", "");
                    break;
                }
                // Only the mode value changes; all other entries are the group values copied by
                // initCmdMap.
                case MODE_HEAT: {
                    cmdMap.put("20200D", "302004");
                    expectAttributeMap.put("20200D", "302004");
                    break;
                }
                // Same 202007/202008 entries as MODE_REFRIGERATION, with mode value 302002; here
                // the mode key is put last.
                case MODE_DEHUMI: {
                    // 组合指令
                    cmdMap.put("202007", "202007");
                    expectAttributeMap.put("202007", "202007");
                    cmdMap.put("202008", "");
                    expectAttributeMap.put("202008", "");
                    cmdMap.put("20200D", "302002");
                    expectAttributeMap.put("20200D", "302002");
                    break;
                }
                // The auto-speed pairing: if no 20200F attribute is cached, or its value is not
                // 302005, speed 302005 is added. For example, a current value of 302002 adds it,
                // while 302005 already present sends only the mode.
                case MODE_COMFORT:
                    cmdMap.put("20200D", "302000");

                    // 舒适模式搭配自动风速
                    if (getAttributeByName("20200F") == null || !"302005".equals(getAttributeByName("20200F").value())) {
                        cmdMap.put("20200F", "302005");
                        expectAttributeMap.put("20200F", "302005");
                    }
                    expectAttributeMap.put("20200D", "302000");

                    break;

                // The opposite of comfort: only a current auto speed (302005) is replaced, by
                // 302003, which refreshHostSpeed reads as MODE_SPEED_SLOW; any other cached speed
                // is left out of the maps.
                case MODE_WIND:
                    // 组合指令
                    cmdMap.put("202007", "202007");
                    expectAttributeMap.put("202007", "202007");
                    cmdMap.put("202008", "");
                    expectAttributeMap.put("202008", "");
                    if (getAttributeByName("20200F") != null && "302005".equals(getAttributeByName("20200F").value())) {
                        cmdMap.put("20200F", "302003");
                        expectAttributeMap.put("20200F", "302003");
                    }

                    cmdMap.put("20200D", "302006");
                    expectAttributeMap.put("20200D", "302006");
                    break;
                // The swipe values add nothing, so the maps hold only initCmdMap's copies; the
                // same is true for UNKNOWN and the lock values through default.
                case VERTICAL_WIND_SWIPE:
                    break;
                case HORIZONTAL_WIND_SWIPE:
                    break;
                default:
            }
            Log.logger().info("switchMode mode=" + mode + ", arrList=" + cmdMap);
            // Unlike execPower, there is no isChild flag: a selected sub-device always receives
            // the command. This path passes "004D5F" where the other exec methods pass null.
            if (subDevId != null) {
                // 子设备控制
                handleSubDevId();
                execDeviceOperation(subDevId, 15,"004D5F", cmdMap, expectAttributeMap, uiResultCallBack);
            } else {
                // 主设备控制
                execDeviceOperation("004D5F", cmdMap, expectAttributeMap, uiResultCallBack);
            }

        }

    }

    /**
     * 处理subDevId有“null”和“”出现的情况
     */
    private void handleSubDevId() {
        // Rewrites the field itself, so the normalised "0" persists for later calls; for example,
        // "null" becomes "0", and any other id is left as is. Every caller checks for null first.
        if (TextUtils.equals("null", subDevId) || TextUtils.equals("", subDevId)) {
            subDevId = "0";
        }
    }

    /**
     *
     * @param cmdMap 控制指令
     * @param expectAttributeMap 期望指令
     */
    private void initCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        //初始化组合指令
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            // Copies the cached name and value of each GROUP_CMD_LIST attribute into both maps.
            // Names with no cached attribute are skipped, so both maps stay empty when nothing is
            // cached yet.
            UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                //组装期望指令
                expectAttributeMap.put(name, value);
            }
        }
    }


    /**
     * 风速设置
     *
     * @param level ：    传入0,1,2,3（自动低中高）
     */
    public void execSpeed(int level, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();


        // Levels 0–3 map to 302005, 302003, 302002 and 302001. Any other level, such as 5, leaves
        // both maps empty, and they are still passed to execDeviceOperation below.
        switch (level) {
            case 0: { // 自动风速
                cmdMap.put("20200F", "302005");
                //组装期望指令
                expectAttributeMap.put("20200F", "302005");
                break;
            }

            case 1: { // 低风速
                cmdMap.put("20200F", "302003");
                //组装期望指令
                expectAttributeMap.put("20200F", "302003");
                break;
            }

            case 2: { // 中风速
                cmdMap.put("20200F", "302002");
                //组装期望指令
                expectAttributeMap.put("20200F", "302002");
                break;
            }
            case 3: { // 高风速
                cmdMap.put("20200F", "302001");
                //组装期望指令
                expectAttributeMap.put("20200F", "302001");
                break;
            }
            default:
        }
        // Same routing as the other exec methods: a selected sub-device, after normalisation,
        // otherwise the host with a null first argument.
        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }
    }


    /**
     * 扫风
     *
     * @param ward         : 传入0(垂直风) 传入1 (水平风)
     * @param action :           传入0 (开)  传入1(关)
     */
    public void execSwipe(int ward, int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Ward 0 uses attribute 20200J (on 302007), ward 1 uses 20200I (on 302008), and action 1
        // sets either one to 302000. Any other ward or action sends empty maps. No group commands
        // are copied in, unlike execMode.
        switch (ward) {
            case 0:
                switch (action) { // 垂直风
                    case 0: {// 0开
                        cmdMap.put("20200J", "302007");
                        //组装期望指令
                        expectAttributeMap.put("20200J", "302007");
                        break;
                    }
                    case 1: {// 1关
                        cmdMap.put("20200J", "302000");
                        //组装期望指令
                        expectAttributeMap.put("20200J", "302000");
                        break;
                    }
                    default:
                }
                break;
            case 1:
                switch (action) {// 水平风
                    case 0: {// 0开
                        cmdMap.put("20200I", "302008");
                        //组装期望指令
                        expectAttributeMap.put("20200I", "302008");
                        break;
                    }
                    case 1: {// 1关
                        cmdMap.put("20200I", "302000");
                        //组装期望指令
                        expectAttributeMap.put("20200I", "302000");
                        break;
                    }
                    default:
                }
                break;
            default:
        }
        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }

    }

    /**
     * 电工校验锁
     *
     * @param action : 传入0 (开)   传入1 (关)
     */
    public void execLock(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // Action 0 sends 20200j and 1 sends 20200k, each used as its own value; these lowercase
        // names differ from the uppercase 20200J and 20200I used by execSwipe.
        switch (action) {
            case 0: { //电工
                cmdMap.put("20200j", "20200j");
                //组装期望指令
                expectAttributeMap.put("20200j", "20200j");
                break;
            }
            case 1: { //校验
                cmdMap.put("20200k", "20200k");
                //组装期望指令
                expectAttributeMap.put("20200k", "20200k");
                break;
            }
            default:
                // This is the only exec method that returns early on an unknown action, so nothing
                // is sent and uiResultCallBack is not called.
                return;
        }
        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);

        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }

    }

    /**
     * 健康
     *
     * @param action：传入0 (开)   传入1 (关)
     */
    public void execHealth(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // On and off use two separate attribute names, 202005 and 202006, each set to itself.
        // Unlike execPower, the opposite name is not listed with an empty value.
        switch (action) {
            case 0: { // 开
                cmdMap.put("202005", "202005");
                //组装期望指令
                expectAttributeMap.put("202005", "202005");
                break;
            }
            case 1: { // 关
                cmdMap.put("202006", "202006");
                //组装期望指令
                expectAttributeMap.put("202006", "202006");
                break;
            }
            default:
        }
        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }
    }


    /**
     * 电加热
     *
     * @param action  ：传入0 (开)   传入1 (关)
     */
    public void execElectricHeat(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        // These are the same attribute names execMode places in its cooling, dehumidify and fan
        // maps, where 202008 is given an empty value instead of itself.
        switch (action) {
            case 0: { // 开
                cmdMap.put("202007", "202007");
                //组装期望指令
                expectAttributeMap.put("202007", "202007");
                break;
            }
            case 1: { // 关
                cmdMap.put("202008", "202008");
                //组装期望指令
                expectAttributeMap.put("202008", "202008");
                break;
            }
            default:
        }

        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }
    }


    /**
     * 设置温度
     *
     * @param temperature：传入整型数值，如：设置24C传入24，设置17C传入17，设置28C传入28
     */
    public void execTemperatureSetting(int temperature, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The temperature is sent as decimal text: 24 becomes "24" and -1 becomes "-1". No range
        // check is done here, and analysisAttributeData parses the same attribute back into
        // settingTemperature.
        cmdMap.put("20200E", String.valueOf(temperature));
        expectAttributeMap.put("20200E", String.valueOf(temperature));

        if (subDevId != null) {
            // 子设备控制
            handleSubDevId();
            execDeviceOperation(subDevId, 15,null, cmdMap, expectAttributeMap, uiResultCallBack);
        } else {
            // 主设备控制
            execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallBack);
        }

    }


    //子设备信息保存类，当前设备可以通过设备ID获取到该设备所有的信息
    class MultiLineSubDevBean {
        /**
         * All fields start as false or null until a matching attribute arrives, which is why the
         * id-taking getters of the outer class can return null for a newly seen sub-device.
         */
        private boolean isPower;
        private String curTemp;
        private String setTemp;
        private ModeEnum modeEnum;          // 子设备的mode
        private SpeedEnum speedEnum;        // 子设备的风速

        public MultiLineSubDevBean() {

        }

        public boolean isPower() {
            return isPower;
        }

        public void setPower(boolean power) {
            isPower = power;
        }

        public String getCurTemp() {
            return curTemp;
        }

        public void setCurTemp(String curTemp) {
            this.curTemp = curTemp;
        }

        public String getSetTemp() {
            return setTemp;
        }

        public void setSetTemp(String setTemp) {
            this.setTemp = setTemp;
        }

        public ModeEnum getModeEnum() {
            return modeEnum;
        }

        public void setModeEnum(ModeEnum modeEnum) {
            this.modeEnum = modeEnum;
        }

        public SpeedEnum getSpeedEnum() {
            return speedEnum;
        }

        public void setSpeedEnum(SpeedEnum speedEnum) {
            this.speedEnum = speedEnum;
        }
    }

    ////////////// 枚举定义
    // 风机模式
    public enum ModeEnum {

        /**
         * The refresh helpers only ever set the first five values, from 20200D values 302001,
         * 302004, 302002, 302000 and 302006 respectively.
         */
        MODE_REFRIGERATION,                // 制冷
        MODE_HEAT,                         // 制热
        MODE_DEHUMI,                       // 除湿
        MODE_COMFORT,                      // 自动
        MODE_WIND,                         // 送风

        VERTICAL_WIND_SWIPE,                // 垂直扫风
        HORIZONTAL_WIND_SWIPE,             // 水平扫风

        ELECTRIC_LOCK,                     // 电工锁
        HEALTH_LOCK,                       // 净化锁

        /**
         * Initial value of mode and subMode, which stays until a recognised 20200D report arrives;
         * sub-device beans start at null rather than this value.
         */
        UNKNOWN;                           // 未知
    }

    // 风机风量
    public enum SpeedEnum {
        /**
         * Parsed from 20200F values 302001, 302002, 302003 and 302005 respectively; execSpeed
         * sends these same values for levels 3, 2, 1 and 0.
         */
        MODE_SPEED_HIGH,          //高
        MODE_SPEED_MIDDLE,        //中
        MODE_SPEED_SLOW,          //低
        MODE_SPEED_AUTO,          //自动

        /**
         * Initial value of speedEnum and subSpeedEnum until a recognised 20200F report arrives.
         */
        UNKNOWN;           // 未知
    }
}
