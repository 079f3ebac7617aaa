/*
 * Models an electric water heater with disinfection and 3D toggles on top of UpLegacyDevice.
 * analysisAttributeData recomputes power, temperatures, volume, disinfection, keep-warm, 3D and
 * booking state from the device's attribute store. analysisAlarmData sets the alarm flag, and
 * analysisDeviceStatus combines the alarm flag, the power flag and the connection state into one
 * status. The exec methods send one attribute/value pair as both the command and the expected
 * value through execDeviceOperation. The two toggle methods pick that value from a cached flag, so
 * they depend on analysisAttributeData having run since the last change. Booking state uses
 * HeaterElectric.BookModeEnum.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.business.device.command.HeatElectricS7Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeatElectricMachineS7 extends UpLegacyDevice implements HeatElectricS7Command {


    public HeatElectricMachineS7(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }
    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }

    private boolean isAlarm;//是否告警
    private boolean isPower;//是否开机
    private boolean isDisinfectOn;//是否开启消毒
    private boolean is3dOn;
    private boolean isKeepHot;//保温
    /**
     * curTemp, volume and targetTemp are public raw strings, set from attributes 606001, 606004
     * and 206002 on each attribute update.
     */
    public String curTemp;
    public String volume;
    public String targetTemp;//目标温度

    /**
     * On sends 306001 and off sends 306000 on attribute 206001, matching how analysisAttributeData
     * reads power.
     */
    public void execpPower(boolean on, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String>cmdMap=new LinkedHashMap<String,String>();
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
     * The caller's string is placed unchanged under 206002 in both maps, with no conversion or
     * range check.
     */
    public void execTemperature(String targetTemp, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        cmdMap.put("206002",targetTemp);
        expectAttributeMap.put("206002",targetTemp);
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Sends the opposite of the cached isDisinfectOn: false sends 306001 on 20600j, and true sends
     * 306000. Only analysisAttributeData changes that flag, so two calls before an update both
     * send the same value.
     */
    public void execDisinfectOnOff(UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        if (!isDisinfectOn){
            cmdMap.put("20600j","306001");
            expectAttributeMap.put("20600j","306001");
        }else {
            cmdMap.put("20600j","306000");
            expectAttributeMap.put("20600j","306000");
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);
    }

    /**
     * Works like the disinfection toggle, using is3dOn and attribute 20600g: false sends 306001,
     * and true sends 306000.
     */
    public void execManual3DOnOff(UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String,String> cmdMap=new LinkedHashMap<String,String>();
        Map<String,String>expectAttributeMap=new HashMap<String,String>();
        if (!is3dOn){
            cmdMap.put("20600g","306001");
            expectAttributeMap.put("20600g","306001");
        }else {
            cmdMap.put("20600g","306000");
            expectAttributeMap.put("20600g","306000");
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callBack);
    }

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
     * The checks run in priority order: not READY gives OFFLINE before the alarm flag is checked,
     * and the alarm flag outranks power. Example: READY, no alarm and not powered gives STANDBY.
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
     * A null or empty list leaves isAlarm unchanged. Otherwise a first alarm named 502000, in any
     * letter case, clears the flag, and any other name sets it.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (list != null) {
            // only the first alarm is evaluated
            for (UpAlarm alarm : list){
                if (alarm.name().equalsIgnoreCase("502000")) {
                    setAlarm(false);
                }else{
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * The list only decides whether to update. Every value is read through getAttributeByName, so
     * all fields are refreshed on each call, including those whose attributes are absent from the
     * list.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (list != null) {
            // Any 206001 value other than 306000 counts as powered on.
            if ("306000".equals(getAttributeByName("206001").value())) {
                setPower(false);
            } else {
                setPower(true);
            }
            volume = getAttributeByName("606004").value();

            curTemp = getAttributeByName("606001").value();

            targetTemp = getAttributeByName("206002").value();

         // Only 306001 on 20600j turns disinfection on.
         if ("306001".equals(getAttributeByName("20600j").value())) {
                setDisinfectOn(true);
            } else {
                setDisinfectOn(false);
            }

            // The value 306001 on 60600t means not keeping warm; any other value means keeping
            // warm.
            if ("306001".equals(getAttributeByName("60600t").value())) {
                setKeepHot(false);
            } else {
                setKeepHot(true);
            }
            if ("306001".equals(getAttributeByName("20600g").value())) {
                setIs3dOn(true);
            } else {
                setIs3dOn(false);
            }
            // Any 206005 value other than 306000 turns booking on. In that branch a timer counts
            // as selected when its attribute reads 306000. If both are selected, Book_2 wins
            // because it is set last. If neither is, bookStatus is not reset and keeps its
            // previous value.
            if ("306000".equals(getAttributeByName("206005").value())) {
                setBookStatusOn(false);
                setBookStatus(HeaterElectric.BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            }else {
                setBookStatusOn(true);
                if ("306000".equals(getAttributeByName("60600c").value())){
                    setBookStatus(HeaterElectric.BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                }else {
                    setBook1StatusOn(false);
                }
                if ("306000".equals(getAttributeByName("60600f").value())){
                    setBookStatus(HeaterElectric.BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                }else {
                    setBook2StatusOn(false);
                }
            }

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

    public boolean is3dOn() {
        return is3dOn;
    }

    public void setIs3dOn(boolean is3dOn) {
        this.is3dOn = is3dOn;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    private  boolean isBookStatusOn;

    public HeaterElectric.BookModeEnum getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(HeaterElectric.BookModeEnum bookStatus) {
        this.bookStatus = bookStatus;
    }

    /**
     * Starts at NONE_THIS_MODE until an update with booking on selects a timer, or one with
     * booking off resets it.
     */
    private  HeaterElectric.BookModeEnum bookStatus = HeaterElectric.BookModeEnum.NONE_THIS_MODE;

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
}
