/*
 * Models another electric water heater directly on UpLegacyDevice, where attributes and values are
 * coded strings such as 206001 with 306001 or 306000, not readable names. Each command puts one
 * code pair into both the command map and the expected-attribute map and sends them through
 * execDeviceOperation. The disinfect and 3D commands are toggles that pick the value from the
 * cached flag. analysisAttributeData reads every code from the device's stored attributes through
 * getAttributeByName, not from the passed list, so those toggles depend on that refresh having run
 * first.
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

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:电热水器
 */
public class HeatElectricMachineS7 extends UpLegacyDevice implements HeatElectricS7Command {

    private boolean isAlarm;

    private boolean isPower;

    private boolean is3dOn;

    private boolean isKeepHot;

    private boolean isDisinfectOn;

    /**
     * volume, targetTemp and curTemp hold raw coded values, or null when the attribute is absent
     * from the store.
     */
    public String volume;

    public String targetTemp;

    public String curTemp;

    public HeatElectricMachineS7(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public void setKeepHot(boolean keepHot) {
        isKeepHot = keepHot;
    }


    @Override
    public void execpPower(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        if (isOpen) {
            // 306001 is sent as on and 306000 as off. analysisAttributeData treats only 306000 as
            // off.
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 设置温度
     */
    @Override
    public void execTemperature(String status, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();

        // The value is passed unchanged, with no offset or check, and is read back into targetTemp
        // from the same code.
        cmdMap.put("206002", status);
        expectAttributeMap.put("206002", status);

        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 设置消毒
     */
    @Override
    public void execDisinfectOnOff(UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        // Sends the opposite of the cached isDisinfectOn. The flag starts false, so a call before
        // the first attribute update always sends on.
        if (!isDisinfectOn) {
            cmdMap.put("20600j", "306001");
            expectAttributeMap.put("20600j", "306001");
        } else {
            cmdMap.put("20600j", "306000");
            expectAttributeMap.put("20600j", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 设置热情洋溢
     */
    @Override
    public void execManual3DOnOff(UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<String, String>();
        // Same toggle pattern, driven by the cached is3dOn flag.
        if (!is3dOn) {
            cmdMap.put("20600g", "306001");
            expectAttributeMap.put("20600g", "306001");
        } else {
            cmdMap.put("20600g", "306000");
            expectAttributeMap.put("20600g", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 主动查询属性
     */
    @Override
    public void queryDeviceAttributes() {

    }

    /**
     * 主动查询报警信息
     */
    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (list != null) {
            for (UpAlarm alarm : list) {
                // Only the first alarm counts because of the break: 506000 (any case) clears the
                // flag, and any other name sets it. An empty or null list leaves the flag
                // unchanged.
                if (alarm.name().equalsIgnoreCase("506000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        // The list is only checked for null. Every value comes from the stored attributes, so a
        // code that was never reported reads as null.
        if (list != null) {
            // Anything other than 306000, including a missing attribute, counts as powered on.
            if ("306000".equals(getAttributeValueByName("206001")))
                setPower(false);
            else setPower(true);

            volume = getAttributeValueByName("606004");
            curTemp = getAttributeValueByName("606001");
            targetTemp = getAttributeValueByName("206002");

            if ("306001".equals(getAttributeValueByName("20600j"))) { //消毒
                setDisinfectOn(true);
            } else setDisinfectOn(false);
            // The mapping is inverted here: 306001 means not keep-hot, and any other value,
            // including a missing one, sets keep-hot on.
            if ("306001".equals(getAttributeValueByName("60600t"))) { //保温
                setKeepHot(false);
            } else setKeepHot(true);
            if ("306001".equals(getAttributeValueByName("20600g"))) { //热情洋溢
                setIs3dOn(true);
            } else setIs3dOn(false);
            // 306000 clears all reservation state. Any other value, including a missing attribute,
            // marks reservation on and then checks each slot.
            if ("306000".equals(getAttributeValueByName("206005"))) {  //预约
                setBookStatusOn(false);
                setBookStatus(HeaterElectric.BookModeEnum.NONE_THIS_MODE);
                setBook1StatusOn(false);
                setBook2StatusOn(false);
            } else {
                setBookStatusOn(true);
                // For the slot switches, 306000 marks the slot active. With both slots active,
                // bookStatus ends as Book_2 because it is set last. With neither active,
                // bookStatus keeps its previous value while isBookStatusOn stays true.
                if ("306000".equals(getAttributeValueByName("60600c"))) { // 预约1 开关
                    setBookStatus(HeaterElectric.BookModeEnum.Book_1);
                    setBook1StatusOn(true);
                } else setBook1StatusOn(false);
                if ("306000".equals(getAttributeValueByName("60600f"))) { // 预约2 开关
                    setBookStatus(HeaterElectric.BookModeEnum.Book_2);
                    setBook2StatusOn(true);
                } else setBook2StatusOn(false);
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Same priority as the other heater: offline first, then alarm, then power.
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

    /**
     * Returns null when the code is not present in the device's attribute store.
     */
    private String getAttributeValueByName(String attrName) {
        UpAttribute attribute = getAttributeByName(attrName);
        return attribute != null ? attribute.value() : null;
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


    private boolean isBookStatusOn;

    /**
     * Starts as NONE_THIS_MODE and is changed only by analysisAttributeData or setBookStatus.
     */
    private HeaterElectric.BookModeEnum bookStatus = HeaterElectric.BookModeEnum.NONE_THIS_MODE;

    private boolean isBook1StatusOn;

    private boolean isBook2StatusOn;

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
}
