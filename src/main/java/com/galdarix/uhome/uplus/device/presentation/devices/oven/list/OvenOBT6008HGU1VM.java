/*
 * Builds the list-card view state for one oven model: button beans for power, start/pause, the
 * current mode and each bake mode. The state is refreshed from the device on each sync and used to
 * send power and start commands. init creates the beans. syncDeviceData runs only while online and
 * only when the logic device is this oven type; it caches the power, running, alarm and child lock
 * flags, then runs the refresh steps in a fixed order. refreshMode passes the running mode's label
 * and icon to modeVM through the two-slot mExtendVMRes array. Each command goes through the device
 * object; on success it is followed by an operate call whose result is only logged.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class OvenOBT6008HGU1VM extends AbsLogicVM {

    private static final String TAG = OvenOBT6008HGU1.class.getSimpleName();

    /**
     * Static, so each call to init replaces the list that getModeList returns for every instance;
     * it stays null until the first init.
     */
    private static List<ItemButtonBean> modeList;

    /**
     * Scratch pair of {text id, icon id}: refreshMode fills it from the chosen mode bean and
     * setVMStatus copies it into modeVM; refreshResource clears it at the end of each sync.
     */
    private int[] mExtendVMRes = {0, 0};

    private ItemButtonBean mBntStartVM;

    private ItemButtonBean modeVM;

    private ItemButtonBean nothingMode;//无模式

    private ItemButtonBean childLock;//童锁;

    private ItemButtonBean powerVM;  //电源

    private ItemButtonBean modeVMHotUpOutDown;                  //上下加热

    private ItemButtonBean modeVMHotUpOutDownWind;              //上下加热带风

    private ItemButtonBean modeVMHotDown;                       //底部加热

    private ItemButtonBean modeVMHotUpIn;                       //炉内加热

    private ItemButtonBean modeVMHotUpInUpOut;                  //炉内加热上出风

    private ItemButtonBean modeVMHotUpInWind;                   //炉内加热带风

    private ItemButtonBean modeVMHotBackDownWind;               //热风

    private ItemButtonBean modeVMHotBackWind;                   //热风带风

    private ItemButtonBean modeVMUnfreeze;                      //解冻

    /**
     * Last mode read from the device while powered and running; refreshModeVM sets it back to
     * BACKMODE0 when the oven is off.
     */
    private OvenOBT6008HGU1.BakeMode mode = OvenOBT6008HGU1.BakeMode.BACKMODE0;

    /**
     * isPower, isStart, isAlarm and isChildLock hold the values from the last sync that ran while
     * online, so they keep their old values when a sync returns early.
     */
    private boolean isPower;

    private ItemButtonBean modeVMFerment;                       //发酵

    private ItemButtonBean modeVMHotPre;                        //预热

    private ItemButtonBean modeVMClean;                         //清洁

    private boolean isStart;

    private boolean isAlarm;

    private boolean isChildLock;

    private boolean brakingStatus;

    public OvenOBT6008HGU1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public OvenOBT6008HGU1.BakeMode getMode() {
        return mode;
    }

    public boolean isStart() {
        return isStart;
    }

    public String getBarkingTime() {
        return getOvenOBT6008HGU1().getBakeTime();
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.oven_icon_device_8hgu1_);

        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        // Holds the eleven bake mode beans in display order; nothingMode, modeVM and modeVMClean
        // are not added to it.
        modeList = new ArrayList<>();

        nothingMode = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_gray);

        mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_gray);

        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_gray);

        childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);                 //童锁

        modeVMHotUpOutDown = new ItemButtonBean(R.string.oven_hot_up_out_down, R.drawable.oven_hot_up_out_down, R.drawable.icon_bg_gray);            //上下加热
        modeVMHotUpOutDownWind = new ItemButtonBean(R.string.oven_hot_up_out_down_wind, R.drawable.oven_hot_up_out_down_wind, R.drawable.icon_bg_gray);         //上下加热带风

        modeVMHotDown = new ItemButtonBean(R.string.oven_hot_down, R.drawable.oven_hot_down, R.drawable.icon_bg_gray);                   //底部加热
        modeVMHotUpIn = new ItemButtonBean(R.string.oven_hot_up_in, R.drawable.oven_hot_up_in, R.drawable.icon_bg_gray);                 //炉内加热
        modeVMHotUpInUpOut = new ItemButtonBean(R.string.oven_hot_up_in_up_out, R.drawable.oven_hot_up_in_up_out, R.drawable.icon_bg_gray);           //炉内加热上出风
        modeVMHotUpInWind = new ItemButtonBean(R.string.oven_hot_up_in_wind, R.drawable.oven_hot_up_in_wind, R.drawable.icon_bg_gray);             //炉内加热带风

        modeVMHotBackDownWind = new ItemButtonBean(R.string.oven_hot_back_down_wind, R.drawable.oven_hot_back_down_wind, R.drawable.icon_bg_gray);         //热风
        modeVMHotBackWind = new ItemButtonBean(R.string.oven_hot_back_wind, R.drawable.oven_hot_back_wind, R.drawable.icon_bg_gray);             //热风带风

        modeVMUnfreeze = new ItemButtonBean(R.string.oven_unfreeze, R.drawable.oven_unfreeze, R.drawable.icon_bg_gray);                  //解冻
        modeVMFerment = new ItemButtonBean(R.string.oven_ferment, R.drawable.oven_ferment, R.drawable.icon_bg_gray);                    //发酵

        modeVMHotPre = new ItemButtonBean(R.string.oven_hot_pre, R.drawable.oven_hot_pre, R.drawable.icon_bg_gray);                    //预热

        modeVMClean = new ItemButtonBean(R.string.oven_clean, R.drawable.oven_clean, R.drawable.icon_bg_gray);                        //清洁

        modeList.add(modeVMHotUpOutDown);

        modeList.add(modeVMHotUpOutDownWind);

        modeList.add(modeVMHotDown);

        modeList.add(modeVMHotUpIn);

        modeList.add(modeVMHotUpInUpOut);

        modeList.add(modeVMHotUpInWind);

        modeList.add(modeVMHotBackDownWind);

        modeList.add(modeVMHotBackWind);

        modeList.add(modeVMUnfreeze);

        modeList.add(modeVMFerment);

        modeList.add(modeVMHotPre);

        // Every bake mode starts unselected until a sync reports a running mode.
        for (ItemButtonBean bean : modeList) {
            bean.isSelect = false;
        }
    }

    /**
     * Runs last in syncDeviceData and keeps the modeVM enable and select flags only while online.
     * Resetting the pair to {0, 0} keeps no ids from the previous refresh.
     */
    private void refreshResource() {

        modeVM.isEnable = modeVM.isEnable && isOnline();
        modeVM.isSelect = modeVM.isSelect && isOnline();

        mExtendVMRes = new int[]{0, 0};
    }

    /**
     * Leaves modeVM showing the label and icon of the running mode. The bake mode beans are
     * deselected first; refreshDefaultModeVM also clears them when the device is unavailable.
     */
    private void refreshMode() {
        // Clears the previous selection so that only the mode matched below ends up selected.
        for (ItemButtonBean bean : new ItemButtonBean[]{modeVMHotUpOutDown, modeVMHotUpOutDownWind,
                modeVMHotDown, modeVMHotUpIn, modeVMHotUpInUpOut, modeVMHotUpInWind, modeVMHotBackDownWind,
                modeVMHotBackWind, modeVMUnfreeze, modeVMFerment, modeVMHotPre}) {
            bean.isSelect = false;
        }
        // Seeds the pair with modeVM's own text and icon. Without this, BACKMODE0 would leave the
        // pair at {0, 0} from the last refreshResource, and setVMStatus would write zero ids into
        // modeVM.
        setExtendVMRes(modeVM);
        // Example: mode BACKMODE3 selects modeVMHotUpOutDownWind and puts its text and icon ids in
        // the pair, so modeVM then shows that label and icon. Any mode not listed falls back to
        // nothingMode, as BACKMODE1 does.
        switch (mode) {
            case BACKMODE0:            //待机状态
                break;
            case BACKMODE1:            //无烤箱模式
                nothingMode.isSelect = true;
                setExtendVMRes(nothingMode);
                break;
            case BACKMODE2:            //上下加热
                modeVMHotUpOutDown.isSelect = true;
                setExtendVMRes(modeVMHotUpOutDown);
                break;
            case BACKMODE3:            //上下加热带风
                modeVMHotUpOutDownWind.isSelect = true;
                setExtendVMRes(modeVMHotUpOutDownWind);
                break;
            case BACKMODE4:            //底部加热
                modeVMHotDown.isSelect = true;
                setExtendVMRes(modeVMHotDown);
                break;
            case BACKMODE5:            //炉内加热
                modeVMHotUpIn.isSelect = true;
                setExtendVMRes(modeVMHotUpIn);
                break;
            case BACKMODE6:            //炉内加热上出风
                modeVMHotUpInUpOut.isSelect = true;
                setExtendVMRes(modeVMHotUpInUpOut);
                break;
            case BACKMODE7:            //炉内加热带风
                modeVMHotUpInWind.isSelect = true;
                setExtendVMRes(modeVMHotUpInWind);
                break;
            case BACKMODE8:            //热风
                modeVMHotBackDownWind.isSelect = true;
                setExtendVMRes(modeVMHotBackDownWind);
                break;
            case BACKMODE9:            //热风带风
                modeVMHotBackWind.isSelect = true;
                setExtendVMRes(modeVMHotBackWind);
                break;
            case BACKMODE10:            //解冻
                modeVMUnfreeze.isSelect = true;
                setExtendVMRes(modeVMUnfreeze);
                break;
            case BACKMODE11:            //发酵
                modeVMFerment.isSelect = true;
                setExtendVMRes(modeVMFerment);
                break;
            case BACKMODE12:            //预热
                modeVMHotPre.isSelect = true;
                setExtendVMRes(modeVMHotPre);
                break;
            default:
                nothingMode.isSelect = true;
                setExtendVMRes(nothingMode);
                break;
        }
        // setVMStatus also sets modeVM's enable and select flags to online and powered. This
        // overrides the child lock check made in refreshModeVM for the running case.
        setVMStatus(modeVM);
    }

    /**
     * Copies the item's text and icon ids into the pair; a null item leaves the pair unchanged.
     */
    private void setExtendVMRes(ItemButtonBean item) {
        if (item != null) {
            if (mExtendVMRes == null) {
                Log.logger().info(TAG, "mExtendVMRes = null");
            } else {
                mExtendVMRes[0] = item.text;
                mExtendVMRes[1] = item.icon;
            }
        }
    }

    /**
     * Writes the pair into the bean; it is enabled and selected only when the device is online and
     * powered.
     */
    private void setVMStatus(ItemButtonBean vm) {

        if (vm != null) {
            if (mExtendVMRes == null) {
                Log.logger().info(TAG, "setVMStatus : mExtendVMRes is null");
            } else {
                vm.text = mExtendVMRes[0];
                vm.icon = mExtendVMRes[1];
                vm.isEnable = isOnline() && isPower;
                vm.isSelect = isOnline() && isPower;
            }
        }
    }

    /**
     * Returns null when there is no logic device or it is another device type, so each caller must
     * check the result before use.
     */
    private OvenOBT6008HGU1 getOvenOBT6008HGU1() {
        OvenOBT6008HGU1 ovenOBT6008HGU1 = null;
        UpLegacyDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof OvenOBT6008HGU1) {
            ovenOBT6008HGU1 = (OvenOBT6008HGU1) logicDevice;
        }
        return ovenOBT6008HGU1;
    }

    @Override
    public void syncDeviceData() {

        OvenOBT6008HGU1 ovenOBT6008HGU1 = getOvenOBT6008HGU1();

        // Returns before touching any cached flag or bean, so the card keeps showing the state
        // from the last online sync.
        if (!isOnline() || ovenOBT6008HGU1 == null) {
            return;
        }

        isPower = ovenOBT6008HGU1.isPower();

        isStart = getOvenOBT6008HGU1().isStart();

        isAlarm = ovenOBT6008HGU1.isAlarm();

        isChildLock = ovenOBT6008HGU1.isChildLockStatus();

        // Order matters. The refresh steps read the flags set just above. refreshModeVM must run
        // before refreshResource, which combines modeVM's flags with online state and clears the
        // resource pair.
        refreshPowerVM();

        refreshDefaultModeVM();

        refreshModeVM();

        refreshStartVM();

        refreshResource();
    }

    private void refreshPowerVM() {

        // The power button is shown blue and "on" only when the device is both online and powered;
        // all other cases use the gray "off" look.
        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void refreshDefaultModeVM() {

        // nothingMode is active only when online, powered and not child locked.
        nothingMode.isEnable = isOnline() && isPower() && !isChildLock();
        nothingMode.isSelect = isOnline() && isPower() && !isChildLock();

        if (isOnline() && isPower() && !isChildLock()) {

            nothingMode.textColor = R.color.device_font_blue;
            nothingMode.icon = R.drawable.oven_icon_nothing_mode;
            nothingMode.background = R.drawable.icon_bg_blue_more;

        } else {

            // The label and gray look are reset here, and every bake mode in modeList is
            // deselected so that no stale selection shows while the device is unavailable.
            nothingMode.text = R.string.device_mode;
            nothingMode.textColor = R.color.device_font_gray;
            nothingMode.icon = R.drawable.oven_icon_nothing_mode;
            nothingMode.background = R.drawable.icon_bg_gray;

            for (ItemButtonBean bean : modeList) {
                bean.isSelect = false;
            }
        }
    }

    private void refreshModeVM() {

        // Default for the powered-but-unlocked case. The branches below narrow it: stopped means
        // disabled, and running hands the flags to refreshMode.
        modeVM.isEnable = isPower() && !isChildLock();
        modeVM.isSelect = isPower() && !isChildLock();

        if (isPower()) {

            if (isStart()) {
                // The mode is read only while running. While powered but stopped, the field keeps
                // its last running value.
                mode = getOvenOBT6008HGU1().getMode();
                refreshMode();
            } else {
                modeVM.isEnable = false;
                modeVM.isSelect = false;
            }

        } else {
            // When unpowered, the flags above are already false because isPower is false.
            mode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
        }
    }

    /**
     * Enabled when powered and not locked; online is not checked here because syncDeviceData
     * returns early when offline.
     */
    private void refreshStartVM() {

        mBntStartVM.isEnable = isPower() && !isChildLock();
        mBntStartVM.isSelect = isPower() && !isChildLock();

        if (isPower() && !isChildLock()) {
            mBntStartVM.background = R.drawable.icon_bg_blue;
        } else {
            mBntStartVM.background = R.drawable.icon_bg_gray;
        }

        // While running, the button offers pause; otherwise it offers start.
        if (isStart()) {
            mBntStartVM.text = R.string.oven_pause;
            mBntStartVM.icon = R.drawable.wash_pause;
        } else {
            mBntStartVM.text = R.string.oven_start;
            mBntStartVM.icon = R.drawable.oven_start;
        }
    }

    /**
     * Returns the shared static list itself; changes to its beans are seen by every caller.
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

    public boolean isChildLock() {
        return isChildLock;
    }

    public boolean getBrakingStatus() {
        return brakingStatus;
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * Sends the power command without checking the cached power flag. On success it fetches the
     * device again and calls operate, whose result is only logged; a failed power command does
     * nothing further.
     */
    public void execPower() {
        OvenOBT6008HGU1 oven = getOvenOBT6008HGU1();
        if (oven == null) {
            return;
        }
        oven.execOvenPower(new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                if (upAttrAlarmResult.isSuccess()) {
                    getOvenOBT6008HGU1().operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                            Log.logger().info("operateCallback", upAttrAlarmResult.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * The parameter shadows the mode field, so starting a mode does not change the field; the
     * field is updated only by the next sync.
     */
    public void execRunningStatus(final OvenOBT6008HGU1.BakeMode mode) {
        OvenOBT6008HGU1 oven = getOvenOBT6008HGU1();
        // Uses the cached power flag from the last sync; when it is false, or the device is
        // another type, no command is sent.
        if (isPower && oven != null) {
            oven.execOvenStart(mode, new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    // Like execPower, operate is called only after the start command succeeds, and
                    // its outcome is only logged.
                    if (upAttrAlarmResult.isSuccess()) {
                        getOvenOBT6008HGU1().operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                Log.logger().info("execRunningStatus-callback", upAttrAlarmResult.toString());
                            }
                        });
                    }
                }
            });
        }
    }
}
