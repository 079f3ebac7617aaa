/*
 * Models an electric water heater on top of UpLegacyDevice. It turns attribute and alarm reports
 * into cached fields and enums, and turns power, temperature and scene requests into device
 * commands. analysisAttributeData fills the power, temperature, capacity, 3D and keep-warm fields
 * from the reported list, then recomputes booking and scene state from the device's attribute
 * store. analysisAlarmData sets the alarm flag, and analysisDeviceStatus combines that flag, the
 * power flag and the connection state into one status. Each exec method builds one attribute/value
 * pair and passes it to execDeviceOperation both as the command and as the expected attribute.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.util.Log;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.device.command.HeatElectricEPCommand;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The setters are also called from analysisAttributeData, so a value a caller sets can be
 * overwritten by the next attribute update that covers the same field.
 */
public class HeatElectricMachineEP extends UpLegacyDevice implements HeatElectricEPCommand{

    public HeatElectricMachineEP(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public KeepHotStateEnum getKeepHotStateEnum() {
        return keepHotStateEnum;
    }

    public void setKeepHotStateEnum(KeepHotStateEnum keepHotStateEnum) {
        this.keepHotStateEnum = keepHotStateEnum;
    }

    /**
     * Set only from attribute 60600t: the value 306001 gives HOT_STATE_ENUM and any other value
     * gives KEEP_STATE_ENUM.
     */
    public enum KeepHotStateEnum{
        KEEP_STATE_ENUM,//保温状态
        HOT_STATE_ENUM//加热状态
    }

    /**
     * Has no initializer, so it stays null until a 60600t attribute has been processed.
     */
    private KeepHotStateEnum keepHotStateEnum;

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }

    /**
     * analysisAttributeData sets this to true together with KEEP_STATE_ENUM and to false together
     * with HOT_STATE_ENUM.
     */
    private boolean isKeepHot;//保温（加热）
    private boolean isAlarm;//是否告警
    private boolean isPower;//是否开机
    private boolean is3dOn;
    /**
     * curTemp, volume, leftWaterCapacity and targetTemp hold the reported strings unparsed, and
     * each stays null until its attribute arrives. They are public, so callers can read them
     * without the getters.
     */
    public String curTemp;
    public String volume;//水箱容量
    public String leftWaterCapacity;
    private  boolean isScaneModeOn;//是否使用场景模式
    public String targetTemp;//目标温度

