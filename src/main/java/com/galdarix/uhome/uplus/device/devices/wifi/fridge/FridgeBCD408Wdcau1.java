/*
 * Adapts one fridge model to the shared Fridge base: reported alarm and attribute lists are parsed
 * into the base class's state setters, and control methods turn a boolean request into code maps
 * sent through execDeviceOperation. Each control call builds an ordered command map and a second
 * map of attribute values expected afterwards, and passes both with the caller's callback. Most
 * on/off features use a pair of codes, one to switch on and one to switch off, and the device
 * reports each as an attribute whose value equals its name, which is what the parsers test for.
 * Alarm parsing sets alarmState, which analysisDeviceStatus reads to choose OFFLINE, ALARM or
 * RUNNING.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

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
 *
 * 参数指令:
 * 1.运行指令:"2000ZZ"
 * 2.故障指令:"2000ZX"
 */

public class FridgeBCD408Wdcau1 extends Fridge implements FridgeBCD408WDCAU1Command {

    /**
     * Log tag used by the query, disarm and attribute-parsing logs below.
     */
    private static final String TAG = "Fridge_BCD_408WDCAU1";

    //设备报警状态
    private boolean alarmState = false;

    /**
     * Passes the cloud record and toolkit straight to Fridge; this class adds only the alarmState
     * flag as its own state.
     */
    public FridgeBCD408Wdcau1(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // The query code is sent as both key and value of a one-entry map. No expected-values map
        // is given, and the callback only logs, so the caller gets nothing back from this method.
        LinkedHashMap<String, String> cmdData = new LinkedHashMap<>();
        cmdData.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdData, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        // Same shape as the query: one code sent as key and value, with a callback that only logs
        // the error and data.
        LinkedHashMap<String, String> cmdData = new LinkedHashMap<>();
        cmdData.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdData, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    /**
     * 分析设备故障数据
     *
     * @param alarms 上报的设备故障数据
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {

        //501000 正常, 其他为故障 (只看第一条)

        if (alarms != null) {
            // An empty list never enters the loop, so alarmState keeps its last value. Otherwise
            // the return after the first element means later alarms are never examined.
            for (UpAlarm upAlarm : alarms) {
                if (upAlarm.name().equals("501000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                return;
            }
        }
    }

    /**
     * 分析设备属性数据
     *
     * @param attributes 上报的设备属性
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        // A null list is ignored. Each attribute is logged, then run through this chain and all
        // four helper methods.
        if (attributes != null) {
            for (UpAttribute upAttribute : attributes) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Toggle codes only count when the value repeats the name, e.g. name 201006 with
                // value 201006 sets holiday on; name 201006 with any other value changes nothing
                // here.
                if (name.equals("201006") && value.equals("201006")) {
                    setHoliday(true);
                } else if (name.equals("201016") && value.equals("201016")) {
                    setHoliday(false);
                } else if (name.equals("201002")) {
                    if (value.equals("301000")) {
                        setRefrigeratorType(RefrigeratorTypeEnum.OFF);
                    } else if (value.equals("3010U5")) {
                        setRefrigeratorType(RefrigeratorTypeEnum.TEMPERATURE5);
                    } else {
                        setRefrigeratorType(RefrigeratorTypeEnum.OTHERTEMPERATURE);
                    }
                }
                // All four helpers run for every attribute, even one already handled above. The
                // codes they test never overlap, so at most one setter fires per attribute and
                // their order does not matter.
                try {
                    analysisAttributeDataExtend(name, value);
                } catch (NumberFormatException e) {
                    Log.logger().info(TAG, "invalid value for " + name + ": " + value);
                }
                analysisAttributeDataExtend1(name, value);
                analysisAttributeDataExtend2(name, value);
                analysisAttributeDataExtend3(name, value);
            }
        }
    }

    /**
     * Parses the two frost-free codes. For 20100V, a value outside the four listed leaves the
     * frost-free mode unchanged, unlike 20100W which always sets some type.
     */
    private void analysisAttributeDataExtend3(String name, String value) {
        if (name.equals("20100W")) {
            // Same shape as 201002: any value other than 301000 or 3010D7 becomes
            // OTHERTEMPERATURE.
            if (value.equals("301000")) {
                setFrostFreeType(FrostFreeTypeEnum.OFF);
            } else if (value.equals("3010D7")) {
                setFrostFreeType(FrostFreeTypeEnum.TEMPERATUREM7);
            } else {
                setFrostFreeType(FrostFreeTypeEnum.OTHERTEMPERATURE);
            }
        } else if (name.equals("20100V")) {
            // 3010U5 appears under both 201002 and 20100V with different meanings, so the
            // attribute name must be checked before the value.
            if (value.equals("3010U5")) {
                setFrostFreeMode(FrostFreeModeEnum.FRUITSANDVEGETABLES);
            } else if (value.equals("3010U2")) {
                setFrostFreeMode(FrostFreeModeEnum.ICED);
            } else if (value.equals("3010U0")) {
                setFrostFreeMode(FrostFreeModeEnum.KEEPFRESH);
            } else if (value.equals("3010D5")) {
                setFrostFreeMode(FrostFreeModeEnum.SOFTFREEZE);
            }
        }
    }

    /**
     * Quick freeze and quick cooling each use an on-code and an off-code, and each matches only
     * when the value equals the name.
     */
    private void analysisAttributeDataExtend2(String name, String value) {
        if (name.equals("201007") && value.equals("201007")) {
            //快速冷冻
            setQuickFreeze(true);
        } else if (name.equals("201017") && value.equals("201017")) {
            setQuickFreeze(false);
        } else if (name.equals("201008") && value.equals("201008")) {
            //快速冷藏
            setQuickCooling(true);
        } else if (name.equals("201018") && value.equals("201018")) {
            setQuickCooling(false);
        }
    }

    /**
     * Names are compared case-sensitively with equals, so 20100a or 20100r must arrive in
     * lowercase to match.
     */
    private void analysisAttributeDataExtend1(String name, String value) {
        if (name.equals("201009") && value.equals("201009")) {
            //灭菌净味
            setPurify(true);
        } else if (name.equals("20100a") && value.equals("20100a")) {
            setPurify(false);
        } else if (name.equals("20100r") && value.equals("20100r")) {
            //强力灭菌净味
            setPowerfulPurify(true);
        } else if (name.equals("20100s") && value.equals("20100s")) {
            setPowerfulPurify(false);
        }
    }

    /**
     * Handles the AI toggle pair and the three temperature codes. Integer.parseInt is evaluated
     * before each setter runs, so a bad value such as "abc" for 601001 throws before either
     * refrigerator setter is called and that compartment keeps its old temperature.
     */
    private void analysisAttributeDataExtend(String name, String value) {
        if (name.equals("201005") && value.equals("201005")) {
            setArtificialIntelligence(true);
        } else if (name.equals("201015") && value.equals("201015")) {
            setArtificialIntelligence(false);
        } else if (name.equals("601001")) {
            //冷藏 温度显示(和设定温度 是同一值)
            setDisplayRefrigeratorTemperature(Integer.parseInt(value));
            // Integer.parseInt throws NumberFormatException on a non-numeric value. The caller
            // catches it and logs the value, so later attributes in the same report still apply.
            setRefrigeratorTemperature(Integer.parseInt(value));

        } else if (name.equals("601002")) {
            //冷冻 温度显示(和设定温度 是同一值)
            setDisplayFreezerTemperature(Integer.parseInt(value));
            // The value is parsed a second time; both parses use the same string, so they succeed
            // or fail together.
            setFreezerTemperature(Integer.parseInt(value));

        } else if (name.equals("601004")) {
            //变温 温度显示
            setFrostFreeTemperature(Integer.parseInt(value));
        }
    }

    /**
     * 风冷冰箱控制
     *
     * @param power 开启/关闭
     */
    @Override
    public void execRefrigerator(boolean power, UpOperationCallback<UpStringResult> callback) {
        // On sends 201002=3010U5 and off sends 301000, the same two values analysisAttributeData
        // maps to TEMPERATURE5 and OFF. The expected-values map repeats the single sent pair.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (power) {
            controlData.put("201002", "3010U5");
            backControlData.put("201002", "3010U5");
        } else {
            controlData.put("201002", "301000");
            backControlData.put("201002", "301000");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 变温冰箱控制
     *
     * @param power 开启/关闭
     */
    @Override
    public void execFrostFree(boolean power, UpOperationCallback<UpStringResult> callback) {
        // On sends 20100W=3010D7 and off sends 301000; analysisAttributeDataExtend3 maps these
        // back to TEMPERATUREM7 and OFF.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (power) {
            controlData.put("20100W", "3010D7");
            backControlData.put("20100W", "3010D7");
        } else {
            controlData.put("20100W", "301000");
            backControlData.put("20100W", "301000");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 控制假日模式 (互斥性功能 -> 会同时有多个功能失效自动关闭)
     *
     * @param holiday 是否假日模式
     */
    @Override
    public void execHoliday(boolean holiday, UpOperationCallback<UpStringResult> callback) {
        // Holiday on and off are different codes, 201006 and 201016, not one code with two values.
        // Turning it on also lists 201002=3010U5 and 201015 among the expected values, the
        // refrigerator and AI codes parsed elsewhere in this class.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (holiday) {
            controlData.put("201006", "201006");
            backControlData.put("201002", "3010U5");
            backControlData.put("201006", "201006");
            backControlData.put("201015", "201015");
        } else {
            controlData.put("201016", "201016");
            backControlData.put("201016", "201016");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 控制智能模式 (互斥性功能 -> 会同时有多个功能失效自动关闭)
     *
     * @param ai 是否智能
     */
    @Override
    public void execArtificialIntelligence(boolean ai, UpOperationCallback<UpStringResult> callback) {
        // Turning AI on sends only 201005, but the expected-values map names five codes, covering
        // holiday (201016), quick freeze (201017) and the refrigerator (201002) as well as AI
        // itself.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (ai) {
            controlData.put("201005", "201005");
            backControlData.put("201016", "201016");
            backControlData.put("201005", "201005");
            backControlData.put("201015", "");
            backControlData.put("201002", "3010U5");
            backControlData.put("201017", "201017");
        } else {
            controlData.put("201015", "201015");
            backControlData.put("201015", "201015");
            backControlData.put("201005", "");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 控制快速冷冻 (互斥性功能 -> 会同时有多个功能失效自动关闭)
     *
     * @param quickFreeze 是否快速冷冻
     */
    @Override
    public void execQuickFreeze(boolean quickFreeze, UpOperationCallback<UpStringResult> callback) {
        // Quick freeze on sends 201007 and lists 201015 and 201005 among the expected values
        // alongside 201007; off sends 201017.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (quickFreeze) {
            controlData.put("201007", "201007");
            backControlData.put("201015", "201015");
            backControlData.put("201005", "");
            backControlData.put("201007", "201007");
        } else {
            controlData.put("201017", "201017");
            backControlData.put("201017", "201017");
            backControlData.put("201007", "");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 控制速冷
     *
     * @param quickCooling 是否快速冷藏
     */
    @Override
    public void execQuickCooling(boolean quickCooling, UpOperationCallback<UpStringResult> callback) {
        // Quick cooling on sends 201008 and off sends 201018; each direction also lists the
        // opposite code in the expected-values map.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (quickCooling) {
            controlData.put("201008", "201008");
            backControlData.put("201008", "201008");
            backControlData.put("201018", "");
        } else {
            controlData.put("201018", "201018");
            backControlData.put("201018", "201018");
            backControlData.put("201008", "");
        }
        execDeviceOperation( null, controlData, backControlData, callback);
    }


    /**
     * 控制净味灭菌
     *
     * @param purify 是否净味
     */
    @Override
    public void execPurify(boolean purify, UpOperationCallback<UpStringResult> callback) {
        // Purify on sends 201009 and off sends 20100a, with the opposite code also listed in the
        // expected-values map, as in execQuickCooling.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (purify) {
            controlData.put("201009", "201009");
            backControlData.put("201009", "201009");
            backControlData.put("20100a", "");
        } else {
            controlData.put("20100a", "20100a");
            backControlData.put("20100a", "20100a");
            backControlData.put("201009", "");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    /**
     * 控制强力灭菌净味
     *
     * @param powerfulPurify 是否强力净味
     */
    @Override
    public void execPowerfulPurify(boolean powerfulPurify, UpOperationCallback<UpStringResult> callback) {
        // Same pattern as execPurify, using the lowercase pair 20100r and 20100s.
        LinkedHashMap<String, String> controlData = new LinkedHashMap<>();
        //回检属性
        Map<String, String> backControlData = new HashMap<>();
        if (powerfulPurify) {
            controlData.put("20100r", "20100r");
            backControlData.put("20100r", "20100r");
            backControlData.put("20100s", "");
        } else {
            controlData.put("20100s", "20100s");
            backControlData.put("20100s", "20100s");
            backControlData.put("20100r", "");
        }
        execDeviceOperation(null, controlData, backControlData, callback);
    }

    @Override
    public void execVariableTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * Reads the flag set only by analysisAlarmData; it stays false until a non-empty alarm list
     * arrives.
     */
    @Override
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    /**
     * Disconnection outranks an alarm, and an alarm outranks normal running: a device that is not
     * READY reports OFFLINE even while alarmState is true.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (this.isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }
}
