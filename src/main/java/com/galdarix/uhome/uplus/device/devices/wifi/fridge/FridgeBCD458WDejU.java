/*
 * Adapts one fridge model to the Fridge base class. Outgoing operations build an ordered command
 * map, and most also build a map of attribute pairs expected afterward; both go to
 * execDeviceOperation. Incoming reports go through analysisAttributeData, which parses real
 * temperatures as integers and hands each name/value pair to two helper chains that set level
 * temperatures and on/off flags. Level codes become integers through a cascade of switch methods
 * that ends at 99 for unknown codes, and outgoing integers are mapped back to codes (freezer -24
 * to -14, refrigerator 1 to 9). analysisAlarmData keeps one alarm flag, which analysisDeviceStatus
 * combines with connection status to choose OFFLINE, ALARM or STANDBY.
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
 * Description：BCD-458WDejU Fridge
 */

public class FridgeBCD458WDejU extends Fridge implements FridgeBCD458WDEJUCommand {

    /**
     * Log tag for the per-attribute trace line and the temperature parse failures logged by
     * analysisAttributeData.
     */
    private static final String TAG = "FridgeBCD458WDejU";

    /**
     * Starts false and changes only through setAlarm from analysisAlarmData; isAlarm and
     * analysisDeviceStatus read it.
     */
    private boolean alarmState = false;

