/*
 * View model for the detail screen of one disinfection cabinet model. It turns the device's state
 * into a set of button beans that the screen binds to, and forwards user commands back to the
 * device. init builds the beans. syncDeviceData copies the device's flags into cached fields, then
 * refreshResource recomputes every bean's enabled and selected state from those fields. The exec
 * methods send commands through the device wrapper and never touch the cached fields, so the
 * screen changes only on the next sync. The beans returned by the getters are the same instances
 * that each refresh mutates.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1.ModeUpDownRoomEnum;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class DisinfectionCabinetZQD100F20U1VM extends AbsDeviceVM {
    public DisinfectionCabinetZQD100F20U1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }


    /**
     * Builds one bean per control. The three room beans are also put in modeUpDownRoomList so that
     * refreshResource can clear their selection in one pass. upDownRoomModeVM is a summary bean:
     * its icon and text are later overwritten with those of whichever room option is active.
     */
    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_dc_ic);
        this.powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
        this.powerCardVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_card_power_ic, 0);
        this.upDownRoomModeVM = new ItemButtonBean(R.string.dc_up_down_room, R.drawable.dc_up_down_room_on, R.drawable.device_main_ctl_ic_bg);
        this.upRoomOnVM = new ItemButtonBean(R.string.dc_up_room, R.drawable.dc_up_room_on, R.drawable.device_main_ctl_ic_bg);
        this.downRoomOnVM = new ItemButtonBean(R.string.dc_down_room, R.drawable.dc_down_room_on, R.drawable.device_main_ctl_ic_bg);
        this.upDownRoomOnVM = new ItemButtonBean(R.string.dc_up_down_room, R.drawable.dc_up_down_room_on, R.drawable.device_main_ctl_ic_bg);
        this.disinfectVM = new ItemButtonBean(R.string.dc_mode_disinfect, R.drawable.dc_disinfect, R.drawable.device_main_ic_bg);
        this.dryVM = new ItemButtonBean(R.string.dc_mode_dry, R.drawable.dc_dry, R.drawable.device_main_ic_bg);
        this.warmVM = new ItemButtonBean(R.string.dc_warm, R.drawable.dc_warm, R.drawable.device_main_ic_bg);
        this.sterilizationVM = new ItemButtonBean(R.string.dc_sterilization, R.drawable.dc_sterilization, R.drawable.device_main_ic_bg);
        this.inteligentVM = new ItemButtonBean(R.string.dc_inteligent, R.drawable.dc_inteligent, R.drawable.device_main_ic_bg);
        this.lockVM = new ItemButtonBean(R.string.dc_lock, R.drawable.dc_lock, R.drawable.device_main_ic_bg);

        // Holds the up, down and up-plus-down options in that order. It is exposed through
        // getModeUpDownRoomList.
        this.modeUpDownRoomList = new ArrayList<>();
        modeUpDownRoomList.add(upRoomOnVM);
        modeUpDownRoomList.add(downRoomOnVM);
        modeUpDownRoomList.add(upDownRoomOnVM);
    }

    /**
     * Does nothing when getDisinfectionCabinet returns null, that is when there is no device or it
     * is a different type. In that case the cached fields and bean states from the last successful
     * sync are left as they were.
     */
    @Override
    protected void syncDeviceData() {
        DisinfectionCabinetZQD100F20U1 upDevice = this.getDisinfectionCabinet();
        if (upDevice != null) {
            this.powerOn = upDevice.isPowerOn();
            this.modeUpDownRoomEnum = upDevice.getModeUpDownRoomEnum();
            this.disinfection = upDevice.isDisinfection();
            this.dry = upDevice.isDry();
            this.warm = upDevice.isWarm();
            this.sterilization = upDevice.isSterilization();
            this.inteligent = upDevice.isInteligent();
            this.lock = upDevice.isLock();
            // Runs only after every field is copied, because the refresh helpers read those
            // fields.
            refreshResource();
        }
    }

    /**
     * Lets the base class set the status first, then overrides it with LOCK only when the device
     * is running and reports the lock flag. In every other case the base status stands.
     */
    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        if (this.getDisinfectionCabinet() != null && this.isRunning()) {
            if (this.getDisinfectionCabinet().isLock()) {
                setStatus(Status.LOCK);
            }
        }
    }

    /**
     * Clears all room selections first so that refreshUpDownVMRes reselects only the option
     * matching the current mode. For example, a sync that moves the mode from MODE_UP_ON to
     * MODE_DOWN_ON leaves only downRoomOnVM selected. Each toggle bean is enabled whenever the
     * device is online, and is selected only when it is online, its flag is set and the power is
     * on.
     */
    private void refreshResource() {
        for (ItemButtonBean bean : this.modeUpDownRoomList) {
            bean.isSelect = false;
        }
        this.refreshPowerRes();
        this.refreshUpDownVMRes();
        this.refreshDisinfectDryWarmVMRes();
        this.sterilizationVM.isEnable = this.isOnline();
        this.sterilizationVM.isSelect = (this.isOnline() && this.sterilization && this.powerOn);
        this.inteligentVM.isEnable = this.isOnline();
        this.inteligentVM.isSelect = (this.isOnline() && this.inteligent && this.powerOn);
        this.lockVM.isEnable = this.isOnline();
        this.lockVM.isSelect = (this.isOnline() && this.lock && this.powerOn);

    }

    /**
     * The detail power bean and the card power bean get identical state. Selected means online and
     * powered.
     */
    private void refreshPowerRes() {
        this.powerVM.isEnable = this.isOnline();
        this.powerVM.isSelect = (this.isOnline() && this.powerOn);
        this.powerCardVM.isEnable = this.isOnline();
        this.powerCardVM.isSelect = (this.isOnline() && this.powerOn);
    }

    /**
     * The summary bean is selected only when the device is online and powered and the mode is
     * non-null and not MODE_UP_DOWN_OFF. Unlike the toggles, the room option beans are selected
     * from the mode alone, whatever the online or power state. For OFF or a null mode, no branch
     * runs, so the summary icon and text keep their previous values.
     */
    private void refreshUpDownVMRes() {
        this.upDownRoomModeVM.isEnable = this.isOnline();
        this.upDownRoomModeVM.isSelect = (this.isOnline() && this.modeUpDownRoomEnum != null
                && ModeUpDownRoomEnum.MODE_UP_DOWN_OFF != this.modeUpDownRoomEnum && this.powerOn);
        if (ModeUpDownRoomEnum.MODE_UP_ON == this.modeUpDownRoomEnum) {
            this.upRoomOnVM.isSelect = true;
            this.upDownRoomModeVM.icon = this.upRoomOnVM.icon;
            this.upDownRoomModeVM.text = this.upRoomOnVM.text;
        } else if (ModeUpDownRoomEnum.MODE_DOWN_ON == this.modeUpDownRoomEnum) {
            this.downRoomOnVM.isSelect = true;
            this.upDownRoomModeVM.icon = this.downRoomOnVM.icon;
            this.upDownRoomModeVM.text = this.downRoomOnVM.text;
        } else if (ModeUpDownRoomEnum.MODE_UP_DOWN_ON == this.modeUpDownRoomEnum) {
            this.upDownRoomOnVM.isSelect = true;
            this.upDownRoomModeVM.icon = this.upDownRoomOnVM.icon;
            this.upDownRoomModeVM.text = this.upDownRoomOnVM.text;
        }
    }

    private void refreshDisinfectDryWarmVMRes() {
        this.disinfectVM.isEnable = this.isOnline();
        this.disinfectVM.isSelect = (this.isOnline() && this.disinfection && this.powerOn);
        this.dryVM.isEnable = this.isOnline();
        this.dryVM.isSelect = (this.isOnline() && this.dry && this.powerOn);
        this.warmVM.isEnable = this.isOnline();
        this.warmVM.isSelect = (this.isOnline() && this.warm && this.powerOn);
    }


    /**
     * Calls onStart on the UI callback before the command is sent. The UI callback is wrapped in
     * an UpDeviceExecutionCallback, and may be null.
     */
    public void execPower(boolean powerOn, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execPower(powerOn, true, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Compares the requested mode with the cached mode from the last sync. If they are the same
     * enum constant, nothing is sent and the callback receives no onStart.
     */
    public void execUpDownRoomMode(ModeUpDownRoomEnum modeEnum, UIOperationResultCallback callback) {
        if (this.getModeUpDownRoomEnum() != modeEnum) {
            if (callback != null) {
                callback.onStart();
            }
            getDisinfectionCabinet().execUpDownRoomMode(modeEnum, true, new UpDeviceExecutionCallback(callback));
        }
    }

    /**
     * Follows the same pattern as execPower: start notification, then the device command with the
     * wrapped callback.
     */
    public void execDisinfection(boolean disinfection, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execDisinfection(disinfection, true, new UpDeviceExecutionCallback(callback));
    }

    public void execDry(boolean dry, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execDry(dry, true, new UpDeviceExecutionCallback(callback));
    }

    public void execWarm(boolean warm, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execWarm(warm, true, new UpDeviceExecutionCallback(callback));
    }

    public void execSterilization(boolean sterilization, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execSterilization(sterilization, true, new UpDeviceExecutionCallback(callback));
    }

    public void execInteligent(boolean inteligent, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execInteligent(inteligent, true, new UpDeviceExecutionCallback(callback));
    }

    public void execLock(boolean lock, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getDisinfectionCabinet().execLock(lock, true, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Returns null when the base device is absent or not this model. syncDeviceData and
     * snycDeviceStatus check for that null before using the result.
     */
    public DisinfectionCabinetZQD100F20U1 getDisinfectionCabinet() {
        DisinfectionCabinetZQD100F20U1 myDev = null;
        if (super.getDevice() instanceof DisinfectionCabinetZQD100F20U1) {
            myDev = (DisinfectionCabinetZQD100F20U1) super.getDevice();
        }
        return myDev;
    }

    /**
     * These are the live bean instances that refreshResource mutates, so a view holding one sees
     * the new state after each sync.
     */
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getPowerCardVM() {
        return powerCardVM;
    }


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
     * These flag getters return the values cached at the last syncDeviceData, not a fresh read
     * from the device.
     */
    public boolean isInteligent() {
        return inteligent;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public ModeUpDownRoomEnum getModeUpDownRoomEnum() {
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

    public List<ItemButtonBean> getModeUpDownRoomList() {
        return modeUpDownRoomList;
    }

    /**
     * Card and detail controls. All are created in init, and init must therefore run before
     * refreshResource dereferences them.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean powerCardVM;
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

    private List<ItemButtonBean> modeUpDownRoomList;
    private boolean powerOn;
    /**
     * Stays null until the first sync, or when the device reports no mode. The refresh code
     * handles null by selecting nothing.
     */
    private ModeUpDownRoomEnum modeUpDownRoomEnum;
    private boolean disinfection;
    private boolean dry;
    private boolean warm;
    private boolean sterilization;
    private boolean inteligent;

    private boolean lock;

    public static final String MODEL_ZQD100FH9U1 = "ZQD100F-H9U1";
}
