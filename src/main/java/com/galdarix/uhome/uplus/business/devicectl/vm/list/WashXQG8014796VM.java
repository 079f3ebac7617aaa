/*
 * Presents a washing machine as a set of ItemButtonBean view models: power, start/pause,
 * procedure, cancel and fifteen wash-program entries. syncDeviceData is the main entry point. It
 * reconciles the locally held procedure with the device, copies power, run, lock, stage, remaining
 * time and temperature into fields, then recomputes each bean's enabled, selected, text and icon
 * values. The exec and cancel methods forward user actions to the device, wrapping the UI callback
 * in UpDeviceExecutionCallback. A program choice made through setSmallHasProc and
 * setSmallProcSelected is consumed only by a sync that finds the device in standby.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG8014796;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG8014796;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last synced device snapshot in plain fields, so the getters answer without touching
 * the device; those fields are only as fresh as the last syncDeviceData call.
 */
public class WashXQG8014796VM extends AbsDeviceVM {

    private static final String TAG = WashXQG8014796VM.class.getSimpleName();

    /**
     * Used only to resolve string resources for the procedure log line in refreshProcedure.
     */
    private Context mContext;
    private boolean isPower;
    private boolean isStart;
    private boolean isLock;
    private final int emptyDrawable = -1;

    /**
     * Program picked in the UI but not yet applied. refreshProcedure turns it into a procedure id
     * during standby, then sets it back to null so it is applied at most once.
     */
    private WashingMachineXQG8014796.WashProc smallProcSelected;
    /**
     * Gate for applying smallProcSelected. refreshProcedure resets it to false when it builds the
     * first procedure from the device's own program.
     */
    private boolean smallHasProc;

    /**
     * Receives the same value as stage on each sync. Most refresh code and the getter read this
     * field, while isProcBtnEnable reads stage.
     */
    private WashingMachine.OperationStage operationStage;

    private ItemButtonBean powerVM;
    private ItemButtonBean startVM;
    private ItemButtonBean procVM;
    /**
     * Returned by getAddSoftenerVM and read by execAutoSoftener. refreshAddSoftenerVM enables it
     * only while the machine is paused outside standby.
     */
    private ItemButtonBean cancelVM;

    //@formatter:off
    private ItemButtonBean mprocUnderDownFeather;
    private ItemButtonBean mprocUnderCompound;
    private ItemButtonBean mprocUnderShirt;
    private ItemButtonBean mprocUpperChildrenClothes;
    private ItemButtonBean mprocUnderIronClosher;
    private ItemButtonBean mprocUnderWool;
    private ItemButtonBean mprocCylinderCleaning;
    private ItemButtonBean mprocQuickWash;
    private ItemButtonBean mprocDajianWash;
    private ItemButtonBean mprocCradleGentleWash;
    private ItemButtonBean mprocWashRinsing;
    private ItemButtonBean mprocDehydration;
    private ItemButtonBean mprocHuwaiWear;
    private ItemButtonBean mprocJiaqiangWash;
    private ItemButtonBean mprocFangGuomin;
    //@formatter:on

    private List<ItemButtonBean> procList = new ArrayList<>();
    /**
     * The procedure this view model treats as active. createNewProcedure sets it together with the
     * device's procedure. While it is null, the start and procedure buttons cannot enable and
     * procVM shows the generic icon and text.
     */
    private WashProcedureXQG8014796 mProcedure;

    /**
     * Id of the program last applied, as produced by getXQG8014796ProcId. refreshProcedure
     * compares it with the device's id to decide whether a new procedure must be built.
     */
    private int mProcId;
    private int remainingTimeHour;
    private int remainingTimeMinute;
    private WashingMachine.OperationStage stage;
    private int temperature;

