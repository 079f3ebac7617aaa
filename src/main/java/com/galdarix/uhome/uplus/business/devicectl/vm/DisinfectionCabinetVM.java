/*
 * Turns the state of a DisinfectionCabinetZQD100FD66TG1 device into button state for a control
 * screen, and sends the screen's power, mode and intelligent commands back to that device.
 * syncDeviceData copies the power, mode and intelligent flags from the device into fields.
 * refreshResource then derives each button bean's enabled and selected flags from those fields and
 * from online state. Every exec method first calls onStart on the callback, then either reports
 * INVALID itself or hands the callback to the device wrapped in an UpDeviceExecutionCallback. init
 * has to run before any sync, since refreshResource writes into the beans it creates.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

/**
 * 消毒柜视图模型
 *
 */
public class DisinfectionCabinetVM extends AbsDeviceVM {
    private final static String TAG = "DisinfectionCabinetVM";

    /**
     * Screen-side mode. OTHER stands for any device mode besides disinfect and drying, and also
     * for the case of no device or no reported mode.
     */
    public enum ModeEnum {
        DISINFECT, DYR, OTHER;
    }

    /**
     * Reset to OTHER at the start of every sync.
     */
    private ModeEnum mode;
    /**
     * Raw flags from the last sync. The public isPower and isInteligent gate them further by
     * online and power state.
     */
    private boolean inteligent;
    private boolean isPower;
    private ItemButtonBean powerVM;
    private ItemButtonBean modeDisinfectVM;

    private ItemButtonBean modeDryVM;
    private ItemButtonBean inteligentVM;

    /**
     * init comes first because refreshResource, reached from syncDeviceData, writes into the beans
     * that init creates.
     */
    public DisinfectionCabinetVM(UpLegacyDevice upDevice) {
        init();
        setDevice(upDevice);
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getModeDisinfectVM() {
        return modeDisinfectVM;
    }

    public ItemButtonBean getModeDryVM() {
        return modeDryVM;
    }

    public ItemButtonBean getInteligentVM() {
        return inteligentVM;
    }

    public ModeEnum getMode() {
        return mode;
    }

    /**
     * False whenever the cabinet is offline or off, whatever the cached flag says.
     */
    public boolean isInteligent() {
        return isPower() ? inteligent : false;
    }

    public boolean isPower() {
        return isOnline() && isPower;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_dc_ic);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
        modeDisinfectVM = new ItemButtonBean(R.string.dc_mode_disinfect, R.drawable.dc_mode_disinfect_ic,
                R.drawable.device_main_ic_bg);
        modeDryVM = new ItemButtonBean(R.string.dc_mode_dry, R.drawable.dc_mode_dry_ic, R.drawable.device_main_ic_bg);
        inteligentVM =
                new ItemButtonBean(R.string.dc_inteligent, R.drawable.dc_inteligent, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        DisinfectionCabinetZQD100FD66TG1 dc = getUpDevice();
        // Reset before the null checks so that a missing device or mode yields OTHER. In that case
        // inteligent and isPower keep their values from the previous sync.
        mode = ModeEnum.OTHER;
        if (dc != null && dc.getMode() != null) {
            switch (dc.getMode()) {
                case MODE_DISINFECT:
                    this.mode = ModeEnum.DISINFECT;
                    break;
                case MODE_DRYING:
                    this.mode = ModeEnum.DYR;
                    break;
                default:
                    this.mode = ModeEnum.OTHER;
                    break;
            }
            this.inteligent = dc.isInteligent();
            this.isPower = dc.isPowerOn();
        }
        refreshResource();
    }

    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        // The base status is replaced by LOCK only while the device runs and reports a lock.
        // getUpDevice is null for other device types, so those keep the base status.
        if (getUpDevice() != null && this.isRunning() && getUpDevice().isLock()) {
            setStatus(Status.LOCK);
        }
    }

    private void refreshResource() {

        boolean isDevEnable = isOnline();

        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = powerVM.isEnable ? isPower : false;

        // The mode and intelligent buttons need both online state and power, and a button is never
        // selected while disabled. Example: online, powered and mode DYR gives dry enabled and
        // selected, and disinfect enabled but not selected.
        modeDisinfectVM.isEnable = isDevEnable && isPower;
        modeDisinfectVM.isSelect = modeDisinfectVM.isEnable ? (mode == ModeEnum.DISINFECT) : false;

        modeDryVM.isEnable = isDevEnable && isPower;
        modeDryVM.isSelect = modeDryVM.isEnable ? mode == ModeEnum.DYR : false;

        inteligentVM.isEnable = isDevEnable && isPower;
        inteligentVM.isSelect = inteligentVM.isEnable ? inteligent : false;

        Log.d(TAG, "isDevEnable=" + isDevEnable + ", isPower=" + isPower + ", mode=" + mode + ", inteligent="
                + inteligent);

    }

    public void execPower(boolean power, UIOperationResultCallback cb) {
        // onStart fires before the device check, so with no matching device the caller sees
        // onStart followed by an INVALID result.
        if (cb != null) {
            cb.onStart();
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getUpDevice();
        if (dc == null) {
            if (cb != null) {
                cb.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc power 无效设备"));
            }
            return;
        }
        dc.execPower(power, false, new UpDeviceExecutionCallback(cb));
    }

    public void execMode(final DisinfectionCabinetVM.ModeEnum mode, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        DisinfectionCabinetZQD100FD66TG1.ModeEnum devMode =
                DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT;
        // OTHER cannot be sent to the device, so it is answered with INVALID before the device is
        // looked up. The initial devMode is overwritten on every path that continues.
        switch (mode) {
            case DISINFECT:
                devMode = DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT;
                break;
            case DYR:
                devMode = DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DRYING;
                break;
            default:
                if (cb != null) {
                    cb.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc mode 无效指令"));
                }
                return;
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getUpDevice();
        if (dc == null) {
            if (cb != null) {
                cb.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc mode 无效设备"));
            }
            return;
        }
        dc.execSwitchMode(devMode, false, new UpDeviceExecutionCallback(cb));
    }

    public void execInteligent(boolean inteligent, UIOperationResultCallback cb) {
        if (cb != null) {
            cb.onStart();
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getUpDevice();
        if (dc == null) {
            if (cb != null) {
                cb.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc inteligent 无效设备"));
            }
            return;
        }
        dc.execInteligent(inteligent, false, new UpDeviceExecutionCallback(cb));
    }

    @Override
    public DisinfectionCabinetZQD100FD66TG1 getUpDevice() {
        DisinfectionCabinetZQD100FD66TG1 myDev = null;
        if (super.getUpDevice() instanceof DisinfectionCabinetZQD100FD66TG1) {
            myDev = (DisinfectionCabinetZQD100FD66TG1) super.getUpDevice();

        }
        return myDev;
    }
}
