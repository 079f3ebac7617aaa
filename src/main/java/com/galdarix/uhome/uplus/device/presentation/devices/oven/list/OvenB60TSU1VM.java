/*
 * Keeps the oven card's display state as ItemButtonBean values, whose text, icon, colour and
 * background resource ids the controller paints. init builds the beans and fills a static list of
 * seven selectable modes, which every instance shares and which the controller both reads and
 * changes. syncDeviceData copies power, child lock, braking, mode and alarm from the device while
 * it is online and recolours the power, start, no-mode and child-lock beans. It then runs
 * refreshResource and refreshMode, which copy the current mode's text and icon into modeVM through
 * a two-slot buffer. The getters expose these values, and execMode only reports a start to its
 * callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenB60TSU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class OvenB60TSU1VM extends AbsDeviceVM {

    /**
     * Two-slot buffer: index 0 holds a text resource id and index 1 an icon id. setExtendVMRes
     * fills it and setVMStatus copies it into modeVM.
     */
    private int[] mExtendVMRes = new int[2];
    //启动
    private ItemButtonBean mBntStartVM;
    //功能模式
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMQuickWarm;
    private ItemButtonBean modeVMThaw;
    private ItemButtonBean modeVMBottomBbq;
    private ItemButtonBean modeVMHotWindAllBbq;
    private ItemButtonBean modeVM3D;
    private ItemButtonBean modeVMBaking;
    private ItemButtonBean modeVMHotWibdBbq;
    private ItemButtonBean modeVMBbq;
    private ItemButtonBean modeVMTraditionBbq;
    private ItemButtonBean powerVM;
    //无模式
    private ItemButtonBean nothingMode;
    //童锁
    private ItemButtonBean childLock;
    //是否设置童锁
    private boolean isChildLockOpen;
    //模式集合
    private static List<ItemButtonBean> modeList;

    /**
     * 是否开机
     */
    private boolean isPower;
    /**
     * 是否故障
     */
    private boolean isAlarm;
    /**
     * 是否在线
     */
    private boolean isOnline;
    /**
     * 是否制动
     */
    private boolean brakingStatus;
    /**
     * 烤箱模式
     */
    private Oven.ModeEnum mode = Oven.ModeEnum.NONE;

    /**
     * Set by syncDeviceData only when the device is an OvenB60TSU1; while it is null, no device
     * state is read.
     */
    private OvenB60TSU1 ovenB60TSU1;

    public OvenB60TSU1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Last mode read by syncDeviceData; it is NONE until the first online read.
     */
    public Oven.ModeEnum getMode() {
        return mode;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.oven_icon_device);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        // modeList is static, so getModeList returns the list built by whichever instance ran init
        // last.
        modeList = new ArrayList<>();
        //无模式
        nothingMode = new ItemButtonBean(R.string.device_mode,
                R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_blue_more);
        nothingMode.isEnable = true;
        //启动
        mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_blue);
        //功能模式
        modeVM = new ItemButtonBean(R.string.device_mode,
                R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_blue_more);
        //童锁
        childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);
        //3d
        modeVM3D = new ItemButtonBean(R.string.oven_3d, R.drawable.oven_icon_3d, R.drawable.icon_bg_gray);
        //传统烘培
        modeVMBaking = new ItemButtonBean(R.string.oven_baking, R.drawable.oven_icon_baking, R.drawable.icon_bg_gray);
        //热风烧烤
        modeVMHotWibdBbq = new ItemButtonBean(R.string.oven_hot_wibd_bbq,
                R.drawable.oven_icon_hot_wibd_bbq, R.drawable.icon_bg_gray);
        //烧烤
        modeVMBbq = new ItemButtonBean(R.string.oven_bbq, R.drawable.oven_icon_bbq, R.drawable.icon_bg_gray);
        //对流烧烤
        modeVMTraditionBbq = new ItemButtonBean(R.string.oven_tradition_bbq,
                R.drawable.oven_icon_converction_baking, R.drawable.icon_bg_gray);
        //快速预热
        modeVMQuickWarm = new ItemButtonBean(R.string.oven_quick_warm, R.drawable.oven_icon_quick_warm, R.drawable.icon_bg_gray);
        //解冻
        modeVMThaw = new ItemButtonBean(R.string.oven_thaw, R.drawable.oven_icon_thaw, R.drawable.icon_bg_gray);
        //底层烧烤
        modeVMBottomBbq = new ItemButtonBean(R.string.oven_bottom_bbq, R.drawable.oven_bottom_icon, R.drawable.icon_bg_gray);
        //热风全能烤
        modeVMHotWindAllBbq = new ItemButtonBean(R.string.oven_hot_wind_all_bbq, R.drawable.oven_hot_wind_all_icon,
                R.drawable.icon_bg_gray);

        // The add order fixes the positions the controller uses: 0 3D, 1 baking, 2 hot-wind BBQ, 3
        // BBQ, 4 the oven_tradition_bbq bean, 5 thaw and 6 HOT_WIND_ALL_BBQ.
        modeList.add(modeVM3D);
        modeList.add(modeVMBaking);
        modeList.add(modeVMHotWibdBbq);
        modeList.add(modeVMBbq);
        modeList.add(modeVMTraditionBbq);
        modeList.add(modeVMThaw);
        modeList.add(modeVMHotWindAllBbq);

        // The list starts with nothing selected, so the controller shows the no-mode bean until a
        // mode is picked or synced.
        for (ItemButtonBean btn : modeList) {
            btn.isSelect = false;
        }
    }

    /**
     * 刷新资源
     */
    private void refreshResource() {
        // Both flags are overwritten by setVMStatus at the end of refreshMode, which also requires
        // power.
        modeVM.isEnable = isOnline;
        modeVM.isSelect = isOnline;
        this.mExtendVMRes = new int[]{0, 0};
        refreshMode();

    }

    /**
     * 刷新模式
     */
    private void refreshMode() {
        // modeVM's own text and icon go into the buffer first, so a mode with no case leaves
        // modeVM as it was. Example: mode THAW marks the thaw bean selected and replaces the
        // buffer with R.string.oven_thaw and R.drawable.oven_icon_thaw, which setVMStatus then
        // writes into modeVM.
        setExtendVMRes(modeVM);
        switch (mode){
            case HOT_WIND_3D:
                this.modeVM3D.isSelect = true;
                setExtendVMRes(modeVM3D);
                break;
            case TRADITION_BAKING:
                this.modeVMBaking.isSelect = true;
                setExtendVMRes(modeVMBaking);
                break;
            case HOT_WIND_BBQ:
                this.modeVMHotWibdBbq.isSelect = true;
                setExtendVMRes(modeVMHotWibdBbq);
                break;
            case BBQ:
                this.modeVMBbq.isSelect = true;
                setExtendVMRes(modeVMBbq);
                break;
            case CONVECTION_BAKING:
                this.modeVMTraditionBbq.isSelect = true;
                setExtendVMRes(modeVMTraditionBbq);
                break;
            case THAW:
                this.modeVMThaw.isSelect = true;
                setExtendVMRes(modeVMThaw);
                break;
            case HOT_WIND_ALL_BBQ:
                this.modeVMHotWindAllBbq.isSelect = true;
                setExtendVMRes(modeVMHotWindAllBbq);
                break;
            default:
                break;
        }

        /**
         * 基于当前选择的模式
         */
        setVMStatus(modeVM);
    }

    /**
     * 设置模式图标
     *
     * @param vm
     */
    private void setExtendVMRes(ItemButtonBean vm) {
        this.mExtendVMRes[0] = vm.text;
        this.mExtendVMRes[1] = vm.icon;
    }

    /**
     * Applies the buffer to the given bean, which is enabled and selected only when the device is
     * online and powered.
     */
    private void setVMStatus(ItemButtonBean vm) {
        vm.text = this.mExtendVMRes[0];
        vm.icon = this.mExtendVMRes[1];
        vm.isEnable = isOnline() && isPower;
        vm.isSelect = isOnline() && isPower;
    }

    @Override
    public void syncDeviceData() {
        // The cast is done once, and only when the base class's device is an OvenB60TSU1.
        if (ovenB60TSU1 == null && getDevice() instanceof OvenB60TSU1)
            ovenB60TSU1 = (OvenB60TSU1) getDevice();
        // Reads the online flag just here.
        isOnline = isOnline();
        // These backgrounds are set from online state before the device check, so an offline card
        // turns gray even though the other fields keep their last values.
        if (isOnline) {
            nothingMode.background = R.drawable.icon_bg_blue_more;
            mBntStartVM.background = R.drawable.icon_bg_blue;
        } else {
            nothingMode.background = R.drawable.icon_bg_gray;
            mBntStartVM.background = R.drawable.icon_bg_gray;
        }
        // Device state is read only while online and once the cast device exists; when offline,
        // isPower, mode and the other flags stay as last read.
        if (isOnline() && ovenB60TSU1 != null) {
            isPower = ovenB60TSU1.isPower();
            isOnline = isOnline();
            isChildLockOpen = ovenB60TSU1.isChildLockOpen();
            brakingStatus = ovenB60TSU1.getBrakingStatus();
            mode = ovenB60TSU1.getMode();
            isAlarm = ovenB60TSU1.isAlarm();
            // Power and online together give blue power, no-mode and start beans; otherwise they
            // turn gray and the power bean gets the off icon.
            if(isPower&&isOnline){
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
                nothingMode.textColor = R.color.device_font_blue;
            nothingMode.icon = R.drawable.oven_icon_nothing_mode;
            nothingMode.background = R.drawable.icon_bg_blue_more;
            mBntStartVM.background = R.drawable.icon_bg_blue;
            mBntStartVM.text = R.string.oven_start;
            mBntStartVM.textColor = R.color.device_font_blue;
            }else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
                nothingMode.text = R.string.device_mode;
                nothingMode.textColor = R.color.device_font_gray;
                nothingMode.icon = R.drawable.oven_icon_nothing_mode;
                nothingMode.background = R.drawable.icon_bg_gray;
                mBntStartVM.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.oven_start;
                mBntStartVM.textColor = R.color.device_font_gray;
            }

            // Child lock wins over braking: with both set, the start bean shows the child-lock
            // text. Braking alone sets the child-lock bean's icon to -1 and puts the braking text
            // on both beans.
            if (isChildLockOpen) {
                childLock.textColor = R.color.device_font_gray;
                childLock.text = R.string.oven_chlid_lock;
                childLock.icon = R.drawable.oven_icon_tongsuo;
                childLock.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.oven_chlid_lock;
                mBntStartVM.textColor = R.color.device_font_blue;
                mBntStartVM.background = R.drawable.icon_bg_gray;
            } else if (brakingStatus) {
                childLock.textColor = R.color.device_font_gray;
                childLock.text = R.string.oven_braking;
                childLock.icon = -1;
                childLock.background = R.drawable.icon_bg_gray;
                mBntStartVM.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.oven_braking;
                mBntStartVM.textColor = R.color.device_font_gray;
            } else {
                // With neither set, the start background turns blue only when powered; when off,
                // it keeps the gray set above.
                childLock.text = R.string.oven_chlid_lock;
                childLock.icon = R.drawable.oven_icon_tongsuo;
                if(isPower){
                    mBntStartVM.background = R.drawable.icon_bg_blue;
                }
                mBntStartVM.text = R.string.oven_start;
                mBntStartVM.textColor = R.color.device_font_blue;
                mBntStartVM.icon = R.drawable.oven_start;
            }
            // refreshResource runs only on the online path, so modeVM changes only after a device
            // read.
            refreshResource();
        }
    }

    /**
     * Returns the shared static list itself, not a copy, so callers changing isSelect change it
     * for every holder; it is null until some instance's init has run.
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

    public ItemButtonBean getChildLock() {
        return childLock;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isChildLockOpen() {
        return isChildLockOpen;
    }

    public boolean getBrakingStatus() {
        return brakingStatus;
    }

    /**
     * Returns the alarm flag from the last online sync, in place of the base class's version.
     */
    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void execPower(UIOperationResultCallback uiCallBack) {
    }

    public void execRunningStatus(int status, UIOperationResultCallback uiCallBack) {
        if (isPower) {
            switch (status) {
                default:
                    break;
            }
        }
    }

    /**
     * Calls callback.onStart only when the requested mode differs from the last synced one and a
     * callback is given. The stored mode is not changed here, so it updates only on the next
     * syncDeviceData.
     */
    public void execMode(Oven.ModeEnum mode, UIOperationResultCallback callback) {
        if (getMode() != mode && callback != null) {
            callback.onStart();
        }
    }

}
