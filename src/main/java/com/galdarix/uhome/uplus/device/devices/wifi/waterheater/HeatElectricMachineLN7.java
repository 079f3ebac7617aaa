/*
 * Adapts one electric water heater model to the shared heater command interface. Outgoing commands
 * build an ordered command map and an expected map with the same key and value, then pass both to
 * execDeviceOperation. Only power and target temperature send anything; the other commands only
 * log or do nothing. Incoming state is read by analysisDeviceStatus, which pulls each attribute by
 * name from the attribute list into the inherited setters, then derives the overall device status
 * last. The device stores target temperature 35 below the shown value, so execTemperature and
 * analysisTemp must apply TEMP_CORRECTION in opposite directions and change together.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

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
 * [流鸣7]电热表
 */

public class HeatElectricMachineLN7 extends HeaterElectric implements ElectricHeaterCommand {

    /**
     * Used both as the log tag and as the prefix of every "not support" message.
     */
    private final static String TAG = HeatElectricMachineLN7.class.getSimpleName();
    //任一预约模式开关打开时置为true
    private boolean isBookStatusOn;
    /**
     * Each of the four slot flags mirrors one resnNRunningStatus attribute. A flag keeps its
     * previous value when its attribute is absent from the list, and analysisBookStatus ORs all
     * four into isBookStatusOn.
     */
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;
    private boolean isBook3StatusOn;
    private boolean isBook4StatusOn;

    //判断预约模式
    private BookModeEnum bookStatus;


    // 设备的目标温度比显示温度少35度，下发时减去，解析时补上
    private static final int TEMP_CORRECTION = 35;

