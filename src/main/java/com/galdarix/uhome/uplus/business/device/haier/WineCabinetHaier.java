/*
 * Drives one wine cabinet through the legacy device layer. Each command method builds a one-entry
 * command map and a matching expected-attribute map, then hands both with the caller's callback to
 * execDeviceOperation. Reports flow the other way: analysisAttributeData and analysisAlarmData
 * turn attribute and alarm codes into the local power, light, temperature, unit and alarm fields.
 * analysisDeviceStatus then derives OFFLINE, ALARM or RUNNING from the connection state and
 * whatever alarm flag was last stored. The command methods never write those fields themselves, so
 * the getters change only when the device reports back.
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
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.WineCabinetHaierCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WineCabinetHaier extends UpLegacyDevice implements WineCabinetHaierCommand {
    private static final String TAG = WineCabinetHaier.class.getSimpleName();

    /**
     * 报警状态
     */
    private boolean isAlarmState = false;

    /**
     * 开机关机
     */
    private boolean isPowerOn;

    /**
     * 照明状态
     */
    private boolean isLightOn;

    /**
     * 目标温度
     */
    private int mTargetTempShadow;

    private int realTemperature;

    private boolean isCentGrade;

    /**
     * Haier_Wine_Cabinet 设备构造函数
     *
     * @param cloudDevice : 云设备对象
     */
    public WineCabinetHaier(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Case 0 sends 208102 and case 1 sends 208101, the same keys analysisAttributeData uses to
     * clear and set isCentGrade. Any other type leaves both maps empty, and execDeviceOperation is
     * still called.
     */
    public void execCentigradeOrFahrenheit(int type, UpOperationCallback<UpStringResult> callback) {
        // Both maps carry the same single code, once as the command and once as the attribute the
        // operation expects.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (type) {
            //华氏度
            case 0:
                cmdMap.put("208102","208102");
                expectAttributeMap.put("208102","208102");
                break;
            //摄氏度
            case 1:
                cmdMap.put("208101","208101");
                expectAttributeMap.put("208101","208101");
                break;
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callback);
    }

    /**
     * True sends 208107 and false sends 208108, the two keys that analysisAttributeData reads back
     * into isPowerOn.
     */
    public void execPowerOn(boolean turnOn, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (turnOn) {
            cmdMap.put("208107","208107");
            expectAttributeMap.put("208107","208107");
        } else {
            cmdMap.put("208108","208108");
            expectAttributeMap.put("208108","208108");
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callback);
    }

    /**
     * Status 0 sends 208104 and status 1 sends 208103, the keys that clear and set isLightOn.
     * Other values send an empty command map.
     */
    public void execLights(int status, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        switch (status) {
            case 0:
                cmdMap.put("208104","208104");
                expectAttributeMap.put("208104","208104");
                break;
            case 1:
                cmdMap.put("208103","208103");
                expectAttributeMap.put("208103","208103");
                break;
        }
        execDeviceOperation(null,cmdMap,expectAttributeMap,callback);

    }

    /**
     * The string goes out unchanged as the value of key 208106, and the expected map waits for
     * that same string. When the device reports the key back, it is parsed with Integer.parseInt
     * into mTargetTempShadow.
     */
    public void setTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        cmdMap.put("208106",temperature);
        expectAttributeMap.put("208106",temperature);
        execDeviceOperation(null,cmdMap,expectAttributeMap,callback);
    }

    /**
     * Sends code 208105 as both key and value. The local alarm flag is not touched here; it
     * changes only through setAlarmState, which analysisAlarmData calls.
     */
    public void closeAlarm(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("208105","208105");
        expectAttributeMap.put("208105","208105");
        execDeviceOperation(null,cmdMap,expectAttributeMap,callback);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // Query with code 2000ZZ, no expected-attribute map and a callback that only logs the
        // error and data, so no field is updated from this result.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }


    @Override
    public void disarmCurrentAlarm() {
        // Sends code 2000ZX with a log-only callback. Unlike closeAlarm, it takes no caller
        // callback and no expected-attribute map.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.e(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // Only the first alarm decides. Name 508100 clears the flag and any other name sets it. A
        // null or empty list leaves the flag unchanged. Example: the list [508100, X] gives false,
        // because X is never read.
        if (alarmData != null) {
            // 只检查第一条报警数据
            Iterator<UpAlarm> iterator = alarmData.iterator();
            if (iterator.hasNext()) {
                UpAlarm upAlarm = iterator.next();
                if (upAlarm.name().equals("508100")) {
                    //报警数据：无报警
                    setAlarmState(false);
                } else {
                    //报警数据：有报警
                    setAlarmState(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // Attributes are applied in list order, so if both 208107 and 208108 arrive with matching
        // values, the later one wins. Power, light and unit keys change state only when the value
        // equals the key. Keys 608101 and 208106 parse any value as an int, so non-numeric text
        // throws NumberFormatException and the remaining attributes are skipped.
        if (attributeData != null) {
            for(UpAttribute attribute: attributeData){
                String key = attribute.name();
                String value = attribute.value();
                if(key.equals("208108")) {
                    if (value.equals("208108")) {
                        //开关
                        setPowerOn(false);
                    }
                }else if(key.equals("208107")){
                    if (value.equals("208107")) {
                        //开关
                        setPowerOn(true);
                    }
                }else if(key.equals("608101")) {
                    //温度
                    setRealTemperature(Integer.parseInt(value));
                }else if(key.equals("208103")){
                    if(value.equals("208103")){
                        //照明
                        setLightOn(true);
                    }
                }else if(key.equals("208104")){
                    if(value.equals("208104")){
                        //照明
                        setLightOn(false);
                    }
                }else if(key.equals("208106")){
                    //目标温度
                    setmTargetTempShadow(Integer.parseInt(value));
                } else if (key.equals("208101")) {
                    // The unit flag is set to true from this key. A value other than 208101 leaves
                    // it as it was.
                    if(value.equals("208101")){
                        //摄氏度
                        setCentGrade(true);
                    }
                } else if (key.equals("208102")) {
                    if(value.equals("208102")){
                        //华氏度
                        setCentGrade(false);
                    }
                }
            }
        }
    }

    /**
     * 解析设备状态<br>
     * 设备提供实现思路:<br>
     * 1.首先检测设备连接状态,若无连接,则直接将设备状态置为离线状态并返回<br>
     * 2.若存在连接,检测当前是否存在报警,若存在,则直接将设备状态置为报警状态并返回<br>
     * 3.若不存在报警,则将设备状态置为运行状态并返回<br>
     *
     */
    @Override
    protected void analysisDeviceStatus() {
        // The connection is checked before the alarm. Example: the alarm flag is true but the
        // connection is not READY, which gives OFFLINE, not ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarmState()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    public boolean isAlarmState() {
        return isAlarmState;
    }

    public void setAlarmState(boolean alarmState) {
        isAlarmState = alarmState;
    }

    /**
     * Reflects only reported 208107/208108 attributes and is false before the first report.
     * execPowerOn does not change it.
     */
    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    /**
     * Set only by 208103/208104 reports and false until one arrives.
     */
    public boolean isLightOn() {
        return isLightOn;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    /**
     * Holds the last integer reported under key 208106, not the string most recently sent by
     * setTemperature. It is 0 before any report.
     */
    public int getmTargetTempShadow() {
        return mTargetTempShadow;
    }

    public void setmTargetTempShadow(int mTargetTempShadow) {
        this.mTargetTempShadow = mTargetTempShadow;
    }

    /**
     * Last integer reported under key 608101. It stays 0 until the first report.
     */
    public int getRealTemperature() {
        return realTemperature;
    }

    public void setRealTemperature(int realTemperature) {
        this.realTemperature = realTemperature;
    }

    /**
     * True after a 208101 report and false after a 208102 report. It defaults to false, so the
     * Fahrenheit branch is assumed until the device says otherwise.
     */
    public boolean isCentGrade() {
        return isCentGrade;
    }

    public void setCentGrade(boolean centGrade) {
        isCentGrade = centGrade;
    }
}
