/*
 * Turns an air purifier device's state into button beans for a detail screen, and turns button
 * taps back into device commands. init builds one main button each for power, mode, speed and
 * timer, plus the option lists behind them. syncDeviceData fetches the device, caches the online
 * and power flags, and then refreshResource rewrites each bean's selection, enable flag, text and
 * icon. The shared mExtendVMRes array carries the chosen option's text and icon into its main
 * button: setExtendVMRes must run before setVMStatus. The exec methods map a string resource id
 * back to a device enum and send it through an UpDeviceExecutionCallback wrapper.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.detail;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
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

    private static final String TAG = "purifiervm";

    /* fields */
    private boolean mIsDevEnable;
    /**
     * Power flag cached from the device on each sync; setIsPower can overwrite it until the next
     * sync, and isPower() also requires the device to be online.
     */
    private boolean isPower;
    /**
     * Two-slot scratch holding {text resource, icon resource}; setExtendVMRes fills it and
     * setVMStatus copies it into a main button, so a later refresh step overwrites what an earlier
     * one left.
     */
    private int[] mExtendVMRes = new int[2];
    private AirPurifierHaier mAirPurifier;
    /**
     * Defaults to true and becomes false only for one exact type id in checkIsPurifier;
     * initModeList reads it once to label the fourth mode, so later changes do not relabel that
     * bean.
     */
    private boolean isPurifier = true;
    private Context mContext;

    /* bean */
    private List<ItemButtonBean> modeList; // 模式
    private List<ItemButtonBean> speedList;// 风速
    private List<ItemButtonBean> timerList;// 定时
    private List<ItemButtonBean> extendList; // 扩展功能
    private ItemButtonBean powerVM; // 开关机
    private ItemButtonBean modeVM; // 模式
    private ItemButtonBean speedVM; // 风速
    private ItemButtonBean timerVM; // 定时
    private ItemButtonBean healthVM; // 健康模式
    private ItemButtonBean childLockVM; // 儿童锁
    private ItemButtonBean filterUsingTimeVM; // 滤网使用时间

    private ItemButtonBean modeSleep; // 睡眠模式
    private ItemButtonBean modeManual; // 手动
    private ItemButtonBean modeFastOrPurifier; // 快速运行,快速净化(for purifier)
    private ItemButtonBean modeSmart; // 智能模式
    private ItemButtonBean speed1; // 自动
    private ItemButtonBean speed2; // 静音
    private ItemButtonBean speed3; // 低速
    private ItemButtonBean speed4; // 中速
    private ItemButtonBean speed5; // 高速
    private ItemButtonBean timer1; // 一小时
    private ItemButtonBean timer2; // 两小时
    private ItemButtonBean timer4; // 四小时
    private ItemButtonBean timer8; // 八小时
    private ItemButtonBean timerCancel; // 取消


    /**
     * A null info passes a null device to checkIsPurifier, which leaves isPurifier true.
     */
    public AirPurifierVM(Context context, DeviceInfo info, int iconRes) {
        super(info);
        mContext = context;
        checkIsPurifier(info == null ? null : info.getDevice());
        setDeviceIcon(iconRes);
    }

    @Override
    protected void init() {
        // Power gets 0 as its third argument, unlike the mode, speed and timer buttons, which
        // receive device_main_ctl_ic_bg in their reset methods.
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);

        // Each init method first calls its reset method, which creates the matching main button
        // while it is still null.
        initModeList();// 模式列表
        initSpeedList();// 风速列表
        initTimerList();// 定时列表
        initExtendList();// 扩展功能列表
    }

    /**
     * 模式列表的执行态
     */
    private void resetModeVM() {
        // On later calls this restores the default label, icon and background. setExtendVMRes then
        // loads those defaults into mExtendVMRes so that setVMStatus writes them back with flags
        // that are true only when the device is online and powered.
        if (modeVM != null) {
            modeVM.text = R.string.device_mode;
            modeVM.icon = R.drawable.air_purifier_mode_manual;
            modeVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(modeVM);
            setVMStatus(modeVM);
        } else {
            modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_manual,
                    R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * 风速列表执行态
     */
    private void resetWindSpeedVM() {
        // Same pattern as resetModeVM: restore the defaults, then route them through mExtendVMRes
        // so setVMStatus also sets the enable and select flags.
        if (speedVM != null) {
            speedVM.text = R.string.device_speed;
            speedVM.icon = R.drawable.device_speed_fsg;
            speedVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(speedVM);
            setVMStatus(speedVM);
        } else {
            speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.device_speed_fsg,
                    R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * 定时列表的执行态
     */
    private void resetTimerVM() {
        // Same pattern as resetModeVM, applied to the timer button and its default timer1 icon.
        if (timerVM != null) {
            timerVM.text = R.string.air_purifier_timer;
            timerVM.icon = R.drawable.air_purifier_timer1;
            timerVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(timerVM);
            setVMStatus(timerVM);
        } else {
            timerVM = new ItemButtonBean(R.string.air_purifier_timer, R.drawable.air_purifier_timer1,
                    R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * Requires both a live online check and the cached power flag, so an offline device reads as
     * off even if the last sync saw it on.
     */
    public boolean isPower() {
        return isOnline() && isPower;
    }

    /**
     * 刷新数据
     */
    @Override
    protected void syncDeviceData() {
        // getAirPurifier must run first because it sets mAirPurifier. If the device is not an
        // AirPurifierHaier, the previously cached instance keeps being used.
        getAirPurifier();
        mIsDevEnable = isOnline();
        isPower = mAirPurifier.isPowerOn();
        refreshResource();
    }

    /**
     * 刷新指标项目
     */
    private void refreshResource() {
        // A fresh zeroed array on each refresh. The mode, speed and timer steps that follow each
        // refill it before use.
        mExtendVMRes = new int[]{0, 0};
        powerVM.isEnable = mIsDevEnable;
        // Power is marked selected only when the device is online and on, so an offline device
        // never shows it as active.
        powerVM.isSelect = powerVM.isEnable && isPower;
        Log.logger().debug(TAG, "refreshResource, the device is Online=" + isOnline() + ",power=" + isPower);
        refreshMode();
        refreshWindSpeed();
        refreshTimer();
        refreshExtend();
    }

    /**
     * 更新扩展功能项目
     */
    private void refreshExtend() {
        /* health */
        healthVM.isSelect = mAirPurifier.isHealth() && isPower;
        // Health can be toggled only while online and powered, and its icon switches to the on
        // drawable under the same power condition.
        healthVM.isEnable = mIsDevEnable && isPower;
        if (mAirPurifier.isHealth() && isPower) {
            healthVM.icon = R.drawable.air_purifier_health_on;
        } else {
            healthVM.icon = R.drawable.air_purifier_health_off;
        }

        /* child lock */
        childLockVM.isSelect = mAirPurifier.isChildLock();
        // Unlike health, child lock stays enabled whenever the device is online, even when powered
        // off.
        childLockVM.isEnable = mIsDevEnable;
        if (mAirPurifier.isChildLock()) {
            childLockVM.icon = R.drawable.air_purifier_chlidlock_on;
        } else {
            childLockVM.icon = R.drawable.air_purifier_chlidlock_off;
        }

        // The filter item is always shown unselected and disabled here.
        filterUsingTimeVM.isSelect = false;
        filterUsingTimeVM.isEnable = false;
    }

    /**
     * 列表项目状态统一设置
     *
     * @param vm 列表项
     */
    private void setVMStatus(ItemButtonBean vm) {
        // Text and icon come from whatever the last setExtendVMRes stored. Because enable and
        // select both equal online && powered, a powered-off device shows the main button greyed
        // out while it keeps the last option's label.
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        vm.isEnable = mIsDevEnable && isPower;
        vm.isSelect = mIsDevEnable && isPower;
    }

    /**
     * 风速
     */
    private void refreshWindSpeed() {
        // Clear every option first so at most one speed is marked selected after the switch.
        for (ItemButtonBean bean : speedList) {
            bean.isSelect = false;
        }
        // Preload the main button's own text and icon, so a speed type without a matching case
        // keeps its current label.
        setExtendVMRes(speedVM);
        // A null speed type skips the whole update, leaving speedVM's label and flags as they
        // were.
        if (mAirPurifier.getWindSpeedType() != null) {
            // Example: MEDIUM selects speed4 and stores speed4's text and icon, and the else
            // branch below then copies them into speedVM.
            switch (mAirPurifier.getWindSpeedType()) {
                case HIGH:// 高风
                    speed5.isSelect = true;
                    setExtendVMRes(speed5);
                    break;
                case MEDIUM:// 中风
                    speed4.isSelect = true;
                    setExtendVMRes(speed4);
                    break;
                case LOW:// 低风
                    speed3.isSelect = true;
                    setExtendVMRes(speed3);
                    break;
                case MUTE:// 静音
                    speed2.isSelect = true;
                    setExtendVMRes(speed2);
                    break;
                case AUTO:// 自动
                    speed1.isSelect = true;
                    setExtendVMRes(speed1);
                    break;
            }
            // OTHER matches no case above, so speedVM is reset to its default label instead of
            // copying an option.
            if (mAirPurifier.getWindSpeedType() == AirPurifierHaier.WindSpeedType.OTHER) {
                resetWindSpeedVM();
            } else {
                setVMStatus(speedVM);
            }
        }
    }

    /**
     * 更新模式
     */
    private void refreshMode() {
        // Clear every mode so only the one matching the device is selected.
        for (ItemButtonBean bean : modeList) {
            bean.isSelect = false;
        }

        setExtendVMRes(modeVM);
        // Example: MODE_SLEEP selects modeSleep and loads its text and icon, which setVMStatus
        // below copies into modeVM.
        switch (mAirPurifier.getMode()) {
            case MODE_AUTO:
                modeSmart.isSelect = true;
                setExtendVMRes(modeSmart);
                break;
            case MODE_MANUAL:
                modeManual.isSelect = true;
                setExtendVMRes(modeManual);
                break;
            case MODE_SLEEP:
                modeSleep.isSelect = true;
                setExtendVMRes(modeSleep);
                break;
            case MODE_FASTPURIFY:
                modeFastOrPurifier.isSelect = true;
                setExtendVMRes(modeFastOrPurifier);
                break;
        }
        Log.logger().debug(TAG, "refreshMode-------------------mode vm=" + modeVM);
        // MODE_OTHER restores the default mode label, while every other mode copies the loaded
        // option into modeVM.
        if (mAirPurifier.getMode() == AirPurifierHaier.ModeEnum.MODE_OTHER) {
            resetModeVM();
        } else {
            setVMStatus(modeVM);
        }
    }

    /**
     * 更新主项目
     */
    private void setExtendVMRes(ItemButtonBean targetVM) {
        // Slot 0 holds the text resource and slot 1 the icon resource; setVMStatus reads them in
        // that order.
        mExtendVMRes[0] = targetVM.text;
        mExtendVMRes[1] = targetVM.icon;
    }

    /**
     * 更新定时
     */
    private void refreshTimer() {
        // 清除所有选中
        for (ItemButtonBean bean : timerList) {
            // Clear all timer options, including cancel, before marking the active one.
            bean.isSelect = false;
        }

        setExtendVMRes(timerVM);
        // Example: TWO selects timer2 and loads its text and icon. The else branch below then also
        // selects timerCancel and copies timer2's resources into timerVM.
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

        // SHUTDOWN (also the value sent for cancel) and OTHER both mean no active countdown, so
        // the timer button returns to its default label.
        if (mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.SHUTDOWN
                || mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.OTHER) {
            resetTimerVM();
        } else {
            // While any countdown is active, the cancel option is marked selected alongside the
            // active duration.
            timerCancel.isSelect = true;
            setVMStatus(timerVM);
        }
    }

    public boolean isPurifier() {
        return isPurifier;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public ItemButtonBean getTimerVM() {
        return timerVM;
    }

    public ItemButtonBean getHealthVM() {
        return healthVM;
    }

    public ItemButtonBean getChildLockVM() {
        return childLockVM;
    }

    public ItemButtonBean getFilterUsingTimeVM() {
        return filterUsingTimeVM;
    }

    /**
     * 获取空气净化器模型
     *
     * @return AirPurifierHaier
     */
    public AirPurifierHaier getAirPurifier() {
        // When the device is missing or of another type, this only logs and returns the previously
        // cached instance, which is null before the first successful cast.
        if (getDevice() == null || !(getDevice() instanceof AirPurifierHaier)) {
            Log.logger().error(TAG, "device is " + getDevice() + " not a air purifier device.");
        } else {
            mAirPurifier = (AirPurifierHaier) getDevice();
            // Re-checks the type id each time the device is fetched, so isPurifier follows the
            // current device.
            checkIsPurifier(mAirPurifier);
        }
        return mAirPurifier;
    }

    /**
     * 判断是否是净化器
     */
    private void checkIsPurifier(UpLegacyDevice updevice) {
        // 判断净化器1/净化器2
        if (updevice != null && updevice.getTypeId().equalsIgnoreCase(
                "111c120024000810210105400002750000000000000000000000000000000000")) {
            // The type id is compared case-insensitively against one fixed string. Only an exact
            // match clears the flag; a null device or any other id sets it to true.
            isPurifier = false;
        } else {
            isPurifier = true;
        }
    }

    /**
     * 模式列表初始化
     */
    private void initModeList() {
        resetModeVM();
        Log.logger().debug(TAG, "initModeList-------------------mode vm=" + modeVM);

        // List order is smart, sleep, manual, then the fast mode, which is the order the option
        // list is shown in.
        modeList = new ArrayList<>();
        modeSleep = new ItemButtonBean(R.string.sleep, R.drawable.air_purifier_mode_sleep, R.drawable.device_main_ic_bg);
        modeManual = new ItemButtonBean(R.string.manual, R.drawable.air_purifier_mode_manual,
                R.drawable.device_main_ic_bg);
        // The label and icon of the fourth mode depend on isPurifier at the moment this runs;
        // execMode accepts either label.
        modeFastOrPurifier = new ItemButtonBean(isPurifier ? R.string.clean_smoky : R.string.air_purifier_fast,
                isPurifier ? R.drawable.air_purifier_mode_clear : R.drawable.air_purifier_mode_fast,
                R.drawable.device_main_ic_bg);
        modeSmart = new ItemButtonBean(R.string.intelligent, R.drawable.air_purifier_mode_smart,
                R.drawable.device_main_ic_bg);

        modeList.add(modeSmart);
        modeList.add(modeSleep);
        modeList.add(modeManual);
        modeList.add(modeFastOrPurifier);
    }

    /**
     * 风速列表初始化
     */
    private void initSpeedList() {
        resetWindSpeedVM();
        // Beans are created from speed5 down but added to the list in ascending order, speed1
        // through speed5.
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
    }

    /**
     * 定时列表初始化
     */
    private void initTimerList() {
        resetTimerVM();
        timerList = new ArrayList<>();
        // timer1 shares its icon with timerVM's default, so the main timer button looks the same
        // at one hour and with no timer.
        timer1 = new ItemButtonBean(R.string.air_purifier_timer1, R.drawable.air_purifier_timer1,
                R.drawable.device_main_ic_bg);
        timer2 = new ItemButtonBean(R.string.air_purifier_timer2, R.drawable.air_purifier_timer2,
                R.drawable.device_main_ic_bg);
        timer4 = new ItemButtonBean(R.string.air_purifier_timer4, R.drawable.air_purifier_timer4,
                R.drawable.device_main_ic_bg);
        timer8 = new ItemButtonBean(R.string.air_purifier_timer8, R.drawable.air_purifier_timer8,
                R.drawable.device_main_ic_bg);
        timerCancel = new ItemButtonBean(R.string.air_purifier_timer_cancel, R.drawable.device_speed_close,
                R.drawable.device_main_ic_bg);

        // Cancel is added last, after the four durations.
        timerList.add(timer1);
        timerList.add(timer2);
        timerList.add(timer4);
        timerList.add(timer8);
        timerList.add(timerCancel);
    }

    /**
     * 扩展功能列表初始化
     */
    private void initExtendList() {
        // The three extended items are added in the order health, child lock, filter.
        extendList = new ArrayList<>();
        childLockVM = new ItemButtonBean(R.string.chlid_lock, R.drawable.air_purifier_chlidlock_off,
                R.drawable.air_purifier_chlidlock_on);
        healthVM = new ItemButtonBean(R.string.health, R.drawable.air_purifier_health_off,
                R.drawable.air_purifier_health_on);
        filterUsingTimeVM = new ItemButtonBean(R.string.air_purifier_filter_stage, R.drawable.air_purifier_filter_dis,
                R.drawable.air_purifier_filter_1);

        extendList.add(healthVM);
        extendList.add(childLockVM);
        extendList.add(filterUsingTimeVM);
    }

    //---------------------------------------show data from device------------------------------------------------
    public int[] getAirQuality() {
        /* 显示默认值 */
        int strId = R.string.air_purifier_default_value;
        // Returns {string resource, drawable resource}. A null or unmatched quality level keeps
        // this default pair.
        int iconId = R.drawable.bg_air_quality_default;
        if (mAirPurifier.getAql() != null) {
            switch (mAirPurifier.getAql()) {
                case AQL_STATE_PERFECT: // 完美(perfect)
                    strId = R.string.air_quality_1;
                    iconId = R.drawable.bg_air_quality_1;
                    break;

                case AQL_STATE_GOOD: // 良好(good)
                    strId = R.string.air_quality_2;
                    iconId = R.drawable.bg_air_quality_2;
                    break;

                case AQL_STATE_MID: // 中
                    strId = R.string.air_quality_3;
                    iconId = R.drawable.bg_air_quality_3;
                    break;

                case AQL_STATE_BAD: // 差(bad)
                    strId = R.string.air_quality_4;
                    iconId = R.drawable.bg_air_quality_4;
                    break;
                case AQL_STATE_WORSE:
                    strId = R.string.air_quality_5;
                    iconId = R.drawable.bg_air_quality_5;
                    break;

                case AQL_STATE_SERIOUS: // 污染严重(serious)
                    strId = R.string.air_quality_6;
                    iconId = R.drawable.bg_air_quality_6;
                    break;

                default:
                    break;
            }
        }
        return new int[]{strId, iconId};
    }

    public String getTemperature() {
        // An empty reading shows the default text; otherwise the raw value is followed by the unit
        // string.
        return TextUtils.isEmpty(mAirPurifier.getTemperature()) ? mContext.getString(R.string.temperature_default) : mAirPurifier.getTemperature() + mContext.getString(R.string.temperature_unit);
    }

    public String getHumidity() {
        // An empty reading shows the default text; otherwise the raw value is followed by a
        // percent sign.
        return TextUtils.isEmpty(mAirPurifier.getHumidity()) ? mContext.getString(R.string.humidity_default) : mAirPurifier.getHumidity() + "%";
    }

    public String getPM25() {
        // -1 is treated as no reading and shown as the default value text.
        return mAirPurifier.getPm25() == -1 ? mContext.getString(R.string.air_purifier_default_value) : String.valueOf(mAirPurifier.getPm25());
    }

    public String getVoc() {
        // Uses the same -1 rule as getPM25.
        return mAirPurifier.getVoc() == -1 ? mContext.getString(R.string.air_purifier_default_value) : String.valueOf(mAirPurifier.getVoc());
    }

    public int getFilterTimeOfWeek() {
        int filterUseTime = mAirPurifier.getFilterUseTime();
        // Integer division of the hour count by 24, then by 7. Example: 400 hours gives 16 days,
        // which gives 2 weeks, and anything under 168 hours gives 0.
        return filterUseTime == 0 ? 0 : filterUseTime / 24 / 7;
    }

    public int getFilterTimeOfHour() {
        // Returns the raw count that getFilterTimeOfWeek divides, without any conversion.
        return mAirPurifier.getFilterUseTime();
    }

    //-----------------------------------action 执行命令--------------------------------------
    private void invalidCommand(UIOperationResultCallback callback, String message) {
        // With a null callback the invalid result is dropped silently.
        if (callback != null) {
            callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, message));
        }
    }

    public void execPower(UIOperationResultCallback callback) {
        // Every exec method calls onStart before it validates input, so an invalid request still
        // triggers onStart followed by an INVALID result.
        if (callback != null) {
            callback.onStart();
        }
        // The three toggle commands (power, child lock, health) pass true here, while the commands
        // that pick a value pass false.
        mAirPurifier.setNeedExpectAttribute(true);
        // The toggle reads the device's own power flag rather than the cached isPower, so
        // setIsPower does not change which command is sent.
        mAirPurifier.execPower(!mAirPurifier.isPowerOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execMode(int modeDescId, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        AirPurifierHaier.ModeEnum modeType;
        // Matched on the string resource id of the tapped option's text, so callers pass the
        // bean's text value.
        if (modeDescId == R.string.intelligent) { // 智能模式
            modeType = AirPurifierHaier.ModeEnum.MODE_AUTO;
        } else if (modeDescId == R.string.sleep) { // 睡眠模式
            modeType = AirPurifierHaier.ModeEnum.MODE_SLEEP;
        } else if (modeDescId == R.string.manual) { // 手动模式
            modeType = AirPurifierHaier.ModeEnum.MODE_MANUAL;
        } else if (modeDescId == R.string.clean_smoky || modeDescId == R.string.air_purifier_fast) { // 快速净化/快速运行
            modeType = AirPurifierHaier.ModeEnum.MODE_FASTPURIFY;
        } else {
            Log.logger().error(TAG, "set air purifier mode but the mode is invalid. The mode is " + modeDescId);
            // An unknown id reports INVALID and returns without touching the device.
            invalidCommand(callback, "无效指令");
            return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchMode(modeType, new UpDeviceExecutionCallback(callback));
    }

    public void execSpeed(int speedDescId, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        AirPurifierHaier.WindSpeedType windSpeedType;
        // Each speed option's string id maps to one WindSpeedType; OTHER can never be sent from
        // here.
        if (speedDescId == R.string.air_purifier_speed1) {// 自动
            windSpeedType = AirPurifierHaier.WindSpeedType.AUTO;
        } else if (speedDescId == R.string.air_purifier_speed2) {// 静音
            windSpeedType = AirPurifierHaier.WindSpeedType.MUTE;
        } else if (speedDescId == R.string.air_purifier_speed3) {// 低速
            windSpeedType = AirPurifierHaier.WindSpeedType.LOW;
        } else if (speedDescId == R.string.air_purifier_speed4) {// 中速
            windSpeedType = AirPurifierHaier.WindSpeedType.MEDIUM;
        } else if (speedDescId == R.string.air_purifier_speed5) {// 高速
            windSpeedType = AirPurifierHaier.WindSpeedType.HIGH;
        } else {
            // 其他风速不支持
            invalidCommand(callback, "无效指令");
            Log.logger().error(TAG, "set wind speed but type is unknown so drop the exec action");
            return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchWindSpeed(windSpeedType, new UpDeviceExecutionCallback(callback));
    }

    public void execShutdownTimer(int timerDescId, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        AirPurifierHaier.TimeType timeType;
        if (timerDescId == R.string.air_purifier_timer1) { // 1h
            timeType = AirPurifierHaier.TimeType.ONE;
        } else if (timerDescId == R.string.air_purifier_timer2) { // 2h
            timeType = AirPurifierHaier.TimeType.TWO;
        } else if (timerDescId == R.string.air_purifier_timer4) { // 4h
            timeType = AirPurifierHaier.TimeType.FOUR;
        } else if (timerDescId == R.string.air_purifier_timer8) { // 8h
            timeType = AirPurifierHaier.TimeType.EIGHT;
        } else if (timerDescId == R.string.air_purifier_timer_cancel) { // 取消
            // Cancel sends SHUTDOWN, which refreshTimer later shows as no active timer.
            timeType = AirPurifierHaier.TimeType.SHUTDOWN;
        } else {
            // An unknown id reports INVALID and returns without touching the device.
            invalidCommand(callback, "无效指令");
            Log.logger().error(TAG, "set shutdown timer but value is unknown so drop the exec action");
            return;
        }

        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchShutdownTimer(timeType, new UpDeviceExecutionCallback(callback));
    }

    public void execChildLock(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        mAirPurifier.setNeedExpectAttribute(true);
        // Sends the opposite of the device's current child lock state.
        mAirPurifier.execChildLock(!mAirPurifier.isChildLock(), new UpDeviceExecutionCallback(callback));
    }

    public void execHealth(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        mAirPurifier.setNeedExpectAttribute(true);
        // Sends the opposite of the device's current health state.
        mAirPurifier.execHealth(!mAirPurifier.isHealth(), new UpDeviceExecutionCallback(callback));
    }

    //-----------------------------------mode used for UI-----------------------------------
    public List<ItemButtonBean> getExtendList() {
        // Returns the same list instance each time; refreshes change the beans inside it rather
        // than replacing them.
        return extendList;
    }

    /**
     * The mode beans in this list are the same objects refreshMode updates, so a holder of the
     * list sees each refresh.
     */
    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public List<ItemButtonBean> getTimerList() {
        return timerList;
    }

    public void setIsPower(boolean isPower) {
        // Only lasts until the next syncDeviceData, which reloads the flag from the device.
        this.isPower = isPower;
    }
}