    /**
     * Adds no state of its own; the cloud device and toolkit go straight to HeaterElectric.
     */
    public HeatElectricMachineLN7(
            UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 电源控制
     */
    @Override
    public void execpPower(boolean isPower, UpOperationCallback<UpStringResult> callback) {
        // LinkedHashMap keeps the command keys in insertion order. The expected map carries the
        // identical pair so both describe the same change.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectMap = new HashMap<>();
        // The literal strings "true" and "false" match what analysisDeviceStatus compares
        // onOffStatus against when the state comes back.
        if (isPower) {
            cmdMap.put("onOffStatus", "true");
            expectMap.put("onOffStatus", "true");
        } else {
            cmdMap.put("onOffStatus", "false");
            expectMap.put("onOffStatus", "false");
        }
        execDeviceOperation(null, cmdMap, expectMap, callback);
    }

    /**
     * 执行预约模式
     */
    @Override
    public void execBookMode(BookModeEnum bookModeEnum, UpOperationCallback<UpStringResult> callback) {
        // Only logs. No command is sent and the callback is never called, so a caller waiting on
        // it gets no result; the same holds for each other logging-only command below.
        Log.logger().info(TAG, TAG + " not support for this command in device list");

    }

    /**
     * 执行智慧模式(目前品类下没有该模式)
     */
    @Override
    public void execSceneMode(SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 执行暖管模式(品类下无该功能)
     */
    @Override
    public void execCircleMode(CircleModeEnum circleModeEnum, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 执行清暖模式(品类下无该功能)
     */
    @Override
    public void execMaintenanceMode(MaintenanceModeEnum maintenanceModeEnum, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 执行设置加热温度
     */
    @Override
    public void execTemperature(String temperatureStr, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectMap = new HashMap<>();
        // The shown value is converted to the device value, e.g. "50" gives 50 - 35 = 15. A null
        // or non-numeric string makes parseInt throw before any map is built. An input below 35
        // yields a negative number, which is sent as is.
        int realTemp = Integer.parseInt(temperatureStr) - TEMP_CORRECTION;
        cmdMap.put("targetTemperature", String.valueOf(realTemp));
        // The expected value is the corrected device value, not the shown one, because that is
        // what the device reports back.
        expectMap.put("targetTemperature", String.valueOf(realTemp));

        execDeviceOperation(null, cmdMap, expectMap, callback);
    }

    /**
     * 执行中温段保存(品类下无该功能)
     */
    @Override
    public void execMidTemperatureSave(int midTemperatureSave, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 执行动态夜间复电
     */
    @Override
    public void execDynamicNightElectic(int dynamicNightElectic, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 预约模式1开关
     */
    @Override
    public void execBookMode1Status(int bookMode1Status, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");

    }

    /**
     * 预约模式2开关
     */
    @Override
    public void execBookMode2Status(int bookMode2Status, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");

    }

    /**
     * 预约模式1开始时间
     */
    @Override
    public void execBookMode1TimeSet(String bookMode1TimeStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 预约模式2开始时间
     */
    @Override
    public void execBookMode2TimeSet(String bookMode2TimeStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 预约模式1温度设置
     */
    @Override
    public void execBookMode1TemperSet(String bookMode1TemperStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 预约模式2温度设置
     */
    @Override
    public void execBookMode2TemperSet(String bookMode2TemperStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 执行动态复电时间段设置
     */
    @Override
    public void execDynamicElectricTimeGapSet(String dynamicElectricStartTimeStr, String dynamicElectricEndTimeStr, UpOperationCallback<UpStringResult> callback) {
        Log.logger().info(TAG, TAG + " not support for this command in device list");
    }

    /**
     * 设置解除告警
     */
    @Override
    public void disarmCurrentAlarm() {
        //暂无
    }

    /**
     * Only the first alarm in the list decides the flag. For example, [alarmCancel, X] turns the
     * alarm off even though X follows. A null or empty list leaves the alarm flag unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmsList) {
        if (alarmsList != null) {
            for (UpAlarm alarm : alarmsList) {
                //"alarmCancel" 是"解除告警"状态，此处用于做判断，且不在APP显示。只看第一条告警。
                if (alarm.name().equalsIgnoreCase("alarmCancel")) {
                    setAlarmOn(false);
                } else {
                    setAlarmOn(true);
                }
                // Stops after the first element, so later entries are never examined.
                break;
            }
        }
    }

    /**
     * Does nothing. Attribute values are read instead from getAttributeList inside
     * analysisDeviceStatus.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attrList) {
    }

    /**
     * currentTemperature is stored unchanged, while targetTemperature gets the offset added back,
     * e.g. "15" becomes "50". A non-numeric target makes parseInt throw, which also aborts the
     * remaining steps of analysisDeviceStatus.
     */
    private void analysisTemp() {
        if (getAttributeByName("currentTemperature") != null) {
            setRealTemp(getAttributeByName("currentTemperature").value());
        }
        if (getAttributeByName("targetTemperature") != null) {
            int realTemp = Integer.parseInt(getAttributeByName("targetTemperature").value()) + TEMP_CORRECTION;
            setCurTemp(String.valueOf(realTemp));
        }

    }

    /**
     * For each of the four slots, an absent attribute leaves the flag as it was, and any value
     * other than "true" (including "1") clears it. The aggregate is recomputed only after all four
     * slots are updated.
     */
    private void analysisBookMode() {
        if (getAttributeByName("resn1RunningStatus") != null) {
            if ("true".equals(getAttributeByName("resn1RunningStatus").value())) {
                setBook1StatusOn(true);
            } else {
                setBook1StatusOn(false);
            }
        }
        if (getAttributeByName("resn2RunningStatus") != null) {
            if ("true".equals(getAttributeByName("resn2RunningStatus").value())) {
                setBook2StatusOn(true);
            } else {
                setBook2StatusOn(false);
            }
        }
        if (getAttributeByName("resn3RunningStatus") != null) {
            if ("true".equals(getAttributeByName("resn3RunningStatus").value())) {
                setBook3StatusOn(true);
            } else {
                setBook3StatusOn(false);
            }
        }
        if (getAttributeByName("resn4RunningStatus") != null) {
            if ("true".equals(getAttributeByName("resn4RunningStatus").value())) {
                setBook4StatusOn(true);
            } else {
                setBook4StatusOn(false);
            }
        }

        //判断预约状态
        analysisBookStatus();

    }

    private void analysisBookStatus() {
        // True if any one slot is on. For example, if only slot 3 reports "true", isBookStatusOn
        // becomes true.
        if (isBook1StatusOn()||isBook2StatusOn()||isBook3StatusOn()||isBook4StatusOn()) {
            setBookStatusOn(true);
        } else {
            setBookStatusOn(false);
        }
    }

    private void analysisDisinfect() {

        // As with the other boolean attributes, only the exact string "true" sets the flag, and a
        // missing attribute keeps the old value.
        if (getAttributeByName("sterilizationStatus") != null) {
            if ("true".equals(getAttributeByName("sterilizationStatus").value())) {
                setDisinfectOn(true);
            } else {
                setDisinfectOn(false);
            }
        }
    }

    private void analysisManual3D() {
        // Reads manual3dStatus into the inherited 3D flag.
        if (getAttributeByName("manual3dStatus") != null) {
            if ("true".equals(getAttributeByName("manual3dStatus").value())) {
                setIs3dOn(true);
            } else {
                setIs3dOn(false);
            }
        }

    }

    private void analysisHeatKeep() {
        // heatKeepingStatus drives the mid-temperature-save flag, even though
        // execMidTemperatureSave sends nothing.
        if (getAttributeByName("heatKeepingStatus") != null) {
            if ("true".equals(getAttributeByName("heatKeepingStatus").value())) {
                setMidTemperatureSave(true);
            } else {
                setMidTemperatureSave(false);
            }
        }
    }

    private void analysisHeatMode() {
        // The codes "0" to "3" map to the four heat modes. Any other value leaves the previously
        // set mode in place rather than resetting it.
        if (getAttributeByName("heatingMode") != null) {
            String heatMode = getAttributeByName("heatingMode").value();
            if ("0".equals(heatMode)) {
                setHeatModeEnum(HeatModeEnum.NONE_HEAT);
            } else if ("1".equals(heatMode)) {
                setHeatModeEnum(HeatModeEnum.HALF_HEAT);
            } else if ("2".equals(heatMode)) {
                setHeatModeEnum(HeatModeEnum.FULL_HEAT);
            } else if ("3".equals(heatMode)) {
                setHeatModeEnum(HeatModeEnum.EXPANSION_HEAT);
            }
        }
    }

    private void analysisSceneMode() {
        // The codes "0" to "5" map to scenes. An unknown code keeps the previous scene. The scene
        // is read here even though execSceneMode sends nothing.
        if (getAttributeByName("scene") != null) {
            String sceneMode = getAttributeByName("scene").value();
            if ("0".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.NONE_THIS_SCENE);
            } else if ("1".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.NORMAL_HEAT_SCENE);
            } else if ("2".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.BATH_HEAT_SCENE);
            } else if ("3".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.BATHTUB_HEAD_SCENE);
            } else if ("4".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.QUICK_HEAT_SCENE);
            } else if ("5".equals(sceneMode)) {
                setSceneModeEnum(SceneModeEnum.COMFORT_HEAT_SCENE);
            }
        }

    }

    private void analysisDynamicNightElectric() {
        // nightMode feeds the dynamic night-electric flag, while execDynamicNightElectric only
        // logs.
        if (getAttributeByName("nightMode") != null) {
            if ("true".equals(getAttributeByName("nightMode").value())) {
                setDynamicNightElectricOn(true);
            } else {
                setDynamicNightElectricOn(false);
            }
        }

    }

    /**
     * Runs every attribute reader in a fixed order, then sets the device status. The status step
     * sits outside the emptiness check, so it runs even when no attributes arrived.
     */
    @Override
    protected void analysisDeviceStatus() {
        // Logs the whole attribute list on every call.
        Log.logger().info(TAG, "getAttributeList: " + getAttributeList());
        // With an empty list, every field keeps its old value and the status below is computed
        // from the last known power flag.
        if (!getAttributeList().isEmpty()) {
            if (getAttributeByName("onOffStatus") != null) {
                if ("true".equals(getAttributeByName("onOffStatus").value())) {
                    setPowerOn(true);
                } else {
                    setPowerOn(false);
                }
            }
            //加热状态：1对应保温状态，其余对应加热状态
            if (getAttributeByName("heatingStatus") != null) {
                // Only the exact string "1" selects the keep-warm state.
                if ("1".equals(getAttributeByName("heatingStatus").value())) {
                    setStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                } else {
                    setStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                }
            }
            //设置目标温度，实际温度
            analysisTemp();
            //分析预约模式
            analysisBookMode();
            //设置杀菌
            analysisDisinfect();
            //设置手动3D
            analysisManual3D();
            //设置中温段保存
            analysisHeatKeep();
            //设置加热模式
            analysisHeatMode();
            //设置场景模式
            analysisSceneMode();
            //设置夜间复电
            analysisDynamicNightElectric();
        }
        //设置设备状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            // The checks are in priority order: any connection status other than READY wins over
            // an active alarm. An alarm then wins over power. For example, a READY device with the
            // alarm on and power off shows ALARM, not STANDBY.
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarmOn()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            if (isPowerOn()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

    /**
     * True when at least one slot was on at the last analysis.
     */
    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    /**
     * Public, but any value set from outside is overwritten by the next analysisBookStatus.
     */
    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public BookModeEnum getBookStatus() {
        return bookStatus;
    }

    /**
     * bookStatus is written only through this setter; the attribute parsing above never sets it.
     */
    public void setBookStatus(BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isBook1StatusOn() {
        return isBook1StatusOn;
    }

    /**
     * Like the other slot setters, this is also called during parsing, so an external value lasts
     * only until the next status update.
     */
    public void setBook1StatusOn(boolean book1StatusOn) {
        isBook1StatusOn = book1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    public void setBook2StatusOn(boolean book2StatusOn) {
        isBook2StatusOn = book2StatusOn;
    }

    public boolean isBook3StatusOn() {
        return isBook3StatusOn;
    }

    public void setBook3StatusOn(boolean book3StatusOn) {
        isBook3StatusOn = book3StatusOn;
    }

    public boolean isBook4StatusOn() {
        return isBook4StatusOn;
    }

    public void setBook4StatusOn(boolean book4StatusOn) {
        isBook4StatusOn = book4StatusOn;
    }
    /**
     * Empty override, so calling it triggers no alarm query.
     */
    @Override
    public void queryDeviceAlarms(){}

    /**
     * Empty override, so calling it triggers no attribute query.
     */
    @Override
    public void queryDeviceAttributes(){}

}
