/*
 * View model for one oven model: it wraps an OvenOBT6008GU1 device and turns the device's state
 * into ItemButtonBean button descriptions for the device list. The constructor runs init to build
 * the power, start, mode and per-mode buttons, then keeps the typed device only when the given
 * device is that class. syncDeviceData reads mode, power, online, braking and child-lock state and
 * recolours the buttons. It then calls refreshResource and refreshMode, which mark the selected
 * mode and copy that mode's text and icon onto the summary mode button. The exec methods forward
 * power, run/pause and mode commands to the device, wrapping each UI callback in an
 * UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008GU1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class OvenOBT6008GU1VM extends AbsDeviceVM {
    /**
     * Cached device mode; it starts as NONE and is overwritten by getMode and syncDeviceData, and
     * refreshMode switches on it.
     */
    private Oven.ModeEnum mode = Oven.ModeEnum.NONE;
    private OvenOBT6008GU1 ovenOBT6008GU1;

    public Oven.ModeEnum getMode() {
        // Reading the mode also refreshes the cached field, so calls from syncDeviceData and
        // execMode keep it current for refreshMode.
        mode = ovenOBT6008GU1.getMode();
        return  mode;
    }

    public String getBarkingTime() {
        return ovenOBT6008GU1.getBakingTime();
    }

    public OvenOBT6008GU1VM(UpLegacyDevice upDevice){
        // init runs first, so every button bean exists before setDevice receives the device.
        init();
        // For any other device class the typed field stays null, and syncDeviceData then skips all
        // of its work.
        if (upDevice instanceof OvenOBT6008GU1) {
            ovenOBT6008GU1 = (OvenOBT6008GU1) upDevice;
        }
        setDevice(upDevice);
    }

    private ItemButtonBean powerVM;
    //mode list
    private static List<ItemButtonBean> modeList;
    //当前mode按对应资源数组｛ String， icon｝
    private int[] mExtendVMRes = new int[2];

    /**
     * Start button; syncDeviceData sets its text, colour and background.
     */
    private ItemButtonBean mBntStartVM;
    /**
     * Summary mode button; setVMStatus copies the selected mode's text and icon onto it.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean nothingMode;
    private ItemButtonBean modeVM3D;
    private ItemButtonBean modeVMBaking;
    private ItemButtonBean modeVMHotWibdBbq;
    private ItemButtonBean modeVMBbq;
    private ItemButtonBean modeVMTraditionBbq;
    private ItemButtonBean modeVMQuickWarm;
    private ItemButtonBean modeVMThaw;
    private ItemButtonBean modeVMBottomBbq;
    private ItemButtonBean modeVMHotWindAllBbq;

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.oven_icon_device);
        // The -1 values are passed as they stand, and the power-off icon shows until the first
        // sync.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        // modeList is static, so each instance's init replaces the list shared by every instance.
        modeList = new ArrayList<>();
        nothingMode = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable
                .icon_bg_blue_more);
        nothingMode.isEnable = true;

        mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_blue);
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

        // The order of these adds is the order in which getModeList returns the mode buttons.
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
        // These values are provisional, because setVMStatus at the end of refreshMode overwrites
        // both with online-and-powered.
        modeVM.isEnable = isOnline();
        modeVM.isSelect = isOnline();

        // The array is reset to zeros, but refreshMode first loads modeVM's own text and icon, so
        // an unmatched mode leaves the mode button unchanged.
        mExtendVMRes = new int[]{0, 0};
        refreshMode();
    }

    private void refreshMode() {
        setExtendVMRes(modeVM);
        // Every mode is deselected first, so at most one is selected after the switch.
        for (ItemButtonBean item : new ItemButtonBean[]{modeVM3D, modeVMBaking, modeVMHotWibdBbq, modeVMBbq,
                modeVMTraditionBbq, modeVMThaw, modeVMHotWindAllBbq, modeVMBottomBbq}) {
            item.isSelect = false;
        }
        // Example: mode THAW selects modeVMThaw and loads {R.string.oven_thaw,
        // R.drawable.oven_icon_thaw}, which setVMStatus then puts on modeVM. NONE and any unlisted
        // mode fall to default and select nothing.
        switch (this.mode) {
            case HOT_WIND_3D:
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
    /**
     * Copies a button's text and icon resource ids into the two-slot holder that setVMStatus
     * reads.
     */
    private void setExtendVMRes(ItemButtonBean item) {
        mExtendVMRes[0] = item.text;
        mExtendVMRes[1] = item.icon;
    }

    /**
     * The button is enabled and selected only when the device is both online and powered.
     */
    private void setVMStatus(ItemButtonBean vm) {
        vm.text = mExtendVMRes[0];
        vm.icon = mExtendVMRes[1];
        vm.isEnable = isOnline()&&isPower();
        vm.isSelect = isOnline()&&isPower();
    }
    @Override
    public void syncDeviceData(){
        // Without a typed device nothing is updated, not even the mode.
        if (null != ovenOBT6008GU1) {
            // The mode is read before the branches so that refreshResource at the end uses the
            // same value.
            mode = ovenOBT6008GU1.getMode();
            if (isPower() && isOnline()) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
                nothingMode.textColor = R.color.device_font_blue;
                nothingMode.icon = R.drawable.oven_icon_nothing_mode;
                nothingMode.background = R.drawable.icon_bg_blue_more;
                // Braking takes precedence: the start button is grey and shows the braking label
                // whatever the mode or lock.
                if (getBrakingStatus()){
                    mBntStartVM.background = R.drawable.icon_bg_gray;
                    mBntStartVM.text = R.string.oven_braking;
                    mBntStartVM.textColor = R.color.device_font_gray;
                }else {
                    // Start is shown active in blue only when the child lock is off and a mode is
                    // set; getMode reads the device again here.
                    if (!isChildLockOpen() && getMode() != Oven.ModeEnum.NONE) {
                        mBntStartVM.background = R.drawable.icon_bg_blue;
                        mBntStartVM.text = R.string.oven_start;
                        mBntStartVM.textColor = R.color.device_font_blue;
                    } else {
                        mBntStartVM.textColor = R.color.device_font_gray;
                        mBntStartVM.text = R.string.oven_start;
                        mBntStartVM.background = R.drawable.icon_bg_gray;
                    }
                }
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
                // Only this branch resets nothingMode's text; the powered branch leaves its text
                // as it was.
                nothingMode.text = R.string.device_mode;
                nothingMode.textColor = R.color.device_font_gray;
                nothingMode.icon = R.drawable.oven_icon_nothing_mode;
                nothingMode.background = R.drawable.icon_bg_gray;
                mBntStartVM.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.oven_start;
                mBntStartVM.textColor = R.color.device_font_gray;
            }
            // Runs last so that the mode buttons reflect the mode read at the top of this method.
            refreshResource();
        }
    }
    /**
     * Returns the list built by the most recent init of any instance.
     */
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

    public boolean isChildLockOpen(){
        return ovenOBT6008GU1.isChildLockOpen();
    }

    public boolean getBrakingStatus(){
        return ovenOBT6008GU1.getBrakingStatus();
    }

    @Override
    public boolean isAlarm(){
        return ovenOBT6008GU1.isAlarm();
    }
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void execPower(UIOperationResultCallback uiCallBack) {
        // Toggles power by sending the opposite of the current power state.
        ovenOBT6008GU1.execPower(!isPower(), new UpDeviceExecutionCallback(uiCallBack));
    }
    public void execRunningStatus(int runningStatus,UIOperationResultCallback uiCallback){
        // Acts only while powered: 1 sends START, 2 sends PAUSE, and any other value, or an
        // unpowered device, sends nothing and leaves the callback uncalled.
        if (isPower()){
            switch (runningStatus){
                case 1:
                    ovenOBT6008GU1.execRunningStatus(Oven.RunningStatusEnum.START, new UpDeviceExecutionCallback(uiCallback));
                    break;
                case 2:
                    ovenOBT6008GU1.execRunningStatus(Oven.RunningStatusEnum.PAUSE, new UpDeviceExecutionCallback(uiCallback));
                    break;
                default:
            }
        }
    }

    public void execMode(Oven.ModeEnum mode, UIOperationResultCallback uiCallBack) {
        // A request for the current mode is dropped without touching the callback; otherwise
        // onStart fires, if a callback is given, before the command is sent.
        if (getMode() != mode) {
            if (uiCallBack != null) {
                uiCallBack.onStart();
            }
            ovenOBT6008GU1.execMode(mode, new UpDeviceExecutionCallback(uiCallBack));
        }
    }
    @Override
    protected void snycDeviceStatus() {
        super.snycDeviceStatus();
        // After the superclass sets its status, an open child lock overrides it with LOCK.
        if (isChildLockOpen()) {
            setStatus(Status.LOCK);
        }
    }
}
