/*
 * Keeps the button state of an air purifier's control screen in step with the device and turns
 * button taps back into device commands. The state is three option lists (mode, wind speed and
 * shutdown timer) plus summary buttons for the current choice. The constructor builds the lists
 * through init, binds the device, then rebuilds the mode list once the type id decides the fourth
 * mode's label. Each syncDeviceData call marks one bean per list as selected from the device's
 * mode, speed and timer, or falls back to generic summaries when offline. The exec methods map a
 * tapped bean's text resource id to a device enum and send it.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier.ModeEnum;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier.TimeType;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier.WindSpeedType;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AirPurifierVM extends AbsDeviceVM {
    private static final String TAG = AirPurifierVM.class.getSimpleName();
    private AirPurifierHaier mAirPurifier;
    private ItemButtonBean mPowerVM;
    private ItemButtonBean mChildLockVM;
    private ItemButtonBean mDeviceVM;
    private ItemButtonBean mAlertVM;
    private ItemButtonBean mWifiVM;
    private ItemButtonBean timer4;
    private ItemButtonBean timer8;
    private ItemButtonBean speed1;
    private ItemButtonBean speed2;
    private ItemButtonBean speed3;
    private ItemButtonBean speed4;
    private ItemButtonBean speed5;
    /**
     * mCurrentMode and mCurrentSpeed alias a bean from their option list while synced, or
     * modeVM/speedVM while offline, so changing them changes that shared bean.
     */
    private ItemButtonBean mCurrentMode;
    private ItemButtonBean mCurrentSpeed;
    private ItemButtonBean mCurrentTimer;
    /**
     * Generic summary beans; timerVM is also rewritten in place with the chosen timer's label and
     * icon by refreshTimer.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;
    private ItemButtonBean timerVM;
    private ItemButtonBean modeSmart;
    private ItemButtonBean modeSleep;
    private ItemButtonBean modeManual;
    private ItemButtonBean modeFastOrPurifier;
    private ItemButtonBean timer1;
    private ItemButtonBean timer2;
    private ItemButtonBean timerCancel;
    /**
     * These lists are what the screen shows and what execMutexButtonBean and refreshTimer clear,
     * while the bean to select always comes from the single fields such as speed3 or timer4.
     */
    private List<ItemButtonBean> timerList;
    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;
    private Context mContext;
    /**
     * Starts true, so beans built before the type id is read use the clean smoky label and icon.
     */
    private boolean isPurifier = true;
    private boolean isPower = false;
    private boolean isCheckAlarm;
    /**
     * Scratch pair holding a text resource id at index 0 and an icon id at index 1, filled by
     * setExtendVMRes and copied onto a bean by setVMStatus.
     */
    private int[] mExtendVMRes = new int[2];

    public AirPurifierVM(Context context, UpLegacyDevice upDevice) {
        this.init();
        this.setDevice(upDevice);
        mContext = context;
        // mAirPurifier is assigned only in syncDeviceData, so it is non-null here only if that ran
        // during setDevice; otherwise isPurifier keeps its default.
        if (mAirPurifier != null) {
            // This type id is the fast-purify model; every other one is a purifier
            isPurifier = !mAirPurifier.getTypeId()
                    .equalsIgnoreCase("111c120024000810210105400002750000000000000000000000000000000000");
        }
        // Rebuilt so modeFastOrPurifier takes its label from the final isPurifier; this also
        // replaces modeVM, mCurrentMode and every mode bean made by init.
        initModeList();
    }

    @Override
    protected void init() {
        // Called from the constructor before setDevice, so no device state is read while the beans
        // are built.
        initModeList();
        initSpeedList();
        initTimerList();
    }

    private void initModeList() {
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_smart,
            R.drawable.icon_bg_blue_more);
        modeList = new ArrayList<>();
        // A separate bean from modeVM with the same content, used as the current mode until the
        // first sync points it at a list bean.
        mCurrentMode = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_smart,
            R.drawable.icon_bg_blue_more);
        modeSmart = new ItemButtonBean(R.string.intelligent, R.drawable.air_purifier_mode_smart,
            R.drawable.device_main_ic_bg);
        modeSleep = new ItemButtonBean(R.string.sleep, R.drawable.air_purifier_mode_sleep,
            R.drawable.device_main_ic_bg);
        modeManual = new ItemButtonBean(R.string.manual, R.drawable.air_purifier_mode_manual,
            R.drawable.device_main_ic_bg);
        modeFastOrPurifier = new ItemButtonBean(isPurifier ? R.string.clean_smoky : R.string.air_purifier_fast,
            isPurifier ? R.drawable.air_purifier_mode_clear : R.drawable.air_purifier_mode_fast,
            R.drawable.device_main_ic_bg);
        modeList.add(modeSmart);
        modeList.add(modeSleep);
        modeList.add(modeManual);
        modeList.add(modeFastOrPurifier);
    }

    private void initSpeedList() {

        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.air_purifier_speed_1,
            R.drawable.icon_bg_blue_more);
        speedList = new ArrayList<>();
        speed5 = new ItemButtonBean(R.string.air_purifier_speed5, R.drawable.air_purifier_speed_5,
            R.drawable.device_main_ic_bg);
        speed4 = new ItemButtonBean(R.string.air_purifier_speed4, R.drawable.air_purifier_speed_4,
            R.drawable.device_main_ic_bg);
        speed3 = new ItemButtonBean(R.string.air_purifier_speed3, R.drawable.air_purifier_speed_3,
            R.drawable.device_main_ic_bg);
        speed2 = new ItemButtonBean(R.string.air_purifier_speed2, R.drawable.air_purifier_speed_2,
            R.drawable.device_main_ic_bg);
        speed1 = new ItemButtonBean(R.string.air_purifier_speed1, R.drawable.air_purifier_speed_1,
            R.drawable.device_main_ic_bg);
        speedList.add(speed1);
        speedList.add(speed2);
        speedList.add(speed3);
        speedList.add(speed4);
        speedList.add(speed5);
        // Defaults the current speed to the first (auto) bean before any sync.
        mCurrentSpeed = speed1;
    }

    private void initTimerList() {
        // On the first call timerVM is null, so this only creates it and never reads the device;
        // later calls also refresh its enable and select flags.
        resetTimerVM();
        timerList = new ArrayList<>();
        timer1 = new ItemButtonBean(R.string.air_purifier_timer1, R.drawable.air_purifier_timer1,
            R.drawable.icon_bg_blue_more);
        timer2 = new ItemButtonBean(R.string.air_purifier_timer2, R.drawable.air_purifier_timer2,
            R.drawable.icon_bg_gray);
        timer4 = new ItemButtonBean(R.string.air_purifier_timer4, R.drawable.air_purifier_timer4,
            R.drawable.icon_bg_gray);
        timer8 = new ItemButtonBean(R.string.air_purifier_timer8, R.drawable.air_purifier_timer8,
            R.drawable.icon_bg_gray);
        timerCancel = new ItemButtonBean(R.string.air_purifier_timer_cancel, R.drawable.air_purifier_timer_cancel_off,
            R.drawable.icon_bg_gray);

        timerList.add(timer1);
        timerList.add(timer2);
        timerList.add(timer4);
        timerList.add(timer8);
        timerList.add(timerCancel);
    }

    @Override
    protected void syncDeviceData() {

        // Binds the device once; later calls keep the first bound instance even if getDevice
        // changes.
        if (mAirPurifier == null && this.getUpDevice() instanceof AirPurifierHaier) {
            mAirPurifier = (AirPurifierHaier) this.getDevice();
        }

        setDeviceIcon(R.drawable.icon_devicelist_jhq_online);
        resetVMState();
        // Order matters only in that each step reads the device separately; mode, speed, timer and
        // the check alarm flag are synced independently.
        if (isOnline() && mAirPurifier != null) {
            if (mAirPurifier != null) {
                syncDeviceMode();
                syncDeviceSpeed();
                refreshTimer();
                this.setCheckAlarm(mAirPurifier.isCheckAlarm());
            }

        } else {
            // With no device or while offline, the current mode and speed point to the generic
            // beans, which get back their generic label and icon.
            mCurrentMode = modeVM;
            mCurrentSpeed = speedVM;
            // Rewrites the generic beans in place, undoing any selection styling that
            // getCurrentMode or getCurrentSpeed put on them.
            resetCurrentMode(mCurrentMode);
            resetCurrentSpeed(mCurrentSpeed);
        }

    }

    private void resetCurrentMode(ItemButtonBean current) {
        current.text = R.string.device_mode;
        current.icon = R.drawable.air_purifier_mode_smart;
        current.background = R.drawable.device_main_ctl_ic_bg;
    }

    private void resetCurrentSpeed(ItemButtonBean current) {
        current.text = R.string.device_speed;
        current.icon = R.drawable.air_purifier_speed_1;
        current.background = R.drawable.device_main_ctl_ic_bg;
    }

    private void syncDeviceMode() {
        if (mAirPurifier.getMode() != null) {
            // An unmatched mode keeps the previous mCurrentMode, which may still be modeVM after
            // an offline sync, so no mode bean ends up selected.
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
                default:
                    break;
            }
            this.resetBackGroundAndColor(mCurrentMode);
            // Selection is by identity, so only the exact bean object in modeList is marked.
            this.execMutexButtonBean(mCurrentMode, modeList);
        }
    }

    private void syncDeviceSpeed() {
        if (mAirPurifier.getWindSpeedType() != null) {
            // The device's five wind speeds map from fastest to slowest: HIGH to speed5, MEDIUM to
            // speed4, LOW to speed3, MUTE to speed2 and AUTO to speed1; execSpeed uses the inverse
            // mapping.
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
                default:
                    break;
            }
            this.resetBackGroundAndColor(mCurrentSpeed);
            this.execMutexButtonBean(mCurrentSpeed, speedList);
        }
    }

    private void refreshTimer() {
        // Clears every timer bean first so a previously chosen duration is not left selected.
        Iterator<ItemButtonBean> iterator = timerList.iterator();
        while (iterator.hasNext()) {
            iterator.next().isSelect = false;
        }
        // Seeds the scratch pair with timerVM's current label and icon, which stay in place if the
        // time type is none of the four durations.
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
            default:
                break;

        }

        // For example, type FOUR selects timer4 and timerCancel, and timerVM takes timer4's text
        // and icon, enabled only while online and powered on; SHUTDOWN or OTHER restore the
        // generic timer label instead.
        if (mAirPurifier.getShutdownTimeType() != TimeType.SHUTDOWN
                && mAirPurifier.getShutdownTimeType() != TimeType.OTHER) {
            timerCancel.isSelect = true;
            setVMStatus(timerVM);
        } else {
            resetTimerVM();
        }
    }

    private void resetTimerVM() {
        if (timerVM != null) {
            timerVM.text = R.string.air_purifier_timer;
            timerVM.icon = R.drawable.air_purifier_timer1;
            timerVM.background = R.drawable.device_main_ctl_ic_bg;
            // Copies the just-written defaults into the scratch pair so setVMStatus writes them
            // straight back while updating the flags.
            setExtendVMRes(timerVM);
            setVMStatus(timerVM);
        } else {
            timerVM = new ItemButtonBean(R.string.air_purifier_timer, R.drawable.air_purifier_timer1,
                R.drawable.device_main_ctl_ic_bg);
        }

    }

    private void setVMStatus(ItemButtonBean vm) {
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        // isOnline is tested first, so an offline view never touches mAirPurifier here.
        vm.isEnable = isOnline() && mAirPurifier.isPowerOn();
        vm.isSelect = isOnline() && mAirPurifier.isPowerOn();

    }

    private void setExtendVMRes(ItemButtonBean vm) {
        mExtendVMRes[0] = vm.text;
        mExtendVMRes[1] = vm.icon;
    }

    private void resetBackGroundAndColor(ItemButtonBean currentMode) {
        // Gray when there is no device, it is offline or powered off, and blue otherwise; the
        // getters below rerun this on every read, so colours follow the power state between syncs.
        if (mAirPurifier == null || !isOnline() || !mAirPurifier.isPowerOn()) {
            currentMode.background = R.drawable.icon_bg_gray;
            currentMode.textColor = R.color.device_font_gray;
        } else {
            currentMode.background = R.drawable.icon_bg_blue_more;
            currentMode.textColor = R.color.device_font_blue;
        }
    }

    private void resetVMState() {

    }

    private void execMutexButtonBean(ItemButtonBean desButton, List<ItemButtonBean> buttonBeans) {

        for (ItemButtonBean buttonBean : buttonBeans) {
            // Uses reference equality; a desButton not in the list leaves every bean unselected.
            buttonBean.isSelect = buttonBean == desButton ? true : false;
        }
    }

    /**
     * Sends the opposite of the current power state, so it toggles; it needs a bound device and is
     * the only command sent with the expect-attribute flag set to true.
     */
    public void execPower(final UIOperationResultCallback callback) {

        mAirPurifier.setNeedExpectAttribute(true);
        mAirPurifier.execPower(!mAirPurifier.isPowerOn(), new UpDeviceExecutionCallback(callback));

    }

    /**
     * desc is the tapped bean's text resource id; both fourth-mode labels map to MODE_FASTPURIFY,
     * so either build of modeFastOrPurifier works. An unknown id is logged and returns without
     * calling the callback.
     */
    public void execMode(final int desc, final UIOperationResultCallback callback) {
        ModeEnum mode = null;
        switch (desc) {
            case R.string.intelligent:
                mode = ModeEnum.MODE_AUTO;
                break;
            case R.string.sleep:
                mode = ModeEnum.MODE_SLEEP;
                break;
            case R.string.air_purifier_fast:
            case R.string.clean_smoky:
                mode = ModeEnum.MODE_FASTPURIFY;
                break;
            case R.string.manual:
                mode = ModeEnum.MODE_MANUAL;
                break;
            default:
                Log.e(TAG, "set air purifier mode but the mode is invalid. The mode is " + desc);
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchMode(mode, new UpDeviceExecutionCallback(callback));
    }

    public void execSpeed(final int desc, final UIOperationResultCallback callback) {

        WindSpeedType speed = null;
        switch (desc) {
            case R.string.air_purifier_speed1:
                speed = WindSpeedType.AUTO;
                break;
            case R.string.air_purifier_speed2:
                speed = WindSpeedType.MUTE;
                break;
            case R.string.air_purifier_speed3:
                speed = WindSpeedType.LOW;
                break;
            case R.string.air_purifier_speed4:
                speed = WindSpeedType.MEDIUM;
                break;
            case R.string.air_purifier_speed5:
                speed = WindSpeedType.HIGH;
                break;
            default:
                Log.e(TAG, "set wind speed but type is unknown so drop the exec action");
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchWindSpeed(speed, new UpDeviceExecutionCallback(callback));

    }

    /**
     * The cancel button maps to SHUTDOWN, which refreshTimer treats as no timer set. As with the
     * other handlers, an unknown id returns before any command or callback.
     */
    public void execTimer(final int desc, final UIOperationResultCallback callback) {

        TimeType timer = null;
        switch (desc) {
            case R.string.air_purifier_timer1:
                timer = TimeType.ONE;
                break;
            case R.string.air_purifier_timer2:
                timer = TimeType.TWO;
                break;
            case R.string.air_purifier_timer4:
                timer = TimeType.FOUR;
                break;
            case R.string.air_purifier_timer8:
                timer = TimeType.EIGHT;
                break;
            case R.string.air_purifier_timer_cancel:
                timer = TimeType.SHUTDOWN;
                break;
            default:
                Log.e(TAG, "set shutdown timer but value is unknown so drop the exec action");
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchShutdownTimer(timer, new UpDeviceExecutionCallback(callback));

    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    /**
     * Replacing a list does not move the single bean fields, so a list without those beans gets no
     * selection on sync.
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

    /**
     * Does not rebuild the mode list, so modeFastOrPurifier keeps the label it was built with.
     */
    public void setPurifier(boolean purifier) {
        isPurifier = purifier;
    }

    public ItemButtonBean getCurrentMode() {
        resetBackGroundAndColor(mCurrentMode);
        return mCurrentMode;
    }

    public void setCurrentMode(ItemButtonBean mCurrentMode) {
        this.mCurrentMode = mCurrentMode;
    }

    public ItemButtonBean getCurrentSpeed() {
        resetBackGroundAndColor(mCurrentSpeed);
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(ItemButtonBean mCurrentSpeed) {
        this.mCurrentSpeed = mCurrentSpeed;
    }

    /**
     * The sync path updates timerVM, not this field, so it holds only what setCurrentTimer stored
     * and is null until then.
     */
    public ItemButtonBean getCurrentTimer() {
        return mCurrentTimer;
    }

    public ItemButtonBean getTimerVM() {
        resetBackGroundAndColor(timerVM);
        return timerVM;
    }

    public void setCurrentTimer(ItemButtonBean mCurrentTimer) {
        this.mCurrentTimer = mCurrentTimer;
    }

    /**
     * Offline short-circuits to false without reading the device; online it needs a bound device.
     */
    public boolean isPowerOn() {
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
        // Always false, whatever the device reports.
        return false;
    }

    public AirPurifierHaier getAirPurifier() {
        return mAirPurifier;
    }

    public String getRestTimer() {
        String restTime = "-/-";
        // Falls back to the placeholder if either part is null; otherwise it joins hour, the hour2
        // string, minute and the minute string, so hour 1 and minute 30 give 1, the hour word, 30
        // and the minute word.
        if (mAirPurifier != null && mAirPurifier.getRestHour() != null && mAirPurifier.getRestMinute() != null) {
            restTime = mAirPurifier.getRestHour() + mContext.getString(R.string.hour2) + mAirPurifier.getRestMinute()
                + mContext.getString(R.string.minute);
        }
        return restTime;
    }

    public String getAirQuality() {

        String quality = "-/-";
        if (mAirPurifier != null && mAirPurifier.getAql() != null) {
            // Six levels map in order to air_quality_1 through air_quality_6; any other value
            // keeps the placeholder.
            switch (mAirPurifier.getAql()) {
                case AQL_STATE_PERFECT:
                    quality = mContext.getString(R.string.air_quality_1);
                    break;
                case AQL_STATE_GOOD:
                    quality = mContext.getString(R.string.air_quality_2);
                    break;

                case AQL_STATE_MID:
                    quality = mContext.getString(R.string.air_quality_3);
                    break;
                case AQL_STATE_BAD:
                    quality = mContext.getString(R.string.air_quality_4);
                    break;
                case AQL_STATE_WORSE:
                    quality = mContext.getString(R.string.air_quality_5);
                    break;
                case AQL_STATE_SERIOUS:
                    quality = mContext.getString(R.string.air_quality_6);
                    break;
                default:
                    break;
            }

        }
        return quality;
    }

    public String getVoc() {
        // -1 is treated as having no reading and shows the default value string; any other value
        // is shown in decimal. It needs a bound device.
        return mAirPurifier.getVoc() == -1 ? mContext.getString(R.string.air_purifier_default_value)
            : String.valueOf(mAirPurifier.getVoc());
    }

    public String getPm25() {
        // Returns an empty string, not the placeholder, when no device is bound.
        return mAirPurifier != null ? String.valueOf(mAirPurifier.getPm25()) : "";
    }

    /**
     * Delegates directly and needs a bound device.
     */
    public AirPurifierHaier.ModeEnum getMode() { return mAirPurifier.getMode(); }

    public String getHumidity() { return mAirPurifier.getHumidity(); }
}
