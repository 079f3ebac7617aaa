/*
 * Models the Q3 blender on UpLegacyDevice. Attribute lists update the cached speed, minutes,
 * seconds and program mode, alarm lists update an alarm flag, and execProg sends a program
 * selection. analysisAttributeData passes each name/value pair first to setDevicePropties for the
 * numeric fields and then to setDeviceMode for machine-model. The machine-model string codes from
 * HighSpeedBlenderQ3Command map both ways to ModeEnum. analysisDeviceStatus reports OFFLINE, ALARM
 * or STANDBY from the connection state and the alarm flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender;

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

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 静音机Q3设备
 */
public class HighSpeedBlenderQ3 extends UpLegacyDevice implements HighSpeedBlenderQ3Command {

    private static final String TAG = "FoodCleanHJC501";


    //模式选择枚举类
    public enum ModeEnum {
        /**
         * Every constant except OTHER maps to one PROG_ code in both directions. An unknown
         * machine-model value becomes OTHER, and execProg(OTHER) passes an empty command map.
         */
        GRAIN,//豆类
        RICE,//米饭
        PORRIDGE,//米粥
        SOUP,//羹汤
        STEWING,//炖菜
        GRIND,//研磨
        FRUITS,//果蔬
        MILKSHAKE,//奶昔
        SANDICE,//沙冰
        WARM,//保温
        OFF,//关机
        OTHER//其它
    }

    private boolean alarmState = false;

    /**
     * The minute and second values come from h-t10 and h-t11 and stay 0 until an attribute list
     * sets them.
     */
    private int timeMM;
    private int timeSS;
    /**
     * speed keeps the last speed-or-T value that was in 0..9. isSpeedOrT records whether the
     * latest value was in that range.
     */
    private int speed;
    private boolean isSpeedOrT;

    /**
     * mode stays null until a machine-model attribute arrives.
     */
    private ModeEnum mode;

    /**
     * execProg uses this one callback for every call, and it only logs the result, so callers are
     * not told whether a command succeeded.
     */
    private UpOperationCallback<UpStringResult> callBack = new UpOperationCallback<UpStringResult>() {
        @Override
        public void invoke(UpStringResult upStringResult) {
            Log.logger().debug(TAG, "" + upStringResult);
        }
    };

