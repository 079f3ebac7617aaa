/*
 * Mirrors a washing machine's state from its device attributes into cached fields, and controls it
 * by writing single attributes. The constructor subscribes to device changes and alarms, and each
 * event calls syncUpdateAttribute. That method sets the overall device status, then re-reads
 * power, child lock, remaining time, running mode, cycle phase and laundry cycle. The exec methods
 * build one UpDeviceAttribute, partly from the cached fields, and pass it to setAttr with the
 * caller's callback. As a result, the power and running-mode toggles act on whatever the last sync
 * stored, and the child-lock flag gates power-on and stop.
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
import com.galdarix.uhome.uplus.business.device.command.WashMachineSingleWaveCommand;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.Iterator;
import java.util.List;

public class WashMachineSingleWave extends UpLogicDevice implements WashMachineSingleWaveCommand {
    private static final String TAG = "updevice";
    private boolean isPower;
    private boolean isRuning;
    private int time;
    private boolean isChildLock;
    /**
     * Starts as STANDBY and is replaced only when syncCycleState sees a cyclePhase code from "0"
     * to "12".
     */
    private CyclePhaseState state = CyclePhaseState.STANDBY;
    /**
     * Starts as OTHER_22 until the first sync maps a laundryCycle value.
     */
    private LaundryPro laundry = LaundryPro.OTHER_22;

    /**
     * Holds the raw laundryCycle string exactly as last read, or "1" when the attribute is missing
     * or empty.
     */
    private String laundryMode = "1";


    public WashMachineSingleWave(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);

        // Alarms and ordinary changes are handled the same way: both re-read every attribute, so
        // the cached fields and the status stay in step with the device.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                syncUpdateAttribute();
            }

            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                syncUpdateAttribute();
            }
        });
    }

    /**
     * Status priority is offline, then alarm, then running. Any connection status other than READY
     * gives OFFLINE, even if alarms are pending. Missing attributes fall back to false for power
     * and child lock and to 0 for remaining time.
     */
    public void syncUpdateAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }

        UpDeviceAttribute onOff = getAttrByName("onOffStatus");
        setPower(onOff != null ? Boolean.parseBoolean(onOff.value()) : false);

        UpDeviceAttribute childeLock = getAttrByName("childLockStatus");
        setChildLock(childeLock != null ? Boolean.parseBoolean(childeLock.value()) : false);

        UpDeviceAttribute remain = getAttrByName("remainingTotalTime");
        setTime(remain != null ? NumberConert.parseInt(remain.value()) : 0);

        // Runs after the status and simple fields. These three calls only touch their own fields,
        // so their order among themselves does not matter.
        syncRunningMode();
        syncCycleState();
        syncLaundryPro();
    }

    /**
     * A missing runningMode is treated as "2", meaning not running. Any value other than "1" or
     * "2" leaves isRuning as it was.
     */
    private void syncRunningMode() {
        UpDeviceAttribute mode = getAttrByName("runningMode");
        String i = mode != null ? mode.getValue() : "2";
        switch (i) {
            case "1":
                setRuning(true);
                break;
            case "2":
                setRuning(false);
                break;
        }
    }

    /**
     * A null or empty cyclePhase becomes "0", which gives STANDBY. A code outside "0" to "12" (for
     * example "13") has no case here, so the previous state is kept and OTHER is never assigned by
     * this method.
     */
    private void syncCycleState() {
        UpDeviceAttribute attr_cyclePhase = getAttrByName("cyclePhase");
        String i = attr_cyclePhase != null ? attr_cyclePhase.value() : null;
        if (TextUtils.isEmpty(i)) i = "0";
        switch (i) {
            case "0":  //待机
                state = CyclePhaseState.STANDBY;
                break;
            case "1":  //预约
                state = CyclePhaseState.YUYUE;
                break;
            case "2":  //称重
                state = CyclePhaseState.WEIGH;
                break;
            case "3":  //浸泡
                state = CyclePhaseState.JINPAO;
                break;
            case "4":  //洗涤
                state = CyclePhaseState.WASH;
                break;
            case "5":  //漂洗
                state = CyclePhaseState.RINSE;
                break;
            case "6":  //脱水
                state = CyclePhaseState.DEHYDRATION;
                break;
            case "7":  //完成
                state = CyclePhaseState.FINISH;
                break;
            case "8":  //风干
                state = CyclePhaseState.DRY;
                break;
            case "9":  //风干完成
                state = CyclePhaseState.DRY_FINISH;
                break;
            case "10":  //抖散
                state = CyclePhaseState.DOUSAN;
                break;
            case "11":  //抖散完成
                state = CyclePhaseState.DOUSAN_FINISH;
                break;
            case "12":  //留水
                state = CyclePhaseState.LIUSHUI;
                break;
        }
    }


    /**
     * A null or empty laundryCycle becomes "1", which gives NOMARL_1. Codes "0" to "21" map to the
     * enum constant with the same numeric suffix. Anything else, such as "25", falls to OTHER_22
     * rather than keeping the old value.
     */
    private void syncLaundryPro() {
        UpDeviceAttribute attr_laundryPro = getAttrByName("laundryCycle");
        String i = attr_laundryPro != null ? attr_laundryPro.value() : null;
        if (TextUtils.isEmpty(i)) i = "1";
        laundryMode = i;

        switch (i) {
            case "0":  //空程
                laundry = LaundryPro.EMTRY_0;
                break;
            case "1":  //常规
                laundry = LaundryPro.NOMARL_1;
                break;
            case "2":  //快速
                laundry = LaundryPro.SPEED_2;
                break;
            case "3":  //强力
                laundry = LaundryPro.STRONG_3;
                break;
            case "4":  //标准
                laundry = LaundryPro.STANDARD_4;
                break;
            case "5":  //羊毛
                laundry = LaundryPro.YANMAO_5;
                break;
            case "6":  //节水
                laundry = LaundryPro.JIESHUI_6;
                break;
            case "7":
                laundry = LaundryPro.JIAFANG_7;
                break;
            case "8":
                laundry = LaundryPro.MIANTANG_8;
                break;
            case "9":  //羽绒
                laundry = LaundryPro.YURONG_9;
                break;
            case "10":  //轻柔
                laundry = LaundryPro.QINGROU_10;
                break;
            case "11":  //洗被子
                laundry = LaundryPro.XIBEIZI_11;
                break;
            case "12":  //单脱水
                laundry = LaundryPro.DANTUOSHUI_12;
                break;

            case "13":
                laundry = LaundryPro.SUIXIN_13;
                break;
            case "14":  //高端
                laundry = LaundryPro.GAODUAN_14;
                break;
            case "15":  //浸泡
                laundry = LaundryPro.JINPAO_15;
                break;
            case "16":  //自洁
                laundry = LaundryPro.ZIJIE_16;
                break;
            case "17":  //内衣
                laundry = LaundryPro.NEIYI_17;
                break;
            case "18":
                laundry = LaundryPro.KAPIAN_18;
                break;
            case "19":  //运动
                laundry = LaundryPro.YUNDONG_19;
                break;
            case "20":
                laundry = LaundryPro.ZHENSI_20;
                break;
            case "21":
                laundry = LaundryPro.TONGZHUANG_21;
                break;
            default:
                laundry = LaundryPro.OTHER_22;
                break;
        }
    }


    /**
     * Sends the opposite of the cached power flag. When the child lock is on and the machine is
     * off, the method returns before setAttr, so nothing is sent and the callback is not called.
     * Turning the power off is still allowed while locked.
     */
    public void execPower(UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (!isChildLock || isPower) { //开锁状态或关操作

        } else {
            return;
        }
        UpAttribute attr = new UpDeviceAttribute("onOffStatus", !isPower);
        setAttr(attr, callback);
    }

    /**
     * Toggles the mode using the same codes that syncRunningMode reads: a running machine is sent
     * "2", and an idle one is sent "1".
     */
    public void execRuningMode(UpDeviceCallback<UpAttrAlarmResult> callback) {
        String i = isRuning ? "2" : "1";
        UpAttribute attr = new UpDeviceAttribute("runningMode", i);
        setAttr(attr, callback);
    }


    /**
     * Only the listed constants send their own code. Every other constant, for example JIESHUI_6
     * or EMTRY_0, reaches the default branch and sends the initial "1", the same code as NOMARL_1.
     */
    public void execLaundry(LaundryPro l, UpDeviceCallback<UpAttrAlarmResult> callback) {
        String i = "1";

        switch (l) {
            case NOMARL_1:
                i = "1";
                break;
            case SPEED_2:
                i = "2";
                break;
            case STRONG_3:
                i = "3";
                break;
            case STANDARD_4:
                i = "4";
                break;
            case YANMAO_5:
                i = "5";
                break;
            case JIAFANG_7:
                i = "7";
                break;
            case MIANTANG_8:
                i = "8";
                break;
            case YURONG_9:
                i = "9";
                break;
            case QINGROU_10:
                i = "10";
                break;
            case DANTUOSHUI_12:
                i = "12";
                break;
            case JINPAO_15:
                i = "15";
                break;

            default:
                break;
        }
        UpAttribute attr = new UpDeviceAttribute("laundryCycle", i);
        setAttr(attr, callback);
    }

    /**
     * Sends returnStandby only while the child lock is off. Otherwise nothing is sent and the
     * callback is never called. The log call records each stop request at error level.
     */
    public void execStop(UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (!isChildLock) {
            Log.e(TAG, "returnStandby");
            UpAttribute attr = new UpDeviceAttribute("returnStandby", true);
            setAttr(attr, callback);
        }
    }

    /**
     * These setters only update the local cache and write nothing to the device.
     * syncUpdateAttribute calls them, so a value set here lasts only until the next device event.
     */
    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public void setRuning(boolean runing) {
        isRuning = runing;
    }

    public void setTime(int time) {
        this.time = time;
    }


    /**
     * Returns true as soon as any alarm name differs from "alarmCancel", so a list containing only
     * cancel entries, or an empty list, means no alarm.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();

        if (!alarmList.isEmpty()) {
            for (UpDeviceAlarm alarm : alarmList) {
                if (!TextUtils.equals("alarmCancel", alarm.name())) {
                    return true;//只要有一个不是报警解除的，就是报警中
                }
            }
        }
        return false;


    }

    public boolean isChildLock() {
        return isChildLock;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isRuning() {
        return isRuning;
    }

    /**
     * Remaining total time as parsed from remainingTotalTime during the last sync, or 0 when that
     * attribute was missing.
     */
    public int getTime() {
        return time;
    }

    public CyclePhaseState getState() {
        return state;
    }

    public LaundryPro getLaundry() {
        return laundry;
    }

    /**
     * Declaration order matches the numeric suffixes, so each constant's ordinal equals the
     * laundryCycle code it is mapped from. OTHER_22 is the catch-all for unrecognised codes.
     */
    public enum LaundryPro {
        EMTRY_0,  //空程
        NOMARL_1,  //常规
        SPEED_2,  //快速
        STRONG_3,  //强力
        STANDARD_4,  //标准
        YANMAO_5,  //羊毛
        JIESHUI_6,  //节水
        JIAFANG_7,
        MIANTANG_8,
        YURONG_9,  //羽绒
        QINGROU_10,  //轻柔
        XIBEIZI_11,  //洗被子
        DANTUOSHUI_12,  //单脱水
        SUIXIN_13,
        GAODUAN_14,  //高端
        JINPAO_15,  //浸泡
        ZIJIE_16,  //自洁
        NEIYI_17,  //内衣
        KAPIAN_18,
        YUNDONG_19,  //运动
        ZHENSI_20,
        TONGZHUANG_21,
        OTHER_22,//其它
    }

    public enum CyclePhaseState {
        STANDBY,  //待机
        YUYUE,  //预约
        WEIGH,  //称重
        JINPAO,  //浸泡
        WASH,  //洗涤
        RINSE,  //漂洗
        DEHYDRATION,  //脱水
        FINISH,  //完成
        DRY,  //风干
        DRY_FINISH,  //风干完成
        DOUSAN,  //抖散中
        DOUSAN_FINISH,  //抖散结束
        LIUSHUI,  //留水
        OTHER;

        /**
         * Returns a Chinese display label for each phase. OTHER, and any constant without a case,
         * gets the default label.
         */
        @Override
        public String toString() {
            switch (this) {
                case STANDBY:
                    return "待机";
                case YUYUE:
                    return "预约";
                case WEIGH:
                    return "称重";
                case JINPAO:
                    return "浸泡";
                case WASH:
                    return "洗涤";
                case RINSE:
                    return "漂洗";
                case DEHYDRATION:
                    return "脱水";
                case FINISH:
                    return "结束";
                case DRY:
                    return "风干";
                case DRY_FINISH:
                    return "风干结束";
                case DOUSAN:
                    return "抖散中";
                case DOUSAN_FINISH:
                    return "抖散结束";
                case LIUSHUI:
                    return "留水";
                default:
                    return "其他";

            }
        }
    }
}
