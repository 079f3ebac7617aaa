/*
 * Models a networked air purifier as three button groups (mode, fan speed, shutdown timer) plus
 * text readouts for air quality, PM2.5, VOC, humidity and remaining time. init builds the button
 * beans. syncDeviceData caches the device, maps its mode, wind speed and timer enums onto those
 * beans, marks the matching bean selected, clears the rest, and colors them by online and power
 * state. The exec methods go the other way: they turn the string resource id of a tapped button
 * back into a device enum and send the command through a wrapped UI callback. Lists, current beans
 * and a two-slot text/icon buffer are shared mutable state, so syncDeviceData must have cached the
 * device before any call that reads it without a null check.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirPurifierVM extends AbsDeviceVM {
    private static final String TAG = AirPurifierVM.class.getSimpleName();
    private ItemButtonBean modeSmart, modeSleep, modeManual, modeFastOrPurifier, modeVM, mCurrentMode, mPowerVM,mWifiVM,mChildLockVM,mAlertVM;
    private ItemButtonBean speed5, speed4, speed3, speed2, speed1, speedVM, mCurrentSpeed,mDeviceVM;
    private ItemButtonBean timer1, timer2, timer4, timer8, timerCancel, timerVM, mCurrentTimer;
    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;
    private List<ItemButtonBean> timerList;
    /**
     * Chooses the label and icon of the fourth mode button: true gives the clean-smoky text and
     * clear icon, false gives the fast text and fast icon.
     */
    private boolean isPurifier = true;
    private AirPurifierHaier mAirPurifier;
    private Context mContext;

    private boolean isPower = false;
    /**
     * Copied from the device on each online sync, so it only changes when syncDeviceData runs or
     * setCheckAlarm is called.
     */
    private boolean isCheckAlarm;

    public AirPurifierVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;
        // When a device is already cached, a type id equal to the literal below turns isPurifier
        // off, so the fourth mode button shows the fast variant instead of clean-smoky.
        if(mAirPurifier != null){
            isPurifier = !mAirPurifier.getTypeId().equalsIgnoreCase("111c120024000810210105400002750000000000000000000000000000000000");
        }
        initModeList();
    }

    @Override protected void init() {
        initModeList();
        initSpeedList();
        initTimerList();
    }

    /**
     * Rebuilds every mode bean and a new list, so beans handed out earlier are no longer in
     * modeList. The list order is smart, sleep, manual, then the fast/purify bean.
     */
    private void initModeList() {
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_manual, R.drawable.icon_bg_blue_more);
        modeList = new ArrayList<>();
        mCurrentMode = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_smart, R.drawable.icon_bg_blue_more);

        modeSmart = new ItemButtonBean(R.string.intelligent, R.drawable.air_purifier_mode_smart, R.drawable.device_main_ic_bg);
        modeSleep = new ItemButtonBean(R.string.sleep, R.drawable.air_purifier_mode_sleep, R.drawable.device_main_ic_bg);
        modeManual = new ItemButtonBean(R.string.manual, R.drawable.air_purifier_mode_manual, R.drawable.device_main_ic_bg);
        modeFastOrPurifier = new ItemButtonBean(isPurifier ? R.string.clean_smoky : R.string.air_purifier_fast,  isPurifier ? R.drawable.air_purifier_mode_clear : R.drawable.air_purifier_mode_fast, R.drawable.device_main_ic_bg);

        modeList.add(modeSmart);
        modeList.add(modeSleep);
        modeList.add(modeManual);
        modeList.add(modeFastOrPurifier);
    }

    /**
     * The list runs from speed1 to speed5, and speed1 is preselected. speed1 stands for the
     * device's AUTO speed, not its slowest manual speed.
     */
    private void initSpeedList() {
        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.device_speed_fsg, R.drawable.icon_bg_blue_more);
        speedList = new ArrayList<>();
        speed5 = new ItemButtonBean(R.string.air_purifier_speed5, R.drawable.air_purifier_speed_5, R.drawable.device_main_ic_bg);
        speed4 = new ItemButtonBean(R.string.air_purifier_speed4, R.drawable.air_purifier_speed_4, R.drawable.device_main_ic_bg);
        speed3 = new ItemButtonBean(R.string.air_purifier_speed3, R.drawable.air_purifier_speed_3, R.drawable.device_main_ic_bg);
        speed2 = new ItemButtonBean(R.string.air_purifier_speed2, R.drawable.air_purifier_speed_2, R.drawable.device_main_ic_bg);
        speed1 = new ItemButtonBean(R.string.air_purifier_speed1, R.drawable.air_purifier_speed_1, R.drawable.device_main_ic_bg);

        speedList.add(speed1);
        speedList.add(speed2);
        speedList.add(speed3);
        speedList.add(speed4);
        speedList.add(speed5);

        mCurrentSpeed = speed1;
    }

    private void initTimerList() {
        // Runs before the timer beans exist. On this first call timerVM is still null, so it is
        // only created with its default text and icon.
        resetTimerVM();
        timerList = new ArrayList<>();
        // Only timer1 starts with the blue background; the others and cancel start gray until
        // resetBackGroundAndColor or a sync changes them.
        timer1 = new ItemButtonBean(R.string.air_purifier_timer1, R.drawable.air_purifier_timer1, R.drawable.icon_bg_blue_more);
        timer2 = new ItemButtonBean(R.string.air_purifier_timer2, R.drawable.air_purifier_timer2, R.drawable.icon_bg_gray);
        timer4 = new ItemButtonBean(R.string.air_purifier_timer4, R.drawable.air_purifier_timer4, R.drawable.icon_bg_gray);
        timer8 = new ItemButtonBean(R.string.air_purifier_timer8, R.drawable.air_purifier_timer8, R.drawable.icon_bg_gray);
        timerCancel = new ItemButtonBean(R.string.air_purifier_timer_cancel, R.drawable.air_purifier_timer_cancel_off, R.drawable.icon_bg_gray);

        timerList.add(timer1);
        timerList.add(timer2);
        timerList.add(timer4);
        timerList.add(timer8);
        timerList.add(timerCancel);
    }

    @Override protected void syncDeviceData() {
        // The device is cast and cached only once, and only if it is an AirPurifierHaier. getVoc,
        // getHumidity, getMode and the exec methods use the cached object without a null check, so
        // they depend on this step.
        if(mAirPurifier == null && getDevice() instanceof AirPurifierHaier) {
            mAirPurifier = (AirPurifierHaier)getDevice();
        }
        setDeviceIcon(R.drawable.icon_devicelist_jhq_online);
        resetVMState();
        // All three sub-syncs and the alarm copy run only when online with a cached device.
        // Otherwise the button states are not refreshed from the device.
        if (isOnline() && mAirPurifier != null) {
            if (mAirPurifier != null) {
                syncDeviceMode();
                syncDeviceSpeed();
                refreshTimer();
                setCheckAlarm(mAirPurifier.isCheckAlarm());
            }
        } else {
            // Offline or unbound: the current mode and speed point to the generic beans, which
            // fall back to the generic labels and icons.
            mCurrentMode = modeVM;
            mCurrentSpeed = speedVM;
            // These calls overwrite the shared generic beans in place. After going offline,
            // getCurrentMode and getCurrentSpeed return beans showing the plain mode/speed labels
            // rather than a stale selection.
            resetCurrentMode(mCurrentMode);
            resetCurrentSpeed(mCurrentSpeed);
        }
    }

    private void resetCurrentMode(ItemButtonBean vm) {
        vm.text = R.string.device_mode;
        vm.icon = R.drawable.air_purifier_mode_manual;
        vm.background = R.drawable.device_main_ctl_ic_bg;
    }

    private void resetCurrentSpeed(ItemButtonBean vm) {
        vm.text = R.string.device_speed;
        vm.icon = R.drawable.device_speed_fsg;
        vm.background = R.drawable.device_main_ctl_ic_bg;
    }

    /**
     * A null mode leaves every bean untouched. A mode not named in the switch keeps the previous
     * mCurrentMode but still recolors it and re-runs the exclusive selection. Example: MODE_SLEEP
     * selects modeSleep and clears smart, manual and the fast bean.
     */
    private void syncDeviceMode() {
        if (mAirPurifier.getMode() != null) {
            switch (mAirPurifier.getMode()) {
                case MODE_AUTO:
                    mCurrentMode = modeSmart;
                    break;
                case MODE_MANUAL:
                    mCurrentMode = modeManual;
                    break;
                case MODE_SLEEP:
                    mCurrentMode = modeSleep;
                    break;
                case MODE_FASTPURIFY:
                    mCurrentMode = modeFastOrPurifier;
                    break;
            }
            resetBackGroundAndColor(mCurrentMode);
            execMutexButtonBean(mCurrentMode, modeList);
        }
    }

    /**
     * Maps device speeds onto beans in reverse of list position: HIGH to speed5 and AUTO to
     * speed1. Example: MUTE selects speed2 and clears the other four.
     */
    private void syncDeviceSpeed() {
        if (mAirPurifier.getWindSpeedType() != null) {
            switch (mAirPurifier.getWindSpeedType()) {
                case HIGH:
                    mCurrentSpeed = speed5;
                    break;
                case MEDIUM:
                    mCurrentSpeed = speed4;
                    break;
                case LOW:
                    mCurrentSpeed = speed3;
                    break;
                case MUTE:
                    mCurrentSpeed = speed2;
                    break;
                case AUTO:
                    mCurrentSpeed = speed1;
                    break;
            }
            resetBackGroundAndColor(mCurrentSpeed);
            execMutexButtonBean(mCurrentSpeed, speedList);
        }
    }

    /**
     * Clears every timer bean, then snapshots timerVM's own text and icon as the fallback. A timer
     * of ONE, TWO, FOUR or EIGHT selects that bean and overwrites the snapshot with its text and
     * icon. Example: TWO selects timer2 and timerCancel, and timerVM then shows timer2's label and
     * icon, enabled only while online and powered on.
     */
    private void refreshTimer() {
        for (ItemButtonBean timer : timerList) {
            timer.isSelect = false;
        }
        setExtendVMRes(timerVM);
        switch (mAirPurifier.getShutdownTimeType()) {
            case ONE:
                timer1.isSelect = true;
                setExtendVMRes(timer1);
                break;
            case TWO:
                timer2.isSelect = true;
                setExtendVMRes(timer2);
                break;
            case FOUR:
                timer4.isSelect = true;
                setExtendVMRes(timer4);
                break;
            case EIGHT:
                timer8.isSelect = true;
                setExtendVMRes(timer8);
                break;
        }
        // SHUTDOWN, which is what execTimer sends for cancel, and OTHER both mean no active timer,
        // so timerVM goes back to its default look. Any other value also selects the cancel button
        // so it can be offered.
        if (mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.SHUTDOWN || mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.OTHER) {
            resetTimerVM();
        } else {
            timerCancel.isSelect = true;
            setVMStatus(timerVM);
        }
    }

    /**
     * Restores the default label, icon and background, then re-snapshots them into mExtendVMRes.
     * setVMStatus reads that buffer, so the snapshot must come first.
     */
    private void resetTimerVM() {
        if(timerVM != null) {
            timerVM.text = R.string.air_purifier_timer;
            timerVM.icon = R.drawable.air_purifier_timer1;
            timerVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(timerVM);
            setVMStatus(timerVM);
        } else {
            timerVM = new ItemButtonBean(R.string.air_purifier_timer, R.drawable.air_purifier_timer1, R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * Text and icon come from mExtendVMRes, not from vm itself, so setExtendVMRes must be called
     * just before. Enabled and selected both follow online-and-powered, and the online check
     * short-circuits before the device is read.
     */
    private void setVMStatus(ItemButtonBean vm) {
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        vm.isEnable = isOnline() && mAirPurifier.isPowerOn();
        vm.isSelect = isOnline() && mAirPurifier.isPowerOn();
    }

    /**
     * Scratch buffer shared by refreshTimer and resetTimerVM: slot 0 holds a string resource id
     * and slot 1 a drawable id, overwritten on each setExtendVMRes call.
     */
    private int[] mExtendVMRes = new int[2]; //0-text,1-icon
    private void setExtendVMRes(ItemButtonBean item) {
        mExtendVMRes[0] = item.text;
        mExtendVMRes[1] = item.icon;
    }

    /**
     * Blue only when a device is cached, online and powered on; any missing condition gives gray.
     * The getters also call this, so every read reflects the current power state.
     */
    private void resetBackGroundAndColor(ItemButtonBean vm) {
        if (mAirPurifier != null && isOnline() && mAirPurifier.isPowerOn()) {
            vm.background = R.drawable.icon_bg_blue_more;
            vm.textColor = R.color.device_font_blue;
        } else {
            vm.background = R.drawable.icon_bg_gray;
            vm.textColor = R.color.device_font_gray;
        }
    }

    /**
     * Selection is by reference, so a dest that is not in the list, such as the generic modeVM,
     * leaves every button deselected.
     */
    private void execMutexButtonBean(ItemButtonBean dest, List<ItemButtonBean> buttons) {
        for (ItemButtonBean bean : buttons) {
            bean.isSelect = bean == dest;
        }
    }


    private void resetVMState() {
    }

    /**
     * Toggles power by sending the opposite of the device's current state. This is the only
     * command that sets the expect-attribute flag to true; the other exec methods set it to false.
     */
    public void execPower(final UIOperationResultCallback callback) {
        final UpDeviceExecutionCallback uiOperationCallback = new UpDeviceExecutionCallback(callback);
        mAirPurifier.setNeedExpectAttribute(true);
        mAirPurifier.execPower(!mAirPurifier.isPowerOn(), uiOperationCallback);
    }

    /**
     * desc is the text resource id of the tapped mode bean. Both fourth-button labels map to
     * MODE_FASTPURIFY, so either isPurifier variant works. An unknown id is logged and the
     * callback is never invoked.
     */
    public void execMode(int desc, final UIOperationResultCallback callback) {
        AirPurifierHaier.ModeEnum modeType;
        if (desc == R.string.intelligent) {
            modeType = AirPurifierHaier.ModeEnum.MODE_AUTO;
        } else if (desc == R.string.sleep) {
            modeType = AirPurifierHaier.ModeEnum.MODE_SLEEP;
        } else if (desc == R.string.manual) {
            modeType = AirPurifierHaier.ModeEnum.MODE_MANUAL;
        } else if (desc == R.string.clean_smoky || desc == R.string.air_purifier_fast) {
            modeType = AirPurifierHaier.ModeEnum.MODE_FASTPURIFY;
        } else {
            Log.logger().error(TAG, "set air purifier mode but the mode is invalid. The mode is " + desc);
            return;
        }
        final UpDeviceExecutionCallback uiOperationCallback = new UpDeviceExecutionCallback(callback);
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchMode(modeType, uiOperationCallback);
    }

    /**
     * The inverse of syncDeviceSpeed: speed1 sends AUTO and speed5 sends HIGH. An unmatched id
     * logs and returns without sending anything or calling back.
     */
    public void execSpeed(int desc, final UIOperationResultCallback callback) {
        AirPurifierHaier.WindSpeedType speedType;
        if (desc == R.string.air_purifier_speed1) {
            speedType = AirPurifierHaier.WindSpeedType.AUTO;
        } else if (desc == R.string.air_purifier_speed2) {
            speedType = AirPurifierHaier.WindSpeedType.MUTE;
        } else if (desc == R.string.air_purifier_speed3) {
            speedType = AirPurifierHaier.WindSpeedType.LOW;
        } else if (desc == R.string.air_purifier_speed4) {
            speedType = AirPurifierHaier.WindSpeedType.MEDIUM;
        } else if (desc == R.string.air_purifier_speed5) {
            speedType = AirPurifierHaier.WindSpeedType.HIGH;
        } else {
            Log.logger().error(TAG, "set wind speed but type is unknown so drop the exec action");
            return;
        }
        final UpDeviceExecutionCallback uiOperationCallback = new UpDeviceExecutionCallback(callback);
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchWindSpeed(speedType, uiOperationCallback);
    }

    /**
     * The cancel button sends SHUTDOWN, which refreshTimer later reads as no timer set. Unmatched
     * ids are logged and dropped.
     */
    public void execTimer(int desc, final UIOperationResultCallback callback) {
        AirPurifierHaier.TimeType timerValue;
        if (desc == R.string.air_purifier_timer1) {
            timerValue = AirPurifierHaier.TimeType.ONE;
        } else if (desc == R.string.air_purifier_timer2) {
            timerValue = AirPurifierHaier.TimeType.TWO;
        } else if (desc == R.string.air_purifier_timer4) {
            timerValue = AirPurifierHaier.TimeType.FOUR;
        } else if (desc == R.string.air_purifier_timer8) {
            timerValue = AirPurifierHaier.TimeType.EIGHT;
        } else if (desc == R.string.air_purifier_timer_cancel) {
            timerValue = AirPurifierHaier.TimeType.SHUTDOWN;
        } else {
            Log.logger().error(TAG, "set shutdown timer but value is unknown so drop the exec action");
            return;
        }
        final UpDeviceExecutionCallback uiOperationCallback = new UpDeviceExecutionCallback(callback);
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchShutdownTimer(timerValue, uiOperationCallback);
    }

    /**
     * Returns "-/-" unless both parts are known. Example: hour 1 and minute 30 give "1", the hour2
     * string, "30" and the minute string joined with no spaces.
     */
    public String getRestTimer() {
        String restHourString = "-/-";
        if (mAirPurifier != null) {
            if (mAirPurifier.getRestHour() != null && mAirPurifier.getRestMinute() != null) {
                restHourString = mAirPurifier.getRestHour() + mContext.getString(R.string.hour2) +
                        mAirPurifier.getRestMinute() + mContext.getString(R.string.minute);
            }
        }
        return restHourString;
    }

    /**
     * Six quality levels map in order to air_quality_1 through air_quality_6. A null level or one
     * not listed keeps the "-/-" placeholder.
     */
    public String getAirQuality() {
        String airQuality = "-/-";
        if (mAirPurifier != null) {
            if (mAirPurifier.getAql() != null) {
                switch (mAirPurifier.getAql()) {
                    case AQL_STATE_PERFECT:
                        airQuality = mContext.getString(R.string.air_quality_1);
                        break;
                    case AQL_STATE_GOOD:
                        airQuality = mContext.getString(R.string.air_quality_2);
                        break;
                    case AQL_STATE_MID:
                        airQuality = mContext.getString(R.string.air_quality_3);
                        break;
                    case AQL_STATE_BAD:
                        airQuality = mContext.getString(R.string.air_quality_4);
                        break;
                    case AQL_STATE_WORSE:
                        airQuality = mContext.getString(R.string.air_quality_5);
                        break;
                    case AQL_STATE_SERIOUS:
                        airQuality = mContext.getString(R.string.air_quality_6);
                        break;
                }
            }
        }
        return airQuality;
    }

    public String getVoc() {
        // A VOC of -1 means no reading and shows the default-value string. Any other number is
        // shown as its decimal text.
        return mAirPurifier.getVoc() == -1 ? mContext.getString(R.string.air_purifier_default_value) : String.valueOf(mAirPurifier.getVoc());
    }

    public String getPm25() {
        // Unlike the other readouts, a missing device gives an empty string rather than "-/-".
        String pm25 = "";
        if (mAirPurifier != null) {
            pm25 = String.valueOf(mAirPurifier.getPm25());
        }
        return pm25;
    }

    public String getHumidity() {
        return mAirPurifier.getHumidity();
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    /**
     * Replacing a list changes which beans execMutexButtonBean clears. syncDeviceMode and
     * syncDeviceSpeed still pick the original bean fields, which may no longer be in the new list.
     */
    public void setModeList(List<ItemButtonBean> modeList) {
        this.modeList = modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public void setSpeedList(List<ItemButtonBean> speedList) {
        this.speedList = speedList;
    }

    public List<ItemButtonBean> getTimerList() {
        return timerList;
    }

    public void setTimerList(List<ItemButtonBean> timerList) {
        this.timerList = timerList;
    }

    public boolean isPurifier() {
        return isPurifier;
    }

    public void setPurifier(boolean purifier) {
        isPurifier = purifier;
    }

    /**
     * Recolors the bean before returning it, so the caller sees colors for the current power state
     * even between syncs.
     */
    public ItemButtonBean getCurrentMode() {
        resetBackGroundAndColor(mCurrentMode);
        return mCurrentMode;
    }

    public AirPurifierHaier.ModeEnum getMode() {
        return  mAirPurifier.getMode();
    }

    public void setCurrentMode(ItemButtonBean currentMode) {
        mCurrentMode = currentMode;
    }

    public ItemButtonBean getCurrentSpeed() {
        resetBackGroundAndColor(mCurrentSpeed);
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(ItemButtonBean currentSpeed) {
        mCurrentSpeed = currentSpeed;
    }

    /**
     * Returns only what setCurrentTimer stored; refreshTimer updates timerVM and the timer beans
     * but not this field.
     */
    public ItemButtonBean getCurrentTimer() {
        return mCurrentTimer;
    }

    public ItemButtonBean getTimerVM() {
        resetBackGroundAndColor(timerVM);
        return timerVM;
    }

    public void setCurrentTimer(ItemButtonBean currentTimer) {
        mCurrentTimer = currentTimer;
    }

    public boolean isPowerOn() {
        // The online check comes first, so the cached device is not read while offline.
        return isOnline() && mAirPurifier.isPowerOn();
    }

    public boolean isChildLocked() {
        return isOnline() && mAirPurifier.isChildLock();
    }

    public boolean isCheckAlarm() {
        return isCheckAlarm;
    }

    public void setCheckAlarm(boolean checkAlarm) {
        isCheckAlarm = checkAlarm;
    }

    public boolean isWarning() {
        return false;
    }

    public AirPurifierHaier getAirPurifier() {
        return mAirPurifier;
    }
}
