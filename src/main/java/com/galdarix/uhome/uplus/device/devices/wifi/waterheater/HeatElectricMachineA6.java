/*
 * Adapts one water heater model to the shared heater command interface. Each exec method
 * translates a UI request into attribute writes. It builds an ordered command map and a matching
 * expected-attribute map, then hands both to the inherited execDeviceOperation together with an
 * optional packet SN suffix. Commands for book group 1 or 2 first copy that group's current
 * attribute values, so the group is sent whole with one field changed. Incoming alarms and
 * attributes refresh the cached fields here. analysisDeviceStatus then derives power, book and
 * feature flags, and the overall device status, which the toggle commands read back when choosing
 * what to send.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HeatElectricES50Command supplies the attribute-name lists SGROUPCMDLIST1 and SGROUPCMDLIST2 that
 * the book pre-fill helpers read.
 */
public class HeatElectricMachineA6 extends HeaterElectric implements HeatElectricES50Command {

    private static final String TAG = "HeatElectricMachineA6";
    /**
     * Written only by analysisAlarmData, from the first alarm in a report; it stays false until an
     * alarm report arrives.
     */
    private boolean isAlarm;
    private boolean isPower;
    /**
     * These public fields hold raw attribute strings copied in analysisDeviceStatus, and they
     * become null when the attribute is absent from the current list.
     */
    public String volume;
    public String curTemp;
    public String leftWaterCapacity;
    public String targetTemp;
    private boolean isDisinfectOn;
    private boolean is3dOn;
    //book settings.
    private boolean isBookStatusOn;//开启预约
    /**
     * Stays null until a status analysis sees a book mode, and keeps its previous value when book
     * mode is on but neither group attribute matches.
     */
    private HeaterElectric.BookModeEnum bookStatus;//预约模式
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;


