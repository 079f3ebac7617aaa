/*
 * Connects one gas boiler model to string-coded device attributes. Each exec method builds an
 * ordered command map and a matching map of expected values, then hands both to
 * execDeviceOperation. Incoming attribute and alarm lists are parsed back into the inherited state
 * setters. Switches travel as "319001" for on and "319000" for off, while temperature and time
 * strings are passed through unchanged. analysisAlarmData keeps the latest alarm list for
 * getAlarms to turn into display names through Alarm_List. analysisDeviceStatus reads the alarm
 * and power flags that analysisAlarmData and analysisPower write.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GasBoilerHC3 extends GasBoiler implements GasBoilerWithIDCodeCommand {


    /**
     * Holds the list most recently passed to analysisAlarmData, including null; it stays null
     * until the first alarm report, and getAlarms reads only this field.
     */
    private List<UpAlarm> alarmList = null;

    public GasBoilerHC3(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void execPower(boolean on, UpOperationCallback<UpStringResult> callback) {
        // The command map is a LinkedHashMap so its keys reach execDeviceOperation in insertion
        // order; the expected map carries the same key and value pair alongside it.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        // On sends "319001" and off sends "319000" to "21900J", the same attribute that
        // analysisPower reads back when the device reports.
        if (on) {
            // 开机
            cmdMap.put("21900J", "319001");
            expectAttributeMap.put("21900J", "319001");
        } else {
            // 关机
            cmdMap.put("21900J", "319000");
            expectAttributeMap.put("21900J", "319000");
        }
        // The null first argument is shared by every single-attribute command here; only
        // execTimeSet passes a non-null value.
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execCaiNuan(boolean on, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        if (on) {
            // Same on/off encoding as execPower, applied to "21900K", which analysisCaiNuan parses
            // on the way back.
            cmdMap.put("21900K", "319001");
            expectAttributeMap.put("21900K", "319001");
        } else {
            cmdMap.put("21900K", "319000");
            expectAttributeMap.put("21900K", "319000");
        }

        // 结果回调给调用方
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execCaiNuanTargetTemp(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();

        // The temperature string is sent as given, with no range or format check; "219004" comes
        // back through analysisCaiNuanHotWaterTemp into setCnTargetTemp.
        cmdMap.put("219004", temperature);
        expectAttributeMap.put("219004", temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execHotWater(boolean on, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        if (on) {
            // Same on/off encoding, applied to "21900M", which analysisHotWater parses on the way
            // back.
            cmdMap.put("21900M", "319001");
            expectAttributeMap.put("21900M", "319001");
        } else {
            cmdMap.put("21900M", "319000");
            expectAttributeMap.put("21900M", "319000");
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execHotWaterTargetTemp(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        // Sent unchecked like the heating target; "219005" is read back into setHwTargetTemp.
        cmdMap.put("219005", temperature);
        expectAttributeMap.put("219005", temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execIndoorTargetTemp(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        // Sent unchecked; "21900P" is read back into setIndoorTargetTemp by analysisAttributeData.
        cmdMap.put("21900P", temperature);
        expectAttributeMap.put("21900P", temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execTimeSet(String time, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        // The time is sent as part of a group. The cached values of every attribute named in
        // GR_SET_TIME_LIST are copied first, then "21900a" is put. If the list also names
        // "21900a", its cached value is replaced by the new time, but the key keeps its earlier
        // position in the LinkedHashMap.
        assembleGroupCmdMap(cmdMap, expectAttributeMap, GR_SET_TIME_LIST);
        cmdMap.put("21900a", time);
        expectAttributeMap.put("21900a", time);
        // Unlike the other commands, this one passes a non-null first argument together with the
        // grouped map.
        execDeviceOperation("000001", cmdMap, expectAttributeMap, callback);
    }

    @Override
    public void execReset(UpOperationCallback<UpStringResult> upOperationCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap();
        Map<String, String> expectAttributeMap = new HashMap();
        // The reset command uses the attribute name as its own value in both maps.
        cmdMap.put("219003", "219003");
        expectAttributeMap.put("219003", "219003");
        execDeviceOperation(null, cmdMap, expectAttributeMap, upOperationCallback);
    }

    /**
     * Copies the name and current value of each listed attribute into both maps, in array order.
     * Names for which getAttributeByName returns null are skipped, so an attribute not yet known
     * is left out rather than sent empty. An empty array adds nothing.
     */
    private void assembleGroupCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap, String[] strArr) {
        UpAttribute tmpAttr;
        for (int i = 0; i < strArr.length; i++) {
            tmpAttr = getAttributeByName(strArr[i]);
            if (tmpAttr != null) {
                String key = tmpAttr.name();
                String value = tmpAttr.value();
                cmdMap.put(key, value);
                expectAttributeMap.put(key, value);
            }
        }
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {
        Log.logger().info("AlarmList: " + alarmList);

        // Stored before the null check, so a null report clears the list and getAlarms then
        // returns null.
        this.alarmList = alarmList;

        if (null != alarmList) {
            // 默认只上报一条，这里处理上报的那一条
            Iterator<UpAlarm> iterator = alarmList.iterator();

            // Only the first element decides the alarm flag. Later elements do not affect the flag
            // but still reach getAlarms. An empty or null list leaves the flag unchanged.
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                // The flag is decided by the alarm's name, while getAlarms looks entries up by the
                // alarm's value.
                if (alarm.name().equals("519000")) {
                    // 表示无故障
                    setAlarmOn(false);
                } else {
                    // 存在故障，在getAlarms中处理code所对应的故障详情
                    setAlarmOn(true);
                }
            }
        }

    }

    /**
     * Maps each stored alarm's value to a display name through Alarm_List. It returns null when no
     * list is stored, and an empty list when nothing matches. For example, value "51900e" yields
     * the ALARM_51900e name, while "519000" has no entry and is dropped.
     */
    public List<String> getAlarms() {
        List<String> stringList = null;
        if (alarmList != null) {
            stringList = new ArrayList<>();
            for (UpAlarm alarm : alarmList) {
                if (Alarm_List.getAlartList(alarm.value()) != null) {
                    if (TextUtils.equals(alarm.value(), Alarm_List.getAlartList(alarm.value()).getAlarmCode())) {
                        stringList.add(Alarm_List.getAlartList(alarm.value()).getAlarmName());
                    }
                }
            }
        }
        return stringList;
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {
        UpAttribute attr;
        String name;
        String value;

        // A null list is ignored; attributes with names not matched below are logged and otherwise
        // ignored.
        if (attributeList != null) {
            Iterator<UpAttribute> iterator = attributeList.iterator();

            while (iterator.hasNext()) {
                attr = iterator.next();
                name = attr.name();
                value = attr.value();
                Log.logger().info("name=" + name + ", value=" + value);
                if (TextUtils.equals(name, "21900J")) {
                    analysisPower(value);
                } else if (TextUtils.equals(name, "21900P")) {
                    setIndoorTargetTemp(value);
                } else if (TextUtils.equals(name, "61901k")) {
                    setIndoorTemp(value);
                } else if (TextUtils.equals(name, "61900j")) {

                    setOutdoorTemp(value);
                } else if (TextUtils.equals(name, "21900a")) {
                    setTime(value);
                } else if (TextUtils.equals(name, "61900A")) {
                    analysisAntifreezingStatus(value);
                }

                // Runs for every attribute, including ones the chain above already handled. The
                // two chains use disjoint keys, so each attribute reaches at most one setter.
                analysisCaiNuanHotWaterTemp(name, value);
            }
        }
    }

    private void analysisCaiNuanHotWaterTemp(String name, String value) {
        if (TextUtils.equals(name, "21900K")) {
            analysisCaiNuan(value);
        } else if (TextUtils.equals(name, "21900M")) {
            analysisHotWater(value);
        } else if (TextUtils.equals(name, "61900d")) {
            // Keeps only the part before the first dot, so "45.5" becomes "45". The dot is escaped
            // because split takes a regex. A value with no dot passes through whole.
            String[] str = value.split("\\.");
            setChTemp(str[0]);
        } else if (TextUtils.equals(name, "61900e")) {
            // Same integer-part truncation as the heating water temperature above.
            String[] str = value.split("\\.");
            setDhwTemp(str[0]);
        } else if (TextUtils.equals(name, "219004")) {
            setCnTargetTemp(value);
        } else if (TextUtils.equals(name, "219005")) {
            setHwTargetTemp(value);
        }
    }

    /**
     * Only these four codes are mapped; any other value leaves the antifreezing status as it was.
     */
    private void analysisAntifreezingStatus(String antifreezingStatus) {
        if ("319000".equals(antifreezingStatus)) {
            setAntifreezingStatus(AntifreezingStatusEnum.NONE_LEVEL);
        } else if ("319001".equals(antifreezingStatus)) {
            setAntifreezingStatus(AntifreezingStatusEnum.FIRST_LEVEL);
        } else if ("319002".equals(antifreezingStatus)) {
            setAntifreezingStatus(AntifreezingStatusEnum.SECOND_LEVEL);
        } else if ("319003".equals(antifreezingStatus)) {
            setAntifreezingStatus(AntifreezingStatusEnum.THIRD_LEVEL);
        }
    }

    private void analysisPower(String value) {
        // Any value other than "319001", including null (TextUtils.equals accepts null), sets
        // power off. The same rule holds for heating and hot water below.
        if (TextUtils.equals(value, "319001")) {
            setPowerOn(true);
        } else {
            setPowerOn(false);
        }
    }

    private void analysisCaiNuan(String value) {
        if (TextUtils.equals(value, "319001")) {
            setCaiNuan(true);
        } else {
            setCaiNuan(false);
        }
    }

    private void analysisHotWater(String value) {
        if (TextUtils.equals(value, "319001")) {
            setHotWater(true);
        } else {
            setHotWater(false);
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Checks run in order of precedence: connection, then alarm, then power. An alarm on an
        // unconnected device therefore shows OFFLINE, and a powered-on device with an alarm shows
        // ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            //未连接
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarmOn()) {
            //故障
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            //运行
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            //待机
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }


    /**
     * Lookup table from alarm value codes to display names, used by getAlarms. Codes are compared
     * case-sensitively, so "51900a" and "51900A" are separate entries.
     */
    public enum Alarm_List {
        ALARM_519001("519001", "控制板故障"),
        ALARM_519002("519002", "火焰检测电路故障"),
        ALARM_519003("519003", "主阀功能故障"),
        ALARM_519004("519004", "寄生火焰"),
        ALARM_519005("519005", "拨码开关错误"),
        ALARM_519006("519006", "显示板通信故障"),
        ALARM_519007("519007", "主辅芯片通信故障"),
        ALARM_519008("519008", "显示板接收故障"),
        ALARM_519009("519009", "R485通讯故障"),
        ALARM_51900a("51900a", "燃气阀关闭，火焰存在4S"),
        ALARM_51900b("51900b", "分段阀1功能故障"),
        ALARM_51900c("51900c", "分段阀2功能故障"),
        ALARM_51900d("51900d", "补水阀功能故障"),
        ALARM_51900e("51900e", "点火失败"),
        ALARM_51900f("51900f", "气压开关开路（燃气阀未开启）"),
        ALARM_51900g("51900g", "气压开关开路（燃气阀开启，1h连续3次）"),
        ALARM_51900h("51900h", "采暖过热 "),
        ALARM_51900i("51900i", "热水过热"),
        ALARM_51900j("51900j", "风压差开关故障或风机故障"),
        ALARM_51900k("51900k", "风压差开关提前闭合"),
        ALARM_51900l("51900l", "风机差开关意外断开"),
        ALARM_51900m("51900m", "水压或水压差故障 "),
        ALARM_51900n("51900n", "加热速度过快"),
        ALARM_51900o("51900o", "采暖传感器异常"),
        ALARM_51900p("51900p", "采暖传感器位置错误"),
        ALARM_51900q("51900q", "采暖系统漏水、水压传感器故障或自来水水压低"),
        ALARM_51900r("51900r", "采暖水压过大或水压传感器故障"),
        ALARM_51900s("51900s", "采暖系统水压过小或水压传感器故障"),
        ALARM_51900t("51900t", "循环泵未运转，水压差开关已闭合"),
        ALARM_51900u("51900u", "循环泵运转，水压差开关10S未闭合"),
        ALARM_51900v("51900v", "烟温安全温度限制器开路、二次换热器超温"),
        ALARM_51900w("51900w", "烟温传感器开路"),
        ALARM_51900x("51900x", "烟温传感器短路"),
        ALARM_51900y("51900y", "水伺服故障"),
        ALARM_51900z("51900z", "生活热水传感器开路或短路"),
        ALARM_51900A("51900A", "生活热水NTC开路"),
        ALARM_51900B("51900B", "DHW温度传感器短路"),
        ALARM_51900C("51900C", "自来水NTC开路"),
        ALARM_51900D("51900D", "自来水NTC短路"),
        ALARM_51900E("51900E", "采暖NTC开路或短路"),
        ALARM_51900F("51900F", "CH出水温度传感器开路"),
        ALARM_51900G("51900G", "CH出水温度传感器短路"),
        ALARM_51900H("51900H", "CH回水温度传感器开路 "),
        ALARM_51900I("51900I", "CH回水温度传感器短路"),
        ALARM_51900J("51900J", "三级防冻"),
        ALARM_51900K("51900K", "室外温度传感器开路"),
        ALARM_51900L("51900L", "室外温度传感器短路"),
        ALARM_51900M("51900M", "室内温度传感器开路"),
        ALARM_51900N("51900N", "室内温度传感器短路"),
        ALARM_51900O("51900O", "报警器传感器故障"),
        ALARM_51900P("51900P", "报警器通讯故障"),
        ALARM_51900Q("51900Q", "报警器CO超标报警"),
        ALARM_51900R("51900R", "报警器CH4超标报警"),
        ALARM_51900S("51900S", "储水罐温度传感器开路"),
        ALARM_51900T("51900T", "储水罐温度传感器短路"),
        ALARM_51900U("51900U", "洗浴回水温度传感器开路"),
        ALARM_51900V("51900V", "洗浴回水温度传感器短路"),
        ALARM_51900W("51900W", "太阳能储水温度传感器开路"),
        ALARM_51900X("51900X", "太阳能储水温度传感器短路"),
        ALARM_51900Y("51900Y", "储水罐循环水流量过小"),
        ALARM_51900Z("51900Z", "冷凝水排出通路不畅"),
        ALARM_519010("519010", "排烟通路不畅"),
        ALARM_519011("519011", "其他故障状态");


        private String alarmCode;
        private String alarmName;

        Alarm_List(String alarmCode, String alarmName) {
            this.alarmCode = alarmCode;
            this.alarmName = alarmName;
        }

        /**
         * Scans values() linearly and returns the first entry whose code equals data, or null if
         * none does. No code is null, so a null argument also yields null.
         */
        public static Alarm_List getAlartList(String data) {
            Alarm_List list = null;
            for (int i = 0; i < values().length; i++) {
                if (TextUtils.equals(data, values()[i].getAlarmCode())) {
                    list = values()[i];
                    break;
                }
            }
            return list;
        }


        public String getAlarmName() {
            return alarmName;
        }

        public String getAlarmCode() {
            return alarmCode;
        }
    }

}
