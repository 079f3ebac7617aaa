/*
 * Models a networked electric water heater as a legacy device, turning reported attribute and
 * alarm lists into typed fields and sending power, temperature and scene commands. Each command is
 * a map from attribute code to value, paired with an identical expected-attribute map, and is
 * handed to the base class's execDeviceOperation with a null first argument. analysisAttributeData
 * first copies or decodes the values in the reported list. It then derives booking and scene flags
 * by looking attributes up with getAttributeByName. analysisAlarmData sets the alarm flag, and
 * analysisDeviceStatus combines connection state with the alarm and power flags those two methods
 * last stored.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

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

import java.util.List;

public class HeatElectricMachineEP extends UpLegacyDevice implements HeatElectricEPCommand {

    // <editor-fold defaultstate="collapsed" desc="属性变量">
    private boolean isAlarm;
    /**
     * False only when attribute 206001 reports 306000; any other value, including an unexpected
     * one, counts as on, and analysisDeviceStatus uses it to choose RUNNING or STANDBY.
     */
    private boolean isPower;
    private boolean is3dOn;
    /**
     * targetTemp and the public fields below hold the raw strings last reported for their codes,
     * unparsed, and stay null until the device first reports them.
     */
    public String targetTemp;
    public String curTemp, volume, leftWaterCapacity;
    private boolean isKeepHot;
    /**
     * Stays null until attribute 60600t is reported; after that it always agrees with isKeepHot,
     * being KEEP_STATE_ENUM exactly when isKeepHot is true.
     */
    private KeepHotStateEnum keepHotStateEnum;
    private boolean isScaneModeOn;

    private boolean isBookStatusOn;
    /**
     * Starts as NONE_SCENE and changes only when 20600i holds 306000, 306001, 306006, 306007 or
     * 306008, so any other value leaves the previous mode in place.
     */
    private SceneModeEnum sceneMode = SceneModeEnum.NONE_SCENE;
    private BookModeEnum bookStatus = BookModeEnum.NONE_THIS_MODE;
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;

    private boolean isLifeHotOn;
    private boolean isSingleBathOn;
    private boolean isFamilyBathOn;
    private boolean isXPowerOn;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="KeepModeEnum">
    public enum SceneModeEnum {
        NONE_SCENE, //无模式
        NORMAL_HEAT_SCENE, //普热模式
        BATH_SINGLE_SCENE, //沐浴单人模式
        BATH_FAMILY_SCENE, //沐浴三口之家模式
        X_POWER_SCENE //X超常钙模式
    }

    /**
     * Chosen from attribute 60600t: the value 306001 selects HOT_STATE_ENUM, and any other value
     * selects KEEP_STATE_ENUM.
     */
    public enum KeepHotStateEnum {
        KEEP_STATE_ENUM, //保温模式
        HOT_STATE_ENUM //加热模式
    }

    /**
     * Book_1 and Book_2 are set from attributes 60600c and 60600f, and only while 206005 marks
     * booking as on; when both match, Book_2 wins because it is checked last.
     */
    public enum BookModeEnum {
        NONE_THIS_MODE, //无预约模式
        Book_1, //Book1 模式
        Book_2 //Book2 模式
    }

    public KeepHotStateEnum getKeepHotStateEnum() {
        return keepHotStateEnum;
    }

    public void setKeepHotStateEnum(KeepHotStateEnum keepHotStateEnum) {
        this.keepHotStateEnum = keepHotStateEnum;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }

    // </editor-fold>

    public HeatElectricMachineEP(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    // <editor-fold defaultstate="collapsed" desc="GET,SET">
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

    public boolean is3dOn() {
        return is3dOn;
    }

    public void setIs3dOn(boolean is3dOn) {
        this.is3dOn = is3dOn;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public boolean isScaneModeOn() {
        return isScaneModeOn;
    }

    public void setScaneModeOn(boolean scaneModeOn) {
        isScaneModeOn = scaneModeOn;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public SceneModeEnum getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(SceneModeEnum sceneMode) {
        this.sceneMode = sceneMode;
    }

    public BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(BookModeEnum bookStatus) {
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

    public boolean isLifeHotOn() {
        return isLifeHotOn;
    }

    public void setLifeHotOn(boolean lifeHotOn) {
        isLifeHotOn = lifeHotOn;
    }

    public boolean isSingleBathOn() {
        return isSingleBathOn;
    }

    public void setSingleBathOn(boolean singleBathOn) {
        isSingleBathOn = singleBathOn;
    }

    public boolean isFamilyBathOn() {
        return isFamilyBathOn;
    }

    public void setFamilyBathOn(boolean familyBathOn) {
        isFamilyBathOn = familyBathOn;
    }

    public boolean isXPowerOn() {
        return isXPowerOn;
    }

    public void setXPowerOn(boolean XPowerOn) {
        isXPowerOn = XPowerOn;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="发送控制">
    public void execpPower(boolean flag, UpOperationCallback<UpStringResult> callBack) {
        // The expected map carries the same code and value as the command map, so the state sent
        // and the state expected never differ.
        java.util.LinkedHashMap<String, String> cmdMap = new java.util.LinkedHashMap<String, String>();
        java.util.Map<String, String> expectAttributeMap = new java.util.HashMap<String, String>();

        // true sends 306001 and false sends 306000, the same values analysisAttributeData reads
        // back for 206001, where only 306000 means off.
        if (flag) {
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");

        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * The string is sent as given, with no range or format check: "50" goes out as 206002=50 and
     * is expected back unchanged, and a later report of 206002 lands in targetTemp.
     */
    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callBack) {
        java.util.LinkedHashMap<String, String> cmdMap = new java.util.LinkedHashMap<String, String>();
        java.util.Map<String, String> expectAttributeMap = new java.util.HashMap<String, String>();
        cmdMap.put("206002", temperature);
        expectAttributeMap.put("206002", temperature);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    public void execSceneMode(SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> callBack) {
        java.util.LinkedHashMap<String, String> cmdMap = new java.util.LinkedHashMap<String, String>();
        java.util.Map<String, String> expectAttributeMap = new java.util.HashMap<String, String>();
        // Each scene maps to one value of attribute 20600i, the same values analysisAttributeData
        // decodes; switching on a null enum throws NullPointerException before anything is sent.
        switch (sceneModeEnum) {
            case NONE_SCENE:
                cmdMap.put("20600i", "306000");
                expectAttributeMap.put("20600i", "306000");
                break;
            case NORMAL_HEAT_SCENE:
                cmdMap.put("20600i", "306001");
                expectAttributeMap.put("20600i", "306001");
                break;
            case BATH_SINGLE_SCENE:
                cmdMap.put("20600i", "306006");
                expectAttributeMap.put("20600i", "306006");
                break;
            case BATH_FAMILY_SCENE:
                cmdMap.put("20600i", "306007");
                expectAttributeMap.put("20600i", "306007");
                break;
            case X_POWER_SCENE:
                cmdMap.put("20600i", "306008");
                expectAttributeMap.put("20600i", "306008");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }
    // </editor-fold>

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> allData) {
        // A null list leaves the alarm flag unchanged, and so does an empty one, because the loop
        // body never runs.
        if (allData != null) {
            for (final UpAlarm obj : allData) {
                // The loop stops at the first alarm named 506000, in any case, and clears the
                // flag, while every alarm before it sets the flag. So [X, 506000] ends false, and
                // [506000, X] also ends false because of the break; only a non-empty list without
                // 506000 ends true.
                if (obj.name().equalsIgnoreCase("506000")) {
                    setAlarm(false);
                    break;
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> allData) {
        String dataPoint;
        if (allData != null) {
            for (final UpAttribute obj : allData) {
                dataPoint = obj.name();
                String value = obj.value();
                Log.logger().debug("HeatElectricMachineEP", dataPoint + ":" + value);
                if (dataPoint.equalsIgnoreCase("206001")) {
                    if ("306000".equals(value)) {
                        setPower(false);
                    } else {
                        setPower(true);
                    }
                } else if (dataPoint.equalsIgnoreCase("606004")) {
                    this.volume = value;
                } else if (dataPoint.equalsIgnoreCase("606001")) {
                    this.curTemp = value;
                } else if (dataPoint.equalsIgnoreCase("206002")) {
                    this.targetTemp = value;
                } else if (dataPoint.equals("60600C")) {
                    this.leftWaterCapacity = value;
                } else if (dataPoint.equalsIgnoreCase("20600g")) {
                    if ("306001".equals(value)) {
                        setIs3dOn(true);
                    } else {
                        setIs3dOn(false);
                    }
                } else if (dataPoint.equalsIgnoreCase("60600t")) {
                    // 306001 means heating, so the keep-hot flag goes false with HOT_STATE_ENUM;
                    // any other value, including an unknown one, is treated as keeping warm.
                    if ("306001".equals(value)) {
                        setKeepHot(false);
                        setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    } else {
                        setKeepHot(true);
                        setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);
                    }
                }
            }
            //预约
            if (getAttributeByName("206005") == null || "306000".equals(getAttributeByName("206005").value())) {
                setBookStatusOn(false);
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            } else {
                // Any other 206005 value counts as booked. The X-power and life-hot flags cleared
                // here are set again from 20600i by the scene block below, so their final values
                // come from there.
                setBookStatusOn(true);
                setXPowerOn(false);
                setLifeHotOn(false);
                // Reset before the two checks so that a stale Book_1 or Book_2 does not survive
                // when neither sub-attribute now matches.
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                //Book1
                if (getAttributeByName("60600c") != null && "306001".equals(getAttributeByName("60600c").value())) {
                    setBookStatus(BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                } else {
                    setBook1StatusOn(false);
                }
                //Book2
                if (getAttributeByName("60600f") != null && "306002".equals(getAttributeByName("60600f").value())) {
                    setBookStatus(BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                } else {
                    setBook2StatusOn(false);
                }
            }
            //场景
            if (getAttributeByName("20600i") != null && "306000".equals(getAttributeByName("20600i").value())) {
                setScaneModeOn(false);
                setSceneMode(SceneModeEnum.NONE_SCENE);
                setFamilyBathOn(false);
                setLifeHotOn(false);
                setSingleBathOn(false);
                setXPowerOn(false);
            } else {
                setScaneModeOn(true);
                //初始化所有场景状态
                setFamilyBathOn(false);
                setLifeHotOn(false);
                setSingleBathOn(false);
                setXPowerOn(false);
                if (getAttributeByName("20600i") != null && "306001".equals(getAttributeByName("20600i").value())) {
                    setSceneMode(SceneModeEnum.NORMAL_HEAT_SCENE);
                    setLifeHotOn(true);
                }
                if (getAttributeByName("20600i") != null && "306006".equals(getAttributeByName("20600i").value())) {
                    setSceneMode(SceneModeEnum.BATH_SINGLE_SCENE);
                    setSingleBathOn(true);
                }
                if (getAttributeByName("20600i") != null && "306007".equals(getAttributeByName("20600i").value())) {
                    setSceneMode(SceneModeEnum.BATH_FAMILY_SCENE);
                    setFamilyBathOn(true);
                }
                if (getAttributeByName("20600i") != null && "306008".equals(getAttributeByName("20600i").value())) {
                    setSceneMode(SceneModeEnum.X_POWER_SCENE);
                    setXPowerOn(true);
                }

            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // The checks run in priority order. A connection that is not READY gives OFFLINE even when
        // alarmed. An alarm beats power, so a powered heater with an alarm reports ALARM, and
        // power alone then decides between RUNNING and STANDBY.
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
}
