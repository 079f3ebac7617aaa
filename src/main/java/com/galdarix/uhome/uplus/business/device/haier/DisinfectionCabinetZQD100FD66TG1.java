/*
 * Models a disinfection cabinet as a legacy device. analysisAttributeData and analysisAlarmData
 * fill a cache from device reports: power, intelligent mode, work mode, child lock and an alarm
 * flag. analysisDeviceStatus then combines that cache with the connection status into one device
 * status. The command methods for power, mode and intelligent mode each build a one-entry map of
 * attribute code to value and pass it to execDeviceOperation, with or without a matching
 * expected-attribute map. These commands never touch the cached fields, and they write the same
 * codes the attribute parser reads back.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.DisinfectionCabinetZQD100FD66TG1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Disinfection Cabinet
 */
public class DisinfectionCabinetZQD100FD66TG1 extends UpLegacyDevice implements DisinfectionCabinetZQD100FD66TG1Command {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG=DisinfectionCabinetZQD100FD66TG1.class.getSimpleName();

    /**
     * MODE_OTHER is what analysisAttributeData records for any 20B007 value other than 30B006 or
     * 30B007; execSwitchMode has no code to send for it.
     */
    public enum ModeEnum {
        MODE_DISINFECT,
        MODE_DRYING,
        MODE_OTHER
    }

    private boolean isPowerOn; //开关机
    private boolean isInteligent; //是否智能模式
    /**
     * Stays null until the first 20B007 report, so before then execSwitchMode sends a command for
     * any target, because null never equals an enum constant.
     */
    private ModeEnum mode; //工作模式
    private boolean isLock; //童锁
    /**
     * Changed only through setAlarm, which only analysisAlarmData calls.
     */
    private boolean alarmState = false; //报警状态

    public DisinfectionCabinetZQD100FD66TG1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public boolean isInteligent() {
        return isInteligent;
    }

    public void setInteligent(boolean inteligent) {
        isInteligent = inteligent;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * 开机或者关机
     *
     * @param isPowerOn 是否开机
     */
    public void execPower(boolean isPowerOn, boolean isUpdateExpectAttri, UpOperationCallback<UpStringResult> callback) {
        // LinkedHashMap keeps entries in insertion order for the command; here it only ever holds
        // one entry.
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // true writes 30B001 and false writes 30B000 to 20B000, the same pair
        // analysisAttributeData reads back as power on and off.
        if (isPowerOn) {
            arrList.put("20B000", "30B001");
            expectAttributeMap.put("20B000", "30B001");
        } else {
            arrList.put("20B000", "30B000");
            expectAttributeMap.put("20B000", "30B000");
        }
        // When the flag is false, null goes to execDeviceOperation in place of the expected map;
        // the command map is sent either way.
        if (!isUpdateExpectAttri) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, arrList, expectAttributeMap, callback);
    }

    /**
     * 切换工作模式
     *
     * @param modeEnum 目标工作模式
     */
    public void execSwitchMode(ModeEnum modeEnum, boolean isUpdateExpectAttri, UpOperationCallback<UpStringResult> callback) {
        // Nothing is sent when the cached mode already matches; the callback is then told
        // success. The cache is only as current as the last attribute report.
        if (getMode() != modeEnum) {
            LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
            Map<String, String> expectAttributeMap = new HashMap<>();
            // Example: MODE_DRYING yields the command map {20B007=30B007}, and the expected map
            // holds the same entry.
            switch (modeEnum) {
                case MODE_DISINFECT:
                    arrList.put("20B007", "30B006");
                    expectAttributeMap.put("20B007", "30B006");
                    break;
                case MODE_DRYING:
                    arrList.put("20B007", "30B007");
                    expectAttributeMap.put("20B007", "30B007");
                    break;
                default:
                    break;
            }

            // Logs the target mode and the map about to be sent.
            Log.i(TAG, "switchMode mode=" + modeEnum + ", arrList=" + arrList);
            if (!isUpdateExpectAttri) {
                expectAttributeMap = null;
            }

            execDeviceOperation(null, arrList, expectAttributeMap, callback);
        } else if (callback != null) {
            callback.invoke(new UpStringResult(UpDeviceError.SUCCESS, ""));
        }
    }