    public HeatElectricMachineA6(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void execpPower(boolean isPowerOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        // Every exec method follows this pattern: a LinkedHashMap keeps the order the keys were
        // put in, and the second map receives the same pairs, so the expected state equals what
        // was sent.
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        if (isPowerOffCmd) {
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");
        }
        // A null SN suffix is used for commands outside the book groups.
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execBookMode(HeaterElectric.BookModeEnum bookModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // Only Book_2 pre-fills group 2; every other value, including NONE_THIS_MODE, pre-fills
        // group 1.
        if (bookModeEnum == HeaterElectric.BookModeEnum.Book_2) {
            assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        } else {
            assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        }
        // Stays empty for NONE_THIS_MODE and any unlisted constant, so only Book_1 and Book_2
        // carry a group suffix.
        String packetSnFix = "";
        // A null bookModeEnum passes the equality check above and the group 1 pre-fill, then
        // throws NullPointerException at this switch.
        switch (bookModeEnum) {
            case NONE_THIS_MODE:
                cmdMap.put("206005", "306000");
                expectAttributeMap.put("206005", "306000");
                break;
            case Book_1:
                cmdMap.put("206005", "306001");
                expectAttributeMap.put("206005", "306001");
                packetSnFix = "000001";
                break;
            case Book_2:
                cmdMap.put("206005", "306002");
                expectAttributeMap.put("206005", "306002");
                packetSnFix = "000002";
                break;
            default:
                break;
        }
        execDeviceOperation(packetSnFix, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execSceneMode(HeaterElectric.SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        // Unsupported here: the request is only logged and uiCallback is never invoked, so callers
        // get no result for it.
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execCircleMode(HeaterElectric.CircleModeEnum circleModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // A null circleModeEnum throws NullPointerException at this switch.
        switch (circleModeEnum) {
            case DO_CIRCLE_MODE:
                cmdMap.put("20600D", "306000");
                expectAttributeMap.put("20600D", "306000");
                break;
            case NO_CIRCLE_MODE:
                cmdMap.put("20600D", "306001");
                expectAttributeMap.put("20600D", "306001");
                break;
            case STOP_BOOK:
                cmdMap.put("20600D", "306002");
                expectAttributeMap.put("20600D", "306002");
                break;
            default:
                // Any constant not listed leaves both maps empty, and the empty maps are still
                // passed to execDeviceOperation.
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execMaintenanceMode(HeaterElectric.MaintenanceModeEnum maintenanceModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        switch (maintenanceModeEnum) {
            case SURFACE_MODE:
                cmdMap.put("20600G", "306000");
                expectAttributeMap.put("20600G", "306000");
                break;
            case INNER_MODE:
                cmdMap.put("20600G", "306001");
                expectAttributeMap.put("20600G", "306001");
                break;
            case BOTH_MODE:
                cmdMap.put("20600G", "306002");
                expectAttributeMap.put("20600G", "306002");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execTemperature(String temperatureValueStr, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // The caller's string is sent and expected unchanged; no range or format check happens
        // here.
        cmdMap.put("206002", temperatureValueStr);
        expectAttributeMap.put("206002", temperatureValueStr);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execMidTemperatureSave(int midTempSaveFlag, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execDynamicNightElectic(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execBookMode1Status(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execBookMode2Status(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    @Override
    public void execBookMode1TimeSet(String startTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // The group 1 values are pre-filled first, so the time put next replaces any existing
        // value for that key rather than adding a duplicate.
        assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600r", startTimeStr);
        expectAttributeMap.put("20600r", startTimeStr);
        // The suffix pairs with the pre-filled group: "000001" for group 1, and "000002" is used
        // in the group 2 setters.
        final String SNfix = "000001";
        execDeviceOperation(SNfix, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execBookMode2TimeSet(String startTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600t", startTimeStr);
        expectAttributeMap.put("20600t", startTimeStr);
        final String SNfix = "000002";
        execDeviceOperation(SNfix, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execBookMode1TemperSet(String tempStr, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        assembleBook1PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600s", tempStr);
        expectAttributeMap.put("20600s", tempStr);
        final String SNfix = "000001";
        execDeviceOperation(SNfix, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execBookMode2TemperSet(String tempStr, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // Same shape as the group 1 setter, but it uses the group 2 list, key 20600u and suffix
        // "000002".
        assembleBook2PreCmdMap(cmdMap, expectAttributeMap);
        cmdMap.put("20600u", tempStr);
        expectAttributeMap.put("20600u", tempStr);
        final String SNfix = "000002";
        execDeviceOperation(SNfix, cmdMap, expectAttributeMap, uiCallback);
    }

    @Override
    public void execDynamicElectricTimeGapSet(String startTimeStr, String endTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG, "HeatElectricMachineA6ES50 not support for this command");
    }

    /**
     * 将预约1分组当前的属性值预先放入命令和期望属性中
     */
    private void assembleBook1PreCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        // Names whose attribute is not in the current list are skipped, so the group sent can be
        // partial. When a caller later puts a key already present, LinkedHashMap replaces the
        // value but keeps the key's first position.
        for (int i = 0; i < HeatElectricES50Command.SGROUPCMDLIST1.length; i++) {
            UpAttribute attribute = getAttributeByName(HeatElectricES50Command.SGROUPCMDLIST1[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);
            }
        }
    }

    /**
     * 将预约2分组当前的属性值预先放入命令和期望属性中
     */
    private void assembleBook2PreCmdMap(LinkedHashMap<String, String> cmdMap, Map<String, String> expectAttributeMap) {
        for (int i = 0; i < HeatElectricES50Command.SGROUPCMDLIST2.length; i++) {
            UpAttribute attribute = getAttributeByName(HeatElectricES50Command.SGROUPCMDLIST2[i]);
            if (attribute != null) {
                String name = attribute.name();
                String value = attribute.value();
                cmdMap.put(name, value);
                expectAttributeMap.put(name, value);
            }
        }
    }

    /**
     * Unlike execBookMode, this sends only key 206005, without pre-filling a group or adding an SN
     * suffix.
     */
    public void execBookModeSwitch(int modeIndex, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        switch (modeIndex) {
            case 1:
                cmdMap.put("206005", "306001");
                expectAttributeMap.put("206005", "306001");
                break;
            case 2:
                cmdMap.put("206005", "306002");
                expectAttributeMap.put("206005", "306002");
                break;
            default:
                // A modeIndex other than 1 or 2 returns before anything is sent, and uiCallback is
                // not invoked.
                return;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    /**
     * Toggles from the cached flag, not from a parameter, so the result depends on the last
     * analysisDeviceStatus run; a stale flag sends the same state again.
     */
    public void execTurnBookOnOff(UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // isBookStatusOn is derived from attribute 206005 during analysis, while this command
        // writes 20600b.
        if (!isBookStatusOn) {//turn on
            cmdMap.put("20600b", "306001");
            expectAttributeMap.put("20600b", "306001");
        } else {
            cmdMap.put("20600b", "306000");
            expectAttributeMap.put("20600b", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    public void execDisinfectOnOff(UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // The cached disinfect flag reflects attribute 20600j, the same key written here.
        if (!isDisinfectOn) {
            cmdMap.put("20600j", "306001");
            expectAttributeMap.put("20600j", "306001");
        } else {
            cmdMap.put("20600j", "306000");
            expectAttributeMap.put("20600j", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    public void execManual3DOnOff(UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // The cached 3D flag reflects attribute 20600g, the key written here; note that 20600G,
        // used by execMaintenanceMode, is a different key.
        if (!is3dOn) {
            cmdMap.put("20600g", "306001");
            expectAttributeMap.put("20600g", "306001");
        } else {
            cmdMap.put("20600g", "306000");
            expectAttributeMap.put("20600g", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    public void execHotMode(boolean isHotOn, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // Unlike the toggles, this method takes the desired state from the caller, and no cached
        // flag is consulted.
        if (isHotOn) {
            cmdMap.put("206004", "306001");
            expectAttributeMap.put("206004", "306001");
        } else {
            cmdMap.put("206004", "306000");
            expectAttributeMap.put("206004", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }

    public void execClockSet(String clockTime, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // clockTime is forwarded as given; its format is whatever the caller supplies.
        cmdMap.put("206003", clockTime);
        expectAttributeMap.put("206003", clockTime);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }


    /**
     * Neither query is issued from this class, so the cached state changes only when the base
     * class delivers data to the analysis methods.
     */
    @Override
    public void queryDeviceAlarms() {
        //do nothing
    }

    @Override
    public void queryDeviceAttributes() {
        //do nothing
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
        // A null list or an empty list leaves isAlarm at its previous value.
        if (null != alarms) {
            Iterator<UpAlarm> iterator = alarms.iterator();
            // Only the first alarm is examined; any later alarms in the same report are ignored.
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                // For example, a report whose first alarm is named 506000 clears the flag, and any
                // other first name sets it, even if 506000 appears later in the list.
                if (alarm.name().equals("506000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }

    }


    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        // Logs the whole attribute list on each report.
        Log.logger().debug(TAG, "" + attributes);
        if (null != attributes) {
            for (UpAttribute attr : attributes) {
                String name = attr.name();
                String value = attr.value();
                // Only 60600t is acted on here: value 306000 selects KEEP_STATE_ENUM and any other
                // value, including null, selects HOT_STATE_ENUM.
                if (name.equals("60600t")) {
                    Log.logger().debug(TAG, "name:" + name + ";value:" + value);
                    if ("306000".equals(value)) {
                        setStateEnum(HeaterElectric.KeepHotStateEnum.KEEP_STATE_ENUM);
                    } else {
                        setStateEnum(HeaterElectric.KeepHotStateEnum.HOT_STATE_ENUM);
                    }
                }

            }

        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // With an empty attribute list, every cached flag and field keeps its old value, but the
        // device status below is still recomputed.
        if (!getAttributeList().isEmpty()) {
            // String.equals against a null lookup is false, so a missing 206001 sets power to
            // true; only an explicit 306000 gives false.
            if ("306000".equals(getAttributeValueByName("206001"))) { //开关机状态
                setPower(false);
            } else {
                setPower(true);
            }
            // Copied raw without parsing; each becomes null if its attribute is missing.
            volume = getAttributeValueByName("606004");//热水容量
            curTemp = getAttributeValueByName("606001");//当前水温
            targetTemp = getAttributeValueByName("206002");//目标温度
            leftWaterCapacity = getAttributeValueByName("60600C");//剩余热水容量
            // Only an explicit 306001 turns the flag on, so a missing attribute reads as off.
            if ("306001".equals(getAttributeValueByName("20600j"))) {//杀菌
                setDisinfectOn(true);
            } else {
                setDisinfectOn(false);
            }
            if ("306001".equals(getAttributeValueByName("20600g"))) {//3D保温是否开启
                setIs3dOn(true);
            } else {
                setIs3dOn(false);
            }
            // Only an explicit 306000 on 206005 turns book mode off and clears both group flags; a
            // missing value counts as on.
            if ("306000".equals(getAttributeValueByName("206005"))) {//预约模式
                setBookStatusOn(false);
                setBookStatus(BookModeEnum.NONE_THIS_MODE);//none book
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            } else {
                setBookStatusOn(true);
                // Book groups are read from 60600c and 60600f, which differ from the keys that the
                // time and temperature setters write.
                if ("306000".equals(getAttributeValueByName("60600c"))) {//book 1
                    setBookStatus(BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                } else {
                    setBook1StatusOn(false);
                }
                // This is checked after group 1, so when both are 306000 the book status ends as
                // Book_2 with both group flags true.
                if ("306000".equals(getAttributeValueByName("60600f"))) {//book 2
                    setBookStatus(BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                } else {
                    setBook2StatusOn(false);
                }
            }
        }
        // Device status is decided after the flags above are refreshed, so it follows the power
        // value just reported.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }


    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    @Override
    public boolean is3dOn() {
        return is3dOn;
    }

    @Override
    public void setIs3dOn(boolean is3dOn) {
        this.is3dOn = is3dOn;
    }

    @Override
    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    @Override
    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    /**
     * Any value set here is overwritten by the next analysisDeviceStatus that finds a non-empty
     * attribute list.
     */
    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public HeaterElectric.BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(HeaterElectric.BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isBook1StatusOn() {
        return isBook1StatusOn;
    }

    public void setBook1StatusOn(boolean book1StatusOn) {
        isBook1StatusOn = book1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    public void setBook2StatusOn(boolean book2StatusOn) {
        isBook2StatusOn = book2StatusOn;
    }

    @Override
    public String getCurTemp() {
        return curTemp;
    }

    @Override
    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    /**
     * 获取指定属性的属性值
     *
     * @param attrName 指定的属性名
     * @return 指定属性的属性值，如果没有，返回 null
     */
    @SuppressWarnings("WeakerAccess")
    private String getAttributeValueByName(String attrName) {
        // It returns null when the attribute is absent, and callers compare with
        // constant.equals(value) so that the null falls into their else branch.
        final UpAttribute tmpAttribute = getAttributeByName(attrName);
        return (tmpAttribute != null) ? tmpAttribute.value() : null;
    }
}
