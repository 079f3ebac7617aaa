/*
 * Models a gas water heater as a legacy device, keeping the state parsed from its reports and
 * sending commands as code maps. Each exec method puts the same name and value pair into an
 * ordered command map and an expected-attribute map, then passes both to execDeviceOperation.
 * Reported attributes come back through analysisAttributeData, which sets power, security, water
 * temperature and set temperature. Reported alarms come through analysisAlarmData, which sets
 * alarmState. analysisDeviceStatus reads those fields, so its result is only as current as the
 * last parse. Two mirror tables convert a degree string to its command code and back.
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
import com.galdarix.uhome.uplus.business.device.command.GasWaterHeaterZQD100FD66TG1Command;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GasWaterHeaterZQD100FD66TG1 extends UpLegacyDevice implements GasWaterHeaterZQD100FD66TG1Command {

    /**
     * True only while the last reported "218001" value was "318001"; false before any report.
     */
    private boolean isPowerOn;

    /**
     * Raw "618001" value as reported, stored without conversion; null until the first report.
     */
    private String waterTemperature;

    /**
     * Degree string decoded from the last reported "218002" code; "0" when the code is not in the
     * table, null before any report.
     */
    private String settingShowerTemperature;

    /**
     * True only while the last reported "61800f" value was "318001".
     */
    private boolean isSecurity;

    /**
     * Written only by analysisAlarmData and read only by analysisDeviceStatus, through setAlarm
     * and isAlarm.
     */
    private boolean alarmState = false;

    private static final String TAG = GasWaterHeaterZQD100FD66TG1.class.getSimpleName();

    public GasWaterHeaterZQD100FD66TG1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public String getSettingShowerTemperature() {
        return settingShowerTemperature;
    }

    public void setSettingShowerTemperature(String settingShowerTemperature) {
        this.settingShowerTemperature = settingShowerTemperature;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }


    /**
     * on 表示要开启
     */
    public void execSwitchPower(boolean on, UpOperationCallback<UpStringResult> uiResultCallback) {
        Log.d(TAG, "[execSwitchPower] on=" + on);
        // LinkedHashMap keeps insertion order for the command codes; with a single entry, order
        // does not matter here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Sends "318001" for on and "318000" for off under "218001", the same name
        // analysisAttributeData reads back, where only "318001" sets isPowerOn to true.
        if (on) {
            cmdMap.put("218001", "318001");
            expectAttributeMap.put("218001", "318001");
        } else {
            cmdMap.put("218001", "318000");
            expectAttributeMap.put("218001", "318000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * temperature 设置的目标温度
     */
    public void execSetShowerTemperature(String temperature, UpOperationCallback<UpStringResult> uiResultCallback) {
        Log.d(TAG, "[execSetShowerTemperature]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Converts degrees to a code through the table, so "40" becomes "3180UE". A value not in
        // the table, such as "51", yields null, which is then put into both maps. A null
        // temperature throws NullPointerException in the switch.
        String command = getSettingTemperatureValueCommand(temperature);
        // "218002" is the name analysisAttributeData decodes back into degrees, so a later report
        // of "3180UE" stores "40".
        cmdMap.put("218002", command);
        expectAttributeMap.put("218002", command);
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiResultCallback);
    }

    /**
     * 自检，结果只写入日志
     */
    public void execGSCheck() {
        Log.d(TAG, "[execGSCheck]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("218009", "318001");
        expectAttributeMap.put("218009", "318001");
        // The result only goes to the log; no caller is told whether the check succeeded.
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.i(TAG, "" + upStringResult);
            }
        });
    }


    /*
      查询报警
     */
    @Override
    public void queryDeviceAlarms() {

    }

    /*
      查询设备所有属性
     */
    @Override
    public void queryDeviceAttributes() {
        Log.d(TAG, "[queryDeviceAttributes]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Uses the overload without an expected-attribute map; the callback below discards the
        // result.
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

            }
        });
    }

    /*
      解除报警
     */
    @Override
    public void disarmCurrentAlarm() {
        Log.d(TAG, "[disarmTheAlarm]");
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Also uses the overload without an expected-attribute map and ignores the result, so
        // alarmState is not changed here.
        cmdMap.put("2000ZX", "2000ZX");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

            }
        });
    }


    /**
     * 解析上报的报警数据，只看第一条
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

        // A null list leaves alarmState unchanged.
        if (alarmData != null) {
            Log.d(TAG, "[analysisAlarmsData] alarmData=" + alarmData.toString());
            // The break means only the first alarm is examined, and an empty list leaves
            // alarmState unchanged. For example, ["518000", "X"] clears the alarm because "X" is
            // never reached.
            for (UpAlarm item : alarmData) {
                // Only the name "518000" clears the alarm; any other first name sets it.
                if (item.name().equals("518000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * 解析上报的属性数据
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        if (attributeData != null) {
            Log.d(TAG, "[analysisDeviceAttributesChangeData] attributeData=" + attributeData.toString());
            // Each attribute is matched by name in the order below and skipped once handled; names
            // not listed are ignored.
            for (UpAttribute item : attributeData) {
                String name = item.name();
                String value = item.value();
                // "21800d", "618008" and "618009" are only logged and change no field.
                if (name.equals("21800d")) {
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] reset IntiligentMode");
                    continue;
                }
                if (name.equals("61800f")) {
                    // Any value other than "318001", including "318000", sets isSecurity to false.
                    if (value.equals("318001")) {
                        setSecurity(true);
                    } else {
                        setSecurity(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isSecurity=" + this.isSecurity());
                    continue;
                }
                if (name.equals("618001")) {
                    setWaterTemperature(value);
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] WaterTemperature=" + this.getWaterTemperature());
                    continue;
                }
                if (name.equals("218002")) {
                    // Decoded through the reverse table, so "3180UY" stores "60" and an unknown
                    // code stores "0".
                    setSettingShowerTemperature(getSettingTemperatureValue(value));
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] getSettingShowerTemperature=" + this.getSettingShowerTemperature());
                    continue;
                }
                if(name.equals("218001")){
                    // Same rule as execSwitchPower writes: "318001" means on, and anything else
                    // means off.
                    if (value.equals("318001")) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] isPowerOn=" + this.isPowerOn());
                    continue;
                }
                if (name.equals("618008")) {
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] reset CO");
                    continue;
                }
                if (name.equals("618009")) {
                    Log.d(TAG, "[analysisDeviceAttributesChangeData] reset CH4");
                    continue;
                }
            }
        }
    }


    /**
     * alarm 设备是否报警
     */
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    private boolean isAlarm() {
        return alarmState;
    }


    /*
      解析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        Log.d(TAG, "[analysisDeviceStatus]");
        // The checks run in priority order. A connection that is not READY gives OFFLINE even
        // during an alarm. An alarm outranks power, so READY, alarm and power on gives ALARM.
        // READY, no alarm and power off gives STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (this.isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }



    /**
     * Covers every degree from 35 to 50, then only 55, 60 and 70. Any other string returns null,
     * and null input throws NullPointerException from the String switch. For each listed value it
     * is the exact inverse of getSettingTemperatureValue.
     */
    public String getSettingTemperatureValueCommand(String settingTemperature) {
        String valueCommand = null;
        switch (settingTemperature) {
            case "35":
                valueCommand = "3180Uz";
                break;
            case "36":
                valueCommand = "3180UA";
                break;
            case "37":
                valueCommand = "3180UB";

                break;
            case "38":
                valueCommand = "3180UC";
                break;
            case "39":
                valueCommand = "3180UD";
                break;
            case "40":
                valueCommand = "3180UE";
                break;
            case "41":
                valueCommand = "3180UF";
                break;
            case "42":
                valueCommand = "3180UG";
                break;
            case "43":
                valueCommand = "3180UH";
                break;
            case "44":
                valueCommand = "3180UI";
                break;
            case "45":
                valueCommand = "3180UJ";
                break;
            case "46":
                valueCommand = "3180UK";
                break;
            case "47":
                valueCommand = "3180UL";
                break;
            case "48":
                valueCommand = "3180UM";
                break;
            case "49":
                valueCommand = "3180UN";
                break;
            case "50":
                valueCommand = "3180UO";
                break;
            case "55":
                valueCommand = "3180UT";
                break;
            case "60":
                valueCommand = "3180UY";
                break;
            case "70":
                valueCommand = "3180u9";
                break;
            default:
                break;
        }
        return valueCommand;
    }

    /**
     * Default is "0" rather than null, so an unrecognised code still yields a non-null string. For
     * example, "3180u9" returns "70". A null code throws NullPointerException from the switch.
     */
    public String getSettingTemperatureValue(String settingTemperatureCommand) {

        String value = "0";
        switch (settingTemperatureCommand) {
            case "3180Uz":
                value = "35";
                break;
            case "3180UA":
                value = "36";
                break;
            case "3180UB":
                value = "37";
                break;
            case "3180UC":
                value = "38";
                break;
            case "3180UD":
                value = "39";
                break;
            case "3180UE":
                value = "40";
                break;
            case "3180UF":
                value = "41";
                break;
            case "3180UG":
                value = "42";
                break;
            case "3180UH":
                value = "43";
                break;
            case "3180UI":
                value = "44";
                break;
            case "3180UJ":
                value = "45";
                break;
            case "3180UK":
                value = "46";
                break;
            case "3180UL":
                value = "47";
                break;
            case "3180UM":
                value = "48";
                break;
            case "3180UN":
                value = "49";
                break;
            case "3180UO":
                value = "50";
                break;
            case "3180UT":
                value = "55";
                break;
            case "3180UY":
                value = "60";
                break;
            case "3180u9":
                value = "70";
                break;
            default:
                break;
        }
        return value;
    }
}