    public boolean isAlarm() {
        return isAlarm;
    }
    public void setAlarm(boolean alarm) {
        this.isAlarm = alarm;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean isPower) {
        this.isPower = isPower;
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

    private  boolean isBookStatusOn;//是否使用预约模式

    public SceneModeEnum getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(SceneModeEnum sceneMode) {
        this.sceneMode = sceneMode;
    }

    /**
     * Starts at NONE_SCENE. An update in which 20600i is missing or has a value not listed below
     * leaves it unchanged.
     */
    private  SceneModeEnum sceneMode = SceneModeEnum.NONE_SCENE ;

    /**
     * Every constant maps to one value of attribute 20600i: NONE_SCENE 306000, NORMAL_HEAT_SCENE
     * 306001, BATH_SINGLE_SCENE 306006, BATH_FAMILY_SCENE 306007 and X_POWER_SCENE 306008.
     * execSceneMode and analysisAttributeData use the same table.
     */
    public enum SceneModeEnum{
        NONE_SCENE,//未启用场景模式
        NORMAL_HEAT_SCENE,//普通加热
        BATH_SINGLE_SCENE,//单人浴模式
        BATH_FAMILY_SCENE,//家庭浴模式
        X_POWER_SCENE //多功能模式

    }

    public BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    /**
     * Reset to NONE_THIS_MODE on every attribute update before the timer checks run.
     */
    private  BookModeEnum bookStatus = BookModeEnum.NONE_THIS_MODE;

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

    private  boolean isBook1StatusOn;//定时1预约是否开启
    private  boolean isBook2StatusOn;//定时2预约是否开启

    /**
     * Book_1 is chosen when 60600c is 306001, and Book_2 when 60600f is 306002, both only while
     * 206005 is not 306000.
     */
    public enum BookModeEnum{
        NONE_THIS_MODE,
        Book_1,//定时1
        Book_2//定时2
    }


    public boolean isLifeHotOn() {
        return isLifeHotOn;
    }

    public void setLifeHotOn(boolean lifeHotOn) {
        isLifeHotOn = lifeHotOn;
    }

    private  boolean isLifeHotOn;//是否使用生活热水模式


    public boolean isSingleBathOn() {
        return isSingleBathOn;
    }

    public void setSingleBathOn(boolean singleBathOn) {
        isSingleBathOn = singleBathOn;
    }

    private  boolean isSingleBathOn;//是否使用单人浴模式

    public boolean isFamilyBathOn() {
        return isFamilyBathOn;
    }

    public void setFamilyBathOn(boolean familyBathOn) {
        isFamilyBathOn = familyBathOn;
    }

    private  boolean isFamilyBathOn;//是否使用多人浴模式

    public boolean isXPowerOn() {
        return isXPowerOn;
    }

    public void setXPowerOn(boolean XPowerOn) {
        isXPowerOn = XPowerOn;
    }

    private  boolean isXPowerOn;//是否使用多功能模式

    /**
     * These overrides are empty, so calling them does nothing in this class.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * On sends 306001 and off sends 306000 on attribute 206001. This matches
     * analysisAttributeData, which reads 306000 as off.
     */
    public void execpPower(boolean on, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        if (on){
            cmdMap.put("206001","306001");
            expectAttributeMap.put("206001","306001");
        }else {
            cmdMap.put("206001","306000");
            expectAttributeMap.put("206001","306000");
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);
    }

    /**
     * No conversion or range check happens here. analysisAttributeData later stores the reported
     * 206002 string as it is in targetTemp.
     */
    public void execTemperature(String targetTemp, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        cmdMap.put("206002",targetTemp);
        expectAttributeMap.put("206002",targetTemp);
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);

    }

    /**
     * The switch covers every SceneModeEnum constant, so both maps always get exactly one 20600i
     * entry. A null argument throws NullPointerException at the switch.
     */
    public void execSceneMode(SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        switch (sceneModeEnum){
            case NORMAL_HEAT_SCENE:
                cmdMap.put("20600i","306001");
                expectAttributeMap.put("20600i","306001");
                break;
            case BATH_SINGLE_SCENE:
                cmdMap.put("20600i","306006");
                expectAttributeMap.put("20600i","306006");
                break;
            case BATH_FAMILY_SCENE:
                cmdMap.put("20600i","306007");
                expectAttributeMap.put("20600i","306007");
                break;
            case X_POWER_SCENE:
                cmdMap.put("20600i","306008");
                expectAttributeMap.put("20600i","306008");
                break;
            case NONE_SCENE:
                cmdMap.put("20600i","306000");
                expectAttributeMap.put("20600i","306000");
                break;

        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);

    }