    /**
     * 执行开启或者关闭智能模式操作
     *
     * @param inteligent true 打开智能模式  false 关闭智能模式
     */
    public void execInteligent(boolean inteligent, boolean isUpdateExpectAttri, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Uses code 20B003 with the same 30B001/30B000 on/off values as power; the parser reads
        // 20B003 as the intelligent flag.
        if (inteligent) {
            arrList.put("20B003", "30B001");
            expectAttributeMap.put("20B003", "30B001");
        } else {
            arrList.put("20B003", "30B000");
            expectAttributeMap.put("20B003", "30B000");
        }
        if (!isUpdateExpectAttri) {
            expectAttributeMap = null;
        }
        execDeviceOperation(null, arrList, expectAttributeMap, callback);
    }


    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        // Sends 2000ZZ as both key and value. The callback only logs the result, so no cached
        // field changes until an attribute report is parsed.
        arrList.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, arrList, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> arrList = new LinkedHashMap<>();
        // Same pattern with code 2000ZX: no operation name, no expected map, and the result is
        // only logged.
        arrList.put("2000ZX", "2000ZX");
        execDeviceOperation(null, arrList, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.e(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }


    /**
     * 解析告警数据
     *
     * @param list list
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (list!=null) {
            // Only the first alarm in the list decides: name 50B000 clears the flag, any other
            // name sets it, and then the method returns. A null or empty list leaves the flag as
            // it was.
            for (UpAlarm alarm : list) {
                String alarmName = alarm.name();
                if (alarmName.equals("50B000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                return;
            }
        }
    }

    /**
     * 解析属性数据
     *
     * @param list list
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list!=null) {
            // Names other than the four handled here are ignored. For power, intelligent mode and
            // lock, an unrecognised value leaves the field unchanged. If a name repeats within one
            // list, the later entry wins.
            for (UpAttribute upAttribute : list) {
                String attrName = upAttribute.name();
                String attrValue = upAttribute.value();
                if (attrName.equals("20B000")) {
                    if (attrValue.equals("30B000")) {
                        setPowerOn(false);
                    } else if (attrValue.equals("30B001")) {
                        setPowerOn(true);
                    }
                } else if (attrName.equals("20B007")) {
                    // Unlike the other attributes, an unrecognised 20B007 value does change state,
                    // to MODE_OTHER.
                    if (attrValue.equals("30B006")) {
                        setMode(ModeEnum.MODE_DISINFECT);
                    } else if (attrValue.equals("30B007")) {
                        setMode(ModeEnum.MODE_DRYING);
                    } else {
                        setMode(ModeEnum.MODE_OTHER);
                    }
                } else if (attrName.equals("20B003")) {
                    if (attrValue.equals("30B001")) {
                        setInteligent(true);
                    } else if (attrValue.equals("30B000")) {
                        setInteligent(false);
                    }
                } else if (attrName.equals("20B002")) {
                    if (attrValue.equals("30B001")) {
                        setLock(true);
                    } else if (attrValue.equals("30B000")) {
                        setLock(false);
                    }
                }
            }
        }
    }

    /**
     * 设备告警状态维护
     *
     * @param state alarmState
     */
    private void setAlarm(boolean state) {
        alarmState = state;
    }

    /**
     * 判断当前设备是否处于告警状态
     *
     * @return alarmState
     */
    private boolean isAlarm() {
        return alarmState;
    }

    /**
     * 每当属性或者告警数据发生变化的时候,都需要进行一次设备状态的分析
     */
    @Override
    protected void analysisDeviceStatus() {
        // Checks run in priority order: offline beats alarm, and alarm beats power. Example:
        // READY, alarm flag true, power on gives ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            // Reached when powered off, and also before any power report, because isPowerOn
            // defaults to false.
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

}
