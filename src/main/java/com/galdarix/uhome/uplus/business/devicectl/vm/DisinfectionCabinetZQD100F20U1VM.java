/*
 * Maps a DisinfectionCabinetZQD100F20U1 device into button beans for its home card and control
 * screen, and forwards each screen toggle to the device. syncDeviceData copies the power, up/down
 * room mode and feature flags into fields, then calls refreshResource. refreshResource rebuilds
 * the enabled and selected state and copies the chosen room option's icon and text onto the
 * summary mode button. The exec methods call onStart, then pass the request to the device with the
 * callback wrapped in UpDeviceExecutionCallback. The flag getters return the values cached at the
 * last sync, not live device reads.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ZQD100F-20U1 消毒柜 视图模型
 *
 */

public class DisinfectionCabinetZQD100F20U1VM extends AbsDeviceVM {
    private final static String TAG = DisinfectionCabinetZQD100F20U1VM.class.getSimpleName();

    private ItemButtonBean powerVM;
    /**
     * Second power bean with a card icon. refreshResource keeps its flags equal to those of
     * powerVM.
     */
    private ItemButtonBean powerCardVM;

    /**
     * Summary button for the room mode. Its icon and text are overwritten with those of whichever
     * choice bean is selected.
     */
    private ItemButtonBean upDownRoomModeVM;
    private ItemButtonBean upRoomOnVM;
    private ItemButtonBean downRoomOnVM;
    private ItemButtonBean upDownRoomOnVM;
    private ItemButtonBean disinfectVM;
    private ItemButtonBean dryVM;
    private ItemButtonBean warmVM;
    private ItemButtonBean sterilizationVM;
    private ItemButtonBean inteligentVM;
    private ItemButtonBean lockVM;

    /**
     * Holds the three room choice beans in the order up, down, both, so refreshResource can clear
     * their selection in one loop.
     */
    private List<ItemButtonBean> modeUpDownRoomList;

    private boolean powerOn;
    /**
     * May be null when the device reports no room mode. refreshResource then treats it like
     * MODE_UP_DOWN_OFF for the summary button.
     */
    private DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum modeUpDownRoomEnum;
    private boolean disinfection;
    private boolean dry;
    private boolean warm;
    private boolean sterilization;
    private boolean inteligent;
    private boolean lock;

    /**
     * init comes first since refreshResource writes into the beans and the list that init creates.
     */
    public DisinfectionCabinetZQD100F20U1VM(UpLegacyDevice upDevice) {
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_dc_ic);
        powerVM = new ItemButtonBean(R.string.device_open,
                R.drawable.dev_detial_power_ic, 0);
        powerCardVM = new ItemButtonBean(R.string.device_open,
                R.drawable.dev_card_power_ic, 0);
        upDownRoomModeVM = new ItemButtonBean(R.string.dc_up_down_room,
                R.drawable.dc_up_down_room_on, R.drawable.device_main_ctl_ic_bg);

        upRoomOnVM = new ItemButtonBean(R.string.dc_up_room,
                R.drawable.dc_up_room_on, R.drawable.device_main_ctl_ic_bg);
        downRoomOnVM = new ItemButtonBean(R.string.dc_down_room,
                R.drawable.dc_down_room_on, R.drawable.device_main_ctl_ic_bg);
        upDownRoomOnVM = new ItemButtonBean(R.string.dc_up_down_room,
                R.drawable.dc_up_down_room_on, R.drawable.device_main_ctl_ic_bg);

        disinfectVM = new ItemButtonBean(R.string.dc_mode_disinfect,
                R.drawable.dc_disinfect, R.drawable.device_main_ic_bg);
        dryVM = new ItemButtonBean(R.string.dc_mode_dry, R.drawable.dc_dry, R.drawable.device_main_ic_bg);
        warmVM = new ItemButtonBean(R.string.dc_warm, R.drawable.dc_warm, R.drawable.device_main_ic_bg);
        sterilizationVM = new ItemButtonBean(R.string.dc_sterilization,
                R.drawable.dc_sterilization, R.drawable.device_main_ic_bg);

