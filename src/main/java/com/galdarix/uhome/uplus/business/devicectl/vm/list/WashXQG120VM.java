/*
 * Turns a washing-machine device into the state of one row in the device list. `syncDeviceData`
 * reads power, child lock, working status, operation stage, remaining time and temperature into
 * fields. It makes sure a wash procedure matching the device's current program exists, then
 * rebuilds four button beans (power, start/pause, auto detergent, auto softener) from that
 * snapshot. The `exec` methods send power and start/pause commands through the device, or flip the
 * procedure's auto-add switches locally. When a finished cycle is seen, the device is sent back to
 * standby.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class WashXQG120VM extends AbsDeviceVM {
    private static final String TAG = WashXQG120VM.class.getSimpleName();
    /**
     * Icon value used when the procedure reports `NONE` for an auto-add switch; it is exposed
     * through `emptyDrawable()` so the UI can tell it apart from a real drawable.
     */
    private final int emptyDrawable = -1;
    private ItemButtonBean powerVM;
    private ItemButtonBean startVM;
    private ItemButtonBean addDetergentVM;
    private ItemButtonBean addSoftenerVM;

    /**
     * Holds `dev.isPower()` from the last sync, so it means "powered on", not "power can be
     * changed".
     */
    private boolean isPowerConfigurable;
    private int temperature;
    private WashingMachine.OperationStage operationStage;
    private int remainingTimeHour;
    private int remainingTimeMinute;
    /**
     * True only when the device's working status was `START` at the last sync; it decides whether
     * the start button shows Pause.
     */
    private boolean isStartConfigurable;
    /**
     * Holds the child-lock state from the last sync; true disables the power, start and auto-add
     * buttons.
     */
    private boolean isLockConfigurable;

    private Context mContext;
    /**
     * The procedure is also installed on the device through `setProcedure`, so the device and this
     * view model share one object.
     */
    private WashProcedureXQG120 mProcedure;
    /**
     * Program id that `mProcedure` was built for; comparing it with the device's id shows whether
     * the program changed while running.
     */
    private int mProcId;

    /**
     * `init` runs first so the button beans exist before the device is attached.
     */
    public WashXQG120VM(Context context, UpLegacyDevice device) {
        mContext = context;
        init();
        setDevice(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        addDetergentVM = new ItemButtonBean(R.string.auto_add_detergent, R.drawable.wash_auto_add_detergent_nor, R.drawable.wash_auto_add_detergent_sel);
        addSoftenerVM = new ItemButtonBean(R.string.auto_add_softener, R.drawable.wash_auto_add_softener_nor, R.drawable.wash_auto_add_softener_sel);
    }

    /**
     * In STANDBY a procedure is only built when none exists, so a program change made in standby
     * keeps the old procedure. In any other stage it is also rebuilt when the program id changes;
     * for example, `mProcId` 5 with the device running program 7 builds a new procedure for 7. A
     * negative id never builds a first procedure.
     */
    private void refreshProcedure() {
        WashingMachineXQG120 dev = getUpDevice();
        if (dev != null) {
            Log.d(TAG, "device.mac=" + dev.getMac());
            mProcedure = dev.getProcedure();

            int devProcId = WashMachineUtil.getXQG120ProcId(dev.getWashProc());
            WashingMachine.OperationStage stage = dev.getOperationStage();

            // A positive program id is a string resource id, so it is logged as its text; other
            // values are logged as the raw number.
            Log.d(TAG, "devProcId=" + (devProcId > 0 ? mContext.getString(devProcId) : Integer.valueOf(devProcId)));
            if (WashingMachine.OperationStage.STANDBY.equals(stage)) {
                Log.d(TAG, "Stage is STANDBY");
                if (mProcedure == null) {
                    Log.d(TAG, "mProcedure == null");
                    if (devProcId >= 0) {
                        mProcId = devProcId;
                        createNewProcedure(dev, mProcId);
                    }
                }
            } else {
                Log.d(TAG, "Stage is not STANDBY");
                if (mProcedure == null) {
                    Log.d(TAG, "mProcedure == null");
                    if (devProcId >= 0) {
                        mProcId = devProcId;
                        createNewProcedure(dev, mProcId);
                    }
                } else {
                    if (mProcId != devProcId) {
                        mProcId = devProcId;
                        createNewProcedure(dev, mProcId);
                    }
                }
            }
        }
    }

    /**
     * Asks `WashMachineUtil` for a procedure by type id, mac and program id. If that returns null,
     * both the device and `mProcedure` keep their previous procedure.
     */
    private void createNewProcedure(WashingMachineXQG120 dev, int procId) {
        Log.d(TAG, "dbg to createNewProcedure");
        WashProcedureXQG120 procedure = (WashProcedureXQG120) WashMachineUtil.getWashProcedure(dev.getTypeId(), dev.getMac(), procId);
        if (procedure != null) {
            dev.setProcedure(procedure);
            mProcedure = procedure;
        }
    }

    @Override
    public void syncDeviceData() {
        WashingMachineXQG120 dev = getUpDevice();
        if (dev != null) {
            Log.d(TAG, "dbg mac=" + dev.getMac() + ",isPowerConfigurable=" + dev.isPower() + ",isOnline=" + isOnline());
            // Runs before the field updates and the button refresh so that `hasProcedure()` and
            // the auto-add switches reflect the device's current program.
            refreshProcedure();

            isPowerConfigurable = dev.isPower();
            isStartConfigurable = isDevStartConfigurable(dev);
            isLockConfigurable = dev.isChildLocked();
            operationStage = dev.getOperationStage();
            remainingTimeHour = dev.getRemainingTimeHour();
            remainingTimeMinute = dev.getRemainingTimeMinute();
            // -99 marks the remaining time as not available
            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)
                    || WashingMachine.OperationStage.FINISH.equals(operationStage) || !isDevConfigurable()) {
                // For example, a device that is off but still reports 1 h 20 min gets -99 for both
                // fields, as does any STANDBY or FINISH stage.
                remainingTimeHour = -99;
                remainingTimeMinute = -99;
            }

            temperature = dev.getSettingTemperature();

            // Must follow the field assignments above, because every refresh method reads them
            // rather than the device.
            refreshResource();

            if (WashingMachine.OperationStage.FINISH.equals(operationStage)) {
                Log.d(TAG, "dbg to execStandby");
                // The null callback means the standby result is not reported. This sync still
                // exposes the FINISH stage and -99 time, and only a later sync sees the standby
                // state.
                dev.execStandby(null);
            }
        }
    }

    private void refreshResource() {
        refreshPowerVM();
        refreshStartVM();
        refreshAddDetergentVM();
        refreshAddSoftenerVM();
    }

    /**
     * Power is enabled when online and not child-locked, and shown selected only when it is both
     * powered and online.
     */
    private void refreshPowerVM() {
        powerVM.isEnable = isOnline() && !isLockConfigurable();
        powerVM.isSelect = isPowerConfigurable && isOnline();
    }

    /**
     * When the button is usable it is selected and enabled unless locked. It shows Pause only
     * outside STANDBY with working status `START`. For example, RUNNING status, a washing stage
     * and `START` give Pause; a non-usable device gets a disabled, unselected Start.
     */
    private void refreshStartVM() {
        if (isStartBtnConfigurable()) {
            startVM.isEnable = !isLockConfigurable();
            startVM.isSelect = true;

            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)) {
                startVM.text = R.string.start;
                startVM.icon = R.drawable.wash_start;
            } else if (isStartConfigurable) {
                startVM.text = R.string.pause;
                startVM.icon = R.drawable.wash_pause;
            } else {
                startVM.text = R.string.start;
                startVM.icon = R.drawable.wash_start;
            }
        } else {
            startVM.isEnable = false;
            startVM.isSelect = false;
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * With no procedure the button is disabled and unselected. A `NONE` switch only swaps the icon
     * to -1 and leaves `isSelect` and `isEnable` at their previous values. Otherwise it is
     * selected when the device or the procedure has auto detergent on and the device is in
     * STANDBY, powered and online. A procedure switch that is ON during washing therefore shows
     * unselected.
     */
    private void refreshAddDetergentVM() {
        if (mProcedure == null) {
            addDetergentVM.isSelect = false;
            addDetergentVM.isEnable = false;
            addDetergentVM.icon = R.drawable.wash_auto_add_detergent_nor;
        } else {
            WashingMachineXQG120 dev = getUpDevice();
            WashingMachine.OperationStage stage = dev.getOperationStage();
            WashProcedure.SwitchStatus addDetergent = mProcedure.getAutoAddDetergentSwitch();
            if (WashProcedure.SwitchStatus.NONE == addDetergent) {
                addDetergentVM.icon = emptyDrawable;
            } else {
                addDetergentVM.isSelect = (dev.isAutoDetergent() || addDetergent == WashProcedure.SwitchStatus.ON) && WashingMachine.OperationStage.STANDBY.equals(stage) && isPowerConfigurable && isOnline();
                addDetergentVM.isEnable = isAddDetergentConfigurable() && WashingMachine.OperationStage.STANDBY.equals(stage);
                if (addDetergentVM.isSelect) {
                    addDetergentVM.icon = R.drawable.wash_auto_add_detergent_sel;
                } else {
                    addDetergentVM.icon = R.drawable.wash_auto_add_detergent_nor;
                }
            }
        }
    }

    /**
     * Mirrors the detergent refresh using the softener switch and `dev.isAutoSoftener()`.
     */
    private void refreshAddSoftenerVM() {
        if (mProcedure == null) {
            addSoftenerVM.isSelect = false;
            addSoftenerVM.isEnable = false;
            addSoftenerVM.icon = R.drawable.wash_auto_add_softener_nor;
        } else {
            WashingMachineXQG120 dev = getUpDevice();
            WashingMachine.OperationStage stage = dev.getOperationStage();
            Log.d(TAG, "dbg stage=" + stage);
            WashProcedure.SwitchStatus addSoftener = mProcedure.getAutoAddSoftenerSwitch();
            if (WashProcedure.SwitchStatus.NONE == addSoftener) {
                addSoftenerVM.icon = emptyDrawable;
            } else {
                addSoftenerVM.isSelect = (dev.isAutoSoftener() || addSoftener == WashProcedure.SwitchStatus.ON) && WashingMachine.OperationStage.STANDBY.equals(stage) && isPowerConfigurable && isOnline();
                addSoftenerVM.isEnable = isAddSoftenerConfigurable() && WashingMachine.OperationStage.STANDBY.equals(stage);
                Log.d(TAG, "dbg device.isAutoSoftener()=" + dev.isAutoSoftener() + ",status=" + addSoftener);
                if (addSoftenerVM.isSelect) {
                    Log.d(TAG, "dbg isSelect");
                    addSoftenerVM.icon = R.drawable.wash_auto_add_softener_sel;
                } else {
                    Log.d(TAG, "dbg !isSelect");
                    addSoftenerVM.icon = R.drawable.wash_auto_add_softener_nor;
                }
            }
        }
    }

    public int emptyDrawable() {
        return emptyDrawable;
    }

    public boolean hasProcedure() {
        return mProcedure != null;
    }

    public boolean isPowerConfigurable() {
        return isPowerConfigurable;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getRemainingTimeMinute() {
        return remainingTimeMinute;
    }

    public int getRemainingTimeHour() {
        return remainingTimeHour;
    }

    public WashingMachine.OperationStage getOperationStage() {
        return operationStage;
    }

    public boolean isStartConfigurable() {
        return isStartConfigurable;
    }

    public boolean isLockConfigurable() {
        return isLockConfigurable;
    }

    public boolean isDeviceOnline() {
        // Unlike `isOnline()`, this is true only when the device is powered and the status is
        // RUNNING or ALARM.
        return isPowerConfigurable && (AbsDeviceVM.Status.RUNNING == getStatus() || AbsDeviceVM.Status.ALARM == getStatus());
    }

    /**
     * Powered and online together; `syncDeviceData` uses it to blank the remaining time and
     * `execStartOrPause` uses the same test.
     */
    private boolean isDevConfigurable() {
        return isPowerConfigurable && isOnline();
    }

    public boolean isStartBtnConfigurable() {
        // Requires a procedure, power, online, and RUNNING or ALARM status; a powered device with
        // no procedure yet keeps the start button disabled.
        return hasProcedure() && isDevConfigurable() && (AbsDeviceVM.Status.RUNNING.equals(getStatus()) || AbsDeviceVM.Status.ALARM.equals(getStatus()));
    }

    /**
     * Same conditions as the softener check. The STANDBY requirement is added separately by the
     * refresh methods.
     */
    private boolean isAddDetergentConfigurable() {
        return isOnline() && isPowerConfigurable() && !isLockConfigurable() && hasProcedure();
    }

    private boolean isAddSoftenerConfigurable() {
        return isOnline() && isPowerConfigurable() && !isLockConfigurable() && hasProcedure();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getStartVM() {
        return startVM;
    }

    public ItemButtonBean getAddDetergentVM() {
        return addDetergentVM;
    }

    public ItemButtonBean getAddSoftenerVM() {
        return addSoftenerVM;
    }

    /**
     * When child-locked, nothing is sent and `uiCallback` is never called. Otherwise `onStart`
     * fires before the command, and the result reaches `uiCallback` through the
     * `UpDeviceExecutionCallback` wrapper.
     */
    public void execPower(boolean power, UIOperationResultCallback uiCallback) {
        WashingMachineXQG120 dev = getUpDevice();
        if (!dev.isChildLocked()) {
            if (uiCallback != null) {
                uiCallback.onStart();
            }
            dev.execPower(power, new UpDeviceExecutionCallback(uiCallback));
        }
    }

    /**
     * Only changes the local procedure, with nothing sent to the device, and needs
     * `hasProcedure()` to be true. The new switch is the inverse of the button's current
     * `isSelect`, so an unselected button sets the switch ON before the refresh.
     */
    public void execAutoDetergent() {
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.getSwitchStatus(!addDetergentVM.isSelect));
        refreshAddDetergentVM();
    }

    /**
     * Same toggle as `execAutoDetergent`, applied to the softener switch; it also needs
     * `hasProcedure()`.
     */
    public void execAutoSoftener() {
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.getSwitchStatus(!addSoftenerVM.isSelect));
        refreshAddSoftenerVM();
    }

    /**
     * A locked device is ignored silently, and an off or offline one only logs. In neither case is
     * `uiCallback` called. Otherwise the current `mProcedure` goes with the command, so it should
     * match the device's program.
     */
    public void execStartOrPause(UIOperationResultCallback uiCallback) {
        WashingMachineXQG120 dev = getUpDevice();
        if (!dev.isChildLocked()) {
            if (isPowerConfigurable && isOnline()) {
                WashingMachine.WorkingStatus status = null;
                if (uiCallback != null) {
                    uiCallback.onStart();
                }
                // START is sent unless the device is started. From START the command is PAUSE.
                if (!WashingMachine.WorkingStatus.START.equals(dev.getWorkingStatus())) {
                    status = WashingMachine.WorkingStatus.START;
                } else {
                    status = WashingMachine.WorkingStatus.PAUSE;
                }
                dev.execStartOrPause(mProcedure, status, new UpDeviceExecutionCallback(uiCallback));
            } else {
                Log.d(TAG, "device is off so return");
            }
        }
    }

    /**
     * Only the `START` working status counts; PAUSE and every other status give false.
     */
    private boolean isDevStartConfigurable(WashingMachineXQG120 dev) {
        boolean configurable = false;
        switch (dev.getWorkingStatus()) {
            case START:
                configurable = true;
                break;
            default:
                configurable = false;
                break;

        }
        return configurable;
    }

    @Override
    public WashingMachineXQG120 getUpDevice() {
        // Returns null when the attached device is not a `WashingMachineXQG120`; `syncDeviceData`
        // and `refreshProcedure` check for this.
        return super.getUpDevice() instanceof WashingMachineXQG120 ? (WashingMachineXQG120) super.getUpDevice() : null;
    }

}
