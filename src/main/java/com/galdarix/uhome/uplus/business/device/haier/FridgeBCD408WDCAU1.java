/*
 * Adapts one fridge model to the device framework through three paths that share state with the
 * parent Fridge. Commands are built as ordered maps of attribute code to value and sent with
 * execDeviceOperation, most with a second map of expected attribute values. Incoming attribute
 * lists are matched code by code in analysisAttributeData and turned into the inherited setters
 * for holiday, zone types, quick freeze and cooling, purify and temperatures. Incoming alarm lists
 * set a private flag, which analysisDeviceStatus combines with the connection status to choose
 * OFFLINE, ALARM or RUNNING, so status reflects whichever alarm list was analysed last.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.FridgeBCD408WDCAU1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 冰箱BCD_408WDCAU1产品型号
 */
public class FridgeBCD408WDCAU1 extends Fridge implements FridgeBCD408WDCAU1Command {

    /**
     * Tag passed to every Log.i call in this class, so all of its log lines can be filtered
     * together.
     */
    private static final String TAG = "Fridge_BCD_408WDCAU1";

    /**
     * Written only by setAlarm from analysisAlarmData and read only by analysisDeviceStatus
     * through isAlarm; starting false means a ready device that has reported no alarms yet shows
     * RUNNING.
     */
    private boolean alarmState = false;

