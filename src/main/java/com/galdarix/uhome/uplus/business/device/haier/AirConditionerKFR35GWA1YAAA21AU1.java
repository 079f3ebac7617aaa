/*
 * Tracks an air conditioner through the logic-device attribute model. The constructor subscribes
 * to device-change and alarm notifications. Each one runs updateCustomAttribute, which reads named
 * attributes with getAttrByName and refreshes the cached power, device status, lock, mode, wind
 * speed and temperature fields. Writes go the other way: setModeState, setWindState, setPowerState
 * and execTemperatureSetting each wrap one attribute in a list and send it with setGroupAttrList
 * under group "006001". The mode and wind setters compare against the cached fields, so their
 * outcome depends on the last notification.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.KFR35GWA1YAAA21AU1Command;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AirConditionerKFR35GWA1YAAA21AU1 extends UpLogicDevice implements KFR35GWA1YAAA21AU1Command {


    private static final String TAG = AirConditionerKFR35GWA1YAAA21AU1.class.getSimpleName();

    /**
     * Read by getCacheTemperature, which returns 0 while this is null.
     */
    private Context context;


    private int aqi;
    private int temperature;
    private int settingTemperature;


    private boolean isLock;
    private boolean isPower;


    private boolean isHealth;

    private boolean isElect;

    //wind
    private WindStatus windStatus = WindStatus.AUTO;

    /**
     * Speeds map to raw codes in setWindState and windSpeed as HEIGH 1, CENTER 2, LOW 3 and AUTO
     * 5; the field starts at AUTO until the first refresh.
     */
    public enum WindStatus {
        AUTO,
        HEIGH,
        CENTER,
        LOW

    }

    public WindStatus getWindStatus() {
        return windStatus;
    }

    public void setWindStatus(WindStatus windStatus) {
        this.windStatus = windStatus;
    }

    //mode
    private Status status = Status.AUTO;

    /**
     * Any raw mode code other than 1, 2, 4 or 6 is read back as AUTO, and AUTO is written as "0";
     * the field starts at AUTO until the first refresh.
     */
    public enum Status {
        AUTO,
        COOL,
        WET,
        HOT,
        WIND
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }


    public AirConditionerKFR35GWA1YAAA21AU1(UpCloudDevice cloudDevice) {
        super(cloudDevice);

        setEngineDebug(true);
        // Change and alarm events both run the same refresh, so the cached fields and the device
        // status are rebuilt from the current attributes on either event.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                updateCustomAttribute();
            }
        });
    }


    /*0	自动
      1	制冷
      2	除湿
      4	制热
      6	送风*/
    public void setModeState(Status s, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // A mode equal to the cached status is answered with UpDeviceError.INVALID and nothing is
        // sent; a null callback is skipped. The cached status changes only when modeStatus next
        // reads the attribute, so two quick calls with the same new mode both send.
        if (status == s) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            String type;
            switch (s) {
                case COOL:
                    type = "1";
                    break;
                case WET:
                    type = "2";
                    break;
                case HOT:
                    type = "4";
                    break;
                case WIND:
                    type = "6";
                    break;
                default:
                    // AUTO falls here and is sent as "0".
                    type = "0";
                    break;
            }
            List<UpAttribute> attributeList = new ArrayList<UpAttribute>();
            UpAttribute attr2 = new UpDeviceAttribute("operationMode", type);
            attributeList.add(attr2);
            // Example: HOT sends operationMode "4" in group "006001".
            setGroupAttrList("006001", attributeList, callback);
        }
    }

    /*风速
      1	高
      2	中
      3	低
      5	自动*/
    public void setWindState(WindStatus s, UpDeviceCallback<UpAttrAlarmResult> windCallback) {
        // Same rule as setModeState: a speed equal to the cached windStatus is answered with
        // INVALID and not sent.
        if (windStatus == s) {
            if (windCallback != null) {
                windCallback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            String type;
            switch (s) {
                case HEIGH:
                    type = "1";
                    break;
                case CENTER:
                    type = "2";
                    break;
                case LOW:
                    type = "3";
                    break;
                default:
                    // AUTO falls here and is sent as "5".
                    type = "5";
                    break;
            }
            List<UpAttribute> attributeList = new ArrayList<>();
            UpAttribute attr = new UpDeviceAttribute("windSpeed", type);
            attributeList.add(attr);
            setGroupAttrList("006001", attributeList, windCallback);
        }
    }

    public void setPowerState(boolean isP, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Unlike the mode and wind setters, this sends even when isP matches the cached power
        // flag.
        List<UpAttribute> attributeList = new ArrayList<>();
        UpDeviceAttribute attribute = new UpDeviceAttribute("onOffStatus", isP);
        attributeList.add(attribute);
        setGroupAttrList("006001", attributeList, callback);
    }

    public void getLockStatus() {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
        // attribute or a value such as "1" leaves the lock off.
        UpDeviceAttribute attr = getAttrByName("lockStatus");
        String status = "0";
        boolean on = false;
        if (attr != null) {
            status = attr.getValue();
            on = Boolean.parseBoolean(status);
        }
        setLock(on);
    }


    private void updateCustomAttribute() {
        // The power flag is refreshed before the device status is set, so a ready, alarm-free
        // device that is off becomes STANDBY.
        powerStatus();
        // Same decision as analysisDeviceStatus, made here so the status follows each notification
        // with the freshly read power flag.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(isPower() ? UpDeviceStatus.RUNNING : UpDeviceStatus.STANDBY);
        }
        // These refreshes each set a separate field and don't feed the device status, so their
        // order among themselves does not matter.
        getLockStatus();
        modeStatus();
        windSpeed();
        currentTem();
        settingTem();
    }

    private void modeStatus() {
        UpDeviceAttribute mode = getAttrByName("operationMode");
        String modeState = "0";
        if (mode != null) {
            modeState = mode.value();
        }
        // TextUtils.isEmpty also covers a null value, which would otherwise make the String switch
        // throw NullPointerException.
        if (TextUtils.isEmpty(modeState)) {
            modeState = "0";
        }

        switch (modeState) {
            case "1":
                setStatus(Status.COOL);
                break;
            case "2":
                setStatus(Status.WET);
                break;
            case "4":
                setStatus(Status.HOT);
                break;
            case "6":
                setStatus(Status.WIND);
                break;
            // Unknown codes, such as "3", read as AUTO.
            default:
                setStatus(Status.AUTO);
                break;
        }
    }

    private void windSpeed() {
        UpDeviceAttribute speed = getAttrByName("windSpeed");
        String speedState = "5";
        if (speed != null) {
            speedState = speed.value();
        }
        // Same null and empty guard as modeStatus; a missing value reads as AUTO, code "5".
        if (TextUtils.isEmpty(speedState)) {
            speedState = "5";
        }
        switch (speedState) {
            case "1":
                setWindStatus(WindStatus.HEIGH);
                break;
            case "2":
                setWindStatus(WindStatus.CENTER);
                break;
            case "3":
                setWindStatus(WindStatus.LOW);
                break;
            default:
                setWindStatus(WindStatus.AUTO);
                break;
        }
    }

    private void powerStatus() {
        UpDeviceAttribute attr = getAttrByName("onOffStatus");
        boolean on = false;
        if (attr != null) {
            // Only "true" in any case counts as on; anything else, including a missing attribute,
            // gives off, which updateCustomAttribute turns into STANDBY when the device is ready
            // and has no alarm.
            on = Boolean.parseBoolean(attr.getValue());
        }
        setPower(on);
    }


    private void currentTem() {//当前温度
        int currentTem = 0;
        UpDeviceAttribute attr = getAttrByName("indoorTemperature");
        String targetT = "0";
        if (attr != null) {
            targetT = attr.value();
        }
        if (TextUtils.isEmpty(targetT)) {
            targetT = "0";
        }
        // Integer.valueOf throws NumberFormatException on a non-numeric value, which stops
        // updateCustomAttribute before settingTem runs.
        int indoor = Integer.valueOf(targetT);
        // Integer division halves the raw value, so 51 gives 25 and the half degree is dropped.
        currentTem = indoor / 2;
        setTemperature(currentTem);
    }

    private void settingTem() {
        int setTem = 0;
        UpDeviceAttribute attr = getAttrByName("targetTemperature");
        String targetT = "0";
        if (attr != null) {
            targetT = attr.value();
        }
        if (TextUtils.isEmpty(targetT)) {
            targetT = "0";
        }
        Log.e("settingTem", targetT);
        int target = Integer.valueOf(targetT);
        // The raw value is an offset from 16, so 8 gives 24. execTemperatureSetting removes this
        // offset before writing.
        setTem = 16 + target;
        setSettingTemperature(setTem);
    }

    public Context getContext() {
        return context;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSettingTemperature() {
        return settingTemperature;
    }

    public void setSettingTemperature(int settingTemperature) {

        this.settingTemperature = settingTemperature;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isHealth() {
        return isHealth;
    }

    public void setHealth(boolean health) {
        isHealth = health;
    }

    public boolean isElect() {
        return isElect;
    }

    public void setElect(boolean elect) {
        isElect = elect;
    }

    @Override
    public void queryDeviceAlarms() {

    }

    public void execTemperatureSetting(int value, UpDeviceCallback<UpAttrAlarmResult> callback) {
        List<UpAttribute> attributeList = new ArrayList<UpAttribute>();
        String key = "targetTemperature";
        // Example: value 24 is written as targetTemperature 8; no range check is done here.
        UpDeviceAttribute attr2 = new UpDeviceAttribute(key, value - 16);
        attributeList.add(attr2);
        setGroupAttrList("006001", attributeList, callback);
    }

    public int getCacheTemperature() {
        if (context == null) {
            return 0;
        }
        // The stored string is read under the device MAC and split on commas, and only the first
        // field is parsed, so "26,1" gives 26; a non-numeric first field throws
        // NumberFormatException.
        String str = PreferencesUtils.getString(context, getMac());
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return Integer.parseInt(str.split(",")[0]);
    }

    private boolean isAlarm() {
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        // Any alarm whose name is not "alarmCancel" counts, so a list that is empty or holds only
        // "alarmCancel" entries means no alarm.
        if (!alarmList.isEmpty()) {
            for (Object o : alarmList) {
                UpAlarm a = (UpAlarm) o;
                if (!TextUtils.equals("alarmCancel", a.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean alarmState = false;//警报状态默认false代表没有任何警报


    private void setAlarm(boolean b) {
        this.alarmState = b;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Uses the cached isPower without re-reading onOffStatus, so it reflects the last
        // updateCustomAttribute run.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            //根据开关状态判断运行或待机
            if (isPower()) {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                setDeviceStatus(UpDeviceStatus.STANDBY);
            }
        }
    }

}
