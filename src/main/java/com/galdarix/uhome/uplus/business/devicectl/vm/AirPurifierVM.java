/*
 * Builds the button models an air purifier control screen shows and turns button taps into device
 * commands. Construction creates the power, mode, speed and timer buttons, their option lists and
 * the extra buttons. syncDeviceData then binds the AirPurifierHaier, reads its state, sets the
 * enable and select flags, and copies the chosen option's text and icon onto its main button
 * through the shared two-slot array mExtendVMRes. The exec methods map a tapped option's string
 * resource id back to a device enum and send it with a wrapped callback. The sensor getters read
 * mAirPurifier, so getAirPurifier or syncDeviceData must have bound it first.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气净化器设备的设备操作ViewModel
 */
public class AirPurifierVM extends AbsDeviceVM {

    private static final String TAG = "purifiervm";

    /**
     * Only the three-argument constructor sets this. After the no-argument constructor it stays
     * null, so getTemperature and getHumidity need the other constructor.
     */
    private Context mContext;

    /**
     * Bound by getAirPurifier only when the device is an AirPurifierHaier; otherwise it keeps its
     * previous value, which starts as null.
     */
    private AirPurifierHaier mAirPurifier;

    private ItemButtonBean powerVM; // 开关按钮

    private ItemButtonBean modeVM;  // 模式按钮
    private ItemButtonBean speedVM; // 风速按钮
    private ItemButtonBean timerVM; // 定时关闭按钮

    private ItemButtonBean healthVM; // 健康按钮
    private ItemButtonBean childLockVM; // 儿童锁按钮
    private ItemButtonBean filterUsingTimeVM; // 滤网

    //高效/净化
    private ItemButtonBean modeFastOrPurifier;
    private ItemButtonBean modeSleep;
    private ItemButtonBean modeManual;
    private ItemButtonBean modeSmart;
    private ItemButtonBean speed5;
    private ItemButtonBean speed4;
    private ItemButtonBean speed3;
    private ItemButtonBean speed2;
    private ItemButtonBean speed1;
    private ItemButtonBean timer1;
    private ItemButtonBean timer2;
    private ItemButtonBean timer4;
    private ItemButtonBean timer8;
    private ItemButtonBean timerCancel;
    private List<ItemButtonBean> modeList; // 模式列表
    private List<ItemButtonBean> speedList; // 风速列表
    private List<ItemButtonBean> timerList; // 定时列表
    private List<ItemButtonBean> extendList; // 其它按钮
    /**
     * Cached power state, written by syncDeviceData and setIsPower; mode, speed, timer and health
     * buttons are enabled only while it is true.
     */
    private boolean isPower;
    private boolean mIsDevEnable;
    /**
     * Scratch pair {text resource, icon resource}: setExtendVMRes fills it and setVMStatus copies
     * it onto a button. Each refresh step writes it before reading it, so the steps can share one
     * array.
     */
    private int[] mExtendVMRes = new int[2];
    /**
     * False only for the one hard-coded type id in checkIsPurifier; it picks the label and icon of
     * the fast/purify mode option.
     */
    private boolean isPurifier = true;

    /**
     * Leaves context and device unset, so isPurifier keeps its default true and the fast/purify
     * option gets the purifier label.
     */
    public AirPurifierVM() {
        init();
        setDeviceIcon(R.drawable.dev_detial_purifier_ic);
    }

    public AirPurifierVM(Context context, UpLegacyDevice upDevice, int deviceIco) {
        mContext = context;
        // Must run before init, because initModeList reads isPurifier to choose the fast/purify
        // option's text and icon; the reverse order would build it from the default.
        checkIsPurifier(upDevice);
        init();
        setDevice(upDevice);
        setDeviceIcon(deviceIco);
    }

    @Override
    protected void init() {
        // The reset*VM calls inside the list initializers create the mode, speed and timer buttons
        // on this first pass.
        powerVM = new ItemButtonBean(
                R.string.device_open,
                R.drawable.dev_detial_power_ic,
                0);

        initModeList();
        initSpeedList();
        initTimerList();

        initExtendList();
    }