    /**
     * The cloud device goes straight to Fridge; this class keeps no other per-device state besides
     * the alarm flag.
     */
    public FridgeBCD408WDCAU1(UpCloudDevice device) {
        super(device);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // Sends one code whose name and value are the same string, using the overload without an
        // expectation map.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        String cmdName = "2000ZZ";
        String cmdValue = "2000ZZ";

        data.put(cmdName, cmdValue);

        // The result is only logged; nothing in this callback changes fridge state, so the
        // attributes read back have to come in through analysisAttributeData.
        execDeviceOperation(null, data, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.i(TAG, "queryDeviceAttributes result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {

        // Same single-code pattern as queryDeviceAttributes. It does not touch alarmState, which
        // changes only when a new alarm list is analysed.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();

        String cmdName = "2000ZX";
        String cmdValue = "2000ZX";

        data.put(cmdName, cmdValue);

        execDeviceOperation(null, data, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.i(TAG, "disarmTheAlarm result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmDatas) {

        // A null or empty list leaves the alarm flag as it was, so the previous ALARM or RUNNING
        // state persists.
        if (alarmDatas != null) {
            for (UpAlarm tempAlarmData : alarmDatas) {
                UpAlarm alarm = tempAlarmData;

                // Only the first entry is examined: "501000" clears the flag and any other name
                // sets it. For a list [X, 501000], X is read first, the flag becomes true and the
                // later 501000 is never seen.
                if (alarm.name().equals("501000")) {

                    setAlarm(false);
                } else {

                    setAlarm(true);
                }

                // Ends the loop after the first entry, whatever its name.
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        // A null list is ignored; the fridge keeps its previous values.
        if (attributes != null) {
            for (UpAttribute attribute : attributes) {

                String attribute_name = attribute.name();
                String attribute_value = attribute.value();

                // Every attribute is logged before matching, including ones no branch below
                // handles.
                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + attribute_name + " value = " + attribute_value);

                // Most on/off flags come as pairs of codes whose value equals their name; one code
                // sets true and its partner sets false. A name here with any other value matches
                // no branch and is ignored. Because the list is applied in order, if both 201006
                // and 201016 appear, whichever comes later decides the holiday flag.
                if (attribute_name.equals("201006") && attribute_value.equals("201006")) {
                    setHoliday(true);
                } else if (attribute_name.equals("201016") && attribute_value.equals("201016")) {
                    setHoliday(false);
                } else if (attribute_name.equals("201002")) { //获取到冷藏温区类型数据
                    if (attribute_value.equals("301000")) {
                        setRefrigeratorType(RefrigeratorTypeEnum.OFF);
                    } else if (attribute_value.equals("3010U5")) {
                        setRefrigeratorType(RefrigeratorTypeEnum.TEMPERATURE5);
                    } else {
                        setRefrigeratorType(RefrigeratorTypeEnum.OTHERTEMPERATURE);
                    }
                } else if (attribute_name.equals("20100W")) {  /*轮询-风冷处理*/
                    if (attribute_value.equals("301000")) {
                        setFrostFreeType(FrostFreeTypeEnum.OFF);
                    } else if (attribute_value.equals("3010D7")) {
                        setFrostFreeType(FrostFreeTypeEnum.TEMPERATUREM7);
                    } else {
                        setFrostFreeType(FrostFreeTypeEnum.OTHERTEMPERATURE);
                    }
                } else if (attribute_name.equals("20100V")) {  /*轮询-风冷模式*/
                    if (attribute_value.equals("3010U5")) {
                        setFrostFreeMode(FrostFreeModeEnum.FRUITSANDVEGETABLES);
                    } else if (attribute_value.equals("3010U2")) {
                        setFrostFreeMode(FrostFreeModeEnum.ICED);
                    } else if (attribute_value.equals("3010U0")) {
                        setFrostFreeMode(FrostFreeModeEnum.KEEPFRESH);
                    } else if (attribute_value.equals("3010D5")) {
                        setFrostFreeMode(FrostFreeModeEnum.SOFTFREEZE);
                    }
                } else if (attribute_name.equals("201007") && attribute_value.equals("201007")) { //获取到速冻状态数据
                    setQuickFreeze(true);
                } else if (attribute_name.equals("201017") && attribute_value.equals("201017")) { //获取到速冻非待机状态数据
                    setQuickFreeze(false);
                } else if (attribute_name.equals("201008") && attribute_value.equals("201008")) { //获取到速冷状态数据
                    setQuickCooling(true);
                } else if (attribute_name.equals("201018") && attribute_value.equals("201018")) { //获取到速冷非待机状态数据
                    setQuickCooling(false);
                } else if (attribute_name.equals("201009") && attribute_value.equals("201009")) {  /*轮询-净化*/
                    setPurify(true);
                } else if (attribute_name.equals("20100a") && attribute_value.equals("20100a")) {  /*轮询-净化（非待机状态）*/
                    setPurify(false);
                } else if (attribute_name.equals("20100r") && attribute_value.equals("20100r")) {  /*轮询-强效净化*/
                    setPowerfulPurify(true);
                } else if (attribute_name.equals("20100s") && attribute_value.equals("20100s")) {  /*轮询-强效净化（非待机）*/
                    setPowerfulPurify(false);
                } else if (attribute_name.equals("201005") && attribute_value.equals("201005")) { //获取到人工智能状态数据
                    setArtificialIntelligence(true);
                } else if (attribute_name.equals("201015") && attribute_value.equals("201015")) { //获取到人工智能待机数据
                    setArtificialIntelligence(false);
                } else if (attribute_name.equals("601001")) { //冷藏当前设置温度
                    // A non-numeric value is logged and skipped, and the attributes after it in
                    // this list are still applied. The same value sets both the displayed and the
                    // stored refrigerator temperature.
                    try {
                        setDisplayRefrigeratorTemperature(Integer.parseInt(attribute_value));
                        setRefrigeratorTemperature(Integer.parseInt(attribute_value));
                    } catch (NumberFormatException e) {
                        Log.i(TAG, "invalid value for " + attribute_name + ": " + attribute_value);
                    }
                } else if (attribute_name.equals("601002")) { //冷冻当前设置温度
                    // The freezer setting follows the same rule as 601001: one parsed value drives
                    // both the displayed and the stored temperature.
                    try {
                        setDisplayFreezerTemperature(Integer.parseInt(attribute_value));
                        setFreezerTemperature(Integer.parseInt(attribute_value));
                    } catch (NumberFormatException e) {
                        Log.i(TAG, "invalid value for " + attribute_name + ": " + attribute_value);
                    }
                } else if (attribute_name.equals("601004")) { //变温当前设置温度
                    // Only one setter here, so this zone has no separate displayed value to keep
                    // in step.
                    try {
                        setFrostFreeTemperature(Integer.parseInt(attribute_value));
                    } catch (NumberFormatException e) {
                        Log.i(TAG, "invalid value for " + attribute_name + ": " + attribute_value);
                    }
                }
            }
        }

    }

    @Override
    public void execRefrigerator(boolean refrigerator, UpOperationCallback<UpStringResult> callback) {

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> erpectData = new HashMap<>();

        // Sets the refrigerator zone type through 201002; the expectation holds exactly the pair
        // that is sent, and analysisAttributeData reads 3010U5 back as TEMPERATURE5 and 301000 as
        // OFF.
        if (refrigerator) { //打开
            data.put("201002", "3010U5");
            erpectData.put("201002", "3010U5");
        } else {  //关闭
            data.put("201002", "301000");
            erpectData.put("201002", "301000");
        }
        execDeviceOperation(null, data, erpectData, callback);
    }

    @Override
    public void execFrostFree(boolean frostFree, UpOperationCallback<UpStringResult> callback) {

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> erpectData = new HashMap<>();

        // Same shape as execRefrigerator but on code 20100W, whose 3010D7 and 301000 values
        // analysisAttributeData reads back as TEMPERATUREM7 and OFF.
        if (frostFree) { //打开
            data.put("20100W", "3010D7");
            erpectData.put("20100W", "3010D7");
        } else {  //关闭
            data.put("20100W", "301000");
            erpectData.put("20100W", "301000");
        }
        execDeviceOperation(null, data, erpectData, callback);

    }

    //启用/关闭 假日功能
    @Override
    public void execHoliday(boolean holiday, UpOperationCallback<UpStringResult> callback) {

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        // Enabling sends only 201006, yet expects three attributes: holiday on, the 201002 zone at
        // 3010U5 (read back as TEMPERATURE5) and 201015, which analysisAttributeData reads as
        // artificial intelligence off.
        if (holiday) {  //打开
            String cmdNameL = "201006";
            String cmdValueL = "201006";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201002", "3010U5");
            expectData.put("201006", "201006");
            expectData.put("201015", "201015");

        } else {  //取消

            String cmdNameL = "201016";
            String cmdValueL = "201016";

            data.put(cmdNameL, cmdValueL);

            // Disabling expects only its own code, with no change to the zone or artificial
            // intelligence.
            expectData.put("201016", "201016");
        }

        execDeviceOperation(null, data, expectData, callback);

    }

    //启用/关闭 人工智能
    @Override
    public void execArtificialIntelligence(boolean ai, UpOperationCallback<UpStringResult> callback) {

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        // Enabling sends 201005 but expects five attributes, including 201016 (holiday off in
        // analysisAttributeData) and 201017 (quick freeze off), so turning this on is paired with
        // those two being off.
        if (ai) {  //打开
            String cmdNameL = "201005";
            String cmdValueL = "201005";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201016", "201016");    //假日关闭
            expectData.put("201005", "201005");    //人工智能打开
            expectData.put("201015", "");          //人工智能待机关闭

            expectData.put("201002", "3010U5");    //给定一个默认的温区值
            expectData.put("201017", "201017");    //给定一个默认的速冻值

        } else {  //取消

            // Disabling expects 201015 set and its partner 201005 given an empty value, the same
            // pairing used by the other on/off toggles below.
            String cmdNameL = "201015";
            String cmdValueL = "201015";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201015", "201015");
            expectData.put("201005", "");
        }

        execDeviceOperation(null, data, expectData, callback);

    }

    //启用/关闭 速冻
    @Override
    public void execQuickFreeze(boolean quickFreeze, UpOperationCallback<UpStringResult> callback) {

        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        if (quickFreeze) {  //打开

            // Enabling also expects 201015 and an empty 201005, the two codes that enabling
            // artificial intelligence expects the other way round.
            String cmdNameL = "201007";
            String cmdValueL = "201007";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201015", "201015");     //期望201015：人工智能处于待机状态
            expectData.put("201005", "");           //期望201005：人工智能处于未启用状态
            expectData.put("201007", "201007");     //期望201007：速冻处于启动状态

        } else {  //取消
            String cmdNameL = "201017";
            String cmdValueL = "201017";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201017", "201017");     //期望值201017：速冻非待机状态
            expectData.put("201007", "");           //期望值: 201007: 速冻为关闭状态
        }

        execDeviceOperation(null, data, expectData, callback);

    }

    //启用/关闭 速冷
    @Override
    public void execQuickCooling(boolean quickCooling, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        // From here on each toggle expects only its own pair: the code that was sent, and its
        // partner code with an empty value.
        if (quickCooling) {  //打开
            String cmdNameL = "201008";
            String cmdValueL = "201008";
            data.put(cmdNameL, cmdValueL);

            expectData.put("201008", "201008");
            expectData.put("201018", "");
        } else {  //取消

            String cmdNameL = "201018";
            String cmdValueL = "201018";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201018", "201018");
            expectData.put("201008", "");
        }

        execDeviceOperation(null, data, expectData, callback);
    }

    //启用/关闭 净化
    @Override
    public void execPurify(boolean purify, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        // Partner codes follow analysisAttributeData: 201009 sets purify true and 20100a sets it
        // false.
        if (purify) {  //打开
            String cmdNameL = "201009";
            String cmdValueL = "201009";

            data.put(cmdNameL, cmdValueL);

            expectData.put("201009", "201009");
            expectData.put("20100a", "");
        } else {  //取消

            String cmdNameL = "20100a";
            String cmdValueL = "20100a";

            data.put(cmdNameL, cmdValueL);

            expectData.put("20100a", "20100a");
            expectData.put("201009", "");
        }

        execDeviceOperation(null, data, expectData, callback);
    }

    //启用/关闭 强效净化
    @Override
    public void execPowerfulPurify(boolean powerfulPurify, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        Map<String, String> expectData = new HashMap<>();

        // Pairs 20100r and 20100s, which analysisAttributeData maps to powerful purify true and
        // false.
        if (powerfulPurify) {  //打开
            String cmdNameL = "20100r";
            String cmdValueL = "20100r";

            data.put(cmdNameL, cmdValueL);

            expectData.put("20100r", "20100r");
            expectData.put("20100s", "");

        } else {  //取消

            String cmdNameL = "20100s";
            String cmdValueL = "20100s";

            data.put(cmdNameL, cmdValueL);

            expectData.put("20100s", "20100s");
            expectData.put("20100r", "");
        }

        execDeviceOperation(null, data, expectData, callback);
    }

    //变温设置温度
    @Override
    public void execVariableTemperature(int temperature, UpOperationCallback<UpStringResult> callback) {

    }

    /**
     * The only writer of alarmState; analysisAlarmData calls it at most once per list.
     */
    private void setAlarm(boolean alarm) {
        alarmState = alarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }

    /**
     * 分析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {

        // Any connection status other than READY gives OFFLINE whatever the alarm flag holds; the
        // flag is kept and takes effect again once the connection returns to READY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            // With a ready connection the last analysed alarm list decides between ALARM and
            // RUNNING.
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }

    }
}