    /**
     * The checks run in priority order. A connection that is not READY gives OFFLINE even when the
     * alarm flag is set, and an alarm gives ALARM even when the heater is powered. Example: READY,
     * no alarm and powered gives RUNNING.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }

    }

    /**
     * A null or empty list leaves isAlarm unchanged. Each alarm before a 506000 sets the flag, and
     * reaching 506000 clears it and stops the loop. Example: [X, 506000] sets true, then false.
     * [X, Y] ends true.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (list != null) {
            for (UpAlarm alarm : list){
                if (alarm.name().equalsIgnoreCase("506000")) {
                    setAlarm(false);
                    break;
                }else{
                    setAlarm(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list != null) {
            // Names are matched case-insensitively, except 60600C, which differs from the timer-1
            // booking attribute 60600c only by case. Unknown names are ignored. Only attributes
            // present in this list update their fields.
            for (UpAttribute attr : list) {
                String attrName = attr.name();
                String attrValue = attr.value();
                // Logs every reported pair, including names the chain below ignores.
                Log.d("HeatElectricMachineEP",attrName+":"+attrValue);
                // Any value other than 306000, including null, counts as powered on.
                if (attrName.equalsIgnoreCase("206001")) {
                    if ("306000".equals(attrValue)) {
                        setPower(false);
                    } else {
                        setPower(true);
                    }
                } else if (attrName.equalsIgnoreCase("606004")) {
                    volume = attrValue;
                } else if (attrName.equalsIgnoreCase("606001")) {
                    curTemp = attrValue;
                } else if (attrName.equalsIgnoreCase("206002")) {
                    targetTemp = attrValue;
                }else if (attrName.equals("60600C")){
                    leftWaterCapacity = attrValue;
                }else if (attrName.equalsIgnoreCase("20600g")) {
                    if ("306001".equals(attrValue)) {
                        setIs3dOn(true);
                    } else {
                        setIs3dOn(false);
                    }
                } else if (attrName.equalsIgnoreCase("60600t")) {
                    if ("306001".equals(attrValue)) {
                        setKeepHot(false);
                        setKeepHotStateEnum(KeepHotStateEnum.HOT_STATE_ENUM);
                    } else {
                        setKeepHot(true);
                        setKeepHotStateEnum(KeepHotStateEnum.KEEP_STATE_ENUM);

                    }
                }
            }
            // Booking and scene state are read through getAttributeByName rather than from list,
            // so they are recomputed on every update. A missing 206005 falls into the first branch
            // and counts as booking off.
            if (getAttributeByName("206005")==null||"306000".equals(getAttributeByName("206005").value())) {
                setBookStatusOn(false);
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            }else {
                setBookStatusOn(true);
                // The scene block below resets both of these flags whatever 206005 holds, so their
                // final values depend only on 20600i.
                setXPowerOn(false);
                setLifeHotOn(false);
                // Both timers can match. Book_2 then wins because it is assigned last. If neither
                // matches, bookStatus is NONE_THIS_MODE.
                setBookStatus(BookModeEnum.NONE_THIS_MODE);
                if (getAttributeByName("60600c")!=null&&"306001".equals(getAttributeByName("60600c").value())){
                    setBookStatus(BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                }else {
                    setBook1StatusOn(false);
                }
                if (getAttributeByName("60600f")!=null&&"306002".equals(getAttributeByName("60600f").value())){
                    setBookStatus(BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                }else {
                    setBook2StatusOn(false);
                }
            }

            // Only an explicit 306000 turns scene mode off. A missing 20600i takes the else
            // branch: scene mode is flagged on, every scene flag is false and sceneMode keeps its
            // earlier value.
            if (getAttributeByName("20600i")!=null&&"306000".equals(getAttributeByName("20600i").value())) {
                setScaneModeOn(false);
                setSceneMode(SceneModeEnum.NONE_SCENE);
                setFamilyBathOn(false);
                setLifeHotOn(false);
                setSingleBathOn(false);
                setXPowerOn(false);
            }else {
                setScaneModeOn(true);
                // Clearing every flag first leaves at most one flag set after the checks below,
                // because the four compared values differ. Example: 306007 gives BATH_FAMILY_SCENE
                // with only familyBathOn true.
                setFamilyBathOn(false);
                setLifeHotOn(false);
                setSingleBathOn(false);
                setXPowerOn(false);
                if (getAttributeByName("20600i")!=null&&"306001".equals(getAttributeByName("20600i").value())){
                    setSceneMode(SceneModeEnum.NORMAL_HEAT_SCENE);
                    // The life-hot flag follows NORMAL_HEAT_SCENE, value 306001.
                    setLifeHotOn(true);
                }
                if (getAttributeByName("20600i")!=null&&"306006".equals(getAttributeByName("20600i").value())){
                    setSceneMode(SceneModeEnum.BATH_SINGLE_SCENE);
                    setSingleBathOn(true);
                }
                if (getAttributeByName("20600i")!=null&&"306007".equals(getAttributeByName("20600i").value())){
                    setSceneMode(SceneModeEnum.BATH_FAMILY_SCENE);
                    setFamilyBathOn(true);
                }
                if (getAttributeByName("20600i")!=null&&"306008".equals(getAttributeByName("20600i").value())){
                    setSceneMode(SceneModeEnum.X_POWER_SCENE);
                    setXPowerOn(true);
                }
            }
        }
    }
}