    /**
     * The first call, from init, creates the button. Later calls, when the mode is MODE_OTHER,
     * restore the default text and icon and pass them through the scratch array, so setVMStatus
     * writes back the same resources and also sets the current enable and select flags.
     */
    private void resetModeVM() {
        if (modeVM != null) {
            modeVM.text = R.string.device_mode;
            modeVM.icon = R.drawable.air_purifier_mode_smart;
            modeVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(modeVM);
            setVMStatus(modeVM);
        } else {
            modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.air_purifier_mode_smart, R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * Same pattern as resetModeVM, for the speed button; refreshWindSpeed calls it when the speed
     * type is OTHER.
     */
    private void resetWindSpeedVM() {
        if (speedVM != null) {
            speedVM.text = R.string.device_speed;
            speedVM.icon = R.drawable.air_purifier_speed_1;
            speedVM.background = R.drawable.device_main_ctl_ic_bg;
            setExtendVMRes(speedVM);
            setVMStatus(speedVM);
        } else {
            speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.air_purifier_speed_1, R.drawable.device_main_ctl_ic_bg);
        }
    }

    /**
     * Same pattern as resetModeVM, for the timer button; refreshTimer calls it when the timer is
     * SHUTDOWN or OTHER.
     */
    private void resetTimerVM() {
        if (timerVM != null) {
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
     * An offline device reads as off even when the cached flag is still true.
     */
    public boolean isPower() {
        return isOnline() && isPower;
    }

    /**
     * Assumes the bound device is an AirPurifierHaier, because the lines below read mAirPurifier
     * right after the bind.
     */
    @Override
    protected void syncDeviceData() {
        getAirPurifier();
        mIsDevEnable = isOnline();
        isPower = mAirPurifier.isPowerOn();
        refreshResource();
    }


    private void refreshResource() {
        // Cleared on each refresh; every step below loads it again before it reads it.
        mExtendVMRes = new int[]{0, 0};
        powerVM.isEnable = mIsDevEnable;
        powerVM.isSelect = powerVM.isEnable && isPower;
        Log.d(TAG, "refreshResource, the device is Online=" + isOnline() + ",power=" + isPower);
        // Mode, speed and timer each load and consume the scratch pair in turn, so this order
        // keeps one step's resources from reaching another step's button.
        refreshMode();
        refreshWindSpeed();
        refreshTimer();
        refreshExtend();
    }

    private void refreshExtend() {
        // Health shows on, and can be tapped, only while the device is powered. Child lock follows
        // the device state whatever the power state and is enabled whenever the device is online.
        // The filter button is always shown disabled and unselected.
        healthVM.isSelect = mAirPurifier.isHealth() && isPower;
        healthVM.isEnable = mIsDevEnable && isPower;
        if (mAirPurifier.isHealth() && isPower)
            healthVM.icon = R.drawable.air_purifier_health_on;
        else
            healthVM.icon = R.drawable.air_purifier_health_off;
        childLockVM.isSelect = mAirPurifier.isChildLock();
        childLockVM.isEnable = mIsDevEnable;
        if (mAirPurifier.isChildLock())
            childLockVM.icon = R.drawable.air_purifier_chlidlock_on;
        else
            childLockVM.icon = R.drawable.air_purifier_chlidlock_off;
        filterUsingTimeVM.isSelect = false;
        filterUsingTimeVM.isEnable = false;

    }

    /**
     * Enable and select always match here. For example, online and powered gives true/true, and
     * offline gives false/false even if isPower is true.
     */
    private void setVMStatus(ItemButtonBean vm) {
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        vm.isEnable = mIsDevEnable && isPower;
        vm.isSelect = mIsDevEnable && isPower;
    }

    /**
     * Clears every option, then preloads the scratch pair with speedVM's own resources, so a type
     * with no case keeps them. Example: MEDIUM selects speed4, and speedVM takes speed4's text and
     * the air_purifier_speed_4 icon. A null type leaves speedVM unchanged after the clearing.
     */
    private void refreshWindSpeed() {
        for (ItemButtonBean item : speedList) {
            item.isSelect = false;
        }
        setExtendVMRes(speedVM);
        if (mAirPurifier.getWindSpeedType() != null) {
            switch (mAirPurifier.getWindSpeedType()) {
                case HIGH:
                    speed5.isSelect = true;
                    setExtendVMRes(speed5);
                    break;
                case MEDIUM:
                    speed4.isSelect = true;
                    setExtendVMRes(speed4);
                    break;
                case LOW:
                    speed3.isSelect = true;
                    setExtendVMRes(speed3);
                    break;
                case MUTE:
                    speed2.isSelect = true;
                    setExtendVMRes(speed2);
                    break;
                case AUTO:
                    speed1.isSelect = true;
                    setExtendVMRes(speed1);
                    break;
            }
            // OTHER restores the default label and icon instead of copying an option.
            if (mAirPurifier.getWindSpeedType() == AirPurifierHaier.WindSpeedType.OTHER) {
                resetWindSpeedVM();
            } else {
                setVMStatus(speedVM);
            }
        }

    }

    /**
     * Works like refreshWindSpeed, but getMode must not return null, because a switch on a null
     * enum throws NullPointerException. Example: MODE_SLEEP selects modeSleep, and modeVM shows
     * its text and icon.
     */
    private void refreshMode() {
        for (ItemButtonBean item : modeList) {
            item.isSelect = false;
        }
        setExtendVMRes(modeVM);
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
        Log.d(TAG, "refreshMode-------------------mode vm=" + modeVM);

        // MODE_OTHER gets the default mode label and smart icon instead.
        if (mAirPurifier.getMode() == AirPurifierHaier.ModeEnum.MODE_OTHER) {
            resetModeVM();
        } else {
            setVMStatus(modeVM);
        }
    }

    private void setExtendVMRes(ItemButtonBean item) {
        mExtendVMRes[0] = item.text;
        mExtendVMRes[1] = item.icon;
    }

    /**
     * Example: TWO selects timer2 and also timerCancel, and timerVM shows timer2's text and icon.
     * Any value other than SHUTDOWN or OTHER marks the cancel option selected, so cancel is
     * highlighted while a timer runs. SHUTDOWN and OTHER restore the default timer button.
     */
    private void refreshTimer() {
        for (ItemButtonBean item : timerList) {
            item.isSelect = false;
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
        if ((mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.SHUTDOWN) ||
                (mAirPurifier.getShutdownTimeType() == AirPurifierHaier.TimeType.OTHER)) {
            resetTimerVM();
        } else {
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
     * Rebinds on each call and re-runs checkIsPurifier. The fast/purify option built in init keeps
     * the label it was given then.
     */
    public AirPurifierHaier getAirPurifier() {
        if (getUpDevice() != null && getUpDevice() instanceof AirPurifierHaier) {
            mAirPurifier = (AirPurifierHaier) getUpDevice();
            checkIsPurifier(mAirPurifier);
        } else {
            Log.e(TAG, "device is " + getUpDevice() + " not a air purifier device.");
        }
        return mAirPurifier;
    }

    /**
     * Compares the device type id, ignoring case, with one fixed id. A null device counts as a
     * purifier.
     */
    private void checkIsPurifier(UpLegacyDevice upDevice) {
        // 该型号ID的设备不按净化器处理
        if (upDevice != null && upDevice.getTypeId().equalsIgnoreCase("111c120024000810210105400002750000000000000000000000000000000000")) {
            isPurifier = false;
        } else {
            isPurifier = true;
        }
    }

    /**
     * List order is smart, sleep, manual, fast/purify. The fast/purify option uses clean_smoky
     * when isPurifier is true and air_purifier_fast when it is false, and execMode accepts both
     * ids.
     */
    private void initModeList() {
        resetModeVM();
        Log.d(TAG, "initModeList-------------------mode vm=" + modeVM);
        modeList = new ArrayList<>();
        modeSleep = new ItemButtonBean(R.string.sleep, R.drawable.air_purifier_mode_sleep, R.drawable.device_main_ic_bg);
        modeManual = new ItemButtonBean(R.string.manual, R.drawable.air_purifier_mode_manual, R.drawable.device_main_ic_bg);
        modeFastOrPurifier = new ItemButtonBean(isPurifier ? R.string.clean_smoky : R.string.air_purifier_fast,
                isPurifier ? R.drawable.air_purifier_mode_clear : R.drawable.air_purifier_mode_fast,
                R.drawable.device_main_ic_bg);
        modeSmart = new ItemButtonBean(R.string.intelligent, R.drawable.air_purifier_mode_smart, R.drawable.device_main_ic_bg);

        modeList.add(modeSmart);
        modeList.add(modeSleep);
        modeList.add(modeManual);
        modeList.add(modeFastOrPurifier);

    }

    /**
     * Listed from speed1 to speed5; execSpeed maps speed1 to AUTO and speed5 to HIGH.
     */
    private void initSpeedList() {
        resetWindSpeedVM();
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


    }

    /**
     * timerCancel comes last, and execShutdownTimer maps it to SHUTDOWN.
     */
    private void initTimerList() {
        resetTimerVM();
        timerList = new ArrayList<>();
        timer1 = new ItemButtonBean(R.string.air_purifier_timer1, R.drawable.air_purifier_timer1, R.drawable.device_main_ic_bg);
        timer2 = new ItemButtonBean(R.string.air_purifier_timer2, R.drawable.air_purifier_timer2, R.drawable.device_main_ic_bg);
        timer4 = new ItemButtonBean(R.string.air_purifier_timer4, R.drawable.air_purifier_timer4, R.drawable.device_main_ic_bg);
        timer8 = new ItemButtonBean(R.string.air_purifier_timer8, R.drawable.air_purifier_timer8, R.drawable.device_main_ic_bg);
        timerCancel = new ItemButtonBean(R.string.air_purifier_timer_cancel, R.drawable.device_speed_close, R.drawable.device_main_ic_bg);

        timerList.add(timer1);
        timerList.add(timer2);
        timerList.add(timer4);
        timerList.add(timer8);
        timerList.add(timerCancel);

    }

    /**
     * List order is health, child lock, filter; refreshExtend rewrites the health and child lock
     * icons on each sync.
     */
    private void initExtendList() {
        extendList = new ArrayList<>();
        childLockVM = new ItemButtonBean(R.string.chlid_lock, R.drawable.air_purifier_chlidlock_off, R.drawable.air_purifier_chlidlock_on);
        healthVM = new ItemButtonBean(R.string.health, R.drawable.air_purifier_health_off, R.drawable.air_purifier_health_on);
        filterUsingTimeVM = new ItemButtonBean(R.string.air_purifier_filter_stage, R.drawable.air_purifier_filter_dis, R.drawable.air_purifier_filter_1);

        extendList.add(healthVM);
        extendList.add(childLockVM);
        extendList.add(filterUsingTimeVM);
    }


    /**
     * 获取空气质量值
     *
     * @return 返回的数组{空气质量文字资源id, 背景资源id}
     */

    public int[] getAirQuality() {
        // The default pair is returned when the level is null or matches none of the six listed
        // states. Example: AQL_STATE_MID returns {air_quality_3, bg_air_quality_3}.
        int text_id = R.string.air_purifier_default_value;
        int bg_color = R.drawable.bg_air_quality_default;
        if (mAirPurifier.getAql() == null) return new int[]{text_id, bg_color};
        switch (mAirPurifier.getAql()) {
            case AQL_STATE_PERFECT:
                text_id = R.string.air_quality_1;
                bg_color = R.drawable.bg_air_quality_1;
                break;
            case AQL_STATE_GOOD:
                text_id = R.string.air_quality_2;
                bg_color = R.drawable.bg_air_quality_2;
                break;
            case AQL_STATE_MID:
                text_id = R.string.air_quality_3;
                bg_color = R.drawable.bg_air_quality_3;
                break;
            case AQL_STATE_BAD:
                text_id = R.string.air_quality_4;
                bg_color = R.drawable.bg_air_quality_4;
                break;
            case AQL_STATE_WORSE:
                text_id = R.string.air_quality_5;
                bg_color = R.drawable.bg_air_quality_5;
                break;
            case AQL_STATE_SERIOUS:
                text_id = R.string.air_quality_6;
                bg_color = R.drawable.bg_air_quality_6;
                break;
            default:
                break;
        }
        return new int[]{text_id, bg_color};
    }

    /**
     * 获取温度值
     *
     * @return 如果获取不到，就返回默认值
     */
    public String getTemperature() {
        // A null or empty reading gives the default string; otherwise the unit string is appended
        // to the raw value.
        return TextUtils.isEmpty(mAirPurifier.getTemperature()) ?
                mContext.getString(R.string.temperature_default) :
                (mAirPurifier.getTemperature() + mContext.getString(R.string.temperature_unit));
    }

    /**
     * 获取湿度
     *
     * @return 如果获取不到，就返回默认值
     */
    public String getHumidity() {
        // Example: "45" becomes "45%".
        return TextUtils.isEmpty(mAirPurifier.getHumidity()) ?
                mContext.getString(R.string.humidity_default) :
                mAirPurifier.getHumidity() + "%";
    }

    /**
     * 获取空气净化器PM2.5
     *
     * @return 如果获取不到，就返回默认值
     */
    public String getPM25() {
        // -1 means there is no reading, so it shows the default text; 0 is shown as "0".
        return mAirPurifier.getPm25() == -1 ?
                mContext.getString(R.string.air_purifier_default_value) :
                String.valueOf(mAirPurifier.getPm25());
    }

    /**
     * 获取空气净化器VOC
     *
     * @return 如果获取不到，就返回默认值
     */
    public String getVoc() {
        // -1 means there is no reading, as in getPM25.
        return mAirPurifier.getVoc() == -1 ?
                mContext.getString(R.string.air_purifier_default_value) :
                String.valueOf(mAirPurifier.getVoc());
    }

    /**
     * 获取滤芯周次
     */
    public int getFilterTimeOfWeek() {
        int time = mAirPurifier.getFilterUseTime();
        // Turns hours into whole weeks by integer division. Example: 400 hours gives 400 / 24 =
        // 16, and 16 / 7 = 2. Anything under 168 hours gives 0.
        return time == 0 ? 0 : (time / 24 / 7);
    }

    /**
     * 获取滤芯小时
     */
    public int getFilterTimeOfHour() {
        // Raw hour count, with no conversion.
        return mAirPurifier.getFilterUseTime();
    }

    /**
     * Sends nothing to the device; it only reports an INVALID result, and does nothing when the
     * callback is null.
     */
    private void invalidCommand(UIOperationResultCallback callback, String reason) {
        if (callback != null) {
            callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, reason));
        }
    }

    /**
     * onStart fires before the command. The target is the opposite of the device's current power
     * state. The toggle commands (power, child lock, health) set the expect-attribute flag to
     * true, and the selection commands set it to false.
     */
    public void execPower(final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        mAirPurifier.setNeedExpectAttribute(true);
        mAirPurifier.execPower(!(mAirPurifier.isPowerOn()), new UpDeviceExecutionCallback(callback));
    }

    /**
     * Takes the text resource id of the tapped option. An unknown id still gets onStart, then an
     * INVALID result, and no command is sent.
     */
    public void execMode(int descIdRes, final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final AirPurifierHaier.ModeEnum modeType;
        switch (descIdRes) {
            case R.string.intelligent:
                modeType = AirPurifierHaier.ModeEnum.MODE_AUTO;
                break;
            case R.string.sleep:
                modeType = AirPurifierHaier.ModeEnum.MODE_SLEEP;
                break;
            case R.string.air_purifier_fast:
            case R.string.clean_smoky:
                modeType = AirPurifierHaier.ModeEnum.MODE_FASTPURIFY;
                break;
            case R.string.manual:
                modeType = AirPurifierHaier.ModeEnum.MODE_MANUAL;
                break;
            default:
                Log.e(TAG, "set air purifier mode but the mode is invalid. The mode is " + descIdRes);
                invalidCommand(callback, "无效指令");
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchMode(modeType, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Maps speed1 through speed5 to AUTO, MUTE, LOW, MEDIUM and HIGH. An unknown id reports
     * INVALID after onStart and sends nothing.
     */
    public void execSpeed(int descIdRes, final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final AirPurifierHaier.WindSpeedType speedType;
        switch (descIdRes) {
            case R.string.air_purifier_speed5:
                speedType = AirPurifierHaier.WindSpeedType.HIGH;
                break;
            case R.string.air_purifier_speed4:
                speedType = AirPurifierHaier.WindSpeedType.MEDIUM;
                break;
            case R.string.air_purifier_speed3:
                speedType = AirPurifierHaier.WindSpeedType.LOW;
                break;
            case R.string.air_purifier_speed2:
                speedType = AirPurifierHaier.WindSpeedType.MUTE;
                break;
            case R.string.air_purifier_speed1:
                speedType = AirPurifierHaier.WindSpeedType.AUTO;
                break;
            default:
                invalidCommand(callback, "无效指令");
                Log.e(TAG, "set wind speed but type is unknown so drop the exec action");
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchWindSpeed(speedType, new UpDeviceExecutionCallback(callback));
    }

    /**
     * The cancel id maps to SHUTDOWN. An unknown id reports INVALID after onStart and sends
     * nothing.
     */
    public void execShutdownTimer(int descIdRes, final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        final AirPurifierHaier.TimeType timerValue;
        switch (descIdRes) {
            case R.string.air_purifier_timer1:
                timerValue = AirPurifierHaier.TimeType.ONE;
                break;
            case R.string.air_purifier_timer2:
                timerValue = AirPurifierHaier.TimeType.TWO;
                break;
            case R.string.air_purifier_timer4:
                timerValue = AirPurifierHaier.TimeType.FOUR;
                break;
            case R.string.air_purifier_timer8:
                timerValue = AirPurifierHaier.TimeType.EIGHT;
                break;
            case R.string.air_purifier_timer_cancel:
                timerValue = AirPurifierHaier.TimeType.SHUTDOWN;
                break;
            default:
                invalidCommand(callback, "无效指令");
                Log.e(TAG, "set shutdown timer but value is unknown so drop the exec action");
                return;
        }
        mAirPurifier.setNeedExpectAttribute(false);
        mAirPurifier.execSwitchShutdownTimer(timerValue, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Toggles child lock from the device's current state.
     */
    public void execChildLock(final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        mAirPurifier.setNeedExpectAttribute(true);
        mAirPurifier.execChildLock(!mAirPurifier.isChildLock(), new UpDeviceExecutionCallback(callback));
    }

    /**
     * Toggles health from the device's current state.
     */
    public void execHealth(final UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        mAirPurifier.setNeedExpectAttribute(true);
        mAirPurifier.execHealth(!mAirPurifier.isHealth(), new UpDeviceExecutionCallback(callback));
    }

    public List<ItemButtonBean> getExtendList() {
        return extendList;
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public List<ItemButtonBean> getTimerList() {
        return timerList;
    }

    /**
     * Overwrites the cached flag until the next syncDeviceData; the buttons are not refreshed
     * here.
     */
    public void setIsPower(boolean isPower) {
        this.isPower = isPower;
    }
}
