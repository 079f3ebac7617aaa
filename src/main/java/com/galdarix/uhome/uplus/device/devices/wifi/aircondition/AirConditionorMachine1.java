/*
 * Models one Wi-Fi air conditioner on top of UpLegacyDevice. It turns reported attribute and alarm
 * lists into local fields and a device status, and turns UI requests into command maps sent
 * through execDeviceOperation. Incoming attributes flow from analysisAttributeData to
 * analysisOtherAttributeData and then to the power, mode and speed helpers; each sets a field only
 * when both name and value match its constants. cacheAttributes then stores the indoor temperature
 * and mode ordinal per MAC. analysisDeviceStatus reads the connection status, alarmState and
 * isPower, so its answer reflects whatever alarm and attribute data were last analysed. Each exec
 * method builds an ordered argument map and a matching expected-attribute map; only execMode first
 * copies the current values of the GROUP_CMD_LIST attributes and sends them under GROUP_CMD_NAME.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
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
import com.galdarix.uhome.uplus.base.UpPreference;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the last decoded state of the unit in plain fields. The setters are public, so callers
 * other than the analysis methods can overwrite values that a later report may replace.
 */
public class AirConditionorMachine1 extends UpLegacyDevice implements AirConditionorMachine1Command {

    public Context getContext() {
        return context;
    }

    /**
     * Taken from AppContext once, at construction. The cache read and write methods skip their
     * work, or return defaults, when it is null.
     */
    private Context context = AppContext.getContext();
    private static final String TAG = AirConditionorMachine1.class.getSimpleName();

    /**
     * pm25 and humidity keep their previous value when the device reports one of the filtered
     * readings, so they can be older than the other readings.
     */
    private int pm25;
    private int humidity;
    /**
     * temperature is the indoor reading from KEY_INDOOR_TEMP; settingTemperature is the target
     * from KEY_TEMPERATURE_SETTING. Both stay 0 until their attribute is first reported.
     */
    private int temperature;
    private int settingTemperature;
    /**
     * Set only by analysisAlarmData and read by analysisDeviceStatus, where it outranks the power
     * state.
     */
    private boolean alarmState = false;
    private boolean isPower;
    private boolean isLock;
    private boolean isHealth;
    private boolean isElect;

    /**
     * UNKNOWN is the starting value and stays until a GROUP_CMD_SPEED attribute with one of the
     * four known values arrives. execSpeed takes an int level, not this enum.
     */
    public enum SpeedEnum {
        MODE_SPEED_HIGH,
        MODE_SPEED_MIDDLE,
        MODE_SPEED_SLOW,
        MODE_SPEED_AUTO,
        UNKNOWN
    }
    private SpeedEnum speedEnum = SpeedEnum.UNKNOWN;

    /**
     * Only the first five values are decoded from GROUP_CMD_MODE and handled explicitly by
     * execMode. The ordinal is what cacheAttributes stores, so inserting or reordering constants
     * changes the meaning of cached entries.
     */
    public enum ModeEnum {
        MODE_REFRIGERATION,
        MODE_HEAT,
        MODE_DEHUMI,
        MODE_COMFORT,//舒适
        MODE_WIND,
        VERTICAL_WIND_SWIPE,
        HORIZONTAL_WIND_SWIPE,
        ELECTRIC_LOCK,
        HEALTH_LOCK,
        UNKNOWN
    }
    private ModeEnum mode = ModeEnum.UNKNOWN;


    public AirConditionorMachine1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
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