    /**
     * init runs before setDevice, so every bean exists before a device is attached.
     */
    public WashXQG8014796VM(final Context context, final UpLegacyDevice device) {
        super();
        mContext = context;

        init();
        setDevice(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        cancelVM = new ItemButtonBean(R.string.mproc_cancel, R.drawable.wash_cancel, R.drawable.device_main_ic_bg);
        // Starts with the generic procedure icon and text; refreshCXVM later swaps them for the
        // active program's icon and text.
        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);

        //@formatter:off
        mprocUnderDownFeather = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ic_bg);
        mprocUnderCompound = new ItemButtonBean(R.string.mproc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ic_bg);
        mprocUnderShirt = new ItemButtonBean(R.string.mproc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ic_bg);
        mprocUpperChildrenClothes = new ItemButtonBean(R.string.mproc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ic_bg);
        mprocUnderIronClosher = new ItemButtonBean(R.string.mproc_under_iron_closher, R.drawable.wash_tangtangjing, R.drawable.device_main_ic_bg);
        mprocUnderWool = new ItemButtonBean(R.string.mproc_under_wool, R.drawable.wash_wool, R.drawable.device_main_ic_bg);
        mprocCylinderCleaning = new ItemButtonBean(R.string.mproc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ic_bg);
        mprocQuickWash = new ItemButtonBean(R.string.mproc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ic_bg);
        mprocDajianWash = new ItemButtonBean(R.string.mproc_dajian_wash, R.drawable.wash_dajianxi, R.drawable.device_main_ic_bg);
        mprocCradleGentleWash = new ItemButtonBean(R.string.mproc_cradle_gentle_wash, R.drawable.wash_yaolanrouxi, R.drawable.device_main_ic_bg);
        mprocWashRinsing = new ItemButtonBean(R.string.mproc_wash_rinsing, R.drawable.wash_piaoxi, R.drawable.device_main_ic_bg);
        mprocDehydration = new ItemButtonBean(R.string.mproc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ic_bg);
        mprocHuwaiWear = new ItemButtonBean(R.string.mproc_huwai_wear, R.drawable.wash_huwaifu, R.drawable.device_main_ic_bg);
        mprocJiaqiangWash = new ItemButtonBean(R.string.mproc_jiaqiang_wash, R.drawable.wash_jiaqiangxi, R.drawable.device_main_ic_bg);
        mprocFangGuomin = new ItemButtonBean(R.string.mproc_fang_guomin, R.drawable.wash_fangguomin, R.drawable.device_main_ic_bg);
        //@formatter:on
    }

    /**
     * Refills the shared procList in a fixed display order on every call and returns that same
     * instance, so a caller holding an earlier result sees it cleared and refilled. updateStatus
     * scans this list in this order.
     */
    public List<ItemButtonBean> getProcList() {
        procList.clear();

        procList.add(getMprocUnderDownFeather());
        procList.add(getMprocUnderCompound());
        procList.add(getMprocUnderShirt());
        procList.add(getMprocUpperChildrenClothes());
        procList.add(getMprocUnderIronClosher());
        procList.add(getMprocUnderWool());
        procList.add(getMprocCylinderCleaning());
        procList.add(getMprocQuickWash());
        procList.add(getMprocDajianWash());
        procList.add(getMprocCradleGentleWash());
        procList.add(getMprocWashRinsing());
        procList.add(getMprocDehydration());
        procList.add(getMprocHuwaiWear());
        procList.add(getMprocJiaqiangWash());
        procList.add(getMprocFangGuomin());

        return procList;
    }

    /**
     * Performs the same refill as getProcList but returns nothing.
     */
    private void resetProcList() {
        procList.clear();

        procList.add(getMprocUnderDownFeather());
        procList.add(getMprocUnderCompound());
        procList.add(getMprocUnderShirt());
        procList.add(getMprocUpperChildrenClothes());
        procList.add(getMprocUnderIronClosher());
        procList.add(getMprocUnderWool());
        procList.add(getMprocCylinderCleaning());
        procList.add(getMprocQuickWash());
        procList.add(getMprocDajianWash());
        procList.add(getMprocCradleGentleWash());
        procList.add(getMprocWashRinsing());
        procList.add(getMprocDehydration());
        procList.add(getMprocHuwaiWear());
        procList.add(getMprocJiaqiangWash());
        procList.add(getMprocFangGuomin());
    }

    /**
     * Decides whether the local procedure must be replaced. In standby with no procedure, a device
     * program id P of zero or more becomes mProcId, a procedure is built for P and the
     * pending-choice flag is cleared. In standby with a procedure and the flag set, a pending
     * choice replaces mProcId, and a new procedure is built only if its id differs from the
     * current one. Outside standby, the device's program wins whenever it differs from mProcId.
     */
    private void refreshProcedure() {
        WashingMachineXQG8014796 device;

        device = getUpDevice();
        // Without a device nothing is reconciled, and mProcedure and mProcId keep their previous
        // values.
        if (device != null) {
            Log.d(TAG, "device.mac=" + device.getMac());

            mProcedure = device.getProcedure();
            // Converts the device's program to the same id space as mProcId; positive ids are also
            // string resources, which the next log line relies on.
            final int devProcId = WashMachineUtil.getXQG8014796ProcId(device.getWashProc());
            final WashingMachine.OperationStage stage = device.getOperationStage();

            // Only ids above zero are resolved to text; zero or negative ids are logged as plain
            // numbers.
            Log.d(TAG, "devProcId=" + (devProcId > 0 ? mContext.getString(devProcId) : devProcId));
            if (WashingMachine.OperationStage.STANDBY.equals(stage)) {
                Log.d(TAG, "Stage is STANDBY");

                if (mProcedure == null) {
                    Log.d(TAG, "mProcedure == null");

                    // A negative id leaves mProcedure null, so the start and procedure buttons
                    // stay disabled after this sync.
                    if (devProcId >= 0) {
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                        // Because the flag drops here, a choice stored before the first procedure
                        // existed is not applied by the next sync unless the flag is set again.
                        smallHasProc = false;
                    }

                } else if (smallHasProc) {
                    Log.d(TAG, "czf mHasProc");

                    if (smallProcSelected != null) {
                        Log.d(TAG, "mProcSelected != null");

                        mProcId = WashMachineUtil.getXQG8014796ProcId(smallProcSelected);
                        // Cleared before the comparison and before any creation, so the same
                        // choice is never applied twice, even when createNewProcedure builds
                        // nothing.
                        smallProcSelected = null;

                        // Leaves the existing procedure object in place when the chosen program is
                        // already the active one.
                        if (mProcId != mProcedure.getProcId()) {
                            createNewProcedure(device, mProcId);
                        }
                    }

                } else {
                    Log.d(TAG, "czf !mHasProc");
                }

            } else {
                Log.d(TAG, "Stage is not STANDBY");

                if (mProcedure == null) {
                    Log.d(TAG, "mProcedure == null");

                    if (devProcId >= 0) {
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                    }

                } else {
                    // While a cycle is in progress, the device's program is authoritative. Unlike
                    // the branch with no procedure, any differing id, including a negative one, is
                    // passed to createNewProcedure.
                    if (mProcId != devProcId) {
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                    }
                }
            }
        }
    }

    /**
     * Clears all fifteen program beans, then selects the one matching the device's current
     * procedure, so at most one ends up selected. A null procedure, or a value with no case,
     * leaves all of them unselected.
     */
    private void refreshItemProcVM() {
        mprocUnderDownFeather.isSelect = false;
        mprocUnderCompound.isSelect = false;
        mprocUnderShirt.isSelect = false;
        mprocUpperChildrenClothes.isSelect = false;
        mprocUnderIronClosher.isSelect = false;
        mprocUnderWool.isSelect = false;
        mprocCylinderCleaning.isSelect = false;
        mprocQuickWash.isSelect = false;
        mprocDajianWash.isSelect = false;
        mprocCradleGentleWash.isSelect = false;
        mprocWashRinsing.isSelect = false;
        mprocDehydration.isSelect = false;
        mprocHuwaiWear.isSelect = false;
        mprocJiaqiangWash.isSelect = false;
        mprocFangGuomin.isSelect = false;


        WashingMachineXQG8014796 device = getUpDevice();
        // Reads the procedure from the device rather than from mProcedure; a successful
        // createNewProcedure keeps the two identical.
        WashProcedureXQG8014796 proc = device.getProcedure();

        if (proc != null) {
            switch (proc.getProcedure()) {
                //@formatter:off
                case EIDERDOWN:         mprocUnderDownFeather.isSelect = true; break;
                case BLEND:             mprocUnderCompound.isSelect    = true; break;
                case CHENYI:            mprocUnderShirt.isSelect       = true; break;
                case CHILDREN_CLOTHES:  mprocUpperChildrenClothes.isSelect = true; break;
                case HOT_NET:           mprocUnderIronClosher.isSelect = true; break;
                case WOOL:              mprocUnderWool.isSelect = true; break;
                case CYLINDER_CLEANING: mprocCylinderCleaning.isSelect = true; break;
                case QUICK_WASH:        mprocQuickWash.isSelect = true; break;
                case BIG_WASH:          mprocDajianWash.isSelect = true; break;
                case CRADLE_GENTLE_WASH:mprocCradleGentleWash.isSelect = true; break;
                case RINSE:             mprocWashRinsing.isSelect = true; break;
                case DEHYDRATION:       mprocDehydration.isSelect = true; break;
                case HUWAI:             mprocHuwaiWear.isSelect = true; break;
                case JIAQIANG_WASH:     mprocJiaqiangWash.isSelect = true; break;
                case FANG_GUOMIN:       mprocFangGuomin.isSelect = true; break;
                //@formatter:on
                default:
                    break;
            }
        }
    }

    /**
     * Asks WashMachineUtil for a procedure built from the device's type id, MAC and the given id,
     * and casts the result to WashProcedureXQG8014796. If the result is null, neither the device's
     * procedure nor mProcedure changes, and mProcId can then differ from mProcedure's id.
     */
    public void createNewProcedure(final WashingMachineXQG8014796 device, final int procedureId) {
        Log.d(TAG, "czf to createNewProcedure");
        WashProcedureXQG8014796 newProcedure = (WashProcedureXQG8014796) WashMachineUtil.getWashProcedure(device.getTypeId(), device.getMac(), procedureId);
        if (newProcedure != null) {
            device.setProcedure(newProcedure);
            mProcedure = newProcedure;
        }
    }

    @Override
    public void syncDeviceData() {
        WashingMachineXQG8014796 device = getUpDevice();
        if (device != null) {
            Log.d(TAG, "czf mac=" + device.getMac() + ",isPower=" + device.isPower() + ",isOnline=" + isOnline());

            refreshProcedure();

            isPower = device.isPower();
            // Only a START working status counts as started; a paused cycle gives false.
            isStart = isDevStart(device);
            isLock = device.isChildLocked();

            // stage and operationStage hold the same value; isProcBtnEnable reads stage, and the
            // other refresh code reads operationStage.
            stage = device.getOperationStage();

            operationStage = device.getOperationStage();
            remainingTimeHour = device.getRemainingTimeHour();
            remainingTimeMinute = device.getRemainingTimeMinute();
            // Storing -99 in both fields marks that no countdown applies: in standby, after
            // finishing, or when the machine is off or offline. isDevEnable reads isPower, which
            // was updated a few lines above.
            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)
                    || WashingMachine.OperationStage.FINISH.equals(operationStage) || !isDevEnable()) {
                remainingTimeHour = -99;
                remainingTimeMinute = -99;
            }
            temperature = device.getSettingTemperature();

            refreshResource();

            // a finished wash is put back to standby
            if (WashingMachine.OperationStage.FINISH.equals(operationStage)) {
                Log.d(TAG, "czf to execStandby");
                // Sent on every sync that sees FINISH, and passes no callback.
                device.execStandby(null);
            }

        }
    }

    /**
     * refreshAddSoftenerVM runs after refreshCXVM and overwrites procVM's enabled and selected
     * flags whenever mProcedure is set, so those two flags come from it. The icon and text set by
     * refreshCXVM remain.
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshStartVM();
        refreshItemProcVM();

        refreshCXVM();
        refreshAddSoftenerVM();
    }

    private void refreshPowerVM() {
        // Power can be toggled while online and unlocked, even when the machine is off; the button
        // shows selected only when the machine is both on and online.
        powerVM.isEnable = isOnline() && (!isLock());
        powerVM.isSelect = isPower && isOnline();
    }

    private void refreshStartVM() {
        // Outside standby the button reads pause only while the device reports START, and a paused
        // cycle shows start again. In standby it always reads start.
        if (isStartBtnEnable()) {
            // Under child lock the button stays selected but cannot be pressed.
            startVM.isEnable = !isLock();
            startVM.isSelect = true;

            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)) {
                startVM.text = R.string.start;
                startVM.icon = R.drawable.wash_start;

            } else {
                if (isStart) {
                    startVM.text = R.string.pause;
                    startVM.icon = R.drawable.wash_pause;

                } else {
                    startVM.text = R.string.start;
                    startVM.icon = R.drawable.wash_start;
                }
            }

        } else {
            startVM.isEnable = false;
            startVM.isSelect = false;
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * getXQG80ResId returns a two-element array with the icon first and the text second. A null
     * result leaves the previous icon and text in place.
     */
    private void refreshCXVM() {
        procVM.isEnable = isProcBtnEnable();
        procVM.isSelect = isDevEnable();

        if (hasProcedure()) {
            int[] resId = WashMachineUtil.getXQG80ResId(mProcedure.getProcId());
            if (resId != null) {
                procVM.icon = resId[0];
                procVM.text = resId[1];
            }

        } else {
            procVM.icon = R.drawable.wash_proc;
            procVM.text = R.string.procedure_set;
        }

        // Offline overrides the flags set above, whatever the procedure state.
        if (!isOnline()) {
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    /**
     * All four conditions must hold: on and online, not locked, a procedure present, and the stage
     * field at STANDBY. So the program can only be changed before a cycle starts.
     */
    private boolean isProcBtnEnable() {
        return isDevEnable() && !isLock() && hasProcedure() && (WashingMachine.OperationStage.STANDBY.equals(stage));
    }

    /**
     * Despite the name, this drives cancelVM and procVM. In standby, cancel is off and the
     * procedure button follows isProcBtnEnable. Mid-cycle, the procedure button is off, and cancel is considered
     * only while paused.
     */
    private void refreshAddSoftenerVM() {
        if (mProcedure == null) {
            cancelVM.isSelect = false;
            cancelVM.isEnable = false;
            cancelVM.icon = R.drawable.wash_cancel;

        } else {
            WashingMachineXQG8014796 device = getUpDevice();

            WashingMachine.OperationStage stage = device.getOperationStage();
            Log.d(TAG, "czf stage=" + stage);
            // 是否开启自动加软水功能
            mProcedure.getAutoAddSoftenerSwitch();

            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)) {
                cancelVM.isSelect = false;
                cancelVM.isEnable = false;
                cancelVM.icon = R.drawable.wash_cancel;

                procVM.isSelect = true;
                procVM.isEnable = isProcBtnEnable();

            } else {
                procVM.isSelect = false;
                procVM.isEnable = false;
                android.util.Log.e(TAG, "refreshAddSoftenerVM: "+device.getWorkingStatus());
                // The second test checks the live device stage rather than the synced field, so
                // the device must report PAUSE and both stage readings must be outside standby.
                if (WashingMachine.WorkingStatus.PAUSE.equals(device.getWorkingStatus())
                        && device.getOperationStage() != WashingMachine.OperationStage.STANDBY) {
                    cancelVM.isEnable = isDevEnable() && !isLock();
                    cancelVM.isSelect = isDevEnable();
                    cancelVM.icon = R.drawable.wash_cancel;
                } else {
                    cancelVM.isSelect = false;
                    cancelVM.isEnable = false;
                    cancelVM.icon = R.drawable.wash_cancel;
                }
            }
        }

        // Applied last, so being off or offline overrides whatever the branches above set on
        // procVM; cancelVM is not reset here.
        if (!isOnline() || (!isPower())) {
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    public int emptyDrawable() {
        return emptyDrawable;
    }

    public boolean hasProcedure() {
        return mProcedure != null;
    }

    public boolean isPower() {
        return isPower;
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

    public boolean isStart() {
        return isStart;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isDeviceOnline() {
        // Unlike the base class's isOnline, this also requires power and a RUNNING or ALARM
        // status.
        return isPower && ((AbsDeviceVM.Status.RUNNING == getStatus()) || (AbsDeviceVM.Status.ALARM == getStatus()));
    }

    private boolean isDevEnable() {
        return isPower && isOnline();
    }

    /**
     * Needs a procedure, power, connectivity and a RUNNING or ALARM status; refreshStartVM applies
     * child lock separately on top of this result.
     */
    public boolean isStartBtnEnable() {
        return hasProcedure() && isDevEnable() && (AbsDeviceVM.Status.RUNNING.equals(getStatus())
                || AbsDeviceVM.Status.ALARM.equals(getStatus()));
    }

    public ItemButtonBean getProcVM() {
        return procVM;
    }

    /**
     * Requires online, powered, unlocked and a procedure present.
     */
    private boolean isAddDetergentEnable() {
        return isOnline() && isPower() && (!isLock()) && hasProcedure();
    }

    /**
     * Checks exactly the same four conditions as isAddDetergentEnable.
     */
    private boolean isAddSoftenerEnable() {
        return isOnline() && isPower() && (!isLock()) && hasProcedure();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getStartVM() {
        return startVM;
    }

    /**
     * Returns the cancel bean, the one refreshAddSoftenerVM drives.
     */
    public ItemButtonBean getAddSoftenerVM() {
        return cancelVM;
    }

    /**
     * Under child lock the method returns without contacting the device or the callback. Otherwise
     * onStart fires before the command is sent, and the same callback is wrapped to receive the
     * result.
     */
    public void execPower(final boolean power, final UIOperationResultCallback callback) {
        WashingMachineXQG8014796 device = getUpDevice();

        if (!device.isChildLocked()) {
            if (callback != null) {
                callback.onStart();
            }
            device.execPower(power, new UpDeviceExecutionCallback(callback));
        }
    }

    /**
     * Sends standby without checking lock, power or stage; only cancelVM's enabled flag reflects
     * those conditions.
     */
    public void cancelWash(final UIOperationResultCallback callback) {
        WashingMachineXQG8014796 device = getUpDevice();
        device.execStandby(new UpDeviceExecutionCallback(callback));
    }

    /**
     * Derives the new switch value by inverting cancelVM's selected flag, stores it on the current
     * procedure, then recomputes cancelVM and procVM. mProcedure must be non-null, or the call
     * throws NullPointerException.
     */
    public void execAutoSoftener() {
        final boolean isAutoAddSoftener = !cancelVM.isSelect;

        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.getSwitchStatus(isAutoAddSoftener));

        refreshAddSoftenerVM();
    }

    /**
     * Toggles run state. START sends PAUSE, and anything else sends START. Under child
     * lock, or when off or offline, nothing is sent and the callback is never notified.
     */
    public void execStartOrPause(final UIOperationResultCallback callback) {
        WashingMachineXQG8014796 device = getUpDevice();
        WashingMachine.WorkingStatus status;

        if (!device.isChildLocked()) {
            if (isPower && isOnline()) {
                if (callback != null) {
                    callback.onStart();
                }

                if (WashingMachine.WorkingStatus.START.equals(device.getWorkingStatus())) {
                    status = WashingMachine.WorkingStatus.PAUSE;
                } else {
                    status = WashingMachine.WorkingStatus.START;
                }

                // The locally held procedure is sent together with the target status.
                device.execStartOrPause(mProcedure, status, new UpDeviceExecutionCallback(callback));

            } else {
                Log.d(TAG, "device is off so return");
            }
        }
    }

    /**
     * A null working status would throw NullPointerException at the switch, as Java does for a
     * null enum.
     */
    private boolean isDevStart(final WashingMachineXQG8014796 dev) {
        boolean isStart = false;
        final WashingMachine.WorkingStatus status = dev.getWorkingStatus();

        switch (status) {
            case START:
                isStart = true;
                break;

            default:
                break;
        }

        return isStart;
    }

    @Override
    public WashingMachineXQG8014796 getUpDevice() {
        WashingMachineXQG8014796 ret = null;
        if (super.getUpDevice() instanceof WashingMachineXQG80) {
            ret = (WashingMachineXQG8014796) super.getUpDevice();
        }
        return ret;
    }

    //@formatter:off
    public ItemButtonBean getMprocUnderDownFeather() {
        return mprocUnderDownFeather;
    }

    public ItemButtonBean getMprocUnderCompound() {
        return mprocUnderCompound;
    }

    public ItemButtonBean getMprocUnderShirt() {
        return mprocUnderShirt;
    }

    public ItemButtonBean getMprocUpperChildrenClothes() {
        return mprocUpperChildrenClothes;
    }

    public ItemButtonBean getMprocUnderIronClosher() {
        return mprocUnderIronClosher;
    }

    public ItemButtonBean getMprocUnderWool() {
        return mprocUnderWool;
    }

    public ItemButtonBean getMprocCylinderCleaning() {
        return mprocCylinderCleaning;
    }

    public ItemButtonBean getMprocQuickWash() {
        return mprocQuickWash;
    }

    public ItemButtonBean getMprocDajianWash() {
        return mprocDajianWash;
    }

    public ItemButtonBean getMprocCradleGentleWash() {
        return mprocCradleGentleWash;
    }

    public ItemButtonBean getMprocWashRinsing() {
        return mprocWashRinsing;
    }

    public ItemButtonBean getMprocDehydration() {
        return mprocDehydration;
    }

    public ItemButtonBean getMprocHuwaiWear() {
        return mprocHuwaiWear;
    }

    public ItemButtonBean getMprocJiaqiangWash() {
        return mprocJiaqiangWash;
    }

    public ItemButtonBean getMprocFangGuomin() {
        return mprocFangGuomin;
    }
    //@formatter:on

    public boolean isSmallHasProc() {
        return smallHasProc;
    }

    /**
     * Setting true lets the next standby sync apply the program stored through
     * setSmallProcSelected.
     */
    public void setSmallHasProc(boolean smallHasProc) {
        this.smallHasProc = smallHasProc;
    }

    public WashingMachineXQG8014796.WashProc getSmallProcSelected() {
        return smallProcSelected;
    }

    /**
     * The stored choice is applied and cleared by the next sync that finds smallHasProc true and
     * the device in standby.
     */
    public void setSmallProcSelected(WashingMachineXQG8014796.WashProc smallProcSelected) {
        this.smallProcSelected = smallProcSelected;
    }

    /**
     * Makes the same single selection as the no-argument form, but from a given program value
     * instead of the device's procedure. A null value would throw NullPointerException at the
     * switch.
     */
    private void refreshItemProcVM(WashingMachineXQG80.WashProc mWsah) {
        mprocUnderDownFeather.isSelect = false;
        mprocUnderCompound.isSelect = false;
        mprocUnderShirt.isSelect = false;
        mprocUpperChildrenClothes.isSelect = false;
        mprocUnderIronClosher.isSelect = false;
        mprocUnderWool.isSelect = false;
        mprocCylinderCleaning.isSelect = false;
        mprocQuickWash.isSelect = false;
        mprocDajianWash.isSelect = false;
        mprocCradleGentleWash.isSelect = false;
        mprocWashRinsing.isSelect = false;
        mprocDehydration.isSelect = false;
        mprocHuwaiWear.isSelect = false;
        mprocJiaqiangWash.isSelect = false;
        mprocFangGuomin.isSelect = false;

        switch (mWsah) {
            //@formatter:off
            case EIDERDOWN:
                mprocUnderDownFeather.isSelect = true;
                break;
            case BLEND:
                mprocUnderCompound.isSelect = true;
                break;
            case CHENYI:
                mprocUnderShirt.isSelect = true;
                break;
            case CHILDREN_CLOTHES:
                mprocUpperChildrenClothes.isSelect = true;
                break;
            case HOT_NET:
                mprocUnderIronClosher.isSelect = true;
                break;
            case WOOL:
                mprocUnderWool.isSelect = true;
                break;
            case CYLINDER_CLEANING:
                mprocCylinderCleaning.isSelect = true;
                break;
            case QUICK_WASH:
                mprocQuickWash.isSelect = true;
                break;
            case BIG_WASH:
                mprocDajianWash.isSelect = true;
                break;
            case CRADLE_GENTLE_WASH:
                mprocCradleGentleWash.isSelect = true;
                break;
            case RINSE:
                mprocWashRinsing.isSelect = true;
                break;
            case DEHYDRATION:
                mprocDehydration.isSelect = true;
                break;
            case HUWAI:
                mprocHuwaiWear.isSelect = true;
                break;
            case JIAQIANG_WASH:
                mprocJiaqiangWash.isSelect = true;
                break;
            case FANG_GUOMIN:
                mprocFangGuomin.isSelect = true;
                break;
            //@formatter:on
            default:
                break;
        }
    }

    /**
     * Matches beans by comparing each bean's text resource with the id from getXQG80ProcId, so a
     * program is found only when its id equals a bean's label resource. Only beans already in
     * procList are scanned, and procList stays empty until getProcList or resetProcList fills it.
     * With no procedure, every bean in the list stays cleared.
     */
    public void updateStatus(WashingMachineXQG80 device) {

        //将procedure列表中的isSelect值重置
        for (ItemButtonBean procedure : procList) {
            procedure.isSelect = false;
        }

        //转换washProcedure对应的procID
        WashProcedureXQG80 procedure = device.getProcedure();
        if (procedure != null) {
            int procId = WashMachineUtil.getXQG80ProcId(procedure.getProcedure());
            //根据procedure找到procedureBean依据procId，并设定为true
            for (ItemButtonBean procedureBean : procList) {
                // The first bean whose label equals the id is selected, and the scan stops there.
                if (procedureBean.text == procId) {
                    procedureBean.isSelect = true;
                    break;
                }
            }
        }
    }

}
