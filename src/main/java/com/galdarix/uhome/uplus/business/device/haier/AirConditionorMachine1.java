/*
 * Models one air conditioner on top of UpLegacyDevice, turning the attribute and alarm lists it
 * receives into local fields and sending control commands back. analysisAttributeData maps
 * attribute name/value codes onto power, lock, mode, fan speed, temperatures, health and electric
 * heat, then caches the current temperature and mode. analysisAlarmData sets an alarm flag, and
 * analysisDeviceStatus combines the connection state, that flag and power into one device status.
 * Each exec method builds an ordered command map plus a map of the attribute values expected
 * afterwards, and passes both to execDeviceOperation with the caller's callback. The cache is
 * stored in preferences under the device MAC as "temperature,modeOrdinal" and read back by
 * getCacheTemperature and getCacheMode.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.AirConditionorMachine1Command;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Getters and setters only hold values; the device's own view comes from analysisAttributeData, so
 * a setter call is overwritten when the next matching attribute arrives.
 */
public class AirConditionorMachine1 extends UpLegacyDevice implements AirConditionorMachine1Command {
    private static final String TAG = AirConditionorMachine1.class.getSimpleName();


    /**
     * Taken once when the object is created and may be null, so both cache readers and the cache
     * writer check it before touching preferences.
     */
    private Context context = AppContext.getContext();
    /**
     * Filled from attribute "602008" by Integer.parseInt.
     */
    private int aqi;

    private boolean isPower;
    private boolean isLock;
    private int temperature;
    private int settingTemperature;
    /**
     * Written only by analysisAlarmData and read only through isAlarm in analysisDeviceStatus.
     */
    private boolean alarmState = false;
    /**
     * Stays UNKNOWN until a "20200D" attribute carries one of the five recognised values; any
     * other value leaves the previous mode in place.
     */
    private ModeEnum mode = ModeEnum.UNKNOWN;
    private boolean isHealth;
    private boolean isElect;

    /**
     * Changed only by "20200F" values 302001, 302002, 302003 and 302005; any other value keeps the
     * last speed.
     */
    private SpeedEnum speedEnum = SpeedEnum.UNKNOWN;

