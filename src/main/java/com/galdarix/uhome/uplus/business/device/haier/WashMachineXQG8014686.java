/*
 * Models one washing machine as a logic device: it keeps local state derived from named device
 * attributes and sends control attributes back through inherited UpLogicDevice methods. The
 * constructor registers selfChangeCallback, whose change and alarm handlers both call
 * updateCustomAttribute. That method reads attributes with getAttrByName and rewrites the device
 * status, power, child lock, remaining minutes, running flag, cycle phase and laundry cycle. The
 * exec methods act on that synced state: execPower and execStop check the child lock, and
 * execRuningMode chooses between a grouped laundry-cycle command and a runningMode toggle based on
 * cyclePhase. execLaundry only stores a mode string, so it must be called before execRuningMode
 * for that choice to be sent; the other fields are plain values changed only through their
 * setters.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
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
import com.galdarix.uhome.uplus.business.device.command.WashingMachineC1Command;

import java.util.ArrayList;
import java.util.List;

/**
 * All device I/O goes through inherited members (getAttrByName, setAttr, setGroupAttrList,
 * getLogicAlarmList, getConnectionStatus, setDeviceStatus, subscribeDeviceChange); this class only
 * turns attribute strings into fields and fields into attributes.
 */
public class WashMachineXQG8014686 extends UpLogicDevice implements WashingMachineC1Command {
    /**
     * Log tag built from the simple class name; in this class it is used only by the parse-error
     * logs in syncRemainTime.
     */
    private static final String TAG = WashMachineXQG8014686.class.getSimpleName();
    /**
     * Pending laundry-cycle value held as a numeric string. It starts at "0", is changed only by
     * execLaundry, and is sent by execRuningMode when cyclePhase is WASH_STAGE_0. Sending doesn't
     * reset it, so a later standby start sends the last stored choice again.
     */
    private String laundryMode = "0";

    /**
     * Attribute list for the standby group command. It is rebuilt by execRuningMode on each
     * standby start.
     */
    private List<UpAttribute> alllist;

    /**
     * Hands the cloud description to UpLogicDevice, then registers selfChangeCallback. Field
     * initializers run right after super returns and before this body, so the reference passed
     * here is already non-null. No sync happens in the constructor itself, so cyclePhase,
     * laundryCycle and the flags keep their defaults (null or false) until a handler runs.
     */
    public WashMachineXQG8014686(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        subscribeDeviceChange(selfChangeCallback);
    }

    /**
     * Both handlers ignore the device argument and resync from this object's own attributes, so an
     * alarm notice and an ordinary change take exactly the same path.
     */
    UpDeviceChangeCallback selfChangeCallback = new UpDeviceChangeCallback() {

        @Override
        public void onDeviceChange(UpLegacyDevice device) {
            // Rebuilds every synced field from the current attribute set rather than applying a
            // delta.
            updateCustomAttribute();
        }

        @Override
        public void onDeviceAlarm(UpLegacyDevice device) {
            // An alarm also resyncs power, time and phases, not just the device status.
            updateCustomAttribute();
        }
    };

