/*
 * Adapts a cloud fridge device to the Fridge base class by translating between its string protocol
 * and typed state. Incoming data arrives through analysisAlarmData and analysisAttributeData,
 * which set the alarm flag and the temperature and mode properties. analysisDeviceStatus combines
 * the connection state with that flag into a single device status. Outgoing commands are built as
 * an ordered name-to-value map plus a map of expected attribute names and values, then handed to
 * execDeviceOperation. Integer degrees become codes through the getFrzzTempValue,
 * getRefrigerationTemperature and getViarTemperByInt chains, and codes become degrees through the
 * getIntTemperature chain.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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
 * <pre>
 *     desc   :BCD-251WDCPU1
 * </pre>
 */
public class FridgeBCD251Wdcpu1 extends Fridge implements FridgeBCD251WDCPU1Command{

    private static final String TAG = FridgeBCD251Wdcpu1.class.getSimpleName();
    /**
     * Alarm flag read by isAlarm and analysisDeviceStatus. It starts false and changes only
     * through setAlarm, called from analysisAlarmData.
     */
    private boolean alarmState = false;
    public FridgeBCD251Wdcpu1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // The query code is both the name and the value. No expected-attribute map is passed, and
        // the callback only logs the error and the data.
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        cmdDecPair.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdDecPair, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().debug(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        // Same single-entry form as the query: the dismiss code is both name and value, and the
        // outcome is only logged.
        cmdDecPair.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, cmdDecPair, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().debug(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves alarmState as it was. Otherwise the first alarm's name alone
        // decides, so NO_ALARM in first place clears the flag even if real alarms follow it.
        if (alarmData != null) {
            for (UpAlarm alr : alarmData) {
                String name = alr.name();
                if(name.equals(NO_ALARM)){
                    setAlarm(false);
                }else{
                    setAlarm(true);
                }
                //只由第一条告警决定告警状态
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            // Each attribute passes through the main chain and then both extension methods. The
            // keys handled by the three are disjoint, so at most one branch acts per attribute,
            // and the call order does not change the outcome.
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                Log.logger().debug(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Display keys carry plain decimal numbers parsed by getIntValue, so a value such
                // as "5" gives 5. Setpoint keys carry 3010 codes, which getIntTemperature decodes
                // through its table.
                if(name.equals(KEY_REFRIGERATOR_TEMPERATURE_DISPLAY)){/*冷藏显示的温度数值*/
                    setDisplayRefrigeratorTemperature(getIntValue(value));
                }else if(name.equals(KEY_VARIABLE_TEMPERATURE_DISPLAY)){/*变温显示的温度数值*/
                    // The variable-zone display value goes to setVariableTemperature. The variable
                    // setpoint key is handled separately in analysisAttributeDataExtend2 through
                    // setVariableTemp.
                    setVariableTemperature(getIntValue(value));
                }else if(name.equals(KEY_FREEZER_TEMPERATURE_DISPLAY)){/*冷冻显示的温度数值*/
                    setDisplayFreezerTemperature(getIntValue(value));

                }else if(name.equals(KEY_REFRIGERATOR_TEMPERATURE)){	/*冷藏设定温度*/
                    // Codes outside the decode table, such as the off code "301000", come back as
                    // -99.
                    setRefrigeratorTemperature(getIntTemperature(value));
                }else if(name.equals(KEY_FREEZER_TEMPERATURE)){	/*冷冻设定温度*/
                    setFreezerTemperature(getIntTemperature(value));
                }
                analysisAttributeDataExtend1(name,value);
                analysisAttributeDataExtend2(name,value);
            }
        }
    }

    private void analysisAttributeDataExtend2(String name, String value) {
        if(name.equals(KEY_VARIABLE_TEMPERATURE)){ /*变温设定温度*/
            setVariableTemp(getIntTemperature(value));
        }else if(name.equals(KEY_QUICKFREEZE_ON) && value.equals(VALUE_QUICKFREEZE_ON)){ /*速冻开*/
            setQuickFreeze(true);
        }else if(name.equals(KEY_QUICKFREEZE_OFF) && value.equals(VALUE_QUICKFREEZE_OFF)){ /*速冻关*/
            setQuickFreeze(false);
        }else if(name.equals(KEY_QUICKCOOLING_ON) && value.equals(VALUE_QUICKCOOLING_ON)){ /*速冷开*/
            setQuickCooling(true);
        }
    }

    private void analysisAttributeDataExtend1(String name, String value) {
        if(name.equals(KEY_QUICKCOOLING_OFF) && value.equals(VALUE_QUICKCOOLING_OFF)){ /*速冷关*/
            setQuickCooling(false);
        }else if(name.equals(KEY_AI_ON) && value.equals(VALUE_AI_ON)){ /*人工智能开*/
            setArtificialIntelligence(true);
        }else if(name.equals(KEY_AI_OFF) && value.equals(VALUE_AI_OFF)){ /*人工智能关*/
            setArtificialIntelligence(false);
        }else if(name.equals(KEY_HOLIDAY_ON)){   //BCD-251WDCPU1 假日模式特殊处理
            if(value.equals(VALUE_HOLIDAY_ON)){
                setHoliday(true);
            }else{
                setHoliday(false);
            }
        }
    }

    /**
     * Returns -999 for null or empty input. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getIntValue(String value) {
        int tem = -999;
        if(TextUtils.isEmpty(value)){
            return tem;
        }

        tem = Integer.parseInt(value);

        return tem;
    }

    /**
     * Decodes a setpoint code into degrees through four chained string switches, each falling back
     * to the next: -16 to -24 here, then -7 to -15, then 2 down to -6, then 3 to 10, with -99 for
     * anything unmatched. The frost-free codes for 3 to 5 and -16 to -18 equal the refrigerator
     * and freezer codes and are matched by those cases. A null value makes the switch throw
     * NullPointerException.
     */
    public int getIntTemperature(String value){
        int tem;
        switch(value){
            case VALUE_FREEZER_TEMPERATURE_M24:
                tem = -24;
                break;
            case VALUE_FREEZER_TEMPERATURE_M23:
                tem = -23;
                break;
            case VALUE_FREEZER_TEMPERATURE_M22:
                tem = -22;
                break;
            case VALUE_FREEZER_TEMPERATURE_M21:
                tem = -21;
                break;
            case VALUE_FREEZER_TEMPERATURE_M20:
                tem = -20;
                break;
            case VALUE_FREEZER_TEMPERATURE_M19:
                tem = -19;
                break;
            case VALUE_FREEZER_TEMPERATURE_M18:
                tem = -18;
                break;
            case VALUE_FREEZER_TEMPERATURE_M17:
                tem = -17;
                break;
            case VALUE_FREEZER_TEMPERATURE_M16:
                tem = -16;
                break;
            default:
                tem = getIntTemperature3(value);
                break;
        }

        return tem;
    }

    /**
     * Second link of the decode chain: frost-free codes for -7 to -15, otherwise
     * getIntTemperature2.
     */
    private int getIntTemperature3(String value) {
        int tem;
        switch (value){
            case VALUE_FROSTFREE_TEMPERATURE_M15:
                tem = -15;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M14:
                tem = -14;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M13:
                tem = -13;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M12:
                tem = -12;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M11:
                tem = -11;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M10:
                tem = -10;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M9:
                tem = -9;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M8:
                tem = -8;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M7:
                tem = -7;
                break;
            default:
                tem = getIntTemperature2(value);
                break;
        }
        return tem;
    }

    /**
     * Covers 2 down to -6 using the frost-free codes. Unmatched codes go on to getIntTemperature1.
     */
    private int getIntTemperature2(String value) {
        int tem;
        switch (value){
            case VALUE_FROSTFREE_TEMPERATURE_M6:
                tem = -6;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M5:
                tem =-5;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M4:
                tem =-4;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M3:
                tem =-3;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M2:
                tem =-2;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_M1:
                tem =-1;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_0:
                tem =0;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_1:
                tem =1;
                break;
            case VALUE_FROSTFREE_TEMPERATURE_2:
                tem =2;
                break;
            default:
                tem = getIntTemperature1(value);
                break;
        }
        return tem;
    }

    /**
     * Last link: refrigerator codes 3 to 10. The 2 code never reaches here, because
     * getIntTemperature2 already matches the equal frost-free string.
     */
    private int getIntTemperature1(String value) {
        int tem;
        switch (value){
            case VALUE_REFRIGERATOR_TEMPERATURE_3:
                tem = 3;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_4:
                tem = 4;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_5:
                tem = 5;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_6:
                tem = 6;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_7:
                tem = 7;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_8:
                tem = 8;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_9:
                tem = 9;
                break;
            // Accepts this two-digit literal as well as VALUE_REFRIGERATOR_TEMPERATURE_10; both
            // give 10.
            case "3010U10":
                tem = 10;
                break;
            case VALUE_REFRIGERATOR_TEMPERATURE_10:
                tem = 10;
                break;
            default:
                // -99 marks an unrecognised code and is distinct from the -999 that getIntValue
                // returns for an empty value.
                tem = -99;
                break;
        }
        return tem;
    }


    @Override
    public void execRefrigerator(boolean on, UpOperationCallback<UpStringResult> listener) {
        // Switching on writes the 5-degree setpoint code and switching off writes the off code.
        // The same pair goes into the expected map.
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
        if (on) {
            cmdDecPair.put(KEY_REFRIGERATOR_TEMPERATURE, VALUE_REFRIGERATOR_TEMPERATURE_5);
            expectedAttributeNamesAndValues.put(KEY_REFRIGERATOR_TEMPERATURE, VALUE_REFRIGERATOR_TEMPERATURE_5);
        } else{
            cmdDecPair.put(KEY_REFRIGERATOR_TEMPERATURE, VALUE_REFRIGERATOR_TEMPERATURE_OFF);
            expectedAttributeNamesAndValues.put(KEY_REFRIGERATOR_TEMPERATURE, VALUE_REFRIGERATOR_TEMPERATURE_OFF);
        }
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    @Override
    public void execFrostFree(boolean on, UpOperationCallback<UpStringResult> listener) {
    }

    @Override
    public void execHoliday(boolean on, UpOperationCallback<UpStringResult> listener) {
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
        if (on) {
            cmdDecPair.put(KEY_HOLIDAY_ON, VALUE_HOLIDAY_ON);
            // VALUE_HOLIDAY_OFF holds the same string as KEY_HOLIDAY_OFF, so this entry sends an
            // empty value for the holiday-off attribute alongside the on code.
            cmdDecPair.put(VALUE_HOLIDAY_OFF, "");

            // The expected map also lists the AI attributes: the AI-off code set and the AI-on
            // attribute empty. These use VALUE_ constants that equal the matching KEY_ strings.
            expectedAttributeNamesAndValues.put(KEY_HOLIDAY_ON, VALUE_HOLIDAY_ON);
            expectedAttributeNamesAndValues.put(VALUE_HOLIDAY_OFF, "");
            expectedAttributeNamesAndValues.put(VALUE_AI_OFF, VALUE_AI_OFF); //假日开启后人工智能变成关
            expectedAttributeNamesAndValues.put(VALUE_AI_ON, ""); //假日开启后人工智能变成关
        } else{
            // Off mirrors on: the off code is written and the on attribute is emptied, which
            // analysisAttributeDataExtend1 reads as holiday false.
            cmdDecPair.put(KEY_HOLIDAY_OFF, VALUE_HOLIDAY_OFF);
            cmdDecPair.put(KEY_HOLIDAY_ON, ""); //关掉假日
            expectedAttributeNamesAndValues.put(KEY_HOLIDAY_OFF, VALUE_HOLIDAY_OFF);
            expectedAttributeNamesAndValues.put(KEY_HOLIDAY_ON, ""); //关掉假日
        }
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    @Override
    public void execArtificialIntelligence(boolean on, UpOperationCallback<UpStringResult> listener) {
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
        if (on) {
            // The AI commands use VALUE_ constants as attribute names, each equal to its KEY_
            // counterpart. Turning AI on also sends an empty holiday-on value and expects AI-off
            // to be emptied and quick freeze to be reported off.
            cmdDecPair.put(VALUE_AI_ON, VALUE_AI_ON);
            expectedAttributeNamesAndValues.put(VALUE_AI_ON, VALUE_AI_ON);
            expectedAttributeNamesAndValues.put(VALUE_AI_OFF, ""); //关掉人工智能
            expectedAttributeNamesAndValues.put(VALUE_QUICKFREEZE_OFF, VALUE_QUICKFREEZE_OFF); //开启人工智能之后速冻会关掉
            cmdDecPair.put(VALUE_HOLIDAY_ON, ""); //关掉假日
            expectedAttributeNamesAndValues.put(VALUE_HOLIDAY_ON, ""); //关掉假日
        } else {
            // Turning AI off sends no holiday or quick-freeze change; it only expects the AI-on
            // attribute to become empty.
            cmdDecPair.put(VALUE_AI_OFF, VALUE_AI_OFF);
            expectedAttributeNamesAndValues.put(VALUE_AI_OFF, VALUE_AI_OFF);
            expectedAttributeNamesAndValues.put(VALUE_AI_ON, ""); //关掉人工智能
        }
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    @Override
    public void execQuickFreeze(boolean on, UpOperationCallback<UpStringResult> listener) {
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
        if (on) {
            // Turning quick freeze on expects AI to be reported off, and turning it off only
            // expects the on attribute to be empty. Unlike execHoliday, neither branch sends the
            // opposite attribute.
            cmdDecPair.put(VALUE_QUICKFREEZE_ON, VALUE_QUICKFREEZE_ON);
            expectedAttributeNamesAndValues.put(VALUE_AI_OFF, VALUE_AI_OFF); //速冻开启之后人工智能会被关掉
            expectedAttributeNamesAndValues.put(VALUE_AI_ON, ""); //开启速冻之后人工智能会被关掉
            expectedAttributeNamesAndValues.put(VALUE_QUICKFREEZE_ON, VALUE_QUICKFREEZE_ON);
        } else {
            cmdDecPair.put(VALUE_QUICKFREEZE_OFF, VALUE_QUICKFREEZE_OFF);
            expectedAttributeNamesAndValues.put(VALUE_QUICKFREEZE_OFF, VALUE_QUICKFREEZE_OFF);
            expectedAttributeNamesAndValues.put(VALUE_QUICKFREEZE_ON, ""); //关掉速冻
        }
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    @Override
    public void execQuickCooling(boolean on, UpOperationCallback<UpStringResult> listener) {
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
        if (on) {
            // Each branch sends one code and expects the opposite attribute to be empty.
            cmdDecPair.put(VALUE_QUICKCOOLING_ON, VALUE_QUICKCOOLING_ON);
            expectedAttributeNamesAndValues.put(VALUE_QUICKCOOLING_ON, VALUE_QUICKCOOLING_ON);
            expectedAttributeNamesAndValues.put(VALUE_QUICKCOOLING_OFF, ""); //打开速冷之后速冷关被清除
        } else {
            cmdDecPair.put(VALUE_QUICKCOOLING_OFF, VALUE_QUICKCOOLING_OFF);
            expectedAttributeNamesAndValues.put(VALUE_QUICKCOOLING_OFF, VALUE_QUICKCOOLING_OFF);
            expectedAttributeNamesAndValues.put(VALUE_QUICKCOOLING_ON, ""); //关闭速冷
        }
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    @Override
    public void execPurify(boolean on, UpOperationCallback<UpStringResult> listener) {
    }

    /**
     * Maps -16 to -24 to freezer codes. Any other value gives an empty string, which
     * execFrezzTemperature treats as a reason to send nothing.
     */
    private String getFrzzTempValue(int in){
        String strValue = "";
        switch (in){
            case -16:
                strValue = VALUE_FREEZER_TEMPERATURE_M16;
                break;
            case -17:
                strValue = VALUE_FREEZER_TEMPERATURE_M17;
                break;
            case -18:
                strValue = VALUE_FREEZER_TEMPERATURE_M18;
                break;
            case -19:
                strValue = VALUE_FREEZER_TEMPERATURE_M19;
                break;
            case -20:
                strValue = VALUE_FREEZER_TEMPERATURE_M20;
                break;
            case -21:
                strValue = VALUE_FREEZER_TEMPERATURE_M21;
                break;
            case -22:
                strValue = VALUE_FREEZER_TEMPERATURE_M22;
                break;
            case -23:
                strValue = VALUE_FREEZER_TEMPERATURE_M23;
                break;
            case -24:
                strValue = VALUE_FREEZER_TEMPERATURE_M24;
                break;
            default:
                break;
        }
        return strValue;
    }

    /**
     * -999 maps to the off code; it is the same number getIntValue returns for an empty value. 2
     * to 5 are handled here and 6 to 10 in getRefrigerationTemperature1, and any other value gives
     * an empty string.
     */
    private String getRefrigerationTemperature(int in){
        //冷藏温度
        if(in == -999){
    		return VALUE_REFRIGERATOR_TEMPERATURE_OFF;
        }else if(in == 2){
        	return VALUE_REFRIGERATOR_TEMPERATURE_2;
        }else if(in == 3){
        	return  VALUE_REFRIGERATOR_TEMPERATURE_3;
        }else if(in == 4){
        	return VALUE_REFRIGERATOR_TEMPERATURE_4;
        }else if(in == 5){
        	return VALUE_REFRIGERATOR_TEMPERATURE_5;
        }
        return getRefrigerationTemperature1(in);

    }

    private String getRefrigerationTemperature1(int in) {
        String strValue = "";
        if(in == 6){
            strValue = VALUE_REFRIGERATOR_TEMPERATURE_6;
        }else if(in == 7){
            strValue = VALUE_REFRIGERATOR_TEMPERATURE_7;
        }else if(in == 8){
            strValue = VALUE_REFRIGERATOR_TEMPERATURE_8;
        }else if(in == 9){
            strValue = VALUE_REFRIGERATOR_TEMPERATURE_9;
        }else if(in == 10){
            strValue = VALUE_REFRIGERATOR_TEMPERATURE_10;
        }
        return strValue;
    }

    /**
     * Covers -18 to 5 across three methods, with cases split between the two switches in no
     * numeric order. For example, -14 misses here and matches in getViarTemperByInt2 to give the
     * M14 code, while 6 falls through all three and gives an empty string.
     */
    private String getViarTemperByInt(int in) {
        String strValue ="" ;
        switch (in){
            case -17:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M17;
                break;
            case -18:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M18;
                break;
            case -1:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M1;
                break;
            case -2:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M2;
                break;
            case -3:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M3;
                break;
            case -4:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M4;
                break;
            case -11:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M11;
                break;
            case -12:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M12;
                break;
            case -13:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M13;
                break;
            default:
                strValue = getViarTemperByInt2(in);
                break;
        }
        return strValue;
    }

    private String getViarTemperByInt2(int in) {
        String strValue = "";
        switch (in){
            case -5:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M5;
                break;
            case -6:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M6;
                break;
            case -7:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M7;
                break;
            case -8:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M8;
                break;
            case -9:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M9;
                break;
            case -10:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M10;
                break;
            case -14:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M14;
                break;
            case -15:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M15;
                break;
            case -16:
                strValue = VALUE_FROSTFREE_TEMPERATURE_M16;
                break;
            default:
                strValue = getViarTemperByInt1(in);
                break;
        }

        return strValue;
    }

    private String getViarTemperByInt1(int in) {
        String strValue;
        if(in == 0){
            strValue = VALUE_FROSTFREE_TEMPERATURE_0;
        }else if(in == 1){
            strValue = VALUE_FROSTFREE_TEMPERATURE_1;
        }else if(in == 2){
            strValue = VALUE_FROSTFREE_TEMPERATURE_2;
        }else if(in == 3){
            strValue = VALUE_FROSTFREE_TEMPERATURE_3;
        }else if(in == 4){
            strValue = VALUE_FROSTFREE_TEMPERATURE_4;
        }else if(in == 5){
            strValue = VALUE_FROSTFREE_TEMPERATURE_5;
        }else{
            strValue = "";
        }
        return strValue;
    }

    /**
     * For input outside -16 to -24, nothing is sent and the listener is never called.
     */
    public void execFrezzTemperature(int in,UpOperationCallback<UpStringResult> listener) {
        String strValue = getFrzzTempValue(in);
        if(!TextUtils.isEmpty(strValue)){
            LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
            Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
            cmdDecPair.put(KEY_FREEZER_TEMPERATURE, strValue);
            expectedAttributeNamesAndValues.put(KEY_FREEZER_TEMPERATURE, strValue);
            execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
        }
    }

    @Override
    public void execVariableTemperature(int in,UpOperationCallback<UpStringResult> listener) {
        // The result is used whatever getViarTemperByInt returns. For input outside -18 to 5 that
        // is an empty string, which goes into both maps as is.
        String strValue = getViarTemperByInt(in);
        LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
        Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();

        cmdDecPair.put(KEY_VARIABLE_TEMPERATURE, strValue);
        expectedAttributeNamesAndValues.put(KEY_VARIABLE_TEMPERATURE, strValue);
        execDeviceOperation(null, cmdDecPair,expectedAttributeNamesAndValues, listener);
    }

    public void execRefrigerationTemperature(int in,UpOperationCallback<UpStringResult> listener) {
        // Input -999 sends the off code. Values other than -999 and 2 to 10 send nothing, and the
        // listener is never called.
        String strValue = getRefrigerationTemperature(in);
        if(!TextUtils.isEmpty(strValue)){
            LinkedHashMap<String, String> cmdDecPair = new LinkedHashMap<String, String>();
            Map<String,String> expectedAttributeNamesAndValues = new HashMap<>();
            cmdDecPair.put(KEY_REFRIGERATOR_TEMPERATURE, strValue);
            expectedAttributeNamesAndValues.put(KEY_REFRIGERATOR_TEMPERATURE, strValue);
            execDeviceOperation(null, cmdDecPair, expectedAttributeNamesAndValues,listener);
        }
    }

    @Override
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean isAlarm){
        alarmState = isAlarm;
    }

    @Override
    protected void analysisDeviceStatus() {

        UpDeviceConnectionStatus connectionStatus = getConnectionStatus();
        // Any connection state other than READY reports OFFLINE regardless of the alarm flag.
        // Otherwise the flag last left by analysisAlarmData chooses between ALARM and RUNNING.
        if (connectionStatus != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
            return;
        }else if(isAlarm()){
            setDeviceStatus(UpDeviceStatus.ALARM);
        }else{
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    @Override
    public void execPowerfulPurify(boolean on, UpOperationCallback<UpStringResult> listener) {

    }

}
