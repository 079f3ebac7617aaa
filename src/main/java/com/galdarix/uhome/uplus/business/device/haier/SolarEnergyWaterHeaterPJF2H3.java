/*
 * Models one solar water heater: it turns attribute and alarm lists reported by the device into
 * state through inherited setters, derives an overall device status, and builds commands for user
 * actions. Each command method fills a LinkedHashMap of codes to values, plus a map of the
 * attribute values expected afterwards, and hands both with the caller's callback to
 * execDeviceOperation. The alarmState field is written by analysisAlarmData and read by
 * analysisDeviceStatus, so the status reflects whichever alarm list was analysed last. A reported
 * device clock that drifts from the phone's time triggers execAdjustTime from inside attribute
 * analysis.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.SolarEnergyWaterHeaterPJF2H3Command;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SolarEnergyWaterHeaterPJF2H3 extends SolarEnergyWaterHeater implements SolarEnergyWaterHeaterPJF2H3Command {

    private final static String TAG = "SolarEnergyWaterHeater";
    /**
     * Starts false and is written only through setAlarm from analysisAlarmData.
     */
    private boolean alarmState = false;

    public SolarEnergyWaterHeaterPJF2H3(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Sends no request, so alarmState changes only when analysisAlarmData receives a list.
     */
    @Override
    public void queryDeviceAlarms() {

    }
    /**
     * Sends one query code with a null first argument and no expected-attribute map; the outcome
     * is only logged, so callers get no result back.
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ","2000ZZ");
        execDeviceOperation(null,cmdMap,new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upDeviceResult) {
                Log.i(TAG,"queryDeviceAttributes result = " + upDeviceResult.getError() + ":" + upDeviceResult.getData());
            }
        });
    }

    /**
     * Sends the clear-alarm code the same way as the attribute query; the result is only logged,
     * and alarmState is not touched here.
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZX","2000ZX");
        execDeviceOperation(null,cmdMap,new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upDeviceResult) {
                Log.i(TAG,"disarmTheAlarm result = " + upDeviceResult.getError() + ":" + upDeviceResult.getData());
            }
        });

    }

    /**
     * Only the first alarm is examined because of the break: name 51f000 clears the flag, and any
     * other name sets it. For example, [51f000, X] gives false. A null or empty list leaves the
     * flag unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> mAlarmData) {
        if (mAlarmData != null) {
            for (UpAlarm alarm : mAlarmData) {
                if (alarm.name().equals("51f000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * Matches each attribute name against known codes and updates the matching state; names with
     * no branch are logged and ignored. A value that fits no case for its code leaves that state
     * unchanged.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> mAttributeData) {
        if (mAttributeData != null) {
            for (UpAttribute atrribute : mAttributeData) {
                String attributeName = atrribute.name();
                String attributeValue = atrribute.value();
                Log.i(TAG,"analysisDeviceAttributesChangeData: name = " + attributeName + " value = " + attributeValue);
                // Maps 31f000 to 31f003 onto CLOSE through THREE, the same values execWashStatus
                // sends.
                if (attributeName.equals("21f00u")) {

                    if (attributeValue.equals("31f000")) {
                        setWashStatus(WashStatus.CLOSE);
                    } else if (attributeValue.equals("31f001")) {
                        setWashStatus(WashStatus.ONE);
                    } else if (attributeValue.equals("31f002")) {
                        setWashStatus(WashStatus.TWO);
                    } else if (attributeValue.equals("31f003")) {
                        setWashStatus(WashStatus.THREE);
                    } else {
                        Log.d(TAG,"set wash status has error");
                    }
                } else if (attributeName.equals("61f00l")) {
                    // getIntValue falls back to 0, so an empty or non-numeric capacity such as
                    // "abc" becomes 0.
                    setCapacity(getIntValue(attributeValue,0));
                } else if (attributeName.equals("21f002")) {
                    // Each power code only acts in one direction: name 21f002 with value 21f002
                    // turns power off, and any other value leaves power as it was.
                    if (attributeValue.equals("21f002")) {
                        setPower(false);
                    }
                } else if (attributeName.equals("21f001")) {
                    if (attributeValue.equals("21f001")) {
                        setPower(true);
                    }
                } else if (attributeName.equals("61f00g")) {
                    // The reported temperature arrives under 61f00g, not under the 21f003 code
                    // that execTemperature writes.
                    setTemperature(getIntValue(attributeValue,0));
                } else if (attributeName.equals("21f00t")) {
                    if (attributeValue.equals("31f000")) {
                        // 31f000 means on and 31f001 means off here, matching the values
                        // execExtended sends.
                        setExtended(true);
                    } else if (attributeValue.equals("31f001")) {
                        setExtended(false);
                    } else {
                        Log.d(TAG,"set 3d extended has error");
                    }
                } else if (attributeName.equals("61f00s")) {

                    // Read from 61f00s, where 31f001 means on; execAllDayReserve writes to 21f00s
                    // with different values.
                    if (attributeValue.equals("31f001")) {
                        setAllDayReserve(true);
                    } else if (attributeValue.equals("31f000")) {
                        setAllDayReserve(false);
                    } else {
                        Log.d(TAG,"set 24-hour has error");
                    }
                } else if (attributeName.equals("61f002")) {
                    if (attributeValue.equals("31f000")) {
                        // For both morning and evening, 31f000 reads as on and 31f001 as off.
                        setMorningReserve(true);
                    } else if (attributeValue.equals("31f001")) {
                        setMorningReserve(false);
                    } else {
                        Log.d(TAG,"set morning resever has error");
                    }
                } else if (attributeName.equals("61f005")) {
                    if (attributeValue.equals("31f000")) {
                        setEveningReserve(true);
                    } else if (attributeValue.equals("31f001")) {
                        setEveningReserve(false);
                    } else {
                        Log.d(TAG,"set evening resever has error");
                    }
                } else if (attributeName.equals("21f004")) {
                    if (!TextUtils.isEmpty(attributeValue)) {
                        // The value is split on ":" and read as hours and minutes, so device 07:30
                        // becomes 450 minutes since midnight.
                        String[] devcieTime = attributeValue.split(":");
                        int dTime = Integer.parseInt(devcieTime[0]) * 60 + Integer.parseInt(devcieTime[1]);

                        // Formats the phone's local time with the same HH:mm pattern, so both
                        // sides are minutes since midnight. Example: device 450 against phone
                        // 07:35 (455) gives a difference of 5, which is over 3, so a resync is
                        // sent.
                        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm", Locale.US);
                        String curTime = formatterTime.format(new Date());
                        String[] curTimeArr = curTime.split(":");
                        int cTime = Integer.parseInt(curTimeArr[0]) * 60 + Integer.parseInt(curTimeArr[1]);
                        // Resync the device clock when it drifts more than 3 minutes from the phone's time
                        int diffTime = Math.abs(dTime - cTime);
                        setAdjustedTime(Math.min(diffTime, 24 * 60 - diffTime) > 3);
                        // The difference wraps at midnight, so device 23:59 (1439) against
                        // phone 00:01 (1) gives 2 and triggers no resync.
                        if(this.isAdjustedTime()){
                            // The callback is empty, so the resync result is ignored; the next
                            // clock report is checked again from scratch.
                            execAdjustTime(new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult upDeviceResult) {
                                }
                            });
                        }
                    } else {
                        // Skips only this attribute, so attributes after an empty clock value in
                        // the same list are still applied.
                        continue;
                    }
                }
            }
        }
    }

    private void setAlarm(boolean alarm){
        this.alarmState = alarm;
    }
    private boolean isAlarm(){
        return this.alarmState;
    }
    /**
     * Precedence is connection, then alarm, then power. Any connection state other than READY
     * gives OFFLINE even when an alarm is set, and an alarm outranks power being on.
     */
    @Override
    protected void analysisDeviceStatus() {
        if(getConnectionStatus() != UpDeviceConnectionStatus.READY){
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        }else if(isAlarm()){
            setDeviceStatus(UpDeviceStatus.ALARM);
        }else if(isPower()){
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }else{
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    /**
     * The command carries only the requested code. The expected map also sets the opposite power
     * code to an empty string, so turning on expects 21f001=21f001 and 21f002="".
     */
    @Override
    public void execPower(boolean power, UpOperationCallback<UpStringResult> uiResultCallback){
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if(power){
            cmdMap.put("21f001","21f001");
            expectAttributeMap.put("21f001","21f001");
            expectAttributeMap.put("21f002","");
        }else{
            cmdMap.put("21f002","21f002");
            expectAttributeMap.put("21f001","");
            expectAttributeMap.put("21f002","21f002");
        }
        execDeviceOperation(null, cmdMap,expectAttributeMap,uiResultCallback);
    }

    @Override
    public void execTemperature(String temperature, final UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put("21f003",temperature);
        expectAttributeMap.put("21f003",temperature);
        execDeviceOperation(null, cmdMap,expectAttributeMap, uiResultCallBack);
    }

    /**
     * MORNING and EVENING send three entries, time then temperature then switch, with a reserve
     * code as the first argument. ALLDAY sends only 21f00s with a null first argument. Example:
     * MORNING on sends 21f00a=06:00, 21f00b=65, 21f00n=31f001 with 000001.
     */
    @Override
    public void execReserveMode(ReserveType reserveType, boolean reserveStatus, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();

        String reserveCode = "";
        String worklistTemp = "";
        String worklistTempParam = "";
        String reservetime = "";
        String reservetimeParam = "";
        String reserveOperParam;
        if (reserveStatus) {// 开启
            reserveOperParam = "31f001";
        } else {
            reserveOperParam = "31f002";
        }
        // Any type other than MORNING or EVENING leaves the codes empty; ALLDAY never uses them
        // because it takes the else branch.
        switch (reserveType) {
            case MORNING:
                reserveCode = "000001";
                worklistTemp = "21f00b";
                worklistTempParam = "65";
                reservetime = "21f00a";
                reservetimeParam = "06:00";
                break;
            case EVENING:
                reserveCode = "000002";
                worklistTemp = "21f00d";
                worklistTempParam = "75";
                reservetime = "21f00c";
                reservetimeParam = "18:00";
                break;
            default:
                break;
        }

        // 开关字段
        String reserveOperCode = "21f00n";
        // The LinkedHashMap keeps insertion order, so the time is placed before the temperature
        // and the switch.
        if (reserveType != ReserveType.ALLDAY) {
            // 时间字段
            cmdMap.put(reservetime, reservetimeParam);
            expectAttributeMap.put(reservetime,reservetimeParam);
            // 温度字段
            cmdMap.put(worklistTemp, worklistTempParam);
            expectAttributeMap.put(worklistTemp,worklistTempParam);
            // 开关
            cmdMap.put(reserveOperCode, reserveOperParam);
            expectAttributeMap.put(reserveOperCode,reserveOperParam);

            execDeviceOperation(reserveCode,cmdMap,expectAttributeMap, uiResultCallBack);
        }else{
            // Builds the same code and values as execAllDayReserve.
            String allDayMode = "21f00s";
            String whole_open;
            if (reserveStatus) {
                whole_open = "31f0u4";
            } else {
                whole_open = "31f000";
            }
            cmdMap.put(allDayMode,whole_open);
            expectAttributeMap.put(allDayMode,whole_open);
            execDeviceOperation(null,cmdMap,expectAttributeMap, uiResultCallBack);
        }
    }

    /**
     * Returns defaultValue for null, empty or unparsable input; for example, "12a" gives the
     * default.
     */
    private int getIntValue(String data,int defaultValue){
        int result = defaultValue;
        if(!TextUtils.isEmpty(data)){
            try {
                result = Integer.parseInt(data);
            }catch (NumberFormatException e){

            }
        }
        return result;
    }

    @Override
    public void execExtended(boolean on, UpOperationCallback<UpStringResult> uiResultCallback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Same code and value mapping that analysisAttributeData reads back for 21f00t.
        String code_3d = "21f00t";
        String value;
        if (on) {
            value = "31f000";
        } else {
            value = "31f001";
        }
        cmdMap.put(code_3d,value);
        expectAttributeMap.put(code_3d,value);
        execDeviceOperation(null,cmdMap,expectAttributeMap, uiResultCallback);
    }

    @Override
    public void execWashStatus(WashStatus washStatus, UpOperationCallback<UpStringResult> uiResultCallBack) {
        String status = "";
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // Each wash level is sent as its 31f00x value under 21f00u, the code that attribute
        // analysis reads.
        switch (washStatus) {
            case ONE:
                status = "31f001";
                break;
            case TWO:
                status = "31f002";
                break;
            case THREE:

                // THREE depends on the last capacity stored from 61f00l: 60 or less sends 31f000,
                // so capacity 60 closes washing, while 80 sends 31f003.
                int capacity = getCapacity();
                if (capacity <= 60) {

                    Log.d(TAG,"the capacity less than 60L and the current wash mode is two so set mode is close");
                    status = "31f000";
                } else {
                    status = "31f003";
                }

                break;
            case CLOSE:
                // Falls into default, which only breaks, so status stays 31f000.
                status = "31f000";
            default:
                break;
        }

        // 发送洗浴模式状态
        String code = "21f00u";
        cmdMap.put(code, status);
        expectAttributeMap.put(code,status);
        execDeviceOperation(null, cmdMap,expectAttributeMap, uiResultCallBack);
    }

    @Override
    public void execAllDayReserve(boolean open, UpOperationCallback<UpStringResult> uiResultCallBack) {
        String reserveParam;
        if (open) {
            reserveParam = "31f0u4";
        } else {
            reserveParam = "31f000";
        }
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String reserveCode = "21f00s";
        cmdMap.put(reserveCode, reserveParam);
        expectAttributeMap.put(reserveCode,reserveParam);
        execDeviceOperation(null,cmdMap,expectAttributeMap, uiResultCallBack);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void execAdjustTime(UpOperationCallback<UpStringResult> uiResultCallBack) {
        // Locale.US keeps the HH:mm digits in ASCII. The value goes under 21f004, the same code
        // attribute analysis parses for the drift check.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        Date curDate = new Date();
        String attributeValue = formatter.format(curDate);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        String code = "21f004";
        cmdMap.put(code, attributeValue);
        expectAttributeMap.put(code,attributeValue);
        execDeviceOperation(null,cmdMap,expectAttributeMap, uiResultCallBack);
    }

}