    public AirConditionorMachine1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public Context getContext() {
        return context;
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

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // The query sends a single entry whose name and value are both "2000ZZ"; the callback only
        // logs, so results reach the fields through analysisAttributeData, not here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(
                null,
                cmdMap,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
                    }
                });
    }

    @Override
    public void disarmCurrentAlarm() {
        // Only the "2000ZX" command is sent; alarmState is not cleared here and changes only when
        // analysisAlarmData next runs.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(
                null,
                cmdMap,
                new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        Log.i(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
                    }
                });
    }

    /**
     * Only the first alarm in the list decides the flag, because both branches break. For example,
     * [502000, X] gives false and [X, 502000] gives true. A null or empty list leaves alarmState
     * unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if (alarmData != null) {
            for (UpAlarm alarm : alarmData) {
                if (alarm.name().equals("502000")) {
                    setAlarm(false);
                    break;
                } else {
                    setAlarm(true);
                    break;
                }
            }
        }

    }

    /**
     * Handles attributes in list order, so a later entry with the same name overwrites an earlier
     * one. Switch-style attributes count only when the value equals the name, e.g.
     * "202002"/"202002" means power on. Numeric values go through Integer.parseInt, and a
     * non-numeric value throws out of the loop before cacheAttributes runs.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Codes are compared exactly; a value outside these five leaves mode unchanged.
                if (name.equals("20200D")) { //运行模式等一系列模式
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

                } else if (name.equals("202001") && value.equals("202001")) { // 关机
                    setPower(false);

                } else if (name.equals("202002") && value.equals("202002")) { // 开机
                    setPower(true);

                } else if (name.equals("602001")) { //当前温度
                    setTemperature(Integer.parseInt(value));

                } else if (name.equals("602008")) { //PM2.5
                    setAqi(Integer.parseInt(value));

                } else if (name.equals("20200E")) { //温度设定
                    setSettingTemperature(Integer.parseInt(value));

                } else if (name.equals("20200k") && value.equals("20200k")) { //关锁
                    setLock(true);

                } else if (name.equals("20200j") && value.equals("20200j")) { // 开锁
                    setLock(false);

                } else if (name.equals("202006") && value.equals("202006")) { //健康
                    setHealth(true);

                } else if (name.equals("202005") && value.equals("202005")) { //关健康
                    setHealth(false);

                } else if (name.equals("202008") && value.equals("202008")) { //电热
                    setElect(true);

                } else if (name.equals("202007") && value.equals("202007")) { //关电热
                    setElect(false);

                } else if (name.equals("20200F")) { //风量
                    if (value.equals("302001")) {
                        setSpeedEnum(SpeedEnum.MODE_SPEED_HIGH);
                    }
                    if (value.equals("302002")) {
                        setSpeedEnum(SpeedEnum.MODE_SPEED_MIDDLE);
                    }
                    if (value.equals("302003")) {
                        setSpeedEnum(SpeedEnum.MODE_SPEED_SLOW);
                    }
                    if (value.equals("302005")) {
                        setSpeedEnum(SpeedEnum.MODE_SPEED_AUTO);
                    }
                }
            }
            // Runs once after the whole batch, even for an empty non-null list, so the cache
            // always reflects the latest fields.
            cacheAttributes();
        }
    }

    /**
     * Builds "temperature,ordinal". For example, 26 degrees in MODE_HEAT (ordinal 1) is stored as
     * "26,1" under getMac(). Nothing is written when mode is null or context is null.
     */
    private void cacheAttributes() {
        String temp = String.valueOf(getTemperature());
        ModeEnum me = ModeEnum.MODE_COMFORT;
        if (getMode() != null) {
            String mode = String.valueOf(getMode().ordinal());
            String cacheAttr = temp + "," + mode;
            if (context != null) {
                PreferencesUtils.putString(context, getMac(), cacheAttr);
            }
        }
    }

    /**
     * Returns 0 both when there is no context and when nothing is cached; otherwise it parses the
     * first field, so "26,1" gives 26.
     */
    public int getCacheTemperature() {
        if (context == null) return 0;
        String cacheAttr = PreferencesUtils.getString(context, getMac());
        if (TextUtils.isEmpty(cacheAttr)) {
            return 0;
        } else {
            return Integer.parseInt(cacheAttr.split(",")[0]);
        }
    }

    /**
     * Decodes the mode by ordinal, so "26,1" gives ModeEnum.values()[1], which is MODE_HEAT.
     * Returns null when there is no context or no cached string.
     */
    public ModeEnum getCacheMode() {
        if (context == null) return null;
        String cacheAttr = PreferencesUtils.getString(context, getMac());
        ModeEnum me = ModeEnum.MODE_COMFORT;
        if (TextUtils.isEmpty(cacheAttr)) {
            return null;
        } else {
            return ModeEnum.values()[Integer.parseInt(cacheAttr.split(",")[1])];
        }
    }


    private boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean _alarm) {
        this.alarmState = _alarm;
    }

    /**
     * Checks in priority order: any connection state other than READY gives OFFLINE even when
     * alarmed, then the alarm flag gives ALARM, and power decides between RUNNING and STANDBY. For
     * example, READY with no alarm and power off gives STANDBY.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                if (isPower()) {
                    setDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    setDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
        }
    }

    /**
     * Only the chosen key is sent, but the expectation covers both keys, with the opposite one set
     * to "". For example, powering on sends {202002:202002} and expects {202002:202002,
     * 202001:""}.
     */
    public void execPower(boolean isOn, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isOn) {
            cmdMap.put("202002", "202002");
            expectAttributeMap.put("202002", "202002");
            expectAttributeMap.put("202001", "");
        } else {
            cmdMap.put("202001", "202001");
            expectAttributeMap.put("202002", "");
            expectAttributeMap.put("202001", "202001");
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallback
        );
    }

    /**
     * Does nothing, and never calls the callback, when the requested mode equals the current one.
     * Otherwise it first copies the current value of every GROUP_CMD_LIST attribute the device
     * has, so the group command repeats them. Mode-specific keys then overwrite those values;
     * LinkedHashMap keeps an overwritten key in its original position. mode must not be null when
     * it differs from the current mode, because switching on null throws.
     */
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        if (getMode() != mode) {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeMap = new HashMap<>();
            for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
                UpAttribute attribute = getAttributeByName(GROUP_CMD_LIST[i]);
                if (attribute != null) {
                    String name = attribute.name();
                    String value = attribute.value();
                    cmdMap.put(name, value);
                    expectAttributeMap.put(name, value);
                }
            }

            switch (mode) {
                // Cooling also sends electric heat off ("202007") and clears "202008" to "".
                case MODE_REFRIGERATION: {
                    cmdMap.put("20200D", "302001");
                    expectAttributeMap.put("20200D", "302001");
                    cmdMap.put("202007", "202007");
                    expectAttributeMap.put("202007", "202007");
                    cmdMap.put("202008", "");
                    expectAttributeMap.put("202008", "");
                    break;

                }
                // Heating changes only the mode code; the copied group values go out unchanged.
                case MODE_HEAT: {
                    cmdMap.put("20200D", "302004");
                    expectAttributeMap.put("20200D", "302004");
                    break;
                }
                case MODE_DEHUMI: {
                    cmdMap.put("202007", "202007");
                    expectAttributeMap.put("202007", "202007");
                    cmdMap.put("202008", "");
                    expectAttributeMap.put("202008", "");
                    cmdMap.put("20200D", "302002");
                    expectAttributeMap.put("20200D", "302002");
                    break;
                }
                // Comfort forces the fan to auto (302005), but only when the current fan attribute
                // is missing or not already auto.
                case MODE_COMFORT: {//机组以风量自动调节的舒适风
                    cmdMap.put("20200D", "302000");
                    if (getAttributeByName("20200F") == null || !"302005".equals(getAttributeByName("20200F").value())) {
                        cmdMap.put("20200F", "302005");
                        expectAttributeMap.put("20200F", "302005");
                    }
                    expectAttributeMap.put("20200D", "302000");
                    break;
                }
                // Fan-only mode turns electric heat off, and if the fan is currently auto (302005)
                // it also switches it to 302003.
                case MODE_WIND:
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
                // The remaining enum values (swipe, lock and UNKNOWN) send only the copied group
                // values.
                default:
                    break;
            }
            Log.i(TAG, "switchMode mode=" + mode + ", arrList=" + cmdMap);
            // Unlike the other commands, which pass null as the first argument, this one passes
            // "19807".
            execDeviceOperation("19807", cmdMap, expectAttributeMap, uiResultCallBack);
        }
    }

    /**
     * The int codes run the opposite way to SpeedEnum ordinals: 0 is auto, 1 low, 2 middle and 3
     * high. Any other code still calls execDeviceOperation, with empty maps.
     */
    public void execSpeed(int modeEnum, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (modeEnum) {
            case 0: //风量自动
                cmdMap.put("20200F", "302005");
                expectAttributeMap.put("20200F", "302005");
                break;
            case 1: //风量低档
                cmdMap.put("20200F", "302003");
                expectAttributeMap.put("20200F", "302003");
                break;
            case 2: //风量中档
                cmdMap.put("20200F", "302002");
                expectAttributeMap.put("20200F", "302002");
                break;
            case 3: //风量高档
                cmdMap.put("20200F", "302001");
                expectAttributeMap.put("20200F", "302001");
                break;
            default:
                break;
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack
        );

    }

    /**
     * ward 0 selects the left-right attribute "20200J" and ward 1 the up-down attribute "20200I".
     * action 0 turns swinging on and 1 sends "302000" to turn it off. Other combinations still
     * send empty maps.
     */
    public void execSwipe(int ward, int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (ward) {

            case 0://左右扫风控制、开关
                switch (action) {
                    case 0://开启左右扫风
                        cmdMap.put("20200J", "302007");
                        expectAttributeMap.put("20200J", "302007");
                        break;
                    case 1://关闭左右扫风
                        cmdMap.put("20200J", "302000");
                        expectAttributeMap.put("20200J", "302000");
                        break;
                    default:
                        break;
                }
                break;
            case 1://上下扫风控制、开关
                switch (action) {
                    case 0://开启上下扫风
                        cmdMap.put("20200I", "302008");
                        expectAttributeMap.put("20200I", "302008");
                        break;
                    case 1://关闭上下扫风
                        cmdMap.put("20200I", "302000");
                        expectAttributeMap.put("20200I", "302000");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack
        );
    }

    /**
     * action 0 unlocks ("20200j") and 1 locks ("20200k"), matching analysisAttributeData. Any
     * other action returns early, so no command is sent and the callback is never invoked.
     */
    public void execLock(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action) {
            case 0:
                cmdMap.put("20200j", "20200j");
                expectAttributeMap.put("20200j", "20200j");
                break;
            case 1:
                cmdMap.put("20200k", "20200k");
                expectAttributeMap.put("20200k", "20200k");
                break;
            default:
                return;
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack
        );
    }

    /**
     * action 0 sends "202005", which analysisAttributeData reads as health off, and 1 sends
     * "202006" for on. Other values still send empty maps.
     */
    public void execHealth(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action) {
            case 0:
                cmdMap.put("202005", "202005");
                expectAttributeMap.put("202005", "202005");
                break;
            case 1:
                cmdMap.put("202006", "202006");
                expectAttributeMap.put("202006", "202006");
                break;
            default:
                break;
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack
        );
    }

    /**
     * action 0 sends "202007" (heat off) and 1 sends "202008" (heat on). Other values send empty
     * maps.
     */
    public void execElectricHeat(int action, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action) {
            case 0:
                cmdMap.put("202007", "202007");
                expectAttributeMap.put("202007", "202007");
                break;
            case 1:
                cmdMap.put("202008", "202008");
                expectAttributeMap.put("202008", "202008");
                break;
            default:
                break;
        }
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack
        );
    }

    /**
     * Sent as a plain decimal string with no range check; the device echoes it back as "20200E",
     * which analysisAttributeData parses into settingTemperature.
     */
    public void execTemperatureSetting(int temperature, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("20200E", String.valueOf(temperature));
        expectAttributeMap.put("20200E", String.valueOf(temperature));
        execDeviceOperation(
                null,
                cmdMap,
                expectAttributeMap,
                uiResultCallBack);
    }

    /*风量大小控制*/
    public enum SpeedEnum {
        /**
         * Set only from "20200F" codes; execSpeed uses its own 0–3 numbering, not these ordinals.
         */
        MODE_SPEED_HIGH, //风量大
        MODE_SPEED_MIDDLE,//风量中
        MODE_SPEED_SLOW,//风量小
        MODE_SPEED_AUTO,//风量自动调节
        UNKNOWN
    }

    /*模式控制*/
    public enum ModeEnum {
        /**
         * Ordinals are written to the preferences cache and decoded by getCacheMode, so inserting
         * or reordering constants changes the meaning of strings already cached. Only the first
         * five constants are produced by analysisAttributeData.
         */
        MODE_REFRIGERATION, //制冷模式
        MODE_HEAT,//制热模式
        MODE_DEHUMI,//除湿模式
        MODE_COMFORT,//舒适模式：机组进入自动模式
        MODE_WIND,//送风模式
        VERTICAL_WIND_SWIPE,//上下扫风
        HORIZONTAL_WIND_SWIPE,//左右扫风
        ELECTRIC_LOCK,//儿童锁
        HEALTH_LOCK,//显示锁
        UNKNOWN
    }

}
