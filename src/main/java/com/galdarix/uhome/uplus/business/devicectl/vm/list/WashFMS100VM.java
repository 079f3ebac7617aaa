/*
 * Turns a two-tub washing machine into list-row button state. There is a power button, a tub
 * chooser, and a start/pause button and a program button for each of the big and small tubs. All
 * ItemButtonBean objects are built once in init and then changed in place. syncDeviceData is the
 * refresh path. It first reconciles the cached big and small WashProcedureFMS100 with the program
 * and stage the device reports. It then copies power, lock, stage and remaining time into fields,
 * marks the selected entries in the bucket and program lists, and rewrites every button through
 * refreshResource. Program choices made elsewhere are stored through
 * setBigProcSelected/setSmallProcSelected and the has-proc flags, and only the next sync applies
 * them.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WashFMS100VM extends AbsDeviceVM {
    private static final String TAG = WashFMS100VM.class.getSimpleName();
    private Context mContext;

    /**
     * The three lists are filled once in init and hold the same bean instances for the object's
     * lifetime, so a view that keeps a list sees each sync's changes without asking again.
     */
    private List<ItemButtonBean> bucketList = new ArrayList<ItemButtonBean>();
    private List<ItemButtonBean> bigProcList = new ArrayList<ItemButtonBean>();
    private List<ItemButtonBean> smallProcList = new ArrayList<ItemButtonBean>();

    private ItemButtonBean powerVM;
    /**
     * bucketVM is the summary button; refreshBucketVM overwrites its icon and text with those of
     * bigBucketVM or smallBucketVM, so its constructor icon only shows before the first sync.
     */
    private ItemButtonBean bucketVM;
    private ItemButtonBean bigBucketVM;
    private ItemButtonBean smallBucketVM;

    private ItemButtonBean bigStartVM;
    private ItemButtonBean bigProcVM;
    private ItemButtonBean bigProcCommonVM;
    private ItemButtonBean bigProcQuickWashVM;
    private ItemButtonBean bigProcHomeTextilesVM;
    private ItemButtonBean bigProcStrongVM;
    private ItemButtonBean bigProcStandardVM;

    private ItemButtonBean bigProcWoolVM;
    private ItemButtonBean bigProcNonIroningVM;
    private ItemButtonBean bigProcEiderdownVM;


    private ItemButtonBean smallStartVM;
    private ItemButtonBean smallProcVM;
    private ItemButtonBean smallProcCommonVM;
    private ItemButtonBean smallProcQuickWashVM;
    private ItemButtonBean smallProcStandardVM;
    private ItemButtonBean smallProcSoftVM;
    private ItemButtonBean smallProcSoakWashVM;
    private ItemButtonBean smallProcUnderwearVM;
    private ItemButtonBean smallProcSportsVM;
    private ItemButtonBean smallProcChildrenClothesVM;

    /**
     * Copied from the device's isPower at each sync; most enable and select checks below require
     * it, and the remaining-time sentinel is applied when it is false.
     */
    private boolean isPowerConfigurable;
    private boolean isLockConfigurable;

    /**
     * True only when that tub's working status was START at the last sync; refreshBigStartVM uses
     * it to choose the pause label outside STANDBY.
     */
    private boolean isBigStartConfigurable;
    private boolean isSmallStartConfigurable;

    /**
     * Gate for pending selections: refreshBigProcedure applies bigProcSelected only while this is
     * true and the tub is in STANDBY. It is cleared whenever a procedure is built because none
     * existed, and set true only through setBigHasProc.
     */
    private boolean isBigHasProc;
    private boolean isSmallHasProc;

    /**
     * Re-read from the device at the start of each refresh, then possibly replaced by
     * createNewProcedure, which also stores the new procedure back on the device.
     */
    private WashProcedureFMS100 bigProcedure;
    private WashProcedureFMS100 smallProcedure;

    /**
     * A pending program choice; refreshBigProcedure reads it once and sets it back to null, so
     * each choice is applied at most once.
     */
    private WashingMachineFMS100.WashProc bigProcSelected;
    private WashingMachineFMS100.WashProc smallProcSelected;

    private WashingMachineFMS100.OperationStage bigStage;
    private WashingMachineFMS100.OperationStage smallStage;

    /**
     * Remaining time from the device, replaced by -99 when the tub is in STANDBY or FINISH or
     * power is off.
     */
    private int bigRemainTime;
    private int smallRemainTime;

    /**
     * Program id last adopted for the big tub; outside STANDBY it is compared with the device's id
     * to detect a program change. The refresh log treats a positive id as a string resource id.
     */
    private int bigProcId;
    private int smallProcId;

    /**
     * init runs before setDevice so that every bean and list already exists when the device is
     * attached.
     */
    public WashFMS100VM(Context context, UpLegacyDevice device) {
        mContext = context;
        init();
        setDevice(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_pulsator_wash_select);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on,
                R.drawable.icon_device_list_power_off);

        bucketVM = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_big_bucket,
                R.drawable.device_main_ctl_ic_bg);
        bigBucketVM = new ItemButtonBean(R.string.big_bucket, R.drawable.wash_big_bucket,
                R.drawable.device_main_ic_bg);
        smallBucketVM = new ItemButtonBean(R.string.small_bucket, R.drawable.wash_small_bucket,
                R.drawable.device_main_ic_bg);

        // The big bucket is added first and the small bucket second; refresh code reaches the two
        // beans through their fields, not their positions.
        bucketList.add(bigBucketVM);
        bucketList.add(smallBucketVM);

        // Each tub gets its own start bean so the two can show start or pause independently.
        bigStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        smallStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);

        // This bean shows the generic procedure_set text and icon until a big procedure is known;
        // refreshBigProcVM then swaps in the program's own resources.
        bigProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        bigProcCommonVM = new ItemButtonBean(R.string.proc_big_common, R.drawable.wash_more_proc_common, R.drawable.device_main_ic_bg);
        bigProcQuickWashVM = new ItemButtonBean(R.string.proc_big_quick_wash, R.drawable.wash_proc_quick_wash, R.drawable.device_main_ic_bg);
        bigProcHomeTextilesVM = new ItemButtonBean(R.string.proc_big_home_textiles, R.drawable.wash_proc_home_textiles, R.drawable.device_main_ic_bg);
        bigProcStrongVM = new ItemButtonBean(R.string.proc_big_strong, R.drawable.wash_proc_strong, R.drawable.device_main_ic_bg);
        bigProcStandardVM = new ItemButtonBean(R.string.proc_big_standard, R.drawable.wash_proc_standard, R.drawable.device_main_ic_bg);
        bigProcWoolVM = new ItemButtonBean(R.string.proc_big_wool, R.drawable.wash_proc_wool, R.drawable.device_main_ic_bg);
        bigProcNonIroningVM = new ItemButtonBean(R.string.proc_big_non_ironing, R.drawable.wash_proc_non_ironing, R.drawable.device_main_ic_bg);
        bigProcEiderdownVM = new ItemButtonBean(R.string.proc_big_eiderdown, R.drawable.wash_proc_eiderdown, R.drawable.device_main_ic_bg);
        // Must follow the eight assignments above, because the list stores these references and
        // would hold nulls if filled earlier.
        resetBigProcList();

        smallProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        smallProcCommonVM = new ItemButtonBean(R.string.proc_small_common, R.drawable.wash_more_proc_common, R.drawable.device_main_ic_bg);
        smallProcQuickWashVM = new ItemButtonBean(R.string.proc_small_quick_wash, R.drawable.wash_proc_quick_wash, R.drawable.device_main_ic_bg);
        smallProcStandardVM = new ItemButtonBean(R.string.proc_small_standard, R.drawable.wash_proc_standard, R.drawable.device_main_ic_bg);
        smallProcSoftVM = new ItemButtonBean(R.string.proc_small_soft, R.drawable.wash_proc_soft, R.drawable.device_main_ic_bg);
        smallProcSoakWashVM = new ItemButtonBean(R.string.proc_small_soak_wash, R.drawable.wash_proc_soak_wash, R.drawable.device_main_ic_bg);
        smallProcUnderwearVM = new ItemButtonBean(R.string.proc_small_underwear, R.drawable.wash_proc_underwear, R.drawable.device_main_ic_bg);
        smallProcSportsVM = new ItemButtonBean(R.string.proc_small_sports, R.drawable.wash_proc_sports, R.drawable.device_main_ic_bg);
        smallProcChildrenClothesVM = new ItemButtonBean(R.string.proc_small_children_clothes, R.drawable.wash_proc_children_clothes, R.drawable.device_main_ic_bg);

        // Same ordering rule as resetBigProcList: the small program beans must exist before they
        // are added.
        resetSmallProcList();
    }

    /**
     * The two tubs are reconciled independently, and each call reads the device again.
     */
    private void refreshProcedure() {
        refreshBigProcedure();
        refreshSmallProcedure();
    }

    /**
     * Reconciles bigProcedure with the device. It first takes the procedure stored on the device.
     * In STANDBY with none stored, it builds one from the device's reported program. In STANDBY
     * with one stored, it applies a pending user selection, and only when isBigHasProc is set.
     * Outside STANDBY, the device's program wins whenever its id differs from bigProcId. Example:
     * while running, with bigProcId 5 and the device reporting 7, bigProcId becomes 7 and a new
     * procedure is built.
     */
    private void refreshBigProcedure() {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (washingMachineFMS100 != null) {
            Log.d(TAG, "device.mac=" + washingMachineFMS100.getMac());
            bigProcedure = washingMachineFMS100.getBigProcedure();
            // The device's current big program mapped to an id; both null-procedure branches build
            // only when this is zero or more.
            int devProcId = WashMachineUtil.getFMS100ProcId(washingMachineFMS100.getBigWashProc());
            WashingMachineFMS100.OperationStage operationStage = washingMachineFMS100.getBigOperationStage();

            Log.d(TAG, "devProcId=" + ((devProcId > 0) ? mContext.getString(devProcId) : devProcId));
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(operationStage)) {
                Log.d(TAG, "Stage is STANDBY");
                if (bigProcedure == null) {
                    Log.d(TAG, "bigProcedure == null");
                    if (devProcId >= 0) {
                        bigProcId = devProcId;
                        createNewProcedure(washingMachineFMS100, bigProcId);
                        // Cleared only after a build, so a later selection waits until
                        // setBigHasProc(true) arms it again.
                        isBigHasProc = false;
                    }
                } else {
                    if (isBigHasProc) {
                        Log.d(TAG, "czf isBigHasProc");
                        // The selection is consumed here, and setting it to null stops the next
                        // sync from applying it again.
                        if (bigProcSelected != null) {
                            Log.d(TAG, "bigProcSelected != null");
                            bigProcId = WashMachineUtil.getFMS100ProcId(bigProcSelected);
                            bigProcSelected = null;
                            // A rebuild happens only when the chosen program differs from the
                            // current one, so choosing the same program keeps the existing
                            // procedure object.
                            if (bigProcId != bigProcedure.getProcId()) {
                                createNewProcedure(washingMachineFMS100, bigProcId);
                            }
                        }
                    } else {
                        Log.d(TAG, "czf !isBigHasProc");
                    }
                }
            } else {
                Log.d(TAG, "Stage is not STANDBY");
                if (bigProcedure == null) {
                    Log.d(TAG, "bigProcedure == null");
                    if (devProcId >= 0) {
                        bigProcId = devProcId;
                        createNewProcedure(washingMachineFMS100, bigProcId);
                        isBigHasProc = false;
                    }
                } else if (bigProcId != devProcId) {
                    bigProcId = devProcId;
                    createNewProcedure(washingMachineFMS100, bigProcId);
                }
            }
        }
    }

    /**
     * Mirrors refreshBigProcedure using the small-tub getters and fields, with the same STANDBY,
     * pending-selection and program-change rules.
     */
    private void refreshSmallProcedure() {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (washingMachineFMS100 != null) {
            Log.d(TAG, "device.mac=" + washingMachineFMS100.getMac());
            smallProcedure = washingMachineFMS100.getSmallProcedure();
            int devProcId = WashMachineUtil.getFMS100ProcId(washingMachineFMS100.getSmallWashProc());
            WashingMachineFMS100.OperationStage operationStage = washingMachineFMS100.getSmallOperationStage();

            Log.d(TAG, "devProcId=" + ((devProcId > 0) ? mContext.getString(devProcId) : devProcId));
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(operationStage)) {
                Log.d(TAG, "Stage is STANDBY");
                if (smallProcedure == null) {
                    Log.d(TAG, "smallProcedure == null");
                    if (devProcId >= 0) {
                        smallProcId = devProcId;
                        createNewProcedure(washingMachineFMS100, smallProcId);
                        isSmallHasProc = false;
                    }
                } else {
                    // A pending small selection is applied only while isSmallHasProc is true;
                    // otherwise smallProcSelected stays stored for a later sync.
                    if (isSmallHasProc) {
                        Log.d(TAG, "czf isSmallHasProc");
                        if (smallProcSelected != null) {
                            Log.d(TAG, "smallProcSelected != null");
                            smallProcId = WashMachineUtil.getFMS100ProcId(smallProcSelected);
                            smallProcSelected = null;
                            if (smallProcId != smallProcedure.getProcId()) {
                                createNewProcedure(washingMachineFMS100, smallProcId);
                            }
                        }
                    } else {
                        Log.d(TAG, "czf !isSmallHasProc");
                    }
                }
            } else {
                Log.d(TAG, "Stage is not STANDBY");
                if (smallProcedure == null) {
                    Log.d(TAG, "smallProcedure == null");
                    if (devProcId >= 0) {
                        smallProcId = devProcId;
                        createNewProcedure(washingMachineFMS100, smallProcId);
                        isSmallHasProc = false;
                    }
                } else if (smallProcId != devProcId) {
                    smallProcId = devProcId;
                    createNewProcedure(washingMachineFMS100, smallProcId);
                }
            }
        }
    }

    /**
     * Builds a procedure from the device type id, mac and program id. The tub it goes to is
     * decided by the new procedure's own wash program, not by the caller, and the result is stored
     * both on the device and in the matching field. A null result changes nothing, and a program
     * that is neither big nor small is dropped.
     */
    private void createNewProcedure(WashingMachineFMS100 washingMachineFMS100, int procedureId) {
        Log.d(TAG, "czf to createNewProcedure");
        WashProcedureFMS100 newProcedure = (WashProcedureFMS100) WashMachineUtil.getWashProcedure(washingMachineFMS100.getTypeId(), washingMachineFMS100.getMac(), procedureId);
        if (newProcedure != null) {
            if (WashMachineUtil.isFMS100ProcBig(newProcedure.getWashProc())) {
                washingMachineFMS100.setBigProcedure(newProcedure);
                bigProcedure = newProcedure;
            } else if (WashMachineUtil.isFMS100ProcSmall(newProcedure.getWashProc())) {
                washingMachineFMS100.setSmallProcedure(newProcedure);
                smallProcedure = newProcedure;
            }
        }
    }

    /**
     * Order matters here. refreshProcedure runs first so hasBigProcedure and the program switches
     * see the reconciled procedures. The power flag, stages and remaining times are set before
     * refreshResource, which reads them. A tub reported as FINISH is sent back to standby last.
     */
    @Override
    public void syncDeviceData() {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();

        if (washingMachineFMS100 != null) {

            refreshProcedure();

            Log.d(TAG, "czf mac=" + washingMachineFMS100.getMac() + ",isPowerConfigurable=" + washingMachineFMS100.isPower() + ",isOnline=" + isOnline());

            // Must be assigned before the remaining-time checks below, which read it through
            // isPowerConfigurable().
            isPowerConfigurable = washingMachineFMS100.isPower();
            isLockConfigurable = washingMachineFMS100.isChildLocked();

            // All bucket beans are cleared and exactly one is reselected; any bucket value other
            // than BIG, null included, selects the small bucket.
            for (ItemButtonBean button : bucketList) {
                button.isSelect = false;
            }
            if (WashingMachineFMS100.Bucket.BIG.equals(getBucket())) {
                bigBucketVM.isSelect = true;
            } else {
                smallBucketVM.isSelect = true;
            }

            isBigStartConfigurable = isDevStartConfigurable(washingMachineFMS100.getBigWorkingStatus());
            bigStage = washingMachineFMS100.getBigOperationStage();
            bigRemainTime = washingMachineFMS100.getBigRemainTime();
            // Example: with the stage FINISH and the device reporting 12, bigRemainTime becomes
            // -99, and getBigRemainTime returns that sentinel.
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage) ||
                    WashingMachineFMS100.OperationStage.FINISH.equals(bigStage) ||
                    !isPowerConfigurable()) {
                bigRemainTime = -99;
            }

            // Clears every program bean, then selects the one matching the procedure's wash
            // program; a program not listed in the switch leaves none selected.
            for (ItemButtonBean button : bigProcList) {
                button.isSelect = false;
            }
            if (hasBigProcedure()) {
                switch (bigProcedure.getWashProc()) {
                    case BIG_COMMON:
                        bigProcCommonVM.isSelect = true;
                        break;
                    case BIG_QUICK_WASH:
                        bigProcQuickWashVM.isSelect = true;
                        break;
                    case BIG_HOME_TEXTILES:
                        bigProcHomeTextilesVM.isSelect = true;
                        break;
                    case BIG_STRONG:
                        bigProcStrongVM.isSelect = true;
                        break;
                    case BIG_STANDARD:
                        bigProcStandardVM.isSelect = true;
                        break;
                    case BIG_WOOL:
                        bigProcWoolVM.isSelect = true;
                        break;
                    case BIG_NON_IRONING:
                        bigProcNonIroningVM.isSelect = true;
                        break;
                    case BIG_EIDERDOWN:
                        bigProcEiderdownVM.isSelect = true;
                        break;
                }
            }

            // Same steps as the big tub: start flag, stage, remaining time with the -99 sentinel,
            // then the program selection.
            isSmallStartConfigurable = isDevStartConfigurable(washingMachineFMS100.getSmallWorkingStatus());
            smallStage = washingMachineFMS100.getSmallOperationStage();
            smallRemainTime = washingMachineFMS100.getSmallRemainTime();
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage) ||
                    WashingMachineFMS100.OperationStage.FINISH.equals(smallStage) ||
                    !isPowerConfigurable()) {
                smallRemainTime = -99;
            }

            for (ItemButtonBean button : smallProcList) {
                button.isSelect = false;
            }
            if (hasSmallProcedure()) {
                switch (smallProcedure.getWashProc()) {
                    case SMALL_COMMON:
                        smallProcCommonVM.isSelect = true;
                        break;
                    case SMALL_QUICK_WASH:
                        smallProcQuickWashVM.isSelect = true;
                        break;
                    case SMALL_STANDARD:
                        smallProcStandardVM.isSelect = true;
                        break;
                    case SMALL_SOFT:
                        smallProcSoftVM.isSelect = true;
                        break;
                    case SMALL_SOAK_WASH:
                        smallProcSoakWashVM.isSelect = true;
                        break;
                    case SMALL_UNDERWEAR:
                        smallProcUnderwearVM.isSelect = true;
                        break;
                    case SMALL_SPORTS:
                        smallProcSportsVM.isSelect = true;
                        break;
                    case SMALL_CHILDREN_CLOTHES:
                        smallProcChildrenClothesVM.isSelect = true;
                        break;
                }
            }

            // Button refresh reads the fields set above, so it must stay after them.
            refreshResource();

            // A finished tub is returned to standby with a null callback, so the UI gets no
            // result. The command is sent on every sync that still sees FINISH.
            if (WashingMachineFMS100.OperationStage.FINISH.equals(bigStage)) {
                Log.d(TAG, "czf to execBigStandby");
                washingMachineFMS100.execBigStandby(null);
            }

            if (WashingMachineFMS100.OperationStage.FINISH.equals(smallStage)) {
                Log.d(TAG, "czf to execSmallStandby");
                washingMachineFMS100.execSmallStandby(null);
            }
        }
    }

    /**
     * The list is cleared first so repeated calls cannot add duplicates; the order of the adds is
     * the order of the list.
     */
    private void resetBigProcList() {
        bigProcList.clear();
        bigProcList.add(bigProcCommonVM);
        bigProcList.add(bigProcQuickWashVM);
        bigProcList.add(bigProcHomeTextilesVM);
        bigProcList.add(bigProcStrongVM);
        bigProcList.add(bigProcStandardVM);
        bigProcList.add(bigProcWoolVM);
        bigProcList.add(bigProcNonIroningVM);
        bigProcList.add(bigProcEiderdownVM);
    }

    private void resetSmallProcList() {
        smallProcList.clear();
        smallProcList.add(smallProcCommonVM);
        smallProcList.add(smallProcQuickWashVM);
        smallProcList.add(smallProcStandardVM);
        smallProcList.add(smallProcSoftVM);
        smallProcList.add(smallProcSoakWashVM);
        smallProcList.add(smallProcUnderwearVM);
        smallProcList.add(smallProcSportsVM);
        smallProcList.add(smallProcChildrenClothesVM);
    }

    /**
     * Each sub-refresh writes a separate bean, so they can run in any order; all depend on fields
     * set in syncDeviceData.
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshBucketVM();
        refreshStartVM();
        refreshProcVM();
    }

    /**
     * Enabled whenever the device is online, even when powered off, so the button stays usable; it
     * shows as selected only when powered and online.
     */
    private void refreshPowerVM() {
        powerVM.isEnable = isOnline();
        powerVM.isSelect = this.isPowerConfigurable && isOnline();
    }

    /**
     * The summary bucket button is enabled and selected together, only when powered and online,
     * and always mirrors the bucket chosen on the device.
     */
    private void refreshBucketVM() {
        bucketVM.isEnable = this.isPowerConfigurable && isOnline();
        bucketVM.isSelect = this.isPowerConfigurable && isOnline();
        if (WashingMachineFMS100.Bucket.BIG.equals(getBucket())) {
            bucketVM.icon = bigBucketVM.icon;
            bucketVM.text = bigBucketVM.text;
        } else {
            bucketVM.icon = smallBucketVM.icon;
            bucketVM.text = smallBucketVM.text;
        }
    }

    private void refreshStartVM() {
        refreshBigStartVM();
        refreshSmallStartVM();
    }

    /**
     * Label rules: a disabled button shows start; an enabled one in STANDBY shows start; otherwise
     * it shows pause when the working status is START and start for any other status. The STANDBY
     * check comes first, so STANDBY always shows start.
     */
    private void refreshBigStartVM() {
        if (isBigStartBtnConfigurable()) {
            bigStartVM.isEnable = true;
            bigStartVM.isSelect = true;
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage)) {
                bigStartVM.text = R.string.start;
                bigStartVM.icon = R.drawable.wash_start;
            } else if (isBigStartConfigurable) {
                bigStartVM.text = R.string.pause;
                bigStartVM.icon = R.drawable.wash_pause;
            } else {
                bigStartVM.text = R.string.start;
                bigStartVM.icon = R.drawable.wash_start;
            }
        } else {
            bigStartVM.isEnable = false;
            bigStartVM.isSelect = false;
            bigStartVM.text = R.string.start;
            bigStartVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * Same label rules as refreshBigStartVM, using the small tub's stage and working-status flag.
     */
    private void refreshSmallStartVM() {
        if (isSmallStartBtnConfigurable()) {
            smallStartVM.isEnable = true;
            smallStartVM.isSelect = true;
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage)) {
                smallStartVM.text = R.string.start;
                smallStartVM.icon = R.drawable.wash_start;
            } else if (isSmallStartConfigurable) {
                smallStartVM.text = R.string.pause;
                smallStartVM.icon = R.drawable.wash_pause;
            } else {
                smallStartVM.text = R.string.start;
                smallStartVM.icon = R.drawable.wash_start;
            }
        } else {
            smallStartVM.isEnable = false;
            smallStartVM.isSelect = false;
            smallStartVM.text = R.string.start;
            smallStartVM.icon = R.drawable.wash_start;
        }
    }

    private void refreshProcVM() {
        refreshBigProcVM();
        refreshSmallProcVM();
    }

    /**
     * Enable requires the tub to be in STANDBY, while select needs only power and online. Index 0
     * of the resource pair is the icon and index 1 the text; a null pair keeps the previous icon
     * and text.
     */
    private void refreshBigProcVM() {
        bigProcVM.isEnable = isBigProcBtnConfigurable();
        bigProcVM.isSelect = isDevConfigurable();
        if (hasBigProcedure()) {
            int[] resIds = WashMachineUtil.getFMS100ResId(bigProcedure.getProcId());
            if (resIds != null) {
                bigProcVM.icon = resIds[0];
                bigProcVM.text = resIds[1];
            }
        } else {
            bigProcVM.icon = R.drawable.wash_proc;
            bigProcVM.text = R.string.procedure_set;
        }
    }

    /**
     * Same rules as refreshBigProcVM, applied to the small tub's procedure and stage.
     */
    private void refreshSmallProcVM() {
        smallProcVM.isEnable = isSmallProcBtnConfigurable();
        smallProcVM.isSelect = isDevConfigurable();
        if (hasSmallProcedure()) {
            int[] resIds = WashMachineUtil.getFMS100ResId(smallProcedure.getProcId());
            if (resIds != null) {
                smallProcVM.icon = resIds[0];
                smallProcVM.text = resIds[1];
            }
        } else {
            smallProcVM.icon = R.drawable.wash_proc;
            smallProcVM.text = R.string.procedure_set;
        }
    }

    public boolean hasBigProcedure() {
        return bigProcedure != null;
    }

    public boolean hasSmallProcedure() {
        return smallProcedure != null;
    }

    public boolean isPowerConfigurable() {
        return isPowerConfigurable;
    }

    public boolean isLockConfigurable() {
        return isLockConfigurable;
    }

    /**
     * Requires power on plus status RUNNING or ALARM; the base class isOnline is not consulted
     * here.
     */
    public boolean isDeviceOnline() {
        return isPowerConfigurable && (Status.RUNNING == getStatus() || Status.ALARM == getStatus());
    }

    private boolean isDevConfigurable() {
        return isPowerConfigurable && isOnline();
    }

    /**
     * Beyond power, online and a known procedure, this also requires status RUNNING or ALARM.
     */
    public boolean isBigStartBtnConfigurable() {
        return (isDevConfigurable() &&
                hasBigProcedure() &&
                (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus())));
    }

    public boolean isSmallStartBtnConfigurable() {
        return (isDevConfigurable() &&
                hasSmallProcedure() &&
                (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus())));
    }

    /**
     * No status check is made here, but the big tub's stage from the last sync must be STANDBY.
     */
    public boolean isBigProcBtnConfigurable() {
        return (isOnline() &&
                isPowerConfigurable() &&
                hasBigProcedure() &&
                WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage));
    }

    public boolean isSmallProcBtnConfigurable() {
        return (isOnline() &&
                isPowerConfigurable() &&
                hasSmallProcedure() &&
                WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage));
    }

    /**
     * Returns the live list, not a copy, so later syncs change the beans the caller holds.
     */
    public List<ItemButtonBean> getBucketList() {
        return bucketList;
    }

    public List<ItemButtonBean> getBigProcList() {
        return bigProcList;
    }

    public List<ItemButtonBean> getSmallProcList() {
        return smallProcList;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getBucketVM() {
        return bucketVM;
    }

    public ItemButtonBean getBigStartVM() {
        return bigStartVM;
    }

    public ItemButtonBean getBigProcVM() {
        return bigProcVM;
    }

    public ItemButtonBean getSmallStartVM() {
        return smallStartVM;
    }

    public ItemButtonBean getSmallProcVM() {
        return smallProcVM;
    }

    public WashProcedureFMS100 getBigProcedure() {
        return bigProcedure;
    }

    /**
     * Writes only to the device; the bigProcedure field picks it up at the next
     * refreshBigProcedure. It does nothing when no matching device is attached.
     */
    public void setBigProcedure(WashProcedureFMS100 bigProcedure) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (washingMachineFMS100 != null) {
            washingMachineFMS100.setBigProcedure(bigProcedure);
        }
    }

    public boolean hasBigProc() {
        return isBigHasProc;
    }

    /**
     * Setting this true lets the next STANDBY sync apply bigProcSelected.
     */
    public void setBigHasProc(boolean hasProc) {
        this.isBigHasProc = hasProc;
    }

    public boolean hasSmallProc() {
        return isSmallHasProc;
    }

    public void setSmallHasProc(boolean hasProc) {
        this.isSmallHasProc = hasProc;
    }

    public int getBigProcId() {
        return bigProcId;
    }

    public boolean isBigStartConfigurable() {
        return this.isBigStartConfigurable;
    }

    public WashingMachineFMS100.OperationStage getBigStage() {
        return bigStage;
    }

    /**
     * Returns -99 when the tub is in STANDBY or FINISH or power was off at the last sync.
     */
    public int getBigRemainTime() {
        return bigRemainTime;
    }

    public WashProcedureFMS100 getSmallProcedure() {
        return smallProcedure;
    }

    /**
     * Like setBigProcedure, this updates only the device copy, which reaches smallProcedure at the
     * next sync.
     */
    public void setSmallProcedure(WashProcedureFMS100 smallProcedure) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (washingMachineFMS100 != null) {
            washingMachineFMS100.setSmallProcedure(smallProcedure);
        }
    }

    public int getSmallProcId() {
        return smallProcId;
    }

    public boolean isSmallStartConfigurable() {
        return this.isSmallStartConfigurable;
    }

    public WashingMachineFMS100.OperationStage getSmallStage() {
        return smallStage;
    }

    public int getSmallRemainTime() {
        return smallRemainTime;
    }

    public WashingMachineFMS100.WashProc getBigProcSelected() {
        return bigProcSelected;
    }

    /**
     * Only stored here; it reaches the device at a later sync, and only if isBigHasProc is true
     * and the tub is in STANDBY.
     */
    public void setBigProcSelected(WashingMachineFMS100.WashProc bigProcSelected) {
        this.bigProcSelected = bigProcSelected;
    }

    public WashingMachineFMS100.WashProc getSmallProcSelected() {
        return smallProcSelected;
    }

    public void setSmallProcSelected(WashingMachineFMS100.WashProc smallProcSelected) {
        this.smallProcSelected = smallProcSelected;
    }

    /**
     * Defaults to BIG when no WashingMachineFMS100 is attached.
     */
    public WashingMachineFMS100.Bucket getBucket() {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        return washingMachineFMS100 == null ? WashingMachineFMS100.Bucket.BIG : washingMachineFMS100.getBucket();
    }

    /**
     * Device-side only; the bucket list selection and the summary button change at the next sync.
     */
    public void setBucket(WashingMachineFMS100.Bucket bucket) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (washingMachineFMS100 != null) {
            washingMachineFMS100.setBucket(bucket);
        }
    }

    /**
     * onStart fires before the command is sent, and the same callback is wrapped so it also
     * receives the device's result.
     */
    public void execPower(boolean isPowerOn, UIOperationResultCallback callback) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        washingMachineFMS100.execPower(isPowerOn, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Toggles the big tub. A working status of START sends PAUSE, and any other status
     * sends START. Only the START path reports an analytics event. If power is off or the device
     * is offline, it returns before callback.onStart(), so the callback hears nothing.
     */
    public void execBigStartOrPause(UIOperationResultCallback callback) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (!isPowerConfigurable || !isOnline()) {
            Log.d(TAG, "device is off so return");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        WashingMachineFMS100.WorkingStatus workingStatus;
        if (WashingMachineFMS100.WorkingStatus.START.equals(washingMachineFMS100.getBigWorkingStatus())) {
            workingStatus = WashingMachineFMS100.WorkingStatus.PAUSE;
        } else {
            workingStatus = WashingMachineFMS100.WorkingStatus.START;
            // Report the start action with the selected procedure to analytics
            Map<String, String> map = new HashMap<>();
            // Fixed event fields; the string values are used as they stand and must match what the
            // analytics side expects.
            map.put("actioncode", "1004129002");
            map.put("devNo", ((CloudExtendDevice) washingMachineFMS100.getCloudDevice()).getBarcode());
            map.put("washertub_sel", "000001");
            map.put("washerprogram", washingMachineFMS100.getWashProcValue(bigProcedure.getWashProc()));
            // A negative numeric setting is reported as an empty string; the appointment time
            // below uses greater than zero, so zero is also empty.
            map.put("washertime", bigProcedure.getWashTime() >= 0 ? String.valueOf(bigProcedure.getWashTime()) : "");
            map.put("washerrinsecount", bigProcedure.getRinseCount() >= 0 ? String.valueOf(bigProcedure.getRinseCount()) : "");
            map.put("washerdehydrationtime", bigProcedure.getDehydrationTime() >= 0 ? String.valueOf(bigProcedure.getDehydrationTime()) : "");
            map.put("washerspinspeed", bigProcedure.getSpeed() >= 0 ? String.valueOf(bigProcedure.getSpeed()) : "");
            map.put("washersoak", bigProcedure.getSoakTime() >= 0 ? String.valueOf(bigProcedure.getSoakTime()) : "");
            map.put("washerwaterlevel", bigProcedure.getWaterLevel() >= 0 ? String.valueOf(bigProcedure.getWaterLevel()) : "");
            // ON and OFF each map to a fixed code, and any other switch value is reported as an
            // empty string; the water-left switch below follows the same pattern.
            switch (bigProcedure.getDrySwitch()) {
                case ON:
                    map.put("washerdryingprogram", "304002");
                    break;
                case OFF:
                    map.put("washerdryingprogram", "304000");
                    break;
                default:
                    map.put("washerdryingprogram", "");
                    break;
            }
            switch (bigProcedure.getLeaveWaterSwitch()) {
                case ON:
                    map.put("washerwaterleft", "304001");
                    break;
                case OFF:
                    map.put("washerwaterleft", "304000");
                    break;
                default:
                    map.put("washerwaterleft", "");
                    break;
            }
            map.put("washerappointtime", bigProcedure.getAppointmentTime() > 0 ? String.valueOf(bigProcedure.getAppointmentTime()) : "");
            Analytics.onEvent(mContext, "t_user_click", map);
        }
        // The command carries bigProcedure, so the device receives the selected program's
        // parameters together with the new working status.
        washingMachineFMS100.execBigStartOrPause(bigProcedure, workingStatus, new UpDeviceExecutionCallback(callback));
    }

    /**
     * Same flow as execBigStartOrPause but for the small tub: it does nothing and skips onStart
     * when power is off or the device is offline. In the START event, spin speed, soak, drying and
     * water-left are always sent as empty strings.
     */
    public void execSmallStartOrPause(UIOperationResultCallback callback) {
        WashingMachineFMS100 washingMachineFMS100 = getUpDevice();
        if (!isPowerConfigurable || !isOnline()) {
            Log.d(TAG, "device is off so return");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        WashingMachineFMS100.WorkingStatus workingStatus;
        if (WashingMachineFMS100.WorkingStatus.START.equals(washingMachineFMS100.getSmallWorkingStatus())) {
            workingStatus = WashingMachineFMS100.WorkingStatus.PAUSE;
        } else {
            workingStatus = WashingMachineFMS100.WorkingStatus.START;

            // Report the start action with the selected procedure to analytics
            Map<String, String> map = new HashMap<>();
            map.put("actioncode", "1004129002");
            map.put("devNo", ((CloudExtendDevice) washingMachineFMS100.getCloudDevice()).getBarcode());
            map.put("washertub_sel", "032769");
            map.put("washerprogram", washingMachineFMS100.getWashProcValue(smallProcedure.getWashProc()));
            map.put("washertime", smallProcedure.getWashTime() >= 0 ? String.valueOf(smallProcedure.getWashTime()) : "");
            map.put("washerrinsecount", smallProcedure.getRinseCount() >= 0 ? String.valueOf(smallProcedure.getRinseCount()) : "");
            map.put("washerdehydrationtime", smallProcedure.getDehydrationTime() >= 0 ? String.valueOf(smallProcedure.getDehydrationTime()) : "");
            map.put("washerspinspeed", "");
            map.put("washersoak", "");
            map.put("washerwaterlevel", smallProcedure.getWaterLevel() >= 0 ? String.valueOf(smallProcedure.getWaterLevel()) : "");
            map.put("washerdryingprogram", "");
            map.put("washerwaterleft", "");
            map.put("washerappointtime", smallProcedure.getAppointmentTime() > 0 ? String.valueOf(smallProcedure.getAppointmentTime()) : "");
            Analytics.onEvent(mContext, "t_user_click", map);
        }
        washingMachineFMS100.execSmallStartOrPause(smallProcedure, workingStatus, new UpDeviceExecutionCallback(callback));
    }

    public void execBucket() {
    }

    public void execProc() {
    }

    /**
     * Only the START working status counts; PAUSE and every other value return false.
     */
    private boolean isDevStartConfigurable(WashingMachineFMS100.WorkingStatus workingStatus) {
        switch (workingStatus) {
            case START:
                return true;
            default:
                return false;
        }
    }

    /**
     * Narrows the base device to WashingMachineFMS100 and returns null for any other type, which
     * makes the null checks in this class skip their work.
     */
    @Override
    public WashingMachineFMS100 getUpDevice() {
        return ((super.getUpDevice() instanceof WashingMachineFMS100) ? ((WashingMachineFMS100) super.getUpDevice()) : null);
    }
}