    public FridgeBCD458WDejU(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * Sends the query code as both command key and value, with no expected attributes and no
     * callback, so the caller gets no result from this method.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        execDeviceOperation(null, cmdMap, null, null);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Sends the dismiss code the same way as the full query. The local alarm flag is not cleared
     * here; it changes only when a later alarm list is analysed.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(DISMISS_ALARM, DISMISS_ALARM);
        execDeviceOperation(null, cmdMap, null, null);
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        // Only the first element decides. A name equal to NO_ALARM (ignoring case) clears the
        // flag, any other name sets it, and the loop then stops. A null or empty list leaves the
        // previous flag as it was.
        if (alarms != null) {
            //只看第一条报警
            for (UpAlarm alarm : alarms) {
                if (alarm.name().equalsIgnoreCase(NO_ALARM)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Every attribute is logged, checked for a real temperature, and then passed to both helpers.
     * The helpers match disjoint sets of names, so at most one of them acts on an attribute and
     * their call order does not change the outcome. The real-temperature names match neither
     * helper.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        if (attributes != null) {
            for (UpAttribute attribute : attributes) {
                String name = attribute.name();
                String value = attribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                //冷藏温度
                try {
                    if (name.equals(ATTR_COOLING_REAL_TEMP)) {
                        // Real temperatures are parsed as plain integers. An empty or non-numeric
                        // value is logged and skipped, and the remaining attributes in the list
                        // are still processed.
                        setDisplayRefrigeratorTemperature(Integer.valueOf(value));
                    } else if (name.equals(ATTR_FREEZING_REAL_TEMP)) {//冷冻温度
                        setDisplayFreezerTemperature(Integer.valueOf(value));
                    }
                } catch (NumberFormatException e) {
                    Log.logger().info(TAG, "analysisAttributeData: invalid temperature, name = " + name + " value = " + value);
                }

                analysisAttributeDataExtend02(name, value);
                analysisAttributeDataExtend01(name, value);
            }
        }
    }

    /**
     * 处理属性数据延伸拓展（02）
     * @param name
     * @param value
     */
    private void analysisAttributeDataExtend02(String name, String value) {
        //冷藏温度
        if (name.equalsIgnoreCase(ATTR_REFRIGERATOR_TEMPERATURE)) {
            // Both level data points use the same getIntTemperature chain, which knows
            // refrigerator and freezer codes alike. For example, "3010Di" gives -18, and an
            // unknown code gives 99, which is passed to the setter unchanged.
            int refrigeratorTemperature = getIntTemperature(value);
            setRefrigeratorTemperature(refrigeratorTemperature);
        } else if (name.equalsIgnoreCase(ATTR_FREEZER_TEMPERATURE)) {//冷冻温度
            int freezerTemperature = getIntTemperature(value);
            setFreezerTemperature(freezerTemperature);
        } else if (name.equalsIgnoreCase(ATTR_QUICKFREEZE_ON) && value.equalsIgnoreCase(ATTR_QUICKFREEZE_ON)) {//速冻
            // Each toggle branch requires the value to equal the data point name itself. A report
            // under an on or off name with any other value matches no branch and leaves the flag
            // unchanged.
            setQuickFreeze(true);
        } else if (name.equalsIgnoreCase(ATTR_QUICKFREEZE_OFF) && value.equalsIgnoreCase(ATTR_QUICKFREEZE_OFF)) {//速冻
            setQuickFreeze(false);
        } else if (name.equalsIgnoreCase(ATTR_QUICKCOOLING_ON) && value.equalsIgnoreCase(ATTR_QUICKCOOLING_ON)) {//速冷
            setQuickCooling(true);
        }
    }

    /**
     * 处理属性数据延伸拓展（01）
     * @param name
     * @param value
     */
    private void analysisAttributeDataExtend01(String name, String value) {

        if (name.equalsIgnoreCase(ATTR_QUICKCOOLING_OFF) && value.equalsIgnoreCase(ATTR_QUICKCOOLING_OFF)) {//速冷
            // Quick cooling off and both AI states follow the same rule: the name and the value
            // must both equal the code, compared ignoring case.
            setQuickCooling(false);
        } else if (name.equalsIgnoreCase(ATTR_AI_ON) && value.equalsIgnoreCase(ATTR_VALUE_AI_ON)) {//美味保鲜
            setArtificialIntelligence(true);
        } else if (name.equalsIgnoreCase(ATTR_AI_OFF) && value.equalsIgnoreCase(ATTR_VALUE_AI_OFF)) {//美味保鲜
            setArtificialIntelligence(false);
        } else if (name.equalsIgnoreCase(ATTR_HOLIDAY_ON)) {//假日模式
            // Holiday is read only from the holiday-on data point. Its value alone decides the
            // state, so a value equal to the off code, or any other text, clears holiday.
            if (value.equalsIgnoreCase(ATTR_VALUE_HOLIDAY_ON)) {
                setHoliday(true);
            } else {
                setHoliday(false);
            }

        }
    }

    /**
     * Returns -999 when TextUtils.isEmpty holds (null or zero length). Otherwise it uses
     * Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private int getIntValue(String intValue) {
        if (TextUtils.isEmpty(intValue)) {
            return -999;
        } else {
            return Integer.parseInt(intValue);
        }
    }


    /**
     * 档位值转换为温度，未知值返回 99
     *
     * @param intValue
     * @return
     */
    public int getIntTemperature(String intValue) {
        // First step of a four-method cascade. This switch covers the freezer codes from -24 to
        // -16, Extend01 tries 10 down to 3, Extend02 tries 2 down to -6, and Extend03 tries -7 to
        // -15 before defaulting to 99. For example, "3010U1" misses the first two switches and
        // Extend02 returns 1. A null argument throws NullPointerException from the string switch.
        int refrigeratorTemp = 0;
        switch (intValue) {
            case ATTR_VALUE_FREEZER_TEMPERATURE_M24:
                refrigeratorTemp = -24;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M23:
                refrigeratorTemp = -23;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M22:
                refrigeratorTemp = -22;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M21:
                refrigeratorTemp = -21;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M20:
                refrigeratorTemp = -20;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M19:
                refrigeratorTemp = -19;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M18:
                refrigeratorTemp = -18;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M17:
                refrigeratorTemp = -17;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M16:
                refrigeratorTemp = -16;
                break;
            default:
                refrigeratorTemp = getIntTemperatureExtend01(intValue);
                break;
        }
        return refrigeratorTemp;
    }

    /**
     * 档位值转换为温度，延伸拓展（01）
     * @param intValue
     * @return
     */
    private int getIntTemperatureExtend01(String intValue) {
        int refrigeratorTemp = 0;
        switch (intValue) {
            // Two different codes both map to 10.
            case "3010U10":
            case "3010Ua":
                refrigeratorTemp = 10;
                break;
            case "3010U9":
                refrigeratorTemp = 9;
                break;
            case "3010U8":
                refrigeratorTemp = 8;
                break;
            case "3010U7":
                refrigeratorTemp = 7;
                break;
            case "3010U6":
                refrigeratorTemp = 6;
                break;
            case "3010U5":
                refrigeratorTemp = 5;
                break;
            case "3010U4":
                refrigeratorTemp = 4;
                break;
            case "3010U3":
                refrigeratorTemp = 3;
                break;
            default:
                refrigeratorTemp = getIntTemperatureExtend02(intValue);
                break;
        }
        return refrigeratorTemp;
    }

    /**
     * 档位值转换为温度，延伸拓展（02）
     * @param intValue
     * @return
     */
    private int getIntTemperatureExtend02(String intValue) {
        int refrigeratorTemp = 0;
        switch (intValue) {
            case "3010U2":
                refrigeratorTemp = 2;
                break;
            case "3010U1":
                refrigeratorTemp = 1;
                break;
            // This code maps explicitly to 0, the same number the local variable starts at.
            case "3010U0":
                refrigeratorTemp = 0;
                break;
            case "3010D1":
                refrigeratorTemp = -1;
                break;
            case "3010D2":
                refrigeratorTemp = -2;
                break;
            case "3010D3":
                refrigeratorTemp = -3;
                break;
            case "3010D4":
                refrigeratorTemp = -4;
                break;
            case "3010D5":
                refrigeratorTemp = -5;
                break;
            case "3010D6":
                refrigeratorTemp = -6;
                break;
            default:
                refrigeratorTemp = getIntTemperatureExtend03(intValue);
                break;
        }
        return refrigeratorTemp;
    }

    /**
     * 档位值转换为温度，延伸拓展（03）
     * @param intValue
     * @return
     */
    private int getIntTemperatureExtend03(String intValue) {
        int refrigeratorTemp = 0;
        switch (intValue) {
            case "3010D7":
                refrigeratorTemp = -7;
                break;
            case "3010D8":
                refrigeratorTemp = -8;
                break;
            case "3010D9":
                refrigeratorTemp = -9;
                break;
            case "3010Da":
                refrigeratorTemp = -10;
                break;
            case "3010Db":
                refrigeratorTemp = -11;
                break;
            case "3010Dc":
                refrigeratorTemp = -12;
                break;
            case "3010Dd":
                refrigeratorTemp = -13;
                break;
            // This literal is the same string as ATTR_VALUE_FREEZER_TEMPERATURE_M14, so a freezer
            // report at -14 is resolved here, at the end of the cascade.
            case "3010De":
                refrigeratorTemp = -14;
                break;
            case ATTR_VALUE_FREEZER_TEMPERATURE_M15:
                refrigeratorTemp = -15;
                break;
            default:
                // 99 marks any unrecognised code. Callers pass it to the temperature setters
                // unchanged.
                refrigeratorTemp = 99;
                break;
        }
        return refrigeratorTemp;
    }

    @Override
    public void execRefrigerator(boolean isOn, UpOperationCallback<UpStringResult> callback) {
        // When isOn is true, the method sends refrigerator level 5 and expects the same pair back.
        // When it is false, both maps stay empty and are still passed to execDeviceOperation
        // together with the callback.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //冷藏
        if (isOn) {
            cmdMap.put(ATTR_REFRIGERATOR_TEMPERATURE, ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5);
            expectAttributeMap.put(ATTR_REFRIGERATOR_TEMPERATURE, ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execFrostFree(boolean ON, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execHoliday(boolean ON, UpOperationCallback<UpStringResult> callback) {
        // On and off use different data point names, each carrying its own name as the value. The
        // expected map holds exactly the pair that is sent.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //假日模式
        if (ON) {
            cmdMap.put(ATTR_HOLIDAY_ON, ATTR_VALUE_HOLIDAY_ON);
            expectAttributeMap.put(ATTR_HOLIDAY_ON, ATTR_VALUE_HOLIDAY_ON);
        } else {
            cmdMap.put(ATTR_HOLIDAY_OFF, ATTR_VALUE_HOLIDAY_OFF);
            expectAttributeMap.put(ATTR_HOLIDAY_OFF, ATTR_VALUE_HOLIDAY_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execArtificialIntelligence(boolean ON, UpOperationCallback<UpStringResult> callback) {
        // Same pattern as execHoliday: one pair sent for the chosen state and the identical pair
        // expected.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //美味保鲜
        if (ON) {
            cmdMap.put(ATTR_AI_ON, ATTR_VALUE_AI_ON);
            expectAttributeMap.put(ATTR_AI_ON, ATTR_VALUE_AI_ON);
        } else {
            cmdMap.put(ATTR_AI_OFF, ATTR_VALUE_AI_OFF);
            expectAttributeMap.put(ATTR_AI_OFF, ATTR_VALUE_AI_OFF);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execPowerfulPurify(boolean ON, UpOperationCallback<UpStringResult> callback) {
    }

    @Override
    public void execQuickFreeze(boolean ON, UpOperationCallback<UpStringResult> callback) {
        // Turning quick freeze on expects three entries: the quick-freeze-on pair, the AI-off
        // pair, and the AI-on name with an empty value. Turning it off expects the off pair plus
        // the on name with an empty value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //速冻
        if (ON) {
            //开速冻后期望美味保鲜为关
            cmdMap.put(ATTR_QUICKFREEZE_ON, ATTR_QUICKFREEZE_ON);
            expectAttributeMap.put(ATTR_AI_OFF, ATTR_VALUE_AI_OFF);
            expectAttributeMap.put(ATTR_AI_ON, "");
            expectAttributeMap.put(ATTR_QUICKFREEZE_ON, ATTR_QUICKFREEZE_ON);
        } else {
            cmdMap.put(ATTR_QUICKFREEZE_OFF, ATTR_QUICKFREEZE_OFF);
            expectAttributeMap.put(ATTR_QUICKFREEZE_OFF, ATTR_QUICKFREEZE_OFF);
            expectAttributeMap.put(ATTR_QUICKFREEZE_ON, "");

        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execQuickCooling(boolean ON, UpOperationCallback<UpStringResult> callback) {
        // For either state, the method expects the requested pair plus the opposite data point
        // name with an empty value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //速冷
        if (ON) {
            cmdMap.put(ATTR_QUICKCOOLING_ON, ATTR_VALUE_QUICKCOOLING_ON);
            expectAttributeMap.put(ATTR_QUICKCOOLING_ON, ATTR_VALUE_QUICKCOOLING_ON);
            expectAttributeMap.put(ATTR_QUICKCOOLING_OFF, "");

        } else {
            cmdMap.put(ATTR_QUICKCOOLING_OFF, ATTR_VALUE_QUICKCOOLING_OFF);
            expectAttributeMap.put(ATTR_QUICKCOOLING_OFF, ATTR_VALUE_QUICKCOOLING_OFF);
            expectAttributeMap.put(ATTR_QUICKCOOLING_ON, "");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execPurify(boolean ON, UpOperationCallback<UpStringResult> callback) {
    }

    /*******************冷冻值设置**************************/
    private String getFrzzTempValue(int freezerTemperature) {
        // The initial empty string is returned for any temperature outside -24 to -14.
        // execFrezzTemperature checks for it before building a command.
        String freezerTemperatureValue = "";

        switch (freezerTemperature) {
            case -24:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M24;
                break;
            case -23:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M23;
                break;
            case -22:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M22;
                break;
            case -21:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M21;
                break;
            case -20:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M20;
                break;
            case -19:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M19;
                break;
            case -18:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M18;
                break;
            default:
                freezerTemperatureValue = getFrzzTempValueExtend(freezerTemperature);
                break;
        }
        return freezerTemperatureValue;
    }

    private String getFrzzTempValueExtend(int freezerTemperature) {
        String freezerTemperatureValue = "";

        // This switch has no default, so numbers other than -17 to -14 keep the empty string.
        switch (freezerTemperature) {
            case -17:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M17;
                break;
            case -16:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M16;
                break;
            case -15:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M15;
                break;
            case -14:
                freezerTemperatureValue = ATTR_VALUE_FREEZER_TEMPERATURE_M14;
                break;
        }
        return freezerTemperatureValue;
    }

    private String getRefrigerationTemperature(int temperature) {
        // Only 1 to 9 map to codes. For example, 5 gives the level-5 code, while 0 or 10 give an
        // empty string and so no command, even though getIntTemperature can read 0 and 10 back.
        String refrigerationTemperatureValue = "";
        switch (temperature) {
            case 1:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_1;
                break;
            case 2:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_2;
                break;
            case 3:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_3;
                break;
            case 4:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_4;
                break;
            case 5:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5;
                break;
            case 6:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_6;
                break;
            case 7:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_7;
                break;
            case 8:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_8;
                break;
            case 9:
                refrigerationTemperatureValue = ATTR_VALUE_REFRIGERATOR_TEMPERATURE_9;
                break;
        }
        return refrigerationTemperatureValue;
    }

    /****************************************TAG:设置冷冻温度**********************/

    /**
     * @param freezerTemperature 冷冻温度
     * @param callback           回调
     */
    public void execFrezzTemperature(int freezerTemperature, UpOperationCallback<UpStringResult> callback) {
        // For example, -18 sends the M18 code under the freezer data point and expects it back.
        // -25 yields an empty value, so the method returns without calling execDeviceOperation and
        // the callback is never invoked.
        String freezerTemperatureValue = getFrzzTempValue(freezerTemperature);
        if (!TextUtils.isEmpty(freezerTemperatureValue)) {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeMap = new HashMap<>();
            cmdMap.put(ATTR_FREEZER_TEMPERATURE, freezerTemperatureValue);
            expectAttributeMap.put(ATTR_FREEZER_TEMPERATURE, freezerTemperatureValue);

            execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
        }

    }

    /*******************冷藏***************************/
    public void execRefrigerationTemperature(int refrigerationTemperature, UpOperationCallback<UpStringResult> callback) {
        // Same guard as the freezer setter: temperatures outside 1 to 9 send nothing and leave the
        // callback uncalled.
        String refrigerationTemperatureValue = getRefrigerationTemperature(refrigerationTemperature);
        if (!TextUtils.isEmpty(refrigerationTemperatureValue)) {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            Map<String, String> expectAttributeMap = new HashMap<>();
            cmdMap.put(ATTR_REFRIGERATOR_TEMPERATURE, refrigerationTemperatureValue);
            expectAttributeMap.put(ATTR_REFRIGERATOR_TEMPERATURE, refrigerationTemperatureValue);

            execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
        }

    }

    /**
     * 是否有报警
     * @return
     */
    @Override
    public boolean isAlarm() {
        return alarmState;
    }

    /**
     * Called only from analysisAlarmData.
     */
    private void setAlarm(boolean alarmState) {
        this.alarmState = alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Connection is checked first, so a device that is not READY reports OFFLINE even if an
        // earlier alarm report left the flag set. Only a ready device can report ALARM or STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    @Override
    public void execVariableTemperature(int variableTemperature, UpOperationCallback<UpStringResult> callback) {

    }
}
