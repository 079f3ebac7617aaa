/*
 * Holds the presentation state of a disinfection cabinet and sends its commands. syncDeviceData
 * reads mode, inteligent and power from the underlying DisinfectionCabinetZQD100FD66TG1 device,
 * and refreshResource then derives enabled and selected flags on the four ItemButtonBean objects
 * created in init, which the controller reads when redrawing. snycDeviceStatus raises the status
 * to LOCK on top of the base status. Each exec method calls onStart on the callback, resolves the
 * device, and either reports INVALID or forwards the command with an UpDeviceExecutionCallback
 * wrapping the UI callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class DisinfectionCabinetVM extends AbsDeviceVM {
    private static final String TAG = "DisinfectionCabinetVM";
    /**
     * Created in init and rewritten in place by refreshResource, so refreshResource relies on init
     * having run first.
     */
    private ItemButtonBean powerVM, modeDisinfectVM, modeDryVM, inteligentVM;
    private ModeEnum mode;
    private boolean inteligent;

    //数据部分
    private boolean isPower;

    public DisinfectionCabinetVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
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

    public boolean isInteligent() {
        // Returns false whenever the device is powered off or offline, whatever inteligent flag
        // was last synced.
        return isPower() && inteligent;
    }

    public boolean isPower() {
        return isOnline() && isPower;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_dc_ic);

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);

        modeDisinfectVM = new ItemButtonBean(R.string.dc_mode_disinfect, R.drawable.dc_mode_disinfect_ic, R.drawable.device_main_ic_bg);
        modeDryVM = new ItemButtonBean(R.string.dc_mode_dry, R.drawable.dc_mode_dry_ic, R.drawable.device_main_ic_bg);
        inteligentVM = new ItemButtonBean(R.string.dc_inteligent, R.drawable.dc_inteligent, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        DisinfectionCabinetZQD100FD66TG1 upDevice = getDisinfectionCabinet();
        // The mode is reset on every sync, so an unknown device mode or a missing device leaves
        // OTHER, which selects neither mode button.
        mode = ModeEnum.OTHER;
        if (upDevice != null && upDevice.getMode() != null) {
            switch (upDevice.getMode()) {
                case MODE_DISINFECT:
                    mode = ModeEnum.DISINFECT;
                    break;
                case MODE_DRYING:
                    mode = ModeEnum.DYR;
                    break;
                default:
                    break;
            }
            // inteligent and isPower are updated only inside this block, so they keep their
            // previous values when the device is missing or reports no mode.
            inteligent = upDevice.isInteligent();
            isPower = upDevice.isPowerOn();
        }
        // Runs even when nothing was read from the device, so the beans still follow the current
        // online state.
        refreshResource();
    }

    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        // Only a running cabinet that reports a lock is marked LOCK, and the controller then
        // ignores clicks.
        if (getDisinfectionCabinet() != null && isRunning() && getDisinfectionCabinet().isLock()){
            setStatus(Status.LOCK);
        }
    }

    private void refreshResource() {
        //设备可用
        boolean isDevEnable = isOnline();
        powerVM.isEnable = isDevEnable;
        // For example, online and powered with mode DYR and inteligent off gives power selected,
        // all three mode beans enabled and only dry selected; offline gives every bean disabled
        // and unselected.
        powerVM.isSelect = powerVM.isEnable && isPower;

        modeDisinfectVM.isEnable = isDevEnable && isPower;
        modeDisinfectVM.isSelect = modeDisinfectVM.isEnable && mode == ModeEnum.DISINFECT;

        modeDryVM.isEnable = isDevEnable && isPower;
        modeDryVM.isSelect = modeDryVM.isEnable && mode == ModeEnum.DYR;

        inteligentVM.isEnable = isDevEnable && isPower;
        inteligentVM.isSelect = inteligentVM.isEnable && inteligent;

        Log.logger().debug(TAG, "isDevEnable=" + isDevEnable + ", isPower=" + isPower
                + ", mode=" + mode
                + ", inteligent=" + inteligent);
    }

    public void execPower(boolean on, UIOperationResultCallback callback) {
        // onStart fires before any validation, so a caller always sees onStart followed by either
        // an INVALID result or the device's own outcome.
        if (callback != null) {
            callback.onStart();
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getDisinfectionCabinet();
        if (dc == null) {
            if (callback != null) {
                callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc power 无效设备"));
            }
            return;
        }
        dc.execPower(on, false, new UpDeviceExecutionCallback(callback));
    }

    public void execMode(ModeEnum mode, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        // This default is overwritten by both cases that continue; OTHER reports an INVALID result
        // and returns before any device lookup.
        DisinfectionCabinetZQD100FD66TG1.ModeEnum devMode = DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT;
        switch (mode) {
            case DISINFECT:
                devMode = DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DISINFECT;
                break;
            case DYR:
                devMode = DisinfectionCabinetZQD100FD66TG1.ModeEnum.MODE_DRYING;
                break;
            default:
                if (callback != null) {
                    callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc mode 无效指令"));
                }
                return;
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getDisinfectionCabinet();
        if (dc == null) {
            if (callback != null) {
                callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc mode 无效设备"));
            }
            return;
        }
        dc.execSwitchMode(devMode, false, new UpDeviceExecutionCallback(callback));
    }

    public void execInteligent(boolean on, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        DisinfectionCabinetZQD100FD66TG1 dc = getDisinfectionCabinet();
        if (dc == null) {
            if (callback != null) {
                callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, " dc inteligent 无效设备"));
            }
            return;
        }
        dc.execInteligent(on, false, new UpDeviceExecutionCallback(callback));
    }

    public DisinfectionCabinetZQD100FD66TG1 getDisinfectionCabinet() {
        // Returns null when the base device is absent or of another type, since instanceof is
        // false for null; every exec method reports that as an invalid device.
        DisinfectionCabinetZQD100FD66TG1 myDev = null;
        if (super.getDevice() instanceof DisinfectionCabinetZQD100FD66TG1) {
            myDev = (DisinfectionCabinetZQD100FD66TG1) super.getDevice();
        }
        return myDev;
    }


    /**
     * OTHER stands for any device mode other than disinfect or drying, and execMode rejects it as
     * a command.
     */
    public enum ModeEnum {
        DISINFECT,
        DYR,
        OTHER
    }
}
