/*
 * Wraps one oven as a logic device: a change callback, subscribed in the constructor, rebuilds
 * local state from the device's reported attributes and alarms, and the exec methods send commands
 * based on that cached state. Each device change or alarm event runs updateCustomAttribute. That
 * method first sets the overall device status, then maps raw attribute strings through the setters
 * onto the power, remaining time, mode, start, baking stage and child-lock fields. execOvenPower
 * and execOvenStart read isPowerOn and isStart, so their choice of command is only as current as
 * the last update. Before any update both flags are false, so the first calls send power on and
 * start.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OvenOBT6008HGU1 extends UpLogicDevice implements OvenOBT6008HGU1Command {

    /**
     * Log tag for the state changes logged by the setters and parsers below.
     */
    private static final String TAG = OvenOBT6008HGU1.class.getSimpleName();
    //开关状态
    private boolean isPowerOn;
    //更新烤箱剩余时间
    private String bakeTime;
    //更新烤箱烤箱模式
    private BakeMode bakeMode;
    //烘烤状态
    private BakingStatus bakingStatus;
    //更新启动暂停状态
    private boolean isStart;
    /**
     * 是否可下发开启
     */
    private boolean isPowerOff;
    /**
     * 是否已烤完
     */
    private boolean isStop;
    /**
     * 是否在工作
     */
    private boolean isWorking;
    /**
     * 设置童锁状态
     */
    private boolean isChildLockStatus;
    /**
     * 告警状态
     */
    private boolean isAlarmStatus;


    /**
     * Java runs field initializers after super returns and before the rest of this body, so the
     * callback field is already set when it is subscribed here.
     */
    public OvenOBT6008HGU1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        // 订阅设备属性变化（监听设备）
        subscribeDeviceChange(callback);
        // 设置调试标志,true开启SDK内部日志，false关闭SDK内部日志。默认为关闭状态
        setEngineDebug(true);
    }

    /**
     * Holds the power flag derived from the SysStata attribute in updateCustomAttribute; it is
     * false until the first update.
     */
    public boolean isPower() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerStatus) {
        this.isPowerOn = powerStatus;
        Log.i(TAG, "开关状态: " + isPowerOn);
    }

    /**
     * Written only through setPowerOff; updateCustomAttribute never changes it.
     */
    public boolean isPowerOff() {
        return isPowerOff;
    }

    public void setPowerOff(boolean powerOff) {
        isPowerOff = powerOff;
    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    /**
     * True when the StopSta attribute reads "true"; execOvenStart uses it to choose between
     * starting and pausing.
     */
    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
        Log.i(TAG, "启动暂停状态:" + isStart);
    }

    /**
     * Written only through setStop; no device event updates it.
     */
    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }


    /**
     * Holds the raw remaining-time string from SetPreResTimeSta, or "0" when that attribute is
     * absent; no parsing is done.
     */
    public String getBakeTime() {
        return bakeTime;
    }

    public void setBakeTime(String bakeTime) {
        this.bakeTime = bakeTime;
        Log.i(TAG, "剩余时间:" + bakeTime);
    }

    /**
     * Null until the first update; after that it is BACKMODE0 whenever the mode attribute is
     * missing or empty.
     */
    public BakeMode getMode() {
        return bakeMode;
    }

    public void setMode(BakeMode bakeMode) {
        this.bakeMode = bakeMode;
    }

    /**
     * Null until a recognized stage value arrives; an empty or unknown stage keeps the previous
     * value.
     */
    public BakingStatus getBakingStatus() {
        return bakingStatus;
    }

    public void setBakingStatus(BakingStatus bakingStatus) {
        this.bakingStatus = bakingStatus;
    }

    /**
     * True unless the ChildLockSta attribute is exactly "false", so a missing attribute reads as
     * locked.
     */
    public boolean isChildLockStatus() {
        return isChildLockStatus;
    }

    public void setChildLockStatus(boolean childLockStatus) {
        Log.i(TAG, "童锁状态：" + childLockStatus);
        isChildLockStatus = childLockStatus;
    }

    // 设备回调
    UpDeviceChangeCallback callback = new UpDeviceChangeCallback() {
        // Both events rebuild the whole state, and neither uses the device argument; values are
        // read from this object instead.
        @Override
        public void onDeviceChange(UpLegacyDevice device) {
            // 更新状态
            updateCustomAttribute();
        }

        @Override
        public void onDeviceAlarm(UpLegacyDevice device) {
            // 更新状态
            updateCustomAttribute();
        }
    };

    /**
     * Each constant carries the wire string from the command interface, "1" to "6", which
     * setBaking matches against.
     */
    public enum BakingStatus {
        STATUS_BAKING_1(VALUE_STATUS_BAKING_1),
        STATUS_BAKING_2(VALUE_STATUS_BAKING_2),
        STATUS_BAKING_3(VALUE_STATUS_BAKING_3),
        STATUS_BAKING_4(VALUE_STATUS_BAKING_4),
        STATUS_BAKING_5(VALUE_STATUS_BAKING_5),
        STATUS_BAKING_6(VALUE_STATUS_BAKING_6);
        public String status;

        BakingStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Each mode carries the value sent as the BakeMode attribute, a temperature range, and the
     * default temperature that execOvenStart sends. For example, BACKMODE10 allows 20 to 60 and
     * starts at 60, while BACKMODE13 pins all three to 420. BACKMODE0 carries "NULL" and zeros and
     * stands for no mode: setBakeMode picks it for an empty value, and execOvenStart refuses to
     * start with it.
     */
    public enum BakeMode {
        BACKMODE0("NULL", 0, 0, 0),
        BACKMODE1(VALUE_SET_BAKEMODE_1, 50, 250, 180),
        BACKMODE2(VALUE_SET_BAKEMODE_2, 50, 250, 180),
        BACKMODE3(VALUE_SET_BAKEMODE_3, 50, 250, 160),
        BACKMODE4(VALUE_SET_BAKEMODE_4, 50, 250, 180),
        BACKMODE5(VALUE_SET_BAKEMODE_5, 50, 250, 220),
        BACKMODE6(VALUE_SET_BAKEMODE_6, 50, 250, 220),
        BACKMODE7(VALUE_SET_BAKEMODE_7, 50, 250, 210),
        BACKMODE8(VALUE_SET_BAKEMODE_8, 50, 250, 180),
        BACKMODE9(VALUE_SET_BAKEMODE_9, 50, 250, 180),
        BACKMODE10(VALUE_SET_BAKEMODE_10, 20, 60, 60),
        BACKMODE11(VALUE_SET_BAKEMODE_11, 30, 35, 35),
        BACKMODE12(VALUE_SET_BAKEMODE_12, 100, 250, 180),
        BACKMODE13(VALUE_SET_BAKEMODE_13, 420, 420, 420);
        public final String modeName;
        public final int lowerTemp;
        public final int upperTemp;
        public final int defaultTemp;

        BakeMode(String cmd, int lowerTemp, int upperTemp, int defaultTemp) {
            this.modeName = cmd;
            this.lowerTemp = lowerTemp;
            this.upperTemp = upperTemp;
            this.defaultTemp = defaultTemp;
        }
    }

    /**
     * Status comes first: any connection state other than READY gives OFFLINE, otherwise isAlarm
     * picks ALARM or RUNNING and also updates isAlarmStatus. Each attribute is then looked up by
     * name with a fallback for a missing one. Power, remaining time, start and child lock are
     * rewritten on every event, while mode and baking stage can keep earlier values.
     */
    private void updateCustomAttribute() {
        // 判断连接状态
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                //状态：告警
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                //状态：正常
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
        // 获取属性列表
        getAttrList();
        /**
         * 开关状态
         */
        UpDeviceAttribute onOffStatus = getAttrByName(KEY_WORK_STATUS);
        // Power counts as on unless SysStata equals VALUE_WORK_STATUS_1: "1" gives off, "2" or "3"
        // gives on, and a missing attribute also gives on.
        setPowerOn(onOffStatus == null || !TextUtils.equals(onOffStatus.getValue(), VALUE_WORK_STATUS_1));
        /**
         * 烘烤状态 剩余时间显示
         */
        UpDeviceAttribute runningStatus = getAttrByName(KEY_STATUS_RESTIME);
        // A missing attribute yields "0" rather than null, so getBakeTime returns null only before
        // the first update.
        setBakeTime(runningStatus == null ? "0" : runningStatus.getValue());
        /**
         * 烘烤状态 烤箱模式显示
         */
        UpDeviceAttribute BakeMode = getAttrByName(KEY_SET_BAKMODE);
        // An absent attribute becomes "", which setBakeMode maps to BACKMODE0.
        setBakeMode(BakeMode == null ? "" : BakeMode.getValue());
        /**
         * 烘烤状态 启动暂停状态显示
         */
        UpDeviceAttribute BakeOverSta = getAttrByName(KEY_STATUS_STOP);
        // parseBoolean is true only for "true" in any letter case; null or any other text gives
        // false, which execOvenStart treats as not started.
        setStart(BakeOverSta != null && Boolean.parseBoolean(BakeOverSta.getValue()));

        /**
         * 烘烤状态 烘烤阶段显示
         */
        UpDeviceAttribute BakingSta = getAttrByName(KEY_STATUS_BAKING);
        String hhStatus = BakingSta == null ? null : BakingSta.getValue();
        // A null stage is passed through as is; setBaking ignores it and keeps the previous stage.
        setBaking(hhStatus);
        /**
         * 设置烤箱运行或下发状态
         */
        getAttrByName(KEY_STATUS_STARTWORK);
        /**
         * 烘烤状态 童锁状态显示
         */
        UpDeviceAttribute childLockSta = getAttrByName(KEY_STATUS_CHILDLOCK);
        //童锁状态：开
        setChildLockStatus(childLockSta == null || !TextUtils.equals(childLockSta.getValue(), "false"));
    }

    /**
     * Compares the input against each of the six stage values in turn; the values are distinct, so
     * at most one branch sets the status. Null, empty or unmatched input leaves bakingStatus as it
     * was.
     */
    private void setBaking(String hhStatus) {
        Log.i(TAG, "烘焙状态：" + hhStatus);
        if (!TextUtils.isEmpty(hhStatus)) {
            /**
             * 预热
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_1)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_1);
            }
            /**
             * 加热
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_2)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_2);
            }
            /**
             * 注水
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_3)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_3);
            }
            /**
             * 清洁
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_4)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_4);
            }
            /**
             * 风干
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_5)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_5);
            }
            /**
             * 巴氏灭菌
             */
            if (TextUtils.equals(hhStatus, VALUE_STATUS_BAKING_6)) {
                setBakingStatus(BakingStatus.STATUS_BAKING_6);
            }
        }
    }

    /**
     * Empty input resets the mode to BACKMODE0. A value matched by none of the thirteen branches,
     * such as "14", which has no enum entry, leaves the current mode unchanged.
     */
    private void setBakeMode(String bakeMode) {
        Log.i(TAG, "当前模式：" + bakeMode);
        if (TextUtils.isEmpty(bakeMode)) {
            setMode(BakeMode.BACKMODE0);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_1)) {
            setMode(BakeMode.BACKMODE1);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_2)) {
            setMode(BakeMode.BACKMODE2);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_3)) {
            setMode(BakeMode.BACKMODE3);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_4)) {
            setMode(BakeMode.BACKMODE4);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_5)) {
            setMode(BakeMode.BACKMODE5);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_6)) {
            setMode(BakeMode.BACKMODE6);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_7)) {
            setMode(BakeMode.BACKMODE7);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_8)) {
            setMode(BakeMode.BACKMODE8);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_9)) {
            setMode(BakeMode.BACKMODE9);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_10)) {
            setMode(BakeMode.BACKMODE10);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_11)) {
            setMode(BakeMode.BACKMODE11);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_12)) {
            setMode(BakeMode.BACKMODE12);
        } else if (TextUtils.equals(bakeMode, VALUE_STATUS_BAKEMODE_13)) {
            setMode(BakeMode.BACKMODE13);
        }
    }

    /**
     * Walks the alarm list in order: entries named ALARM_CANCEL clear isAlarmStatus and are
     * skipped, and the first other entry sets it and returns true. For example, [alarmCancel,
     * SensorErr] yields true, while [alarmCancel] alone or an empty list yields false.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> listAlarm = getLogicAlarmList();
        //判断是否有告警信息并且后台没有返回告警字段
        if (!listAlarm.isEmpty()) {
            for (UpAlarm alarm : listAlarm) {
                if (TextUtils.equals(ALARM_CANCEL, alarm.name())) {
                    setAlarmStatus(false);
                    continue;
                }
                setAlarmStatus(true);
                return true;
            }
        } else {
            setAlarmStatus(false);
            return false;
        }
        return false;
    }

    //开关机
    public void execOvenPower(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Sends the opposite of the cached isPowerOn under the onOffStatus key, with the result
        // delivered through callback. isPowerOn itself changes only when a later device event
        // reports SysStata.
        UpAttribute attr = null;
        //根据当前开关状态反向下发
        if (!isPowerOn) {
            attr = new UpDeviceAttribute(KEY_ON_OFF_STATUS, true);
        } else {
            attr = new UpDeviceAttribute(KEY_ON_OFF_STATUS, false);
        }

        setAttr(attr, callback);
    }

    //启动
    public void execOvenStart(BakeMode mode, UpDeviceCallback<UpAttrAlarmResult> callback) {

        // The cached isStart decides the action: when not started, the oven starts in the given
        // mode; when started, it pauses with runningStatus false, whatever mode is passed.
        List<UpAttribute> alllistUp = new ArrayList<>();
        if (!isStart) {
            // With BACKMODE0 nothing is sent and callback is never invoked, so the caller gets no
            // reply.
            if (mode == BakeMode.BACKMODE0) {//无模式 不能下发启动命令
                Log.i(TAG, "无模式 不能下发启动命令");
            } else {//可下发
                //启动
                String currTime = "0";
                //判断是否是预热模式
                if (mode == BakeMode.BACKMODE12) {
                    //温度
                    UpAttribute tempSting = new UpDeviceAttribute(KEY_SET_TEMP, mode.defaultTemp);
                    //模式
                    UpAttribute modeSting = new UpDeviceAttribute(KEY_STATUS_BACKMODE, mode.modeName);
                    //启动
                    UpAttribute setStartVlaue = new UpDeviceAttribute(KEY_RUNNING_STATUS, true);
                    //模式字段集合增加
                    alllistUp.add(tempSting);
                    alllistUp.add(modeSting);
                    alllistUp.add(setStartVlaue);
                    // Preheat sends three attributes as one group: TempSet at the mode default
                    // (180 for BACKMODE12), BakeMode "12", and runningStatus true; no bake or
                    // preheat time is included.
                    setGroupAttrList(KEY_GROUP_PRE_HOT, alllistUp, callback);
                } else if (mode == BakeMode.BACKMODE13) {//自清洁
                    //自动清洁
                    UpAttribute Pretime = new UpDeviceAttribute(KEY_SET_PERTIME, currTime);
                    UpAttribute currtime = new UpDeviceAttribute(KEY_SET_CLOCKSYM, currTime);
                    UpAttribute modeSting = new UpDeviceAttribute(KEY_STATUS_BACKMODE, mode.modeName);
                    //启动
                    UpAttribute setStartVlaue = new UpDeviceAttribute(KEY_RUNNING_STATUS, true);
                    //模式字段集合增加
                    alllistUp.add(Pretime);
                    alllistUp.add(currtime);
                    alllistUp.add(modeSting);
                    alllistUp.add(setStartVlaue);
                    // Self-clean sends SetPreTime and clockSyn as "0", BakeMode "13" and
                    // runningStatus true, with no temperature.
                    setGroupAttrList(KEY_GROUP_CLEAN, alllistUp, callback);
                } else {//无预热模式
                    //温度
                    UpAttribute tempSting = new UpDeviceAttribute(KEY_SET_TEMP, mode.defaultTemp);
                    //烤制时间
                    UpAttribute bakeTimeSting = new UpDeviceAttribute(KEY_SET_BAKETIME, currTime);
                    //预热时间
                    UpAttribute preTimeSting = new UpDeviceAttribute(KEY_SET_PERTIME, currTime);
                    //设置时间同步
                    UpAttribute syncSting = new UpDeviceAttribute(KEY_SET_CLOCKSYM, currTime);
                    //模式
                    UpAttribute modeSting = new UpDeviceAttribute(KEY_STATUS_BACKMODE, mode.modeName);
                    //启动
                    UpAttribute setStartVlaue = new UpDeviceAttribute(KEY_RUNNING_STATUS, true);
                    //模式字段集合增加
                    alllistUp.add(tempSting);
                    alllistUp.add(bakeTimeSting);
                    alllistUp.add(preTimeSting);
                    alllistUp.add(syncSting);
                    alllistUp.add(modeSting);
                    alllistUp.add(setStartVlaue);
                    // Every other mode sends six attributes under KEY_GROUP_START: the default
                    // temperature (for example 220 for BACKMODE5), then bake time, preheat time
                    // and clock sync, each "0", then the mode value, and finally runningStatus
                    // true.
                    setGroupAttrList(KEY_GROUP_START, alllistUp, callback);
                }

            }
        } else {
            //暂停
            UpAttribute attr = new UpDeviceAttribute(KEY_RUNNING_STATUS, false);
            // Pause sends only runningStatus false; the mode is not checked, so passing BACKMODE0
            // still pauses.
            setAttr(attr, callback);
        }

    }

    /**
     * 获取当前时间
     */
    private String getCurrentTime() {
        // Formats the current time as 24-hour hours and minutes, for example 14:05, using
        // SimpleDateFormat's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long lccTime = Long.valueOf(System.currentTimeMillis());
        return sdf.format(new Date(lccTime));
    }


}