    public HighSpeedBlenderQ3(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        // A null or empty list leaves alarmState unchanged. Otherwise the first entry's name
        // decides: alarmCancel clears the flag, and any other name sets it.
        if (alarmData != null) {
            // 只看第一条告警
            for (UpAlarm upAlarm : alarmData) {
                if (upAlarm.name().equals(ALARM_CANCEL)) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is ignored. Pairs are handled in list order, so if a name appears twice, the
        // later value wins.
        if (attributeData != null) {
            for (UpAttribute attributeDto : attributeData) {
                String name = attributeDto.name();
                String value = attributeDto.value();
                Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                setDevicePropties(name, value);
                setDeviceMode(name,value);
            }
        }
    }

    private void setDevicePropties(String name, String value) {
        // Every non-empty value is parsed as an int before its name is checked. A non-numeric
        // value under any name, including machine-model, is skipped here.
        if (value != null && value.length() != 0) {
            int temp;
            try {
                temp = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return;
            }
            // For example, "5" sets isSpeedOrT and speed to 5, while "12" or "-1" clears
            // isSpeedOrT and leaves speed at its previous value.
            if (name.equals("speed-or-T")) {
                if (temp >= 0 && temp < 10) {
                    isSpeedOrT = true;
                    setSpeed(temp);
                } else {
                    isSpeedOrT = false;
                }
            } else if (name.equals("h-t10")) {
                    // h-t10 and h-t11 accept any int, negative included, with no range check.
                    setTimeMM(temp);
            } else if (name.equals("h-t11")) {
                    setTimeSS(temp);
            }
        }
    }
    /**
     * This reads the raw string, so machine-model is handled even when setDevicePropties skipped
     * it. The first four codes are matched here and the rest in setDeviceModeOther. A value such
     * as "01" or "12" matches no code and becomes OTHER.
     */
    private void setDeviceMode(String name, String value) {
        if (name.equals("machine-model")) {
            switch (value){
                case PROG_GRAIN:setMode(ModeEnum.GRAIN);break;
                case PROG_RICE:setMode(ModeEnum.RICE);break;
                case PROG_PORRIDGE:setMode(ModeEnum.PORRIDGE);break;
                case PROG_SOUP:setMode(ModeEnum.SOUP);break;
                default:setDeviceModeOther(value);
            }
        }
    }

    private void setDeviceModeOther(String value) {
        switch (value){
            case PROG_STEWING:setMode(ModeEnum.STEWING);break;
            case PROG_GRIND:setMode(ModeEnum.GRIND);break;
            case PROG_FRUITS:setMode(ModeEnum.FRUITS);break;
            case PROG_MILKSHAKE:setMode(ModeEnum.MILKSHAKE);break;
            case PROG_SANDICE:setMode(ModeEnum.SANDICE);break;
            case PROG_WARM:setMode(ModeEnum.WARM);break;
            case PROG_OFF:setMode(ModeEnum.OFF);break;
            default:setMode(ModeEnum.OTHER);
        }
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisDeviceStatus() {
        // Unlike HighSpeedBlender, a ready device with no alarm reports STANDBY rather than
        // RUNNING, and the current mode is not consulted.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    /**
     * Builds a map keyed by FUNC_PROG and passes it to execDeviceOperation with the logging
     * callback; for example, RICE sends machine-model "2". The first six modes are mapped here and
     * the rest in getOtherMap. Sending a mode does not change the cached mode; only a later
     * attribute list does.
     */
    public void execProg(ModeEnum progSelection){

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();

        switch (progSelection){
            case GRAIN:cmdMap.put(FUNC_PROG, PROG_GRAIN);break;
            case RICE:cmdMap.put(FUNC_PROG, PROG_RICE);break;
            case PORRIDGE:cmdMap.put(FUNC_PROG, PROG_PORRIDGE);break;
            case SOUP:cmdMap.put(FUNC_PROG, PROG_SOUP);break;
            case STEWING:cmdMap.put(FUNC_PROG, PROG_STEWING);break;
            case GRIND:cmdMap.put(FUNC_PROG, PROG_GRIND);break;
            default: cmdMap.putAll(getOtherMap(progSelection));
        }

        execDeviceOperation(null, cmdMap, null, callBack);
    }

    /**
     * Returns a new map with at most one entry, so putAll leaves the caller's map with a single
     * entry or none.
     */
    private LinkedHashMap<String, String> getOtherMap(ModeEnum progSelection) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        switch (progSelection){
            case FRUITS:cmdMap.put(FUNC_PROG, PROG_FRUITS);break;
            case MILKSHAKE:cmdMap.put(FUNC_PROG, PROG_MILKSHAKE);break;
            case SANDICE:cmdMap.put(FUNC_PROG, PROG_SANDICE);break;
            case WARM:cmdMap.put(FUNC_PROG, PROG_WARM);break;
            case OFF:cmdMap.put(FUNC_PROG, PROG_OFF);break;
            default:break;
        }
        return cmdMap;
    }

    public boolean isAlarm() {
        return alarmState;
    }

    /**
     * setAlarm is private, so alarmState changes only through analysisAlarmData.
     */
    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    public int getTimeMM() {
        return timeMM;
    }

    /**
     * These public setters change the cached values until the next attribute list with the same
     * name overwrites them.
     */
    public void setTimeMM(int timeMM) {
        this.timeMM = timeMM;
    }

    public int getTimeSS() {
        return timeSS;
    }

    public void setTimeSS(int timeSS) {
        this.timeSS = timeSS;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isSpeedOrT() {
        return isSpeedOrT;
    }

    public void setSpeedOrT(boolean speedOrT) {
        isSpeedOrT = speedOrT;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

}