    /**
     * 同步本地属性
     */
    public void updateCustomAttribute() {

        // 同步连接状态
        if (getConnectionStatus() == UpDeviceConnectionStatus.READY) {   //设备当前状态属于正常
            // ALARM wins over RUNNING only while the connection is READY; isAlarm is not consulted
            // at all when the connection is in any other state.
            if (isAlarm()) {//设备发生报警
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {//设备当前无报警
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        } else {//设备当前离线
            // Any non-READY connection status maps to OFFLINE, even if the alarm list is
            // non-empty.
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        }

        // 同步电源状态
        UpDeviceAttribute onOffAttr = getAttrByName("onOffStatus");
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing attribute
        // or text such as "1" or "on" yields false, so the machine reads as powered off.
        setPower(onOffAttr != null ? Boolean.parseBoolean(onOffAttr.getValue()) : false);

        // 同步童锁状态
        UpDeviceAttribute childLock = getAttrByName("childLockStatus");
        // Same rule as power. This flag gates execPower and execStop, so a missing childLockStatus
        // attribute leaves both commands unblocked by the lock.
        setChildLock(childLock != null ? Boolean.parseBoolean(childLock.getValue()) : false);

        // 同步剩余时间
        syncRemainTime();

        // 同步运行模式
        syncRunningMode();

        // 同步运行阶段
        syncCycleState();
        // Each sync call writes its own field and reads no field the others write, so their
        // relative order doesn't matter; all of them must have run before the exec methods read
        // isPower, isChildLock, isRuning and cyclePhase.
        syncLaundryPro();
    }


    /**
     * 设备运行模式
     */
    private void syncRunningMode() {
        // "1" sets the running flag and "2" clears it; a missing attribute also clears it.
        UpDeviceAttribute onOffAttr = getAttrByName("runningMode");
        if (onOffAttr != null) {
            // getValue must be non-null here, since a switch on a null String throws
            // NullPointerException; any other non-null text, including an empty string, matches no
            // case and leaves isRuning as it was.
            switch (onOffAttr.getValue()) {
                case "1":
                    setRuning(true);
                    break;
                case "2":
                    setRuning(false);
                    break;
            }

        } else {
            // Without a runningMode attribute the machine is treated as not running, which makes
            // execRuningMode send "1" outside standby.
            setRuning(false);
        }
    }

    /**
     * 同步设备剩余运行时间
     */
    private void syncRemainTime() {
        // Remaining time arrives as two attributes, hours and minutes, each parsed on its own so
        // one bad part doesn't discard the other.
        UpDeviceAttribute remainTimeHours = getAttrByName("remainingTimeHH");
        UpDeviceAttribute remainTimeminutes = getAttrByName("remainingTimeMM");

        int remainTimeHour = 0;
        if (remainTimeHours != null) {
            // A missing, empty or literal "undefined" hour value leaves the hours at 0 without
            // logging anything.
            if (!TextUtils.isEmpty(remainTimeHours.getValue()) && !remainTimeHours.getValue().equals("undefined")) {
                try {
                    // Text that isn't a plain integer, such as "1.5" or " 2", throws here; the
                    // catch logs it and the hours stay 0.
                    remainTimeHour = Integer.parseInt(remainTimeHours.getValue());
                } catch (Exception ex) {
                    Log.e(TAG, "value=" + remainTimeHours.getValue() + ", exception=" + ex);
                }
            }
        }

        int remainTimeMinute = 0;
        if (remainTimeminutes != null) {
            // Same checks as the hour value: missing, empty or "undefined" gives 0 silently.
            if (!TextUtils.isEmpty(remainTimeminutes.getValue()) && !remainTimeminutes.getValue().equals("undefined")) {
                try {
                    // A parse failure is logged under "value2" and the minutes stay 0.
                    remainTimeMinute = Integer.parseInt(remainTimeminutes.getValue());
                } catch (Exception ex) {
                    Log.e(TAG, "value2=" + remainTimeminutes.getValue() + ", exception=" + ex);
                }
            }
        }

        // Total in minutes: hours "1" and minutes "25" give 1 * 60 + 25 = 85; hours "undefined"
        // with minutes "40" give 40. No range check is made, so a negative or over-large parsed
        // part flows straight into the total.
        int remainTime = remainTimeHour * 60 + remainTimeMinute;
        // Stored in minutes; getTime returns this value until the next sync.
        setTime(remainTime);
    }


    /**
     * 同步周期阶段
     */
    private void syncCycleState() {
        UpDeviceAttribute cycleStage = getAttrByName("cyclePhase");
        // A missing attribute and an empty value are handled alike by the check below.
        String stateNum = cycleStage != null ? cycleStage.getValue() : null;
        if (TextUtils.isEmpty(stateNum)) {
            // Falling back to "0" selects WASH_STAGE_0, which makes execRuningMode take its
            // standby branch.
            stateNum = "0";
        }
        // Strings "0" through "20" each select the constant with the same number. Any other value,
        // such as "21" or " 3", hits default and keeps the previous cyclePhase, which stays null
        // if no accepted value has arrived yet.
        switch (stateNum) {
            case "0":
                cyclePhase = CyclePhaseState.WASH_STAGE_0;
                break;
            case "1":
                cyclePhase = CyclePhaseState.WASH_STAGE_1;
                break;
            case "2":
                cyclePhase = CyclePhaseState.WASH_STAGE_2;
                break;
            case "3":
                cyclePhase = CyclePhaseState.WASH_STAGE_3;
                break;
            case "4":
                cyclePhase = CyclePhaseState.WASH_STAGE_4;
                break;
            case "5":
                cyclePhase = CyclePhaseState.WASH_STAGE_5;
                break;
            case "6":
                cyclePhase = CyclePhaseState.WASH_STAGE_6;
                break;
            case "7":
                cyclePhase = CyclePhaseState.WASH_STAGE_7;
                break;
            case "8":
                cyclePhase = CyclePhaseState.WASH_STAGE_8;
                break;
            case "9":
                cyclePhase = CyclePhaseState.WASH_STAGE_9;
                break;
            case "10":
                cyclePhase = CyclePhaseState.WASH_STAGE_10;
                break;
            case "11":
                cyclePhase = CyclePhaseState.WASH_STAGE_11;
                break;
            case "12":
                cyclePhase = CyclePhaseState.WASH_STAGE_12;
                break;
            case "13":
                cyclePhase = CyclePhaseState.WASH_STAGE_13;
                break;
            case "14":
                cyclePhase = CyclePhaseState.WASH_STAGE_14;
                break;
            case "15":
                cyclePhase = CyclePhaseState.WASH_STAGE_15;
                break;
            case "16":
                cyclePhase = CyclePhaseState.WASH_STAGE_16;
                break;
            case "17":
                cyclePhase = CyclePhaseState.WASH_STAGE_17;
                break;
            case "18":
                cyclePhase = CyclePhaseState.WASH_STAGE_18;
                break;
            case "19":
                cyclePhase = CyclePhaseState.WASH_STAGE_19;
                break;
            case "20":
                cyclePhase = CyclePhaseState.WASH_STAGE_20;
                break;
            // Unknown phase strings are dropped without logging.
            default:
                break;
        }
    }

    /**
     * 同步子模式
     */
    private void syncLaundryPro() {
        UpDeviceAttribute legnum = getAttrByName("laundryCycle");
        // Missing attribute and empty value are treated alike.
        String legstr = legnum != null ? legnum.getValue() : null;
        if (TextUtils.isEmpty(legstr)) {
            // Falling back to "0" gives LAUNDRY_CYCLE_0.
            legstr = "0";
        }
        // Strings "0" through "50" each select the constant with the same number; any other value
        // keeps the previous laundryCycle, null before the first accepted value. The result is
        // only stored: execLaundry and execRuningMode don't read laundryCycle.
        switch (legstr) {
            case "0":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_0;
                break;
            case "1":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_1;
                break;
            case "2":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_2;
                break;
            case "3":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_3;
                break;
            case "4":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_4;
                break;
            case "5":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_5;
                break;
            case "6":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_6;
                break;
            case "7":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_7;
                break;
            case "8":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_8;
                break;
            case "9":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_9;
                break;
            case "10":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_10;
                break;
            case "11":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_11;
                break;
            case "12":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_12;
                break;
            case "13":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_13;
                break;
            case "14":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_14;
                break;
            case "15":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_15;
                break;
            case "16":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_16;
                break;
            case "17":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_17;
                break;
            case "18":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_18;
                break;
            case "19":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_19;
                break;
            case "20":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_20;
                break;
            case "21":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_21;
                break;
            case "22":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_22;
                break;
            case "23":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_23;
                break;
            case "24":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_24;
                break;
            case "25":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_25;
                break;
            case "26":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_26;
                break;
            case "27":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_27;
                break;
            case "28":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_28;
                break;
            case "29":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_29;
                break;
            case "30":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_30;
                break;
            case "31":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_31;
                break;
            case "32":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_32;
                break;
            case "33":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_33;
                break;
            case "34":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_34;
                break;
            case "35":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_35;
                break;
            case "36":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_36;
                break;
            case "37":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_37;
                break;
            case "38":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_38;
                break;
            case "39":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_39;
                break;
            case "40":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_40;
                break;
            case "41":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_41;
                break;
            case "42":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_42;
                break;
            case "43":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_43;
                break;
            case "44":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_44;
                break;
            case "45":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_45;
                break;
            case "46":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_46;
                break;
            case "47":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_47;
                break;
            case "48":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_48;
                break;
            case "49":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_49;
                break;
            case "50":
                laundryCycle = LaundryCycle.LAUNDRY_CYCLE_50;
                break;
            default:
                break;
        }

    }

    /**
     * 电源执行
     */
    public void execPower(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Sends when the child lock is off, or when the machine is on even while locked, so a
        // locked machine can be switched off but not on. Both flags come from the last sync; when
        // neither condition holds nothing is sent and the callback is not passed anywhere.
        if (!isChildLock || isPower) {
            // Sends the opposite of the synced power flag: with isPower true the attribute carries
            // false. isPower itself isn't changed here and only follows once a later sync reads
            // onOffStatus.
            UpAttribute attribute = new UpDeviceAttribute("onOffStatus", !isPower);
            setAttr(attribute, callback);
        }
    }

    /**
     * 运行模式
     */
    public void execRuningMode(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Standby is detected by cyclePhase being WASH_STAGE_0. The constant sits on the left of
        // equals, so a null cyclePhase before any accepted phase takes the else branch instead of
        // throwing.
        if (CyclePhaseState.WASH_STAGE_0.equals(cyclePhase)) {
            // A fresh list replaces alllist on each standby start, so the group command carries
            // exactly one attribute.
            alllist = new ArrayList<>();
            // Value is whatever execLaundry stored last, or "0" if it was never called.
            UpAttribute laundryAttribute = new UpDeviceAttribute("laundryCycle", laundryMode);
            alllist.add(laundryAttribute);
            // The literal "000001" is passed unchanged as the group argument along with the list
            // and the caller's callback.
            setGroupAttrList("000001", alllist, callback);
        } else {
            // Outside standby the command toggles: a running machine gets "2" and any other gets
            // "1", matching how syncRunningMode reads those values. With isRuning true the
            // attribute is runningMode="2", and the local flag flips only after the device reports
            // the new value.
            String mrunmode = "1";
            if (isRuning) {
                mrunmode = "2";
            }
            UpAttribute attribute = new UpDeviceAttribute("runningMode", mrunmode);
            // The callback goes straight to setAttr; no local state is updated before the result.
            setAttr(attribute, callback);
        }
    }

    /**
     * 洗衣模式，待机模式下生效
     *
     * @param laundry
     */
    public void execLaundry(LaundryCycle laundry) {
        // Only stores the mode string; nothing is sent until execRuningMode runs in standby. Most
        // constants store their own number as text, for example LAUNDRY_CYCLE_12 stores "12". The
        // cases with only a break, such as LAUNDRY_CYCLE_19, LAUNDRY_CYCLE_24 and 37 through 50,
        // leave laundryMode at its previous value. A null argument throws NullPointerException
        // because the switch is on an enum.
        switch (laundry) {
            case LAUNDRY_CYCLE_0:
                laundryMode = "1";
                break;
            case LAUNDRY_CYCLE_1:
                break;
            case LAUNDRY_CYCLE_2:
                laundryMode = "2";
                break;
            case LAUNDRY_CYCLE_3:
                laundryMode = "3";
                break;
            case LAUNDRY_CYCLE_4:
                laundryMode = "4";
                break;
            case LAUNDRY_CYCLE_5:
                laundryMode = "5";
                break;
            case LAUNDRY_CYCLE_6:
                laundryMode = "6";
                break;
            case LAUNDRY_CYCLE_7:
                laundryMode = "7";
                break;
            case LAUNDRY_CYCLE_8:
                laundryMode = "8";
                break;
            case LAUNDRY_CYCLE_9:
                laundryMode = "9";
                break;
            case LAUNDRY_CYCLE_10:
                laundryMode = "10";
                break;
            case LAUNDRY_CYCLE_11:
                laundryMode = "11";
                break;
            case LAUNDRY_CYCLE_12:
                laundryMode = "12";
                break;
            case LAUNDRY_CYCLE_13:
                laundryMode = "13";
                break;
            case LAUNDRY_CYCLE_14:
                laundryMode = "14";
                break;
            case LAUNDRY_CYCLE_15:
                laundryMode = "15";
                break;
            case LAUNDRY_CYCLE_16:
                laundryMode = "16";
                break;
            case LAUNDRY_CYCLE_17:
                laundryMode = "17";
                break;
            case LAUNDRY_CYCLE_18:
                laundryMode = "18";
                break;
            case LAUNDRY_CYCLE_19:
                break;
            case LAUNDRY_CYCLE_20:
                laundryMode = "20";
                break;
            case LAUNDRY_CYCLE_21:
                laundryMode = "21";
                break;
            case LAUNDRY_CYCLE_22:
                laundryMode = "22";
                break;
            case LAUNDRY_CYCLE_23:
                laundryMode = "23";
                break;
            case LAUNDRY_CYCLE_24:
                break;
            case LAUNDRY_CYCLE_25:
                break;
            case LAUNDRY_CYCLE_26:
                laundryMode = "26";
                break;
            case LAUNDRY_CYCLE_27:
                break;
            case LAUNDRY_CYCLE_28:
                laundryMode = "28";
                break;
            case LAUNDRY_CYCLE_29:
                laundryMode = "29";
                break;
            case LAUNDRY_CYCLE_30:
                break;
            case LAUNDRY_CYCLE_31:
                laundryMode = "31";
                break;
            case LAUNDRY_CYCLE_32:
                laundryMode = "32";
                break;
            case LAUNDRY_CYCLE_33:
                break;
            case LAUNDRY_CYCLE_34:
                break;
            case LAUNDRY_CYCLE_35:
                break;
            case LAUNDRY_CYCLE_36:
                laundryMode = "36";
                break;
            case LAUNDRY_CYCLE_37:
                break;
            case LAUNDRY_CYCLE_38:
                break;
            case LAUNDRY_CYCLE_39:
                break;
            case LAUNDRY_CYCLE_40:
                break;
            case LAUNDRY_CYCLE_41:
                break;
            case LAUNDRY_CYCLE_42:
                break;
            case LAUNDRY_CYCLE_43:
                break;
            case LAUNDRY_CYCLE_44:
                break;
            case LAUNDRY_CYCLE_45:
                break;
            case LAUNDRY_CYCLE_46:
                break;
            case LAUNDRY_CYCLE_47:
                break;
            case LAUNDRY_CYCLE_48:
                break;
            case LAUNDRY_CYCLE_49:
                break;
            case LAUNDRY_CYCLE_50:
                break;
        }
    }

    /**
     * 停止模式
     */
    public void execStop(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Blocked entirely while the child lock is on; then nothing is sent and the callback isn't
        // used.
        if (!isChildLock) {
            // Requests a return to standby with returnStandby=true; cyclePhase isn't changed here
            // and shows standby only after a later sync.
            UpAttribute attribute = new UpDeviceAttribute("returnStandby", true);
            setAttr(attribute, callback);
        }
    }

    /**
     * 查询设备是否当前状态为报警
     */
    public boolean isAlarm() {
        // getLogicAlarmList must return a non-null list, because isEmpty is called on it directly.
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (!alarmList.isEmpty()) {
            for (UpDeviceAlarm alarm : alarmList) {
                // Returns true at the first entry whose name() is not exactly "alarmCancel".
                // TextUtils.equals treats a null name as different from "alarmCancel", so such an
                // entry counts as an active alarm.
                if (!TextUtils.equals("alarmCancel", alarm.name())) {
                    return true;
                }
            }
        }
        // An empty list, or one holding only "alarmCancel" entries, means no alarm.
        return false;
    }


    /**
     * These two flags, with isChildLock, time, cyclePhase and laundryCycle, are the fields
     * updateCustomAttribute refreshes; a value set through their public setters lasts only until
     * the next sync overwrites it.
     */
    private boolean isPower;
    private boolean isRuning;

    public boolean isPower() {
        // Reflects the onOffStatus attribute as of the last sync, not a pending execPower request.
        return isPower;
    }

    /**
     * Called by updateCustomAttribute; it changes only the local flag and sends nothing to the
     * device, unlike execPower.
     */
    public void setPower(boolean power) {
        isPower = power;
    }

    /**
     * True only after a sync saw runningMode "1"; execRuningMode reads it to choose the toggle
     * value.
     */
    public boolean isRuning() {
        return isRuning;
    }

    /**
     * Local flag only; it decides whether execRuningMode sends "1" or "2" until the next sync
     * replaces it.
     */
    public void setRuning(boolean runing) {
        isRuning = runing;
    }

    /**
     * Synced from the childLockStatus attribute; false when that attribute is missing.
     */
    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * Local flag only. Setting it to true from outside blocks execStop and power-on through
     * execPower until the next sync.
     */
    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    public int getTime() {
        // Minutes, as combined in syncRemainTime from the hour and minute attributes.
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    private boolean isChildLock;
    private int time;

    //开关机状态
    private boolean onOffStatus;

    //远程控制是否有效
    private boolean remoteCtrValid;

    //running_mode,开始start=1，暂停pause=2
    private String runningMode;
    //提示音开关
    private boolean beepStatus;
    /**
     * Separate from laundryCycle and laundryMode; it is read and written only through
     * isLaundryCycleStatus and setLaundryCycleStatus.
     */
    private boolean laundryCycleStatus;
    //抖散开关
    private boolean loosenStatus;

    //脱水速度
    private String spinSpeed;

    /**
     * Raw string values like this one are never filled from device attributes in this class; each
     * keeps what a caller last set, null by default.
     */
    public String getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(String spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    //延时时间
    private String standbyTime;
    //洗涤，漂洗重量克重检测模式
    private String weight;
    /**
     * Holds the stored string unparsed; callers must convert it themselves.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStandbyTime() {
        return standbyTime;
    }

    public void setStandbyTime(String standbyTime) {
        this.standbyTime = standbyTime;
    }

    /**
     * Independent of isPower: updateCustomAttribute reads the onOffStatus attribute into isPower,
     * not into this field, so this stays false unless setOnOffStatus is called.
     */
    public boolean isOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(boolean onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    /**
     * Likewise separate from isRuning; syncRunningMode doesn't write this string, so it stays null
     * unless setRunningMode is called.
     */
    public String getRunningMode() {
        return runningMode;
    }

    public void setRunningMode(String runningMode) {
        this.runningMode = runningMode;
    }

    public boolean isBeepStatus() {
        return beepStatus;
    }

    public void setBeepStatus(boolean beepStatus) {
        this.beepStatus = beepStatus;
    }

    public boolean isLoosenStatus() {
        return loosenStatus;
    }

    public void setLoosenStatus(boolean loosenStatus) {
        this.loosenStatus = loosenStatus;
    }

    private String washTemp;

    public String getWashTemp() {
        return washTemp;
    }

    public void setWashTemp(String washTemp) {
        this.washTemp = washTemp;
    }

    private String mainWashTime;

    public String getMainWashTime() {
        return mainWashTime;
    }

    public void setMainWashTime(String mainWashTime) {
        this.mainWashTime = mainWashTime;
    }

    private String rinseTimes;

    public String getRinseTimes() {
        return rinseTimes;
    }

    public void setRinseTimes(String rinseTimes) {
        this.rinseTimes = rinseTimes;
    }

    //预约开关
    private boolean resnStatus;
    //童锁状态
    private boolean childLockStatus;
    //门锁状态
    private boolean doorLockStatus;

    //高水位状态
    private boolean highWaterLevelStatus;
    //预约时间（小时）
    private String resnTime;

    //强制删除开关
    private boolean forceDelete;
    //待机时间延长
    private boolean standbyTimeExtended;
    /**
     * Distinct from doorLockStatus; both are plain flags changed only through their setters.
     */
    private boolean doorStatus;


    /**
     * These string copies aren't filled by syncRemainTime, which reads the remainingTimeHH and
     * remainingTimeMM attributes directly and keeps only the combined minutes in time.
     */
    private String remainingTimeHH;
    private String remainingTimeMM;

    public String getRemainingTimeHH() {
        return remainingTimeHH;
    }

    public void setRemainingTimeHH(String remainingTimeHH) {
        this.remainingTimeHH = remainingTimeHH;
    }

    public String getRemainingTimeMM() {
        return remainingTimeMM;
    }

    public void setRemainingTimeMM(String remainingTimeMM) {
        this.remainingTimeMM = remainingTimeMM;
    }

    /**
     * 设备运行阶段
     */
    public enum CyclePhaseState {
        /**
         * The number in each constant name matches the cyclePhase attribute string that
         * syncCycleState maps to it, from "0" to "20".
         */
        WASH_STAGE_0,
        WASH_STAGE_1,
        WASH_STAGE_2,
        WASH_STAGE_3,
        WASH_STAGE_4,
        WASH_STAGE_5,
        WASH_STAGE_6,
        WASH_STAGE_7,
        WASH_STAGE_8,
        WASH_STAGE_9,
        WASH_STAGE_10,
        WASH_STAGE_11,
        WASH_STAGE_12,
        WASH_STAGE_13,
        WASH_STAGE_14,
        WASH_STAGE_15,
        WASH_STAGE_16,
        WASH_STAGE_17,
        WASH_STAGE_18,
        WASH_STAGE_19,
        WASH_STAGE_20;

        /**
         * Groups stages under shared display labels: WASH_STAGE_3 through WASH_STAGE_7 all print
         * the washing label, and stages 12, 13, 17 and 18 share the drying label. Every current
         * constant has its own case, so default applies only to a constant added later without
         * one. Because of this override, string concatenation and logging show these labels, while
         * name() still gives the constant name.
         */
        @Override
        public String toString() {
            switch (this) {
                case WASH_STAGE_0:
                    return "待机";
                case WASH_STAGE_1:
                case WASH_STAGE_2:
                    return "称重";
                case WASH_STAGE_3:
                case WASH_STAGE_4:
                case WASH_STAGE_5:
                case WASH_STAGE_6:
                case WASH_STAGE_7:
                    return "洗涤中";
                case WASH_STAGE_8:
                case WASH_STAGE_9:
                case WASH_STAGE_10:
                    return "漂洗中";
                case WASH_STAGE_11:
                    return "脱水中";
                case WASH_STAGE_12:
                case WASH_STAGE_13:
                case WASH_STAGE_17:
                case WASH_STAGE_18:
                    return "烘干中";
                case WASH_STAGE_14:
                    return "洗涤结束";
                case WASH_STAGE_15:
                    return "预约进行中";
                case WASH_STAGE_16:
                case WASH_STAGE_19:
                case WASH_STAGE_20:
                    return "抖散中";
                default:
                    return "待机中";
            }
        }
    }

    //运行阶段
    private CyclePhaseState cyclePhase;

    //提醒信息
    private Message message;

    /**
     * No device attribute feeds this value in this class; it holds only what setMessage stored,
     * null by default.
     */
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Null before the first sync, and afterwards only if every sync so far saw a value outside "0"
     * to "20"; a missing or empty attribute gives WASH_STAGE_0.
     */
    public CyclePhaseState getCyclePhase() {
        return cyclePhase;
    }

    /**
     * Changing this switches which branch execRuningMode takes, until the next sync overwrites it.
     */
    public void setCyclePhase(CyclePhaseState cyclePhase) {
        this.cyclePhase = cyclePhase;
    }

    /**
     * 提醒信息
     */
    public enum Message {
        /**
         * No mapping from device values to these constants appears in this class.
         */
        MESSAGE_0,
        MESSAGE_1,
        MESSAGE_2,
        MESSAGE_3,
        MESSAGE_4,
        MESSAGE_5,
        MESSAGE_6,
        MESSAGE_7,
        MESSAGE_8,
        MESSAGE_9,
        MESSAGE_10,
        MESSAGE_11,
        MESSAGE_12,
        MESSAGE_13,
        MESSAGE_14,
        MESSAGE_15,
        MESSAGE_16,
        MESSAGE_17,
        MESSAGE_18
    }

    public boolean isForceDelete() {
        return forceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    public boolean isStandbyTimeExtended() {
        return standbyTimeExtended;
    }

    public void setStandbyTimeExtended(boolean standbyTimeExtended) {
        this.standbyTimeExtended = standbyTimeExtended;
    }

    public boolean isDoorLockStatus() {
        return doorLockStatus;
    }

    public void setDoorLockStatus(boolean doorLockStatus) {
        this.doorLockStatus = doorLockStatus;
    }

    public boolean isDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean doorStatus) {
        this.doorStatus = doorStatus;
    }

    public boolean isChildLockStatus() {
        return childLockStatus;
    }

    public void setChildLockStatus(boolean childLockStatus) {
        this.childLockStatus = childLockStatus;
    }

    public boolean isHighWaterLevelStatus() {
        return highWaterLevelStatus;
    }

    public void setHighWaterLevelStatus(boolean highWaterLevelStatus) {
        this.highWaterLevelStatus = highWaterLevelStatus;
    }

    public String getResnTime() {
        return resnTime;
    }

    public void setResnTime(String resnTime) {
        this.resnTime = resnTime;
    }

    public boolean isResnStatus() {
        return resnStatus;
    }

    public void setResnStatus(boolean resnStatus) {
        this.resnStatus = resnStatus;
    }


    /**
     * Unrelated to isAlarm, which checks alarm names from getLogicAlarmList as strings; the alarm
     * field of this type is set only through setAlarm.
     */
    public enum Alarm {
        ALARM_CANCEL,  //取消报警
        ALARM_FAN_ERR,
        ALARM_WATER_HEATING_ERR,
        ALARM_HALL_ERR,
        ALARM_RPM_ERR,
        ALARM_VOLTAGE_HIGH,
        ALARM_VOLTAGE_LOW,
        ALARM_DD_MOTOR_NTC_ERR,
        ALARM_MOTOR_STATOR_HIGH_TEMP_PROTECTION,
        ALARM_CURRENT_SENSING_CIRCUIT_ERR,
        ALARM_OVER_CURRENT,
        ALARM_IPM_ERR,
        ALARM_PHASE_BREAK_PROTECTION,
        ALARM_LAUNCH_FAILED,
        ALARM_NO_POWER_ON_SIGNAL,
        ALARM_HEATER_RELAY_ERR,
        ALARM_HEATER_ERR,
        ALARM_TEMP_SENSOR_ERR,
        ALARM_IN_AIR_SENSOR_ERR,
        ALARM_CONDENSER_SENSOR_ERR,
        ALARM_DOOR_LOCK_FAIL,
        ALARM_DOOR_UNLOCK_FAIL,
        ALARM_FC_BOARD_COMM_ERR,
        ALARM_DRIVER_COMM_ERR,
        ALARM_DISPLAY_BOARD_COMM_ERR,
        ALARM_MAIN_RELAY_ADHESION,
        ALARM_WATER_LEVEL_SENSOR_ERR,
        ALARM_IN_WATER_ERR,
        ALARM_DRAIN_ERR,
        ALARM_WATER_OVER_HIGH,
        ALARM_DRY_WATER_LEVEL,
        ALARM_DRY_HEATING,
        ALARM_WATER_OVER_LOW,
        ALARM_WATER_LEVEL,
        ALARM_SPIN_UNBALANCE,
        ALARM_WEIGHT_ERR,
        ALARM_DRY_OVER_WEIGHT,
        ALARM_MAIN_EEPROM_ERR,
        ALARM_H,
        ALARM_WASH_FINISH,
        ALARM_DRY_DRIVER_COMM_ERR,
        ALARM_WATER_LEAKAGE,
        ALARM_PURIFICATION_REDUCTION_WARNINT,
        ALARM_PURIFICATION_REDUCTION,
        ALARM_PURIFICATION_DRIVER_COMM_ERR,
        ALARM_MU_COMM_ERR,
        ALARM_BUS_COMM_ERR,
        ALARM_WP_COMM_ERR,
        ALARM_CLUTCH_MOTOR_ERR,
    }

    private Alarm alarm;

    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Doesn't affect the device status set in updateCustomAttribute.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    /**
     * Three-value type for the downloadCycleX field below, which only setDownloadCycleX changes.
     */
    public enum DownloadCycleX {
        DOWNLOAD_CYCLE_X_0,
        DOWNLOAD_CYCLE_X_1,
        DOWNLOAD_CYCLE_X_2;
    }

    //当前洗涤次数
    private String currentWashCycle;
    //总洗涤次数
    private String totalWashCycle;
    //当前用水量
    private String currentWaterUsed;
    //总用水量
    private String totalWaterUsed;
    //当前洗衣用电量
    private String currentElectricityUsed;
    //总洗衣用电量
    private String totalElectricityUsed;
    //剩余预设漂洗次数
    private String remainingRinseTimes;
    //剩余预设延时时间
    private String remainingStandbyTime;
    //烘干状态
    private boolean dryStatus;
    //洗衣模式
    private LaundryCycle laundryCycle;
    //烘干模式
    private DryMode dryMode;

    /**
     * LAUNDRY_CYCLE_N is what syncLaundryPro picks for the attribute string "N"; execLaundry maps
     * constants back to the strings it sends.
     */
    public enum LaundryCycle {
        LAUNDRY_CYCLE_0,
        LAUNDRY_CYCLE_1,
        LAUNDRY_CYCLE_2,
        LAUNDRY_CYCLE_3,
        LAUNDRY_CYCLE_4,
        LAUNDRY_CYCLE_5,
        LAUNDRY_CYCLE_6,
        LAUNDRY_CYCLE_7,
        LAUNDRY_CYCLE_8,
        LAUNDRY_CYCLE_9,
        LAUNDRY_CYCLE_10,
        LAUNDRY_CYCLE_11,
        LAUNDRY_CYCLE_12,
        LAUNDRY_CYCLE_13,
        LAUNDRY_CYCLE_14,
        LAUNDRY_CYCLE_15,
        LAUNDRY_CYCLE_16,
        LAUNDRY_CYCLE_17,
        LAUNDRY_CYCLE_18,
        LAUNDRY_CYCLE_19,
        LAUNDRY_CYCLE_20,
        LAUNDRY_CYCLE_21,
        LAUNDRY_CYCLE_22,
        LAUNDRY_CYCLE_23,
        LAUNDRY_CYCLE_24,
        LAUNDRY_CYCLE_25,
        LAUNDRY_CYCLE_26,
        LAUNDRY_CYCLE_27,
        LAUNDRY_CYCLE_28,
        LAUNDRY_CYCLE_29,
        LAUNDRY_CYCLE_30,
        LAUNDRY_CYCLE_31,
        LAUNDRY_CYCLE_32,
        LAUNDRY_CYCLE_33,
        LAUNDRY_CYCLE_34,
        LAUNDRY_CYCLE_35,
        LAUNDRY_CYCLE_36,
        LAUNDRY_CYCLE_37,
        LAUNDRY_CYCLE_38,
        LAUNDRY_CYCLE_39,
        LAUNDRY_CYCLE_40,
        LAUNDRY_CYCLE_41,
        LAUNDRY_CYCLE_42,
        LAUNDRY_CYCLE_43,
        LAUNDRY_CYCLE_44,
        LAUNDRY_CYCLE_45,
        LAUNDRY_CYCLE_46,
        LAUNDRY_CYCLE_47,
        LAUNDRY_CYCLE_48,
        LAUNDRY_CYCLE_49,
        LAUNDRY_CYCLE_50
    }

    /**
     * Type of dryMode, which only setDryMode changes.
     */
    public enum DryMode {
        DRY_MODE_0,
        DRY_MODE_1,
        DRY_MODE_2,
        DRY_MODE_3,
        DRY_MODE_4,
        DRY_MODE_5,
        DRY_MODE_6,
        DRY_MODE_7,
        DRY_MODE_8,
        DRY_MODE_9,
        DRY_MODE_10
    }

    public String getCurrentWashCycle() {
        return currentWashCycle;
    }

    public void setCurrentWashCycle(String currentWashCycle) {
        this.currentWashCycle = currentWashCycle;
    }

    public String getTotalWashCycle() {
        return totalWashCycle;
    }

    public void setTotalWashCycle(String totalWashCycle) {
        this.totalWashCycle = totalWashCycle;
    }

    public String getCurrentWaterUsed() {
        return currentWaterUsed;
    }

    public void setCurrentWaterUsed(String currentWaterUsed) {
        this.currentWaterUsed = currentWaterUsed;
    }

    public String getTotalWaterUsed() {
        return totalWaterUsed;
    }

    public void setTotalWaterUsed(String totalWaterUsed) {
        this.totalWaterUsed = totalWaterUsed;
    }

    public String getCurrentElectricityUsed() {
        return currentElectricityUsed;
    }

    public void setCurrentElectricityUsed(String currentElectricityUsed) {
        this.currentElectricityUsed = currentElectricityUsed;
    }

    public String getTotalElectricityUsed() {
        return totalElectricityUsed;
    }

    public void setTotalElectricityUsed(String totalElectricityUsed) {
        this.totalElectricityUsed = totalElectricityUsed;
    }

    public String getRemainingRinseTimes() {
        return remainingRinseTimes;
    }

    public void setRemainingRinseTimes(String remainingRinseTimes) {
        this.remainingRinseTimes = remainingRinseTimes;
    }

    public String getRemainingStandbyTime() {
        return remainingStandbyTime;
    }

    public void setRemainingStandbyTime(String remainingStandbyTime) {
        this.remainingStandbyTime = remainingStandbyTime;
    }

    public boolean isDryStatus() {
        return dryStatus;
    }

    public void setDryStatus(boolean dryStatus) {
        this.dryStatus = dryStatus;
    }

    /**
     * Reflects what the device last reported, while laundryMode holds what will be sent; the two
     * aren't linked, so execLaundry doesn't change this value.
     */
    public LaundryCycle getLaundryCycle() {
        return laundryCycle;
    }

    /**
     * Overwritten by syncLaundryPro on the next sync unless that sync sees an unaccepted value.
     */
    public void setLaundryCycle(LaundryCycle laundryCycle) {
        this.laundryCycle = laundryCycle;
    }

    public DryMode getDryMode() {
        return dryMode;
    }

    public void setDryMode(DryMode dryMode) {
        this.dryMode = dryMode;
    }

    /**
     * Type of dirtyLevel, changed only through setDirtyLevel.
     */
    public enum DirtyLevel {
        DIRTY_LEVEL_0,
        DIRTY_LEVEL_1,
        DIRTY_LEVEL_2,
        DIRTY_LEVEL_3,
        DIRTY_LEVEL_4
    }


    public DownloadCycleX getDownloadCycleX() {
        return downloadCycleX;
    }

    /**
     * Plain store; nothing in this class reads downloadCycleX.
     */
    public void setDownloadCycleX(DownloadCycleX downloadCycleX) {
        this.downloadCycleX = downloadCycleX;
    }

    //数据来源标记
    private DownloadCycleX downloadCycleX;

    //智能洗涤
    private boolean intelligenceStatus;
    //语音提醒
    private boolean voiceStatus;
    //强效洗
    private boolean strongStatus;
    //自动投放消毒液
    private boolean autoDisinfectantStatus;
    //自动投放洗衣液
    private boolean autoDetergentStatus;
    //自动投放柔顺剂
    private boolean autoSoftenerStatus;
    //净化洗
    private boolean purifiedWashStatus;
    //鞋负离子
    private boolean shoesAnionStatus;
    //衣物护理负离子
    private boolean clothesAnionStatus;
    //袜子负离子
    private boolean socksAnionStatus;
    //玩具清洁负离子
    private boolean toyAnionStatus;


    /**
     * Like the feature flags after it, false by default and changed only through its setter; no
     * exec method sends these values.
     */
    public boolean isIntelligenceStatus() {
        return intelligenceStatus;
    }

    public void setIntelligenceStatus(boolean intelligenceStatus) {
        this.intelligenceStatus = intelligenceStatus;
    }

    public boolean isVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(boolean voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public boolean isStrongStatus() {
        return strongStatus;
    }

    public void setStrongStatus(boolean strongStatus) {
        this.strongStatus = strongStatus;
    }

    public boolean isAutoDisinfectantStatus() {
        return autoDisinfectantStatus;
    }

    public void setAutoDisinfectantStatus(boolean autoDisinfectantStatus) {
        this.autoDisinfectantStatus = autoDisinfectantStatus;
    }

    public boolean isAutoDetergentStatus() {
        return autoDetergentStatus;
    }

    public void setAutoDetergentStatus(boolean autoDetergentStatus) {
        this.autoDetergentStatus = autoDetergentStatus;
    }

    public boolean isAutoSoftenerStatus() {
        return autoSoftenerStatus;
    }

    public void setAutoSoftenerStatus(boolean autoSoftenerStatus) {
        this.autoSoftenerStatus = autoSoftenerStatus;
    }

    public boolean isPurifiedWashStatus() {
        return purifiedWashStatus;
    }

    public void setPurifiedWashStatus(boolean purifiedWashStatus) {
        this.purifiedWashStatus = purifiedWashStatus;
    }

    public boolean isShoesAnionStatus() {
        return shoesAnionStatus;
    }

    public void setShoesAnionStatus(boolean shoesAnionStatus) {
        this.shoesAnionStatus = shoesAnionStatus;
    }

    public boolean isClothesAnionStatus() {
        return clothesAnionStatus;
    }

    public void setClothesAnionStatus(boolean clothesAnionStatus) {
        this.clothesAnionStatus = clothesAnionStatus;
    }

    public boolean isSocksAnionStatus() {
        return socksAnionStatus;
    }

    public void setSocksAnionStatus(boolean socksAnionStatus) {
        this.socksAnionStatus = socksAnionStatus;
    }

    public boolean isToyAnionStatus() {
        return toyAnionStatus;
    }

    public void setToyAnionStatus(boolean toyAnionStatus) {
        this.toyAnionStatus = toyAnionStatus;
    }

    //污损程度
    private DirtyLevel dirtyLevel;
    //永久按压
    private boolean permanentPressStatus;
    //节能环保
    private boolean energySavingStatus;
    //极速洗
    private boolean speedUpStatus;
    //浸泡洗
    private boolean soakWashStatus;
    //夜间洗
    private boolean nightWashStatus;
    //抗皱泡洗
    private boolean creaseResistSoakStatus;
    //污渍类型
    private StainType stainType;

    /**
     * Constants 0 through 26; stainType holds one of them, null until setStainType is called.
     */
    public enum StainType {
        STAIN_TYPE_0,
        STAIN_TYPE_1,
        STAIN_TYPE_2,
        STAIN_TYPE_3,
        STAIN_TYPE_4,
        STAIN_TYPE_5,
        STAIN_TYPE_6,
        STAIN_TYPE_7,
        STAIN_TYPE_8,
        STAIN_TYPE_9,
        STAIN_TYPE_10,
        STAIN_TYPE_11,
        STAIN_TYPE_12,
        STAIN_TYPE_13,
        STAIN_TYPE_14,
        STAIN_TYPE_15,
        STAIN_TYPE_16,
        STAIN_TYPE_17,
        STAIN_TYPE_18,
        STAIN_TYPE_19,
        STAIN_TYPE_20,
        STAIN_TYPE_21,
        STAIN_TYPE_22,
        STAIN_TYPE_23,
        STAIN_TYPE_24,
        STAIN_TYPE_25,
        STAIN_TYPE_26

    }

    public DirtyLevel getDirtyLevel() {
        return dirtyLevel;
    }

    public void setDirtyLevel(DirtyLevel dirtyLevel) {
        this.dirtyLevel = dirtyLevel;
    }

    public boolean isPermanentPressStatus() {
        return permanentPressStatus;
    }

    public void setPermanentPressStatus(boolean permanentPressStatus) {
        this.permanentPressStatus = permanentPressStatus;
    }

    public boolean isEnergySavingStatus() {
        return energySavingStatus;
    }

    public void setEnergySavingStatus(boolean energySavingStatus) {
        this.energySavingStatus = energySavingStatus;
    }

    public boolean isSpeedUpStatus() {
        return speedUpStatus;
    }

    public void setSpeedUpStatus(boolean speedUpStatus) {
        this.speedUpStatus = speedUpStatus;
    }

    public boolean isSoakWashStatus() {
        return soakWashStatus;
    }

    public void setSoakWashStatus(boolean soakWashStatus) {
        this.soakWashStatus = soakWashStatus;
    }

    public boolean isNightWashStatus() {
        return nightWashStatus;
    }

    public void setNightWashStatus(boolean nightWashStatus) {
        this.nightWashStatus = nightWashStatus;
    }

    public boolean isCreaseResistSoakStatus() {
        return creaseResistSoakStatus;
    }

    public void setCreaseResistSoakStatus(boolean creaseResistSoakStatus) {
        this.creaseResistSoakStatus = creaseResistSoakStatus;
    }

    public StainType getStainType() {
        return stainType;
    }

    public void setStainType(StainType stainType) {
        this.stainType = stainType;
    }

    /**
     * Getter placed before its field; Java field order doesn't affect access.
     */
    public String getDetergentWeight() {
        return detergentWeight;
    }

    public void setDetergentWeight(String detergentWeight) {
        this.detergentWeight = detergentWeight;
    }

    public String getSoftenerWeight() {
        return softenerWeight;
    }

    public void setSoftenerWeight(String softenerWeight) {
        this.softenerWeight = softenerWeight;
    }

    //洗涤剂重量
    private String detergentWeight;
    //柔顺剂重量
    private String softenerWeight;
    //进水速度
    private String inWaterSpeed;
    //进水旋转时间
    private String inWaterRotateTime;
    //进水停留时间
    private String inWaterStopTime;

    public String getInWaterSpeed() {
        return inWaterSpeed;
    }

    public void setInWaterSpeed(String inWaterSpeed) {
        this.inWaterSpeed = inWaterSpeed;
    }

    public String getInWaterRotateTime() {
        return inWaterRotateTime;
    }

    public void setInWaterRotateTime(String inWaterRotateTime) {
        this.inWaterRotateTime = inWaterRotateTime;
    }

    public String getInWaterStopTime() {
        return inWaterStopTime;
    }

    public void setInWaterStopTime(String inWaterStopTime) {
        this.inWaterStopTime = inWaterStopTime;
    }

    //主洗水位
    private String mainWashWaterLevel;
    //浸泡预洗选择
    private SoakPrewashSelection soakPrewashSelection;

    public String getMainWashWaterLevel() {
        return mainWashWaterLevel;
    }

    public void setMainWashWaterLevel(String mainWashWaterLevel) {
        this.mainWashWaterLevel = mainWashWaterLevel;
    }

    public SoakPrewashSelection getSoakPrewashSelection() {
        return soakPrewashSelection;
    }

    public void setSoakPrewashSelection(SoakPrewashSelection soakPrewashSelection) {
        this.soakPrewashSelection = soakPrewashSelection;
    }

    /**
     * 浸泡预洗选择
     */
    public enum SoakPrewashSelection {
        /**
         * Three choices, held in soakPrewashSelection and changed only through its setter.
         */
        SOAK_PREWASH_SELECTION_0,
        SOAK_PREWASH_SELECTION_1,
        SOAK_PREWASH_SELECTION_2
    }

    //浸泡预洗时间
    private String soakPrewashTime;
    //浸泡预洗速度
    private String soakPrewashSpeed;
    //浸泡预洗旋转时间
    private String soakPrewashRotateTime;
    //浸泡预洗停留时间
    private String soakPrewashStopTime;
    //浸泡预洗温度
    private String soakPrewashTemperature;

    public String getSoakPrewashTime() {
        return soakPrewashTime;
    }

    public void setSoakPrewashTime(String soakPrewashTime) {
        this.soakPrewashTime = soakPrewashTime;
    }

    public String getSoakPrewashSpeed() {
        return soakPrewashSpeed;
    }

    public void setSoakPrewashSpeed(String soakPrewashSpeed) {
        this.soakPrewashSpeed = soakPrewashSpeed;
    }

    public String getSoakPrewashRotateTime() {
        return soakPrewashRotateTime;
    }

    public void setSoakPrewashRotateTime(String soakPrewashRotateTime) {
        this.soakPrewashRotateTime = soakPrewashRotateTime;
    }

    public String getSoakPrewashStopTime() {
        return soakPrewashStopTime;
    }

    public void setSoakPrewashStopTime(String soakPrewashStopTime) {
        this.soakPrewashStopTime = soakPrewashStopTime;
    }

    public String getSoakPrewashTemperature() {
        return soakPrewashTemperature;
    }

    public void setSoakPrewashTemperature(String soakPrewashTemperature) {
        this.soakPrewashTemperature = soakPrewashTemperature;
    }

    //加热速度
    private String heatingSpeed;
    //加热旋转时间
    private String heatingRotateTime;
    //加热停留时间
    private String heatingStopTime;

    public String getHeatingSpeed() {
        return heatingSpeed;
    }

    public void setHeatingSpeed(String heatingSpeed) {
        this.heatingSpeed = heatingSpeed;
    }

    public String getHeatingRotateTime() {
        return heatingRotateTime;
    }

    public void setHeatingRotateTime(String heatingRotateTime) {
        this.heatingRotateTime = heatingRotateTime;
    }

    public String getHeatingStopTime() {
        return heatingStopTime;
    }

    public void setHeatingStopTime(String heatingStopTime) {
        this.heatingStopTime = heatingStopTime;
    }

    //主洗速度
    private String mainWashSpeed;
    //主洗旋转时间
    private String mainWashRotateTime;
    //主洗停留时间
    private String mainWashStopTime;

    public String getMainWashSpeed() {
        return mainWashSpeed;
    }

    public void setMainWashSpeed(String mainWashSpeed) {
        this.mainWashSpeed = mainWashSpeed;
    }

    public String getMainWashRotateTime() {
        return mainWashRotateTime;
    }

    public void setMainWashRotateTime(String mainWashRotateTime) {
        this.mainWashRotateTime = mainWashRotateTime;
    }

    public String getMainWashStopTime() {
        return mainWashStopTime;
    }

    public void setMainWashStopTime(String mainWashStopTime) {
        this.mainWashStopTime = mainWashStopTime;
    }

    //恒温状态
    private boolean constantTempStatus;

    /**
     * Plain flag with no link to washTemp or the temperature strings.
     */
    public boolean isConstantTempStatus() {
        return constantTempStatus;
    }

    public void setConstantTempStatus(boolean constantTempStatus) {
        this.constantTempStatus = constantTempStatus;
    }

    //漂洗时间
    private String rinseTime;
    //漂洗速度
    private String rinseSpeed;
    //漂洗旋转时间
    private String rinseRotateTime;
    //漂洗停留时间
    private String rinseStopTime;

    public String getRinseTime() {
        return rinseTime;
    }

    public void setRinseTime(String rinseTime) {
        this.rinseTime = rinseTime;
    }

    public String getRinseSpeed() {
        return rinseSpeed;
    }

    public void setRinseSpeed(String rinseSpeed) {
        this.rinseSpeed = rinseSpeed;
    }

    public String getRinseRotateTime() {
        return rinseRotateTime;
    }

    public void setRinseRotateTime(String rinseRotateTime) {
        this.rinseRotateTime = rinseRotateTime;
    }

    public String getRinseStopTime() {
        return rinseStopTime;
    }

    public void setRinseStopTime(String rinseStopTime) {
        this.rinseStopTime = rinseStopTime;
    }

    //脱水时间
    private String spinTime;

    public String getSpinTime() {
        return spinTime;
    }

    public void setSpinTime(String spinTime) {
        this.spinTime = spinTime;
    }

    /**
     * No exec method reads this flag; it returns only what setRemoteCtrValid stored.
     */
    public boolean isRemoteCtrValid() {
        return remoteCtrValid;
    }

    public void setRemoteCtrValid(boolean remoteCtrValid) {
        this.remoteCtrValid = remoteCtrValid;
    }

    public boolean isLaundryCycleStatus() {
        return laundryCycleStatus;
    }

    public void setLaundryCycleStatus(boolean laundryCycleStatus) {
        this.laundryCycleStatus = laundryCycleStatus;
    }

    //洗涤速度
    private String washSpeed;
    //实际重量
    private String actualWeight;
    //洗涤旋转时间
    private String washRotateTime;
    //洗涤停留时间
    private String washStopTime;
    //洗涤水位
    private String washWaterLevel;
    //洗涤剂类型
    private String detergentType;

    public String getWashSpeed() {
        return washSpeed;
    }

    public void setWashSpeed(String washSpeed) {
        this.washSpeed = washSpeed;
    }

    /**
     * Separate from weight; both are unparsed strings set by callers.
     */
    public String getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getWashRotateTime() {
        return washRotateTime;
    }

    public void setWashRotateTime(String washRotateTime) {
        this.washRotateTime = washRotateTime;
    }

    public String getWashStopTime() {
        return washStopTime;
    }

    public void setWashStopTime(String washStopTime) {
        this.washStopTime = washStopTime;
    }

    public String getWashWaterLevel() {
        return washWaterLevel;
    }

    public void setWashWaterLevel(String washWaterLevel) {
        this.washWaterLevel = washWaterLevel;
    }

    /**
     * Returns the raw String; the DetergentType enum below is a separate type and no conversion
     * between them is made in this class.
     */
    public String getDetergentType() {
        return detergentType;
    }

    public void setDetergentType(String detergentType) {
        this.detergentType = detergentType;
    }

    public enum DetergentType {
        DETERGENT_TYPE_1,
        DETERGENT_TYPE_2
    }

}
