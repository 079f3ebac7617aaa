/*
 * Models one networked device as an UpLegacyDevice. Incoming attribute lists are parsed by
 * analysisAttributeData into typed fields, and the alarm list sets a private flag;
 * analysisDeviceStatus then combines connection, alarm and power into an UpDeviceStatus. Each exec
 * method builds an ordered command map plus a map of expected attribute values and passes both,
 * with the caller's callback, to execDeviceOperation. Every exec method except execPower first
 * copies each reported attribute named in GROUP_CMD_LIST, so a group command carries the whole
 * current group with only its target entries overwritten. Mode and sleep commands also read the
 * live mode attribute through getModeCode, so their output depends on the snapshot held at call
 * time.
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
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.AirCubeHaierCommand;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AirCubeHaier extends UpLegacyDevice implements AirCubeHaierCommand {


    /**
     * Filled only from attribute 621009, where values 321000 to 321004 map to these constants in
     * declaration order; any other value leaves the previous level, which starts as null.
     */
    public enum  PMLevel{
        PM_EXCELLENT,PM_GOOD,PM_LOW_POLLUTE,PM_MIDDLE_POLLUTE,PM_HIGH_POLLUTE
    }

    /**
     * Declaration order matches codes 321000 to 321005 of attribute 221004, both when parsing and
     * when execSpeed builds a command; for example, SPEED_MID is 321003.
     */
    public enum  SpeedEnum{
        SPEED_AUTO,SPEED_STRONG,SPEED_HIGH,SPEED_MID,SPEED_SLOW,SPEED_SILENT
    }
    /**
     * Parsing maps 221003 values 321000 to 321006 onto these constants in declaration order; any
     * other value becomes MODE_OTHER, which is also the initial mode.
     */
    public enum  ModeEnum{
        MODE_SMART, MODE_CLEAN,MODE_WET,MODE_CLEAN_WET,MODE_DRY,MODE_CLEAN_DRY,MODE_WIND,MODE_OTHER
    }
    private static final String TAG = AirCubeHaier.class.getSimpleName();
    /**
     * Written only by analysisAlarmData and read by analysisDeviceStatus, where it outranks the
     * power state.
     */
    private boolean alarmState = false;
    /**
     * Temperature, humidity and PM2.5 come from attributes 621007, 621008 and 62100b and are
     * stored as raw strings without parsing; they stay null until reported.
     */
    private String temperature;
    private String humidity;
    private PMLevel pmLevel;
    private String pm2dot5;
    /**
     * Parsed from 62107x, 62107y and 62107z; each stays 0 until a non-empty value arrives.
     */
    private int filterTime1;
    private int filterTime2;
    private int filterTime3;
    private boolean isSleep;
    private boolean isAnion;
    private boolean isLight;
    private boolean isLock;
    /**
     * Set true only by attribute 221001 with value 221001 and false only by attribute 221002 with
     * value 221002; other values for those names leave it unchanged.
     */
    private boolean isPowerOn;
    /**
     * Raw 221003 value, kept even when it is unrecognised and the enum falls back to MODE_OTHER.
     */
    private String modeStr;

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    private SpeedEnum speedEnum = SpeedEnum.SPEED_AUTO;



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

    private ModeEnum mode = ModeEnum.MODE_OTHER;


    public boolean isSleep() {
        return isSleep;
    }

    public void setSleep(boolean sleep) {
        isSleep = sleep;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }



    public AirCubeHaier(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }
    public String getPm2dot5() {
        return pm2dot5;
    }

    public void setPm2dot5(String pm2dot5) {
        this.pm2dot5 = pm2dot5;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }


    public PMLevel getPmLevel() {
        return pmLevel;
    }

    public void setPmLevel(PMLevel pmLevel) {
        this.pmLevel = pmLevel;
    }

    public boolean isAnion() {
        return isAnion;
    }

    public void setAnion(boolean anion) {
        isAnion = anion;
    }

    public int getFilterTime1() {
        return filterTime1;
    }

    public void setFilterTime1(int filterTime1) {
        this.filterTime1 = filterTime1;
    }

    public int getFilterTime2() {
        return filterTime2;
    }

    public void setFilterTime2(int filterTime2) {
        this.filterTime2 = filterTime2;
    }

    public int getFilterTime3() {
        return filterTime3;
    }

    public void setFilterTime3(int filterTime3) {
        this.filterTime3 = filterTime3;
    }

    /**
     * Power is a single self-named entry with a null first argument and no copied group
     * attributes. For example, on=true puts {221001=221001} into both maps, and
     * analysisAttributeData reads that pair back as power on.
     */
    public void execPower(boolean on, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        if (on) {
            cmdMap.put("221001", "221001");
            expectAttributeMap.put("221001", "221001");
        } else {
            cmdMap.put("221002", "221002");
            expectAttributeMap.put("221002", "221002");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Some requests are merged with the reported mode. CLEAN while 321002 or 321004 is reported
     * becomes CLEAN_WET or CLEAN_DRY, and WET or DRY while 321001 is reported becomes CLEAN_WET or
     * CLEAN_DRY. Each redirect recurses once and returns, so maps built in this frame are
     * discarded and only the recursive call sends.
     */
    public void execMod(ModeEnum modeEnum,UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();
        switch (modeEnum){
            case MODE_SMART:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321000");
                break;
            case MODE_CLEAN:
                // Checked before the maps are filled, so a redirect sends only what the recursive
                // call builds.
                if ("321002".equals(getModeCode())){
                    execMod(ModeEnum.MODE_CLEAN_WET,callBack);
                    return;
                }if ("321004".equals(getModeCode())){
                    execMod(ModeEnum.MODE_CLEAN_DRY,callBack);
                    return;
                }
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321001");
                break;
            // The maps are filled before the redirect check, but a redirect returns without
            // sending them.
            case MODE_WET:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321002");
                if ("321001".equals(getModeCode())){
                    execMod(ModeEnum.MODE_CLEAN_WET,callBack);
                    return;
                }
                break;
            case MODE_CLEAN_WET:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321003");
                break;
            case MODE_DRY:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321004");
                if ("321001".equals(getModeCode())){
                    execMod(ModeEnum.MODE_CLEAN_DRY,callBack);
                    return;
                }
                break;
            case MODE_CLEAN_DRY:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321005");
                break;
            case MODE_WIND:
                assembleModPreCmdMap(cmdMap,expectAttributeMap,"321006");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Copies the group through assembleSpeedCmdMap and then overwrites 221004 with the chosen
     * speed code. Mode is whatever the copied group held, so only the speed changes relative to
     * the snapshot. Example: SPEED_SLOW sends and expects 221004=321004.
     */
    public void execSpeed(SpeedEnum speedEnum, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // The argument passed here matches no branch that alters the maps, so this call only
        // copies group attributes.
        assembleSpeedCmdMap(cmdMap,expectAttributeMap,"221004");
        switch (speedEnum){
            case SPEED_AUTO:
                cmdMap.put("221004", "321000");
                expectAttributeMap.put("221004", "321000");
                break;
            case SPEED_STRONG:
                cmdMap.put("221004", "321001");
                expectAttributeMap.put("221004", "321001");
                break;
            case SPEED_HIGH:
                cmdMap.put("221004", "321002");
                expectAttributeMap.put("221004", "321002");
                break;
            case SPEED_MID:
                cmdMap.put("221004", "321003");
                expectAttributeMap.put("221004", "321003");
                break;
            case SPEED_SLOW:
                cmdMap.put("221004", "321004");
                expectAttributeMap.put("221004", "321004");
                break;
            case SPEED_SILENT:
                cmdMap.put("221004", "321005");
                expectAttributeMap.put("221004", "321005");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Status 0 sets 221008 to 321000; status 1 sets it to 321001 and also forces 221004 to 321005,
     * the code execSpeed uses for SPEED_SILENT. Any other status sends only the copied group with
     * the mode re-put.
     */
    public void execSleep(int status, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // 221008 matches no mode case in the helper, so this call only copies the group
        // attributes.
        assembleModPreCmdMap(cmdMap,expectAttributeMap,"221008");
        // This re-puts the current mode, when reported, into the command only. The expected
        // attributes hold it only if the snapshot had it.
        if (getModeCode() != null) {
            cmdMap.put("221003",getModeCode());
        }
        switch (status){
            case 0:
                cmdMap.put("221008", "321000");
                expectAttributeMap.put("221008", "321000");
                break;
            case 1:
                cmdMap.put("221008", "321001");
                cmdMap.put("221004", "321005");
                expectAttributeMap.put("221008", "321001");
                expectAttributeMap.put("221004", "321005");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Writes 321000 or 321001 to 221009 for status 0 or 1, the pair analysisAttributeData reads
     * back as unlocked or locked; other statuses send only the copied group.
     */
    public void execChildLock(int status, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        // As in execSleep, this command value matches no mode case and only triggers the group
        // copy.
        assembleModPreCmdMap(cmdMap,expectAttributeMap,"221009");
        switch (status){
            case 0:
                cmdMap.put("221009", "321000");
                expectAttributeMap.put("221009", "321000");
                break;
            case 1:
                cmdMap.put("221009", "321001");
                expectAttributeMap.put("221009", "321001");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Writes 321000 or 321001 to 22100a for status 0 or 1. analysisAttributeData has no branch for
     * 22100a, so isLight changes only through setLight.
     */
    public void execLight(int status, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        assembleModPreCmdMap(cmdMap,expectAttributeMap,"22100a");
        switch (status){
            case 0:
                cmdMap.put("22100a", "321000");
                expectAttributeMap.put("22100a", "321000");
                break;
            case 1:
                cmdMap.put("22100a", "321001");
                expectAttributeMap.put("22100a", "321001");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Writes 321000 or 321001 to 621002, the attribute analysisAttributeData reads back into the
     * anion flag.
     */
    public void execFulizi(int status, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        Map<String,String> expectAttributeMap = new HashMap<>();

        assembleModPreCmdMap(cmdMap,expectAttributeMap,"621002");
        switch (status){
            case 0:
                cmdMap.put("621002", "321000");
                expectAttributeMap.put("621002", "321000");
                break;
            case 1:
                cmdMap.put("621002", "321001");
                expectAttributeMap.put("621002", "321001");
                break;
        }
        execDeviceOperation("000001",cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Copies each GROUP_CMD_LIST attribute that getAttributeByName returns into both maps under
     * its own name and value, skipping names that return null. The switch on command changes
     * neither map.
     */
    private void assembleSpeedCmdMap(LinkedHashMap<String,String> cmdMap, Map<String,String> expectAttributeMap,String command) {
        for(int i = 0;i < GROUP_CMD_LIST.length;i++) {
            UpAttribute attribute = this.getAttributeByName(GROUP_CMD_LIST[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);
            }
        }
        switch (command){
            case "321000":
                break;
            case "321001":
                break;
            case "321002":
                break;
            case "321003":
                break;
            case "321004":
                break;
            case "321005":
                break;
        }
    }

    // Copies the current group attributes, then applies the requested mode
    private void assembleModPreCmdMap(LinkedHashMap<String,String> cmdMap, Map<String,String> expectAttributeMap,String command) {
        for(int i = 0;i < GROUP_CMD_LIST.length;i++) {
            UpAttribute attribute = this.getAttributeByName(GROUP_CMD_LIST[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);
            }
        }
        // The values execSleep, execChildLock, execLight and execFulizi pass (221008, 221009,
        // 22100a, 621002) match no case, so for them this helper only performs the copy.
        switch (command){
            case "321000":
                cmdMap.put("221003", "321000");
                expectAttributeMap.put("221003", "321000");
                // Smart mode keeps a reported speed and fills in 321000 only when 221004 is absent
                // or empty.
                if (cmdMap.get("221004") == null || cmdMap.get("221004").isEmpty()){
                    cmdMap.put("221004", "321000");
                    expectAttributeMap.put("221004", "321000");
                }
                break;
            case "321001":
                cmdMap.put("221003", "321001");
                expectAttributeMap.put("221003", "321001");
                // Clean mode replaces an absent, empty or 321000 speed with 321003. Example:
                // snapshot 221004=321000 yields 221003=321001 and 221004=321003. The null test
                // comes first so equals and isEmpty never run on null.
                if (cmdMap.get("221004") == null || cmdMap.get("221004").equals("321000") || cmdMap.get("221004").isEmpty()){
                    cmdMap.put("221004", "321003");
                    expectAttributeMap.put("221004", "321003");
                }
                break;
            // The remaining modes set only 221003 and leave any copied speed as it was.
            case "321002":
                cmdMap.put("221003", "321002");
                expectAttributeMap.put("221003", "321002");
                break;
            case "321003":
                cmdMap.put("221003", "321003");
                expectAttributeMap.put("221003", "321003");
                break;
            case "321004":
                cmdMap.put("221003", "321004");
                expectAttributeMap.put("221003", "321004");
                break;
            case "321005":
                cmdMap.put("221003", "321005");
                expectAttributeMap.put("221003", "321005");
                break;
            case "321006":
                cmdMap.put("221003", "321006");
                expectAttributeMap.put("221003", "321006");
                break;
        }
    }

    /**
     * The body is empty, so calling this sends no request.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    /**
     * Sends the single 2000ZZ command with a null first argument and no expected-attribute map;
     * the callback only logs the error and data, so this method changes no field itself.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ","2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.i(TAG,"queryDeviceAttributes result = "+upStringResult.getError()+":"+upStringResult.getData());
            }
        });
    }

    /**
     * Same pattern as queryDeviceAttributes with command 2000ZX; the result is logged at error
     * level whatever the outcome.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String,String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX","2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.e(TAG,"disarmTheAlarm result = "+upStringResult.getError()+":"+upStringResult.getData());
            }
        });
    }

    /**
     * The loop breaks after its first pass, so only the first alarm decides: a name of 521000
     * clears the flag and any other name sets it. A null or empty list leaves the flag as it was.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals("521000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Each attribute is matched by name in one if-else chain. Unknown names are skipped, and
     * unknown values for known names leave earlier state, except 221003, whose unknown values set
     * MODE_OTHER. Because attributes apply in list order, a later entry with the same name
     * overwrites an earlier one.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                if (name.equals("621002")) {
                    if (value.equals("321001")) {
                        setAnion(true);
                    }else if (value.equals("321000")){
                        setAnion(false);
                    }
                }else if (name.equals("221009")){
                    if (value.equals("321001")) {
                        setLock(true);
                    }else if (value.equals("321000")){
                        setLock(false);
                    }
                }else if (name.equals("221003")) {
                    setModeStr(value);
                    if (value.equals("321001")) {
                        setMode(ModeEnum.MODE_CLEAN);
                    } else if (value.equals("321000")) {
                        setMode(ModeEnum.MODE_SMART);
                    } else if (value.equals("321006")) {
                        setMode(ModeEnum.MODE_WIND);
                    } else if (value.equals("321004")) {
                        setMode(ModeEnum.MODE_DRY);
                    } else if (value.equals("321002")) {
                        setMode(ModeEnum.MODE_WET);
                    } else if (value.equals("321005")) {
                        setMode(ModeEnum.MODE_CLEAN_DRY);
                    } else if (value.equals("321003")) {
                        setMode(ModeEnum.MODE_CLEAN_WET);
                    } else {
                        setMode(ModeEnum.MODE_OTHER);
                    }
                }else if (name.equals("62100b")) {
                    setPm2dot5(value);
                }else if (name.equals("221002")) {
                    if (value.equals("221002")) {
                        setPowerOn(false);
                    }
                }else if (name.equals("221001")) {
                    if (value.equals("221001")) {
                        setPowerOn(true);
                    }
                }else if (name.equals("621008")) {
                    setHumidity(value);
                }else if (name.equals("621007")) {
                    setTemperature(value);
                }else if (name.equals("221008")) {
                    if (value.equals("321001")) {
                        setSleep(true);
                    } else if (value.equals("321000")) {
                        setSleep(false);
                    }
                }else if (name.equals("621009")) {
                    if (value.equals("321000")) {
                        setPmLevel(PMLevel.PM_EXCELLENT);
                    } else if (value.equals("321001")) {
                        setPmLevel(PMLevel.PM_GOOD);
                    } else if (value.equals("321002")) {
                        setPmLevel(PMLevel.PM_LOW_POLLUTE);
                    } else if (value.equals("321003")) {
                        setPmLevel(PMLevel.PM_MIDDLE_POLLUTE);
                    } else if (value.equals("321004")) {
                        setPmLevel(PMLevel.PM_HIGH_POLLUTE);
                    }
                }else if (name.equals("62107x")) {
                    // TextUtils.isEmpty skips both null and empty strings. A non-numeric value
                    // makes Integer.parseInt throw NumberFormatException, which leaves this method
                    // and skips the remaining attributes.
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime1(Integer.parseInt(value));
                    }
                }else if (name.equals("62107y")) {
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime2(Integer.parseInt(value));
                    }
                }else if (name.equals("62107z")) {
                    if (!TextUtils.isEmpty(value)) {
                        setFilterTime3(Integer.parseInt(value));
                    }
                }else if (name.equals("221004")) {
                    if (value.equals("321000")) {
                        setSpeedEnum(SpeedEnum.SPEED_AUTO);
                    } else if (value.equals("321001")) {
                        setSpeedEnum(SpeedEnum.SPEED_STRONG);
                    } else if (value.equals("321002")) {
                        setSpeedEnum(SpeedEnum.SPEED_HIGH);
                    } else if (value.equals("321003")) {
                        setSpeedEnum(SpeedEnum.SPEED_MID);
                    } else if (value.equals("321004")) {
                        setSpeedEnum(SpeedEnum.SPEED_SLOW);
                    } else if (value.equals("321005")) {
                        setSpeedEnum(SpeedEnum.SPEED_SILENT);
                    }
                }
            }
        }
    }

    /**
     * Reads the live attribute through getAttributeByName rather than the parsed mode field, so it
     * returns the raw code, or null when 221003 has not been reported.
     */
    private String getModeCode() {
        UpAttribute attribute = getAttributeByName("221003");
        return attribute == null ? null : attribute.value();
    }

    private boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm){
        this.alarmState = alarm;
    }

    /**
     * Checks run in precedence order. Any connection status other than READY gives OFFLINE even
     * when an alarm is set; then alarm outranks power, and power off yields STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {

        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }
}