        inteligentVM = new ItemButtonBean(R.string.dc_inteligent,
                R.drawable.dc_inteligent, R.drawable.device_main_ic_bg);
        lockVM = new ItemButtonBean(R.string.dc_lock,
                R.drawable.dc_lock, R.drawable.device_main_ic_bg);
        modeUpDownRoomList = new ArrayList<ItemButtonBean>();
        modeUpDownRoomList.add(upRoomOnVM);
        modeUpDownRoomList.add(downRoomOnVM);
        modeUpDownRoomList.add(upDownRoomOnVM);
    }

    @Override
    protected void syncDeviceData() {

        DisinfectionCabinetZQD100F20U1 dc = getUpDevice();
        // With no matching device nothing is copied and refreshResource is skipped, so the beans
        // keep the state of the last successful sync.
        if (dc != null) {
            this.powerOn = dc.isPowerOn();
            this.modeUpDownRoomEnum = dc.getModeUpDownRoomEnum();
            this.disinfection = dc.isDisinfection();
            this.dry = dc.isDry();
            this.warm = dc.isWarm();
            this.sterilization = dc.isSterilization();
            this.inteligent = dc.isInteligent();
            this.lock = dc.isLock();
            refreshResource();
        }
    }

    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        // Overrides the base status with LOCK only while the device is running and locked. Other
        // device types give null here and keep the base status.
        if (getUpDevice() != null && this.isRunning() && getUpDevice().isLock()) {
            setStatus(Status.LOCK);
        }
    }

    private void refreshResource() {

        //clean
        for (ItemButtonBean itemButton : modeUpDownRoomList) {
            // Clearing first leaves at most one choice bean selected after the checks below.
            itemButton.isSelect = false;
        }
        boolean isDevEnable = isOnline();

        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = (isDevEnable && powerOn);
        powerCardVM.isEnable = isDevEnable;
        powerCardVM.isSelect = (isDevEnable && powerOn);
        upDownRoomModeVM.isEnable = isDevEnable;
        // The summary is selected only when the device is online, powered and in a room mode other
        // than off or null. The choice beans below are selected from the mode alone and ignore
        // power and online state.
        upDownRoomModeVM.isSelect = (isDevEnable && (modeUpDownRoomEnum != null) && DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_OFF != modeUpDownRoomEnum
                && powerOn);
        // For MODE_UP_DOWN_OFF or null no branch runs, so the summary keeps the icon and text of
        // the last matching mode, or those from init if none has matched yet. Example:
        // MODE_DOWN_ON selects downRoomOnVM and gives the summary its icon and text.
        if (DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_ON == modeUpDownRoomEnum) {
            upRoomOnVM.isSelect = true;
            upDownRoomModeVM.icon = upRoomOnVM.icon;
            upDownRoomModeVM.text = upRoomOnVM.text;
        } else if (DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_DOWN_ON == modeUpDownRoomEnum) {
            downRoomOnVM.isSelect = true;
            upDownRoomModeVM.icon = downRoomOnVM.icon;
            upDownRoomModeVM.text = downRoomOnVM.text;
        } else if (DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum.MODE_UP_DOWN_ON == modeUpDownRoomEnum) {
            upDownRoomOnVM.isSelect = true;
            upDownRoomModeVM.icon = upDownRoomOnVM.icon;
            upDownRoomModeVM.text = upDownRoomOnVM.text;
        }

        // Feature buttons stay enabled whenever the device is online, even when it is off, but
        // show as selected only with power on. Example: online, powerOn false and dry true leaves
        // dryVM enabled and not selected.
        disinfectVM.isEnable = isDevEnable;
        disinfectVM.isSelect = (isDevEnable && disinfection && powerOn);

        dryVM.isEnable = isDevEnable;
        dryVM.isSelect = (isDevEnable && dry && powerOn);

        warmVM.isEnable = isDevEnable;
        warmVM.isSelect = (isDevEnable && warm && powerOn);

        sterilizationVM.isEnable = isDevEnable;
        sterilizationVM.isSelect = (isDevEnable && sterilization && powerOn);

        inteligentVM.isEnable = isDevEnable;
        inteligentVM.isSelect = (isDevEnable && inteligent && powerOn);

        lockVM.isEnable = isDevEnable;
        lockVM.isSelect = (isDevEnable && lock && powerOn);

    }

    public void execPower(boolean power, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        // getUpDevice is not null-checked here or in the other exec methods, so these calls
        // require the bound device to be a DisinfectionCabinetZQD100F20U1.
        getUpDevice().execPower(power, true, new UpDeviceExecutionCallback(cb));
    }

    public void execUpDownRoomMode(DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum mode, UIOperationResultCallback cb) {
        // Compared against the mode cached at the last sync. If they are equal, nothing is sent
        // and the callback gets neither onStart nor a result.
        if (getModeUpDownRoomEnum() != mode) {
            if (cb != null) {
                cb.onStart();
            }
            getUpDevice().execUpDownRoomMode(mode, true, new UpDeviceExecutionCallback(cb));
        }
    }

    public void execDisinfection(boolean disinfection, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execDisinfection(disinfection, true, new UpDeviceExecutionCallback(cb));
    }

    public void execDry(boolean dry, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execDry(dry, true, new UpDeviceExecutionCallback(cb));
    }

    public void execWarm(boolean warm, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execWarm(warm, true, new UpDeviceExecutionCallback(cb));
    }

    public void execSterilization(boolean sterilization, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execSterilization(sterilization, true, new UpDeviceExecutionCallback(cb));
    }

    public void execInteligent(boolean inteligent, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execInteligent(inteligent, true, new UpDeviceExecutionCallback(cb));
    }

    public void execLock(boolean lock, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        getUpDevice().execLock(lock, true, new UpDeviceExecutionCallback(cb));
    }

    @Override
    public DisinfectionCabinetZQD100F20U1 getUpDevice() {
        DisinfectionCabinetZQD100F20U1 myDev = null;
        if (super.getUpDevice() instanceof DisinfectionCabinetZQD100F20U1) {
            myDev = (DisinfectionCabinetZQD100F20U1) super.getUpDevice();

        }
        return myDev;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * 主页卡片电源VM
     */
    public ItemButtonBean getPowerCardVM() {
        return powerCardVM;
    }

    /**
     * 控制界面模式VM
     */
    public ItemButtonBean getUpDownRoomModeVM() {
        return upDownRoomModeVM;
    }

    public ItemButtonBean getUpRoomOnVM() {
        return upRoomOnVM;
    }

    public ItemButtonBean getDownRoomOnVM() {
        return downRoomOnVM;
    }

    public ItemButtonBean getUpDownRoomOnVM() {
        return upDownRoomOnVM;
    }

    public ItemButtonBean getDisinfectVM() {
        return disinfectVM;
    }

    public ItemButtonBean getDryVM() {
        return dryVM;
    }

    public ItemButtonBean getWarmVM() {
        return warmVM;
    }

    public ItemButtonBean getSterilizationVM() {
        return sterilizationVM;
    }

    public ItemButtonBean getInteligentVM() {
        return inteligentVM;
    }

    public ItemButtonBean getLockVM() {
        return lockVM;
    }

    /**
     * Like the other flag getters, returns the cached value without gating it by online or power
     * state.
     */
    public boolean isInteligent() {
        return inteligent;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum getModeUpDownRoomEnum() {
        return modeUpDownRoomEnum;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isDisinfection() {
        return disinfection;
    }

    public boolean isDry() {
        return dry;
    }

    public boolean isWarm() {
        return warm;
    }

    public boolean isSterilization() {
        return sterilization;
    }

    /**
     * Returns the list itself, so changes made by callers also change what refreshResource
     * iterates over.
     */
    public List<ItemButtonBean> getModeUpDownRoomList() {
        return modeUpDownRoomList;
    }
}