    /**
     * Sends QUERY_ALL_ATTRIBUTE as both key and value with no group name. The callback only logs
     * the error and data, so no field changes here.
     */
    @Override
    public void queryDeviceAttributes() {
        //发送指令查询全部属性
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult argValue) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + argValue.getError() + ":" + argValue.getData());
            }
        });
    }

    /**
     * Sends ALARM_DISMISS as both key and value, and only logs the result. alarmState stays as it
     * is until the next alarm list is analysed.
     */
    @Override
    public void disarmCurrentAlarm() {
        // 解除故障
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ALARM_DISMISS, ALARM_DISMISS);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult argValue) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + argValue.getError() + ":" + argValue.getData());
            }
        });
    }

    /**
     * Only the first element decides, because the loop breaks after one pass. A list whose first
     * alarm is ALARM_NO clears the alarm whatever follows it. A null or empty list leaves
     * alarmState unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        if(alarmData != null) {
            for(UpAlarm alarm : alarmData){
                if (alarm.name().equals(ALARM_NO)) { //该alarm的value没用
                    setAlarm(false);
                }else{
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Toggle features arrive as separate on and off keys, and a key counts as set only when its
     * value equals the key itself. For example, name KEY_CMD_HEALTH_LOCK_ON with value
     * KEY_CMD_HEALTH_LOCK_ON sets isHealth to true. The same name with any other value falls
     * through to analysisOtherAttributeData, where no branch matches it. A null list skips both
     * the decoding and the cache write.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if(attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                if (name.equals(KEY_CMD_ELECTRIC_LOCK_ON) && value.equals(KEY_CMD_ELECTRIC_LOCK_ON)) { //电子锁，0:开锁1：锁
                    setLock(true);
                } else if (name.equals(KEY_CMD_ELECTRIC_LOCK_OFF) && value.equals(KEY_CMD_ELECTRIC_LOCK_OFF)){
                    setLock(false);
                } else if (name.equals(KEY_CMD_HEALTH_LOCK_ON) && value.equals(KEY_CMD_HEALTH_LOCK_ON)) { //健康锁，0：关闭 1：开启
                    setHealth(true);
                } else if(name.equals(KEY_CMD_HEALTH_LOCK_OFF) && value.equals(KEY_CMD_HEALTH_LOCK_OFF)) {
                    setHealth(false);
                } else if (name.equals(KEY_CMD_ELECTRIC_HEAT_ON) && value.equals(KEY_CMD_ELECTRIC_HEAT_ON)) { //电热释放 0：FALSE 1：TRUE
                    setElect(true);
                } else if (name.equals(KEY_CMD_ELECTRIC_HEAT_OFF) && value.equals(KEY_CMD_ELECTRIC_HEAT_OFF)) {
                    setElect(false);
                } else {
                    analysisOtherAttributeData(name, value);
                }

            }
            // Runs once per non-null list, after every attribute has been applied, even when the
            // list held neither temperature nor mode.
            cacheAttributes();
        }
    }

    /**
     * Uses the same name-equals-value rule as the lock keys. A power key with any other value
     * leaves isPower unchanged.
     */
    private void analysisPowerAttributeData(String name, String value) {//KEY_CMD_POWER_OFF  KEY_CMD_POWER_ON
        if( (name.equals(KEY_CMD_POWER_OFF)) && value.equals(KEY_CMD_POWER_OFF) ){
            setPower(false);
        }else if( (name.equals(KEY_CMD_POWER_ON)) && value.equals(KEY_CMD_POWER_ON)) {
            setPower(true);
        }
    }

    /**
     * The value is compared only after the name matches, because the same strings are reused by
     * other keys; for example, VALUE_MODE_REFRIGERATION equals VALUE_SPEED_HIGH. An unrecognised
     * mode value keeps the previous mode.
     */
    private void analysisModeAttributeData(String name, String value) {//GROUP_CMD_MODE
        if( name.equals(GROUP_CMD_MODE) ){
            if (value.equals(VALUE_MODE_REFRIGERATION)) {
                setMode(ModeEnum.MODE_REFRIGERATION);

            }else if (value.equals(VALUE_MODE_HEAT)) {
                setMode(ModeEnum.MODE_HEAT);

            }else if (value.equals(VALUE_MODE_DEHUMI)) {
                setMode(ModeEnum.MODE_DEHUMI);

            }else if (value.equals(VALUE_MODE_COMFORT)) {
                setMode(ModeEnum.MODE_COMFORT);

            } else if (value.equals(VALUE_MODE_WIND)){
                setMode(ModeEnum.MODE_WIND);

            }


        }
    }

    /**
     * An unrecognised speed value keeps the previous speedEnum, which is UNKNOWN until a known
     * value has been seen.
     */
    private void analysisSpeedAttributeData(String name, String value) {//GROUP_CMD_SPEED
        if(name.equals(GROUP_CMD_SPEED) ) {
            if (value.equals(VALUE_SPEED_HIGH)) {
                setSpeedEnum(SpeedEnum.MODE_SPEED_HIGH);

            } else if (value.equals(VALUE_SPEED_MIDDLE)) {
                setSpeedEnum(SpeedEnum.MODE_SPEED_MIDDLE);

            } else if (value.equals(VALUE_SPEED_SLOW)) {
                setSpeedEnum(SpeedEnum.MODE_SPEED_SLOW);

            }else if (value.equals(VALUE_SPEED_AUTO)) {
                setSpeedEnum(SpeedEnum.MODE_SPEED_AUTO);

            }

        }
    }

    /**
     * Numeric readings go through Integer.parseInt, so a non-numeric value for these four names
     * throws NumberFormatException out of analysisAttributeData before cacheAttributes runs.
     * Humidity values "0" and "238", and PM2.5 values "0" and "61166", are skipped by exact string
     * match, and the last accepted reading is kept. A padded form such as "00" would still be
     * stored.
     */
    private void analysisOtherAttributeData(String name, String value) {
        if (name.equals(KEY_INDOOR_TEMP) ) {//KEY_INDOOR_TEMP
            //室内环境温度
            setTemperature(Integer.parseInt(value));
        } else if(name.equals(KEY_INDOOR_HUMIDITY) ) {//KEY_INDOOR_HUMIDITY
            //室内环境湿度
            if (!"0".equals(value) && !"238".equals(value)){
                //异常情况处理
                setHumidity(Integer.parseInt(value));
            }
        } else if(name.equals(KEY_PM25_VALUE) ) {//KEY_PM25_VALUE
            //PM2.5
            if (!"0".equals(value) && !"61166".equals(value)){
                //异常情况处理
                setPm25(Integer.parseInt(value));
            }
        } else if(name.equals(KEY_TEMPERATURE_SETTING)) {//KEY_TEMPERATURE_SETTING
            //设置温度值
            setSettingTemperature(Integer.parseInt(value));
        } else {
            // All three helpers are called for every leftover name. Each checks its own keys, and
            // those keys are distinct, so at most one helper acts; names that match none are
            // dropped.
            analysisPowerAttributeData(name, value);
            analysisModeAttributeData(name, value);
            analysisSpeedAttributeData(name, value);
        }
    }

    /**
     * Stores "temperature,modeOrdinal" under the device MAC in the MAIN preference; for example,
     * indoor 26 and MODE_HEAT (ordinal 1) give "26,1". The write is skipped when mode or context
     * is null. A temperature of 0 is cached if no indoor reading has arrived yet.
     */
    private void cacheAttributes() {
        String temp = String.valueOf(getTemperature());
        if (getMode() != null){
            String mode = String.valueOf(getMode().ordinal());
            String cacheAttr = temp + "," + mode ;
            if (context != null) {
                UpPreference.getInstance("MAIN").putString(getMac(), cacheAttr);
            }
        }
    }

    /**
     * Reads the first field of the cached pair. It returns 0 both when nothing is cached and when
     * no context exists, so those cases cannot be told apart from a cached 0.
     */
    public int getCacheTemperature(){
        if (context == null){
            return 0;
        }
        String cacheAttr = UpPreference.getInstance("MAIN").getString(getMac());
        if (TextUtils.isEmpty(cacheAttr)){
            return 0;
        }
        return Integer.parseInt(cacheAttr.split(",")[0]);
    }

    /**
     * Parses the second field and uses it to index ModeEnum.values(), so the result depends on the
     * enum order at write time. Returns null when there is no context or no cached entry.
     */
    public ModeEnum getCacheMode(){
        if (context == null){
            return null;
        }
        String cacheAttr = UpPreference.getInstance("MAIN").getString(getMac());
        if (TextUtils.isEmpty(cacheAttr)){
            return null;
        }
        ModeEnum mode = ModeEnum.values()[Integer.parseInt(cacheAttr.split(",")[1])];
        return mode;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    /**
     * The checks run in priority order. Any connection state other than READY gives OFFLINE before
     * the alarm is looked at, and an alarm gives ALARM even while the unit is powered.
     */
    @Override
    protected void analysisDeviceStatus() {
        // 根据连接、报警和电源状态更新设备状态
        if(getConnectionStatus() != UpDeviceConnectionStatus.READY){
            setDeviceStatus(UpDeviceStatus.OFFLINE);//离线
        }else if(isAlarm()){
            setDeviceStatus(UpDeviceStatus.ALARM);//故障
        }else if (isPower()){
            setDeviceStatus(UpDeviceStatus.RUNNING);//运行
        }else{
            setDeviceStatus(UpDeviceStatus.STANDBY);//待机
        }

    }

    /**
     * Sends only the chosen power key, with itself as the value. It expects that key to hold
     * itself and the opposite key to be empty; for example, power=true expects
     * KEY_CMD_POWER_ON=KEY_CMD_POWER_ON and KEY_CMD_POWER_OFF="".
     */
    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if(power) {
            argList.put(KEY_CMD_POWER_ON, KEY_CMD_POWER_ON);
            expectAttributeMap.put(KEY_CMD_POWER_ON, KEY_CMD_POWER_ON);
            expectAttributeMap.put(KEY_CMD_POWER_OFF, "");
        } else {
            argList.put(KEY_CMD_POWER_OFF, KEY_CMD_POWER_OFF);
            expectAttributeMap.put(KEY_CMD_POWER_ON, "");
            expectAttributeMap.put(KEY_CMD_POWER_OFF, KEY_CMD_POWER_OFF);
        }
        execDeviceOperation(null, argList ,expectAttributeMap,uiResultCallback);
    }

    /**
     * Returns at once, without calling the callback, when the requested mode equals the mode field
     * last decoded from attributes.
     */
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        if (getMode() == mode){
            return ;
        }
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        // Prefills both maps with the device's current values for every GROUP_CMD_LIST key, so the
        // group command resends the full control state. The puts below overwrite entries, and a
        // LinkedHashMap keeps existing keys in their first position, so argument order follows
        // GROUP_CMD_LIST rather than the order of the puts.
        Map<String, String> expectAttributeMap = getExpectAttributeMap(argList);
        switch (mode){
            case MODE_REFRIGERATION:
                //开启制冷
                argList.put(GROUP_CMD_MODE, VALUE_MODE_REFRIGERATION);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_REFRIGERATION);
                argList.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                // In refrigeration, dehumidify and wind modes, the heat-on key is sent and
                // expected as empty and heat-off is set. Heat mode leaves both heat keys at their
                // prefilled values.
                argList.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                break;
            case MODE_HEAT:
                //开启制热
                argList.put(GROUP_CMD_MODE, VALUE_MODE_HEAT);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_HEAT);
                break;
            case MODE_DEHUMI:
                //开启除湿
                argList.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                argList.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                argList.put(GROUP_CMD_MODE, VALUE_MODE_DEHUMI);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_DEHUMI);
                break;
            case MODE_COMFORT:
                //开启舒适模式
                argList.put(GROUP_CMD_MODE, VALUE_MODE_COMFORT);
                UpAttribute speedAttr = getAttributeByName(GROUP_CMD_SPEED);
                String speedValue = speedAttr == null ? null : speedAttr.value();//风速
                // Comfort mode forces the speed to auto unless it is already auto. A missing speed
                // attribute counts as not auto.
                if ( ! VALUE_SPEED_AUTO.equals(speedValue)){
                    argList.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);//console显示自动
                    expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                }
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_COMFORT);
                break;
            case MODE_WIND:
                //开启通风模式
                argList.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                argList.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_ON, "");
                UpAttribute windSpeedAttr = getAttributeByName(GROUP_CMD_SPEED);
                String valueAttr = windSpeedAttr == null ? null : windSpeedAttr.value();//风速
                // Wind mode replaces an automatic speed with the slow speed. Any other speed, or a
                // missing speed attribute, stays as prefilled.
                if (VALUE_SPEED_AUTO.equals(valueAttr)){
                    argList.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);//console显示低档
                    expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                }
                argList.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                expectAttributeMap.put(GROUP_CMD_MODE, VALUE_MODE_WIND);
                break;
            // Other enum values, such as the swipe and lock entries, add nothing, so the command
            // resends only the prefilled current values.
            default:
                break;
        }
        Log.logger().info(TAG, "switchMode mode=" + mode + ", arrList=" + argList);
        // Unlike the other exec methods, the mode change goes out under GROUP_CMD_NAME rather than
        // a null group.
        execDeviceOperation(GROUP_CMD_NAME, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * Mutates argList as well as building the returned map. Keys whose attribute the device does
     * not report are left out of both.
     */
    private Map<String, String> getExpectAttributeMap(LinkedHashMap<String, String> argList) {
        Map<String, String>  expectAttributeMap = new HashMap<>();
        for (int i = 0; i < GROUP_CMD_LIST.length; i++) {
            UpAttribute attrAttribute = getAttributeByName(GROUP_CMD_LIST[i]);
            if (attrAttribute != null) {
                String name = attrAttribute.name();
                String value = attrAttribute.value();
                argList.put(name, value);
                expectAttributeMap.put(name, value);
            }
        }
        return expectAttributeMap;
    }


    /**
     * Levels 0 to 3 map to auto, slow, middle and high. Any other level still calls
     * execDeviceOperation, with empty maps.
     */
    public void execSpeed(int level, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (level) {
            case 0: {
                argList.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_AUTO);
                break;
            }
            case 1: {
                argList.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_SLOW);
                break;
            }
            case 2: {
                argList.put(GROUP_CMD_SPEED, VALUE_SPEED_MIDDLE);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_MIDDLE);
                break;
            }
            case 3: {
                argList.put(GROUP_CMD_SPEED, VALUE_SPEED_HIGH);
                expectAttributeMap.put(GROUP_CMD_SPEED, VALUE_SPEED_HIGH);
                break;
            }
            default:
                break;
        }
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * Each call sets one swipe direction. A ward or action outside 0 and 1 still reaches
     * execDeviceOperation, with empty maps. Both fixed values are the same string, so only the
     * group key tells them apart.
     */
    public void execSwipe(int ward, int action, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // ward 0：左右扫风，1：上下扫风
        switch (ward) {
            case 0: {
                switch (action){
                    case 0: { //0：自动，1：固定
                        argList.put(GROUP_CMD_WIND_SWIPE_HORIZONTAL, VALUE_WIND_HORIZONTAL_SWIPE_AUTO);
                        expectAttributeMap.put(GROUP_CMD_WIND_SWIPE_HORIZONTAL, VALUE_WIND_HORIZONTAL_SWIPE_AUTO);
                        break;
                    }
                    case 1: {
                        argList.put(GROUP_CMD_WIND_SWIPE_HORIZONTAL, VALUE_WIND_HORIZONTAL_SWIPE_NAILED);
                        expectAttributeMap.put(GROUP_CMD_WIND_SWIPE_HORIZONTAL, VALUE_WIND_HORIZONTAL_SWIPE_NAILED);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                switch (action){
                    case 0: {//0：自动，1：固定
                        argList.put(GROUP_CMD_WIND_SWIPE_VERTICLE, VALUE_WIND_VERTICAL_SWIPE_AUTO);
                        expectAttributeMap.put(GROUP_CMD_WIND_SWIPE_VERTICLE, VALUE_WIND_VERTICAL_SWIPE_AUTO);
                        break;
                    }
                    case 1: {
                        argList.put(GROUP_CMD_WIND_SWIPE_VERTICLE, VALUE_WIND_VERTICAL_SWIPE_NAILED);
                        expectAttributeMap.put(GROUP_CMD_WIND_SWIPE_VERTICLE, VALUE_WIND_VERTICAL_SWIPE_NAILED);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * Unlike execHealth and execElectricHeat, an action other than 0 or 1 returns without sending
     * anything and without calling the callback.
     */
    public void execLock(int action, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action){
            case 0: { //0：执行解锁动作
                argList.put(KEY_CMD_ELECTRIC_LOCK_OFF, KEY_CMD_ELECTRIC_LOCK_OFF);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_LOCK_OFF, KEY_CMD_ELECTRIC_LOCK_OFF);
                break;
            }
            case 1: {//1：执行上锁动作
                argList.put(KEY_CMD_ELECTRIC_LOCK_ON, KEY_CMD_ELECTRIC_LOCK_ON);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_LOCK_ON, KEY_CMD_ELECTRIC_LOCK_ON);
                break;
            }
            default:
                return ;
        }
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * Each key is sent with itself as the value, matching the rule analysisAttributeData uses to
     * read it back. Other actions send empty maps.
     */
    public void execHealth(int action, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action){
            case 0: {//0：关闭健康锁
                argList.put(KEY_CMD_HEALTH_LOCK_OFF, KEY_CMD_HEALTH_LOCK_OFF);
                expectAttributeMap.put(KEY_CMD_HEALTH_LOCK_OFF, KEY_CMD_HEALTH_LOCK_OFF);
                break;
            }
            case 1: {//1：开启健康锁
                argList.put(KEY_CMD_HEALTH_LOCK_ON, KEY_CMD_HEALTH_LOCK_ON);
                expectAttributeMap.put(KEY_CMD_HEALTH_LOCK_ON, KEY_CMD_HEALTH_LOCK_ON);
                break;
            }
            default:
                break;
        }
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * Sends one heat key on its own, leaving the opposite key out rather than clearing it as
     * execMode does. Other actions send empty maps.
     */
    public void execElectricHeat(int action, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (action){
            case 0: {//0：关闭电热
                argList.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_OFF, KEY_CMD_ELECTRIC_HEAT_OFF);
                break;
            }
            case 1: {//1：开启电热
                argList.put(KEY_CMD_ELECTRIC_HEAT_ON, KEY_CMD_ELECTRIC_HEAT_ON);
                expectAttributeMap.put(KEY_CMD_ELECTRIC_HEAT_ON, KEY_CMD_ELECTRIC_HEAT_ON);
                break;
            }
            default:
                break;
        }
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

    /**
     * The temperature goes out as its decimal string with no range check; for example, 26 becomes
     * "26" for KEY_TEMPERATURE_SETTING, and analysisOtherAttributeData parses it back into
     * settingTemperature.
     */
    public void execTemperatureSetting(int temperature, UpOperationCallback<UpStringResult> uiResultCallBack){
        LinkedHashMap<String, String> argList = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        argList.put(KEY_TEMPERATURE_SETTING, String.valueOf(temperature));
        expectAttributeMap.put(KEY_TEMPERATURE_SETTING, String.valueOf(temperature));
        execDeviceOperation(null, argList ,expectAttributeMap, uiResultCallBack);
    }

}
