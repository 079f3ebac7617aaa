/*
 * Keeps the display state for one oven model: it reads power, lock, braking, alarm and mode from
 * the device object and turns them into ItemButtonBean objects for the power button, start button,
 * mode button and mode popup. syncDeviceData is the entry point. It resolves the device on first
 * use and restyles the beans, then refreshResource and refreshMode copy the current mode's text
 * and icon onto the mode-button bean. The mode list is a static field, so all instances share one
 * list and each construction replaces it. Power, start or pause, and mode commands go to the
 * device wrapped in UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008GU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class OvenOBT6008GU1VM extends AbsDeviceVM {
    private OvenOBT6008GU1 ovenOBT6008GU1;
    private boolean isPower;
    private boolean isChildLockOpen;
    private boolean brakingStatus;
    private boolean isAlarm;
    /**
     * Scratch pair of resource ids, text at index 0 and icon at index 1; setExtendVMRes fills it
     * and setVMStatus copies it onto modeVM.
     */
    private int[] mExtendVMRes = new int[2];
    private ItemButtonBean powerVM;//电源状态
    /**
     * Last mode read from the device; refreshMode switches on this field, so syncDeviceData or
     * getMode must update it before refreshMode runs.
     */
    private Oven.ModeEnum mode = Oven.ModeEnum.NONE;

    public Oven.ModeEnum getMode() {
        // Reads the device on each call and caches the result here, falling back to NONE before
        // the device is resolved.
        mode = ovenOBT6008GU1 != null ? ovenOBT6008GU1.getMode() : Oven.ModeEnum.NONE;
        return mode;
    }


    public String getBarkingTime() {
        return ovenOBT6008GU1.getBakingTime();
    }

    public OvenOBT6008GU1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        init();
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.oven_icon_device);
        // Starts with the powered-off icon; syncDeviceData restyles it.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        modeList = new ArrayList<>();
        nothingMode = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_blue_more);
        nothingMode.isEnable = true;
        mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_gray);
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_blue_more);
        modeVM3D = new ItemButtonBean(R.string.oven_3d, R.drawable.oven_icon_3d, R.drawable.icon_bg_gray);
        modeVMBaking = new ItemButtonBean(R.string.oven_baking, R.drawable.oven_icon_baking, R.drawable.icon_bg_gray);
        modeVMHotWibdBbq = new ItemButtonBean(R.string.oven_hot_wibd_bbq, R.drawable.oven_icon_hot_wibd_bbq, R.drawable.icon_bg_gray);
        modeVMBbq = new ItemButtonBean(R.string.oven_bbq, R.drawable.oven_icon_bbq, R.drawable.icon_bg_gray);
        modeVMTraditionBbq = new ItemButtonBean(R.string.oven_tradition_bbq, R.drawable.oven_icon_converction_baking, R.drawable.icon_bg_gray);
        modeVMQuickWarm = new ItemButtonBean(R.string.oven_quick_warm, R.drawable.oven_icon_quick_warm, R.drawable.icon_bg_gray);
        modeVMThaw = new ItemButtonBean(R.string.oven_thaw, R.drawable.oven_icon_thaw, R.drawable.icon_bg_gray);
        modeVMBottomBbq = new ItemButtonBean(R.string.oven_bottom_bbq, R.drawable.oven_bottom_icon, R.drawable.icon_bg_gray);
        modeVMHotWindAllBbq = new ItemButtonBean(R.string.oven_hot_wind_all_bbq, R.drawable.oven_hot_wind_all_icon, R.drawable.icon_bg_gray);
        // The order of these adds fixes the indexes the controller passes to changeMode, with 3D
        // at 0 through bottom BBQ at 7.
        modeList.add(modeVM3D);
        modeList.add(modeVMBaking);
        modeList.add(modeVMHotWibdBbq);
        modeList.add(modeVMBbq);
        modeList.add(modeVMTraditionBbq);
        modeList.add(modeVMThaw);
        modeList.add(modeVMHotWindAllBbq);
        modeList.add(modeVMBottomBbq);
        for (ItemButtonBean item : modeList) {
            item.isSelect = false;
        }
    }

    private void refreshResource() {
        // These values are overwritten by setVMStatus at the end of refreshMode, which requires
        // both online and powered.
        modeVM.isEnable = isOnline();
        modeVM.isSelect = isOnline();
        // Reset here, but the first step of refreshMode refills the pair from modeVM itself.
        mExtendVMRes = new int[]{0, 0};
        refreshMode();
    }

    private ItemButtonBean mBntStartVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVM3D;
    private ItemButtonBean modeVMBaking;
    private ItemButtonBean modeVMHotWibdBbq;
    private ItemButtonBean modeVMBbq;
    private ItemButtonBean modeVMTraditionBbq;
    private ItemButtonBean modeVMQuickWarm;
    private ItemButtonBean modeVMThaw;
    private ItemButtonBean modeVMHotWindAllBbq;
    private ItemButtonBean modeVMBottomBbq;
    private ItemButtonBean nothingMode;
    private ItemButtonBean childLock;
    /**
     * Static, so every instance and the controller's static calls see the same list; init replaces
     * it on each construction.
     */
    private static List<ItemButtonBean> modeList;

    private void refreshMode() {
        // Seeding the pair from modeVM means an unmatched mode such as NONE leaves modeVM with its
        // previous text and icon.
        setExtendVMRes(modeVM);
        modeVM3D.isSelect = modeVMBaking.isSelect = modeVMHotWibdBbq.isSelect = modeVMBbq.isSelect = false;
        modeVMTraditionBbq.isSelect = modeVMThaw.isSelect = modeVMHotWindAllBbq.isSelect = modeVMBottomBbq.isSelect = false;
        // Example: mode THAW flags modeVMThaw and loads oven_thaw and oven_icon_thaw into the
        // pair, which setVMStatus then copies onto modeVM.
        switch (mode) {
            case HOT_WIND_3D:
                // Only the current mode's flag is set here. Other beans' flags were cleared above.
                modeVM3D.isSelect = true;
                setExtendVMRes(modeVM3D);
                break;
            case TRADITION_BAKING:
                modeVMBaking.isSelect = true;
                setExtendVMRes(modeVMBaking);
                break;
            case HOT_WIND_BBQ:
                modeVMHotWibdBbq.isSelect = true;
                setExtendVMRes(modeVMHotWibdBbq);

                break;
            case BBQ:
                modeVMBbq.isSelect = true;
                setExtendVMRes(modeVMBbq);
                break;
            case CONVECTION_BAKING:
                modeVMTraditionBbq.isSelect = true;
                setExtendVMRes(modeVMTraditionBbq);
                break;
            case THAW:
                modeVMThaw.isSelect = true;
                setExtendVMRes(modeVMThaw);
                break;
            case HOT_WIND_ALL_BBQ:
                modeVMHotWindAllBbq.isSelect = true;
                setExtendVMRes(modeVMHotWindAllBbq);
                break;
            case BOTTOM_BBQ:
                modeVMBottomBbq.isSelect = true;
                setExtendVMRes(modeVMBottomBbq);
                break;
            default:

                break;
        }
        setVMStatus(modeVM);
    }

    private void setExtendVMRes(ItemButtonBean item) {
        mExtendVMRes[0] = item.text;
        mExtendVMRes[1] = item.icon;
    }

    private void setVMStatus(ItemButtonBean vm) {
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        // The mode-button bean is enabled and selected only when the oven is online and powered.
        vm.isEnable = isOnline() && isPower;
        vm.isSelect = isOnline() && isPower;
    }

    @Override
    public void syncDeviceData() {
        // The device object is taken from the base class on the first sync where it is an
        // OvenOBT6008GU1, then kept; isPower, isChildLockOpen, getBrakingStatus and isAlarm read
        // it directly, so they rely on this step having run.
        if (ovenOBT6008GU1 == null && getDevice() instanceof OvenOBT6008GU1) {
            ovenOBT6008GU1 = (OvenOBT6008GU1) getDevice();
        }
        // An open child lock switches the base status to LOCK.
        if (isChildLockOpen()) setStatus(Status.LOCK);
        mode = ovenOBT6008GU1.getMode();
        if (isPower() && isOnline()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            nothingMode.textColor = R.color.device_font_blue;
            nothingMode.icon = R.drawable.oven_icon_nothing_mode;
            nothingMode.background = R.drawable.icon_bg_blue_more;
            // Start-button look, by priority: braking shows the braking text with a pause icon,
            // then child lock or no mode shows a gray start, otherwise a blue start. For example,
            // powered, online and unlocked with mode BBQ gives the blue start.
            if (getBrakingStatus()) {
                mBntStartVM.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.oven_braking;
                mBntStartVM.icon = R.drawable.icon_device_pause;
                mBntStartVM.textColor = R.color.device_font_gray;

            } else if (isChildLockOpen() || getMode() == Oven.ModeEnum.NONE) {
                mBntStartVM.textColor = R.color.device_font_gray;
                mBntStartVM.text = R.string.oven_start;
                mBntStartVM.icon = R.drawable.oven_start;
                mBntStartVM.background = R.drawable.icon_bg_gray;
            } else {
                mBntStartVM.background = R.drawable.icon_bg_blue;
                mBntStartVM.icon = R.drawable.oven_start;
                mBntStartVM.text = R.string.oven_start;
                mBntStartVM.textColor = R.color.device_font_blue;
            }
        } else {
            // Offline or off: all three beans take the gray look, and the placeholder also resets
            // its text to the generic mode label.
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
            nothingMode.text = R.string.device_mode;
            nothingMode.textColor = R.color.device_font_gray;
            nothingMode.icon = R.drawable.oven_icon_nothing_mode;
            nothingMode.background = R.drawable.icon_bg_gray;
            mBntStartVM.background = R.drawable.icon_bg_gray;
            mBntStartVM.text = R.string.oven_start;
            mBntStartVM.icon = R.drawable.oven_start;
            mBntStartVM.textColor = R.color.device_font_gray;

        }
        // Runs last so the mode-button bean reflects the power and mode state just read.
        refreshResource();
    }

    public static List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public ItemButtonBean getmBntStartVM() {
        return mBntStartVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public ItemButtonBean getNothingMode() {
        return nothingMode;
    }

    public boolean isPower() {
        return ovenOBT6008GU1.isPower();
    }

    public boolean isChildLockOpen() {
        return ovenOBT6008GU1.isChildLockOpen();
    }

    public boolean getBrakingStatus() {
        return ovenOBT6008GU1.getBrakingStatus();
    }


    @Override
    public boolean isAlarm() {
        return ovenOBT6008GU1.isAlarm();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }


    public void execPower(UIOperationResultCallback uiCallBack) {
        // Toggles the power: it sends the negation of the current state, so a powered oven is sent
        // off.
        ovenOBT6008GU1.execPower(!isPower(), new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execRunningStatus(int status, UIOperationResultCallback uiCallBack) {
        // Ignored when the oven is off. Status 1 starts, 2 pauses, and any other value sends
        // nothing.
        if (isPower()) {
            switch (status) {
                case 1:
                    ovenOBT6008GU1.execRunningStatus(Oven.RunningStatusEnum.START, new UpDeviceExecutionCallback(uiCallBack));
                    break;
                case 2:
                    ovenOBT6008GU1.execRunningStatus(Oven.RunningStatusEnum.PAUSE, new UpDeviceExecutionCallback(uiCallBack));
                    break;
                default:
                    break;
            }
        }
    }

    public void execMode(Oven.ModeEnum mode, UIOperationResultCallback callback) {
        // Skips the command when the requested mode equals the current one, so onStart is not
        // called either; getMode rereads the device here.
        if (getMode() != mode) {
            if (callback != null) callback.onStart();
            ovenOBT6008GU1.execMode(mode, new UpDeviceExecutionCallback(callback));
        }
    }

    @Override
    protected void snycDeviceStatus() {
        super.snycDeviceStatus();
    }
}
