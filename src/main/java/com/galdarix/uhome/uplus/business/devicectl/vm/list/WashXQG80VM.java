/*
 * Keeps a list-row view model for an XQG80 washing machine. It mirrors the device's state into
 * fields and a set of ItemButtonBean buttons: power, start/pause, cancel, procedure and fifteen
 * program buttons. It also forwards the user's commands back to the device. syncDeviceData is the
 * main entry: it first reconciles the local procedure with the device, then copies power, lock,
 * stage and timer values, then recomputes every button's enable, select, text and icon from those
 * fields. The procedure is shared between mProcedure and the device's own stored procedure, and
 * createNewProcedure keeps the two in step. The smallHasProc and smallProcSelected pair queues a
 * program picked locally, which replaces the device's program on a later sync in standby.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class WashXQG80VM extends AbsDeviceVM {

    private final static String TAG = WashXQG80VM.class.getSimpleName();

    /**
     * Used only to resolve a program's string resource for logging in refreshProcedure.
     */
    private Context mContext;

    //洗衣程序
    private WashProcedureXQG80 mProcedure;
    /**
     * Power toggle; after refreshPowerVM, isSelect is true only while the machine is powered and
     * online.
     */
    private ItemButtonBean powerVM;
    /**
     * Start/pause button; refreshStartVM swaps its text and icon between the start and pause
     * resources on each refresh.
     */
    private ItemButtonBean startVM;
    /**
     * Exposed through getAddSoftenerVM and maintained by refreshAddSoftenerVM; it can only become
     * enabled while a wash is paused outside standby.
     */
    private ItemButtonBean cancelVM; // 取消洗涤的UI
    /**
     * Shows the current program's icon and label when a procedure exists, otherwise the generic
     * procedure-set resources; both refreshCXVM and refreshAddSoftenerVM write its enable and
     * select flags.
     */
    private ItemButtonBean procVM;

    /**
     * Fifteen program buttons; after refreshItemProcVM at most one of them has isSelect true, the
     * one matching the device's procedure.
     */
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

    //开关
    private boolean isPower;
    //是否启动
    private boolean isStart;
    //是否锁定
    private boolean isLock;
    //运行阶段
    private WashingMachine.OperationStage stage;
    //洗涤阶段
    private WashingMachine.OperationStage operationStage;
    //剩余时间
    private int remainingTimeHour;
    //剩余时间
    private int remainingTimeMinute;
    //设定温度
    private int temperature;
    // 程序
    private int mProcId;

    private boolean smallHasProc;   // smallHasProc 表示本地是否有洗衣程序
    private WashingMachineXQG80.WashProc smallProcSelected; // smallProcSelected 表示用户自己本地选择的洗衣程序

    private final int emptyDrawable = -1;

    /**
     * Reused list instance; it stays empty until getProcList first fills it, and updateStatus only
     * walks what is in it.
     */
    private List<ItemButtonBean> procList = new ArrayList<>();

    /**
     * init must run before setDevice so that every button field exists before anything tied to the
     * device can reference it.
     */
    public WashXQG80VM(Context context, UpLegacyDevice upDevice) {
        mContext = context;
        init();
        setDevice(upDevice);
    }

    /**
     * Creates every button exactly once with a text resource and two drawables; all later refresh
     * methods only mutate these same instances, so references returned by the getters stay valid
     * across syncs.
     */
    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);

        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);

        cancelVM = new ItemButtonBean(R.string.mproc_cancel, R.drawable.wash_cancel, R.drawable.device_main_ic_bg);

        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);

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
    }

    /**
     * Clears and refills the same list in a fixed order, from down feather to fang guomin, so
     * every call returns one shared object whose fifteen entries are the live button instances.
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

    //刷新程序
    private void refreshProcedure() {
        WashingMachineXQG80 device = getUpDevice();
        if (device != null) {
            Log.d(TAG, "device.mac=" + device.getMac());
            // Reads back the device's stored procedure first, so the null checks below mean the
            // device holds no procedure yet.
            mProcedure = device.getProcedure();
            int devProcId = WashMachineUtil.getXQG80ProcId(device.getWashProc());       // 洗衣机设备存放的洗衣程序
            WashingMachine.OperationStage stage = device.getOperationStage();
            // Only a positive id is passed to getString as a string resource; zero or a negative
            // value is logged as the raw number.
            Log.d(TAG, "devProcId=" + (devProcId > 0 ? mContext.getString(devProcId) : devProcId));
            if (WashingMachine.OperationStage.STANDBY.equals(stage)) { // 待机模式下
                Log.d(TAG, "Stage is STANDBY");
                if (mProcedure == null) {
                    Log.d(TAG, "mProcedure == null");
                    // Only a non-negative id is adopted; a negative one leaves mProcedure null, so
                    // the buttons fall back to their no-procedure state.
                    if (devProcId >= 0) {
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                        // Clears the local-pick flag so that an older queued pick is not applied
                        // over the program just adopted from the device.
                        smallHasProc = false;
                    }
                } else if (smallHasProc) {
                    Log.d(TAG, "wash mHasProc");
                    if (smallProcSelected != null) {
                        Log.d(TAG, "mProcSelected != null");
                        mProcId = WashMachineUtil.getXQG80ProcId(smallProcSelected);
                        // Cleared right after use so the queued local pick is applied on one sync
                        // only.
                        smallProcSelected = null;
                        // Skips rebuilding when the picked program is already the current one.
                        if (mProcId != mProcedure.getProcId()) {
                            createNewProcedure(device, mProcId);
                        }
                    }
                } else {
                    Log.d(TAG, "wash !mHasProc");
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
                    // While the machine is not in standby, any difference between the local and
                    // device program ids is resolved in the device's favour.
                    if (mProcId != devProcId) {
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                    }
                }
            }
        }
    }

    /**
     * Deselects all fifteen program buttons, then selects the one whose WashProc matches the
     * device's procedure; with no procedure, or an unmatched value, none stays selected. It
     * dereferences the device, so it is only called after syncDeviceData's null check.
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
        WashingMachineXQG80 device = getUpDevice();
        WashProcedureXQG80 proc = device.getProcedure();
        if (proc != null) {
            switch (proc.getProcedure()) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Builds a procedure from the device's type id, mac and the program id, and stores it on both
     * the device and mProcedure so refreshProcedure reads the same object back on the next sync.
     * If the util returns null, both are left unchanged. The cast requires the util to return an
     * XQG80 procedure for this type.
     */
    public void createNewProcedure(WashingMachineXQG80 device, int procedureId) {
        Log.d(TAG, "wash to createNewProcedure");
        WashProcedureXQG80 newProcedure = (WashProcedureXQG80) WashMachineUtil.getWashProcedure(device.getTypeId(), device.getMac(), procedureId);
        if (newProcedure != null) {
            device.setProcedure(newProcedure);
            mProcedure = newProcedure;
        }
    }

    /**
     * Order matters here. The procedure is refreshed first because the enable rules depend on
     * hasProcedure. The fields are copied before refreshResource because the refresh methods read
     * these fields, not the device. The finished-to-standby command is sent only after the buttons
     * were computed from the FINISH stage.
     */
    @Override
    public void syncDeviceData() {
        WashingMachineXQG80 device = getUpDevice();
        if (device != null) {
            Log.d(TAG, "wash mac=" + device.getMac() + ",isPower=" + device.isPower() + ",isOnline=" + isOnline());
            refreshProcedure();

            isPower = device.isPower();
            isStart = isDevStart(device);
            isLock = device.isChildLocked();
            stage = device.getOperationStage();
            operationStage = device.getOperationStage();
            remainingTimeHour = device.getRemainingTimeHour();
            remainingTimeMinute = device.getRemainingTimeMinute();
            // Uses -99 as a marker so that no remaining time shows in standby, after finishing, or
            // while the machine is off or offline. Example: in STANDBY with the device reporting 0
            // h 45 min, both fields become -99.
            if (WashingMachine.OperationStage.STANDBY.equals(operationStage) || WashingMachine.OperationStage.FINISH.equals(operationStage) || !isDevEnable()) {
                remainingTimeHour = -99;
                remainingTimeMinute = -99;
            }
            temperature = device.getSettingTemperature();

            refreshResource();

            if (WashingMachine.OperationStage.FINISH.equals(operationStage)) {
                Log.d(TAG, "wash to execStandby");
                // Sent with a null callback, so no progress or result reaches the UI for this
                // automatic reset.
                device.execStandby(null);
            }
        }

    }

    /**
     * The order matters: refreshCXVM sets procVM's flags first, and refreshAddSoftenerVM then
     * overwrites them based on stage and power, so its values are the ones that remain.
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshStartVM();
        refreshItemProcVM();
        refreshCXVM();
        refreshAddSoftenerVM();
    }

    /**
     * The button is enabled when online and not child-locked, even while powered off, so the user
     * can switch the machine on.
     */
    private void refreshPowerVM() {
        powerVM.isEnable = isOnline() && !isLock();
        powerVM.isSelect = isPower && isOnline();
    }

    /**
     * The button is enabled only with a procedure, power, online status and a RUNNING or ALARM
     * base status, and also no child lock. In standby it always shows start; otherwise it shows
     * pause while the working status is START. Example: running and locked gives isEnable false,
     * isSelect true and the pause label.
     */
    private void refreshStartVM() {


        if (isStartBtnEnable()) {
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
     * resIds holds the icon at index 0 and the text at index 1; a null array leaves the previous
     * icon and text in place. Going offline forces the button off regardless of the earlier
     * result.
     */
    private void refreshCXVM() {
        procVM.isEnable = isProcBtnEnable();
        procVM.isSelect = isDevEnable();
        if (hasProcedure()) {
            int[] resIds = WashMachineUtil.getXQG80ResId(mProcedure.getProcId());
            if (resIds != null) {
                procVM.icon = resIds[0];
                procVM.text = resIds[1];
            }
        } else {
            procVM.icon = R.drawable.wash_proc;
            procVM.text = R.string.procedure_set;
        }
        if (!isOnline()) {
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    /**
     * Reads the stage field, which syncDeviceData sets from the same device call as
     * operationStage.
     */
    private boolean isProcBtnEnable() {
        return isDevEnable() && !isLock() && hasProcedure() && WashingMachine.OperationStage.STANDBY.equals(stage);
    }

    /**
     * Maintains cancelVM and rewrites procVM. In standby the procedure button is turned on and the
     * cancel button off. Outside standby it is the reverse, but cancel is enabled only while the
     * working status is PAUSE. Example: paused mid-wash, powered, online and unlocked gives
     * cancelVM enabled and selected, and procVM disabled.
     */
    private void refreshAddSoftenerVM() {
        if (mProcedure == null) {
            cancelVM.isSelect = false;
            cancelVM.isEnable = false;
            cancelVM.icon = R.drawable.wash_cancel;
        } else {
            WashingMachineXQG80 device = getUpDevice();
            WashingMachine.OperationStage stage = device.getOperationStage();
            Log.d(TAG, "wash stage=" + stage);
            mProcedure.getAutoAddSoftenerSwitch();

            if (WashingMachine.OperationStage.STANDBY.equals(operationStage)) {
                cancelVM.isSelect = false;
                cancelVM.isEnable = false;
                cancelVM.icon = R.drawable.wash_cancel;
                procVM.isSelect = true;
                procVM.isEnable = true;
            } else {
                procVM.isSelect = false;
                procVM.isEnable = false;
                android.util.Log.e(TAG, "refreshAddSoftenerVM: " + device.getWorkingStatus() );
                // This second stage check reads the device directly rather than the operationStage
                // field copied at the start of the sync.
                if (WashingMachine.WorkingStatus.PAUSE.equals(device.getWorkingStatus()) && device.getOperationStage() != WashingMachine.OperationStage.STANDBY) {
                    cancelVM.isEnable = isDevEnable() && !isLock() && hasProcedure();
                    cancelVM.isSelect = isDevEnable();
                    cancelVM.icon = R.drawable.wash_cancel;
                } else {
                    cancelVM.isSelect = false;
                    cancelVM.isEnable = false;
                    cancelVM.icon = R.drawable.wash_cancel;
                }

            }

        }
        // A final override applied after both branches: offline or powered off always leaves the
        // procedure button disabled and unselected.
        if(!isOnline() || !isPower() ){
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    public int emptyDrawable() {
        return -1;
    }

    /**
     * Several enable rules depend on this: start, cancel and the procedure button all need a
     * non-null mProcedure.
     */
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

    /**
     * True only when powered and the base status is RUNNING or ALARM; unlike isOnline, it also
     * requires power.
     */
    public boolean isDeviceOnline() {
        return isPower && (Status.RUNNING == getStatus() || Status.ALARM == getStatus());
    }

    /**
     * Shared gate for the start, procedure and cancel buttons: the machine must be both powered
     * and online.
     */
    private boolean isDevEnable() {
        return isPower && isOnline();
    }

    public boolean isStartBtnEnable() {
        return hasProcedure() && isDevEnable() && (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus()));
    }


    public ItemButtonBean getProcVM() {
        return procVM;
    }

    private boolean isAddDetergentEnable() {
        return isOnline() && isPower() && !isLock() && hasProcedure();
    }

    private boolean isAddSoftenerEnable() {
        return isOnline() && isPower() && !isLock() && hasProcedure();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getStartVM() {
        return startVM;
    }

    /**
     * Returns the cancel button, the instance that refreshAddSoftenerVM maintains.
     */
    public ItemButtonBean getAddSoftenerVM() {
        return cancelVM;
    }

    /**
     * When the child lock is on, nothing is sent and onStart is not called. Otherwise onStart
     * fires before the command, and the result is delivered through the UpDeviceExecutionCallback
     * wrapper. The device must be an XQG80, because getUpDevice returns null otherwise.
     */
    public void execPower(boolean isPower, final UIOperationResultCallback resultCallback) {
        WashingMachineXQG80 device = getUpDevice();
        if (!device.isChildLocked()) {
            if (resultCallback != null) {
                resultCallback.onStart();
            }
            device.execPower(isPower, new UpDeviceExecutionCallback(resultCallback));
        }
    }

    /**
     * There is no lock or power check here; gating comes from cancelVM's enabled state as computed
     * in refreshAddSoftenerVM.
     */
    public void cancelWash(final UIOperationResultCallback resultCallback) {
        WashingMachineXQG80 device = getUpDevice();
        device.execStandby(new UpDeviceExecutionCallback(resultCallback));
    }

    /**
     * Passes the negation of cancelVM.isSelect to WashProcedure.getSwitchStatus, stores the result
     * on the procedure, and then recomputes the cancel and procedure buttons. mProcedure must be
     * non-null when this is called.
     */
    public void execAutoSoftener() {
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.getSwitchStatus(!cancelVM.isSelect));
        refreshAddSoftenerVM();
    }

    /**
     * START becomes PAUSE and any other status becomes START. If the device is locked,
     * off or offline, nothing is sent and the callback is not called.
     */
    public void execStartOrPause(final UIOperationResultCallback resultCallback) {
        WashingMachineXQG80 device = getUpDevice();
        if (!device.isChildLocked()) {
            if (isPower && isOnline()) {
                if (resultCallback != null) {
                    resultCallback.onStart();
                }
                WashingMachine.WorkingStatus status;
                if (WashingMachine.WorkingStatus.START.equals(device.getWorkingStatus())) {
                    status = WashingMachine.WorkingStatus.PAUSE;
                } else {
                    status = WashingMachine.WorkingStatus.START;
                }
                // Sends the procedure last stored by refreshProcedure or createNewProcedure
                // together with the target status.
                device.execStartOrPause(mProcedure, status, new UpDeviceExecutionCallback(resultCallback));
            } else {
                Log.d(TAG, "device is off so return");
            }
        }
    }

    /**
     * Only the START working status counts as started, so PAUSE and all other values return false.
     * Switching on a null enum would throw NullPointerException, so the device must report a
     * status.
     */
    private boolean isDevStart(WashingMachineXQG80 dev) {
        switch (dev.getWorkingStatus()) {
            case START:
                return true;
        }
        return false;
    }

    /**
     * Narrows the base device to an XQG80 and returns null for any other type; this is why
     * syncDeviceData and refreshProcedure check for null.
     */
    @Override
    public WashingMachineXQG80 getUpDevice() {
        WashingMachineXQG80 device = null;
        if (super.getUpDevice() instanceof WashingMachineXQG80) {
            device = (WashingMachineXQG80) super.getUpDevice();
        }
        return device;
    }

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

    public boolean isSmallHasProc() {
        return smallHasProc;
    }


    /**
     * Together with setSmallProcSelected, this queues a local program pick; refreshProcedure
     * applies it in standby on the next sync when a procedure already exists.
     */
    public void setSmallHasProc(boolean smallHasProc) {
        this.smallHasProc = smallHasProc;
    }

    public WashingMachineXQG80.WashProc getSmallProcSelected() {
        return smallProcSelected;
    }

    public void setSmallProcSelected(WashingMachineXQG80.WashProc smallProcSelected) {
        this.smallProcSelected = smallProcSelected;
    }

    private void refreshItemProcVM( WashingMachineXQG80.WashProc mWsah) {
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
            default:
                break;
        }
    }

    /**
     * 更新当前洗衣机数据
     * @param device
     */
    public void updateStatus(WashingMachineXQG80 device) {

        // 刷新程序按钮的选中状态
        for (ItemButtonBean itemButtonBean: procList) {
            // Deselects every button currently in procList before looking for the match.
            itemButtonBean.isSelect = false;
        }

        WashProcedureXQG80 proc = device.getProcedure();
        if (proc != null) {
            // A button matches when its text resource equals this program id; only the first match
            // is selected. If getProcList has never filled procList, nothing is selected.
            int procId = WashMachineUtil.getXQG80ProcId(proc.getProcedure());
            for (ItemButtonBean itemButtonBean: procList) {
                if (itemButtonBean.text == procId) {
                    itemButtonBean.isSelect = true;
                    break;
                }
            }
        }
    }

}
