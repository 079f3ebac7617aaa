/*
 * Acts as the view model for a two-drum washer: it turns device state into button beans that the
 * screen binds to, and it forwards power, start, pause and standby commands. syncDeviceData is the
 * central path. It first reconciles each drum's procedure through refreshBigProcedure and
 * refreshSmallProcedure. It then copies settings from the procedure in standby or from the
 * device's reports otherwise, marks the chosen program bean and prunes the extension lists. Last,
 * the refresh*VM methods recompute each bean's enable, select, icon and text. Both drums share the
 * power-and-online gate in isDevConfigurable, and values that cannot be shown become -99. The UI
 * picks a program by setting a selection field and a flag, and the next sync applies them.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every bean is created once in init and reused. Syncs only flip flags and swap icons and texts,
 * and lists are cleared and refilled with the same objects, so references handed out by the
 * getters stay valid across syncs.
 */
public class WashingMachineFMS100VM extends AbsDeviceVM {

    private static final String TAG = WashingMachineFMS100VM.class.getSimpleName();

    /**
     * Used only to turn program ids into strings for the procedure log lines.
     */
    private Context mContext;

    private boolean isPowerConfigurable;    // 电源是否可被操作
    private boolean isLockConfigurable;     // 童锁是否可被操作
    private ItemButtonBean powerVM;         // 电源的展示信息

    private ItemButtonBean bucketVM;        // 当前显示桶的展示信息
    private ItemButtonBean bigBucketVM;     // 大桶的展示信息
    private ItemButtonBean smallBucketVM;   // 小桶的展示信息
    /**
     * Holds the big and small bucket beans in that order. syncDeviceData clears every isSelect
     * here and then marks exactly one of them, based on getBucket.
     */
    private List<ItemButtonBean> bucketList = new ArrayList<>();

    // 大桶
    private boolean isBigHasProcConfigurable;
    /**
     * Program the UI picked for the big drum, waiting for the next refreshBigProcedure. It is
     * honoured only in standby while isBigHasProcConfigurable is true, and it is set back to null
     * once read, so each choice is applied at most once.
     */
    private WashingMachineFMS100.WashProc bigProcSelected;
    private WashProcedureFMS100 bigProcedure;       // 当前生效的程序
    /**
     * Id of the program the view model last adopted or created for the big drum. Outside standby
     * it is compared with the device's program id to detect a program changed on the machine
     * itself.
     */
    private int bigProcId;
    /**
     * True only when the device reports the big drum's working status as START. Outside standby it
     * switches the start button to its pause label.
     */
    private boolean isBigStart;
    /**
     * Latest stage read from the device. STANDBY unlocks the program button and the main settings,
     * and FINISH makes syncDeviceData send a standby command at its end.
     */
    private WashingMachineFMS100.OperationStage bigStage;
    /**
     * Remaining work time reported by the device;
     * -99 when the stage is STANDBY or FINISH, or the power is off.
     */
    private int bigRemainTime;

    private int bigWashTime;    // 正在执行/预约设定的洗涤时长
    /**
     * Set to MINUTE whenever the values come from the procedure in standby; otherwise it is the
     * unit the device reports together with its wash time.
     */
    private WashingMachineFMS100.WashTimeStatusUnit bigWashTimeStatusUnit;

    private int bigRinseCount;  // 正在执行/预约设定的漂洗次数
    private int bigDehydrationTime; // 正在执行/预约设定的脱水时长
    private int bigSpeed;           // 正在执行/预约设定的转速
    private int bigSoakTime;        // 正在执行/预约设定的浸泡时长
    private int bigWaterLevel;        // 正在执行/预约设定的水位
    /**
     * 大桶预约洗涤时长
     */
    private int bigAppointmentTime;

    /**
     * 大桶烘干开关状态值
     */
    private WashProcedure.SwitchStatus stBigDry;
    /**
     * 大桶排空开关状态值
     */
    private WashProcedure.SwitchStatus stBigLeaveWater;

    // 小桶
    private boolean isSmallHasProcConfigurable;
    /**
     * Pending UI program choice for the small drum, consumed the same way as bigProcSelected.
     */
    private WashingMachineFMS100.WashProc smallProcSelected;
    private WashProcedureFMS100 smallProcedure;     // 当前生效的程序
    /**
     * Small-drum counterpart of bigProcId, compared with the device's program outside standby.
     */
    private int smallProcId;
    /**
     * True only when the small drum's working status is START, matching isBigStart. It chooses the
     * pause label for the small start button.
     */
    private boolean isSmallStartConfigurable;
    /**
     * Small-drum stage, used by the same rules as bigStage.
     */
    private WashingMachineFMS100.OperationStage smallStage;
    /**
     * Remaining work time reported by the device;
     * -99 when the stage is STANDBY or FINISH, or the power is off.
     */
    private int smallRemainTime;

    private int smallWashTime;      // 正在执行/预约设定的洗涤时长
    /**
     * Forced to MINUTE in standby, otherwise taken from the device's report.
     */
    private WashingMachineFMS100.WashTimeStatusUnit smallWashTimeStatusUnit;
    private int smallRinseCount;    // 正在执行/预约设定的漂洗次数
    private int smallDehydrationTime;   // 正在执行/预约设定的脱水时长

    private int smallWaterLevel;        // 正在执行/预约设定的水位

    /**
     * 小桶预约洗涤时长
     */
    private int smallAppointmentTime; // 小桶预约的洗涤时长

    /**
     * 这里分别用 bigProcList 与 smallProcList 来展示不同模式下的当前选中状态
     */
    private List<ItemButtonBean> bigProcList = new ArrayList<>();
    /**
     * Fixed list of the eight small-drum program beans. syncDeviceData marks at most one of them
     * as selected, through the switch on the procedure's WashProc.
     */
    private List<ItemButtonBean> smallProcList = new ArrayList<>();

    /**
     * 当修改程序后，需根据具体程序的特性来重置此列表的展示，
     * 最后再依次对子项作特殊展示处理。
     */
    private List<ItemButtonBean> bigExtList = new ArrayList<>();
    /**
     * Small-drum extension list. It only ever holds the water level bean, so it becomes empty when
     * the program's water level maximum is 0 or below, and isSmallExtendBtnVisible then returns
     * false.
     */
    private List<ItemButtonBean> smallExtList = new ArrayList<>();

    /**
     * 大桶操作按钮展示信息
     */
    private ItemButtonBean bigStartVM;
    /**
     * Program button. refreshBigProcVM swaps its icon and text for those of the current program,
     * or restores the generic ones when no procedure exists.
     */
    private ItemButtonBean bigProcVM;
    private ItemButtonBean bigProcCommonVM;
    private ItemButtonBean bigProcQuickWashVM;
    private ItemButtonBean bigProcHomeTextilesVM;
    private ItemButtonBean bigProcStrongVM;
    private ItemButtonBean bigProcStandardVM;
    private ItemButtonBean bigProcWoolVM;
    private ItemButtonBean bigProcNonIroningVM;
    private ItemButtonBean bigProcEiderdownVM;
    private ItemButtonBean bigWashTimeVM;
    private ItemButtonBean bigRinseCountVM;
    private ItemButtonBean bigDehydrationTimeVM;
    private ItemButtonBean bigSpeedVM;
    /**
     * Extension beans. Each sync decides whether they appear in bigExtList, based on the
     * procedure's limits and switch states.
     */
    private ItemButtonBean extBigSoakVM;
    private ItemButtonBean extBigWaterLevelVM;
    private ItemButtonBean extBigDryVM;
    private ItemButtonBean extBigLeaveWaterVM;
    /**
     *
     * 小桶操作按钮展示信息
     */
    private ItemButtonBean smallStartVM;
    /**
     * Small-drum program button, refreshed by refreshSmallProcVM by the same rules as bigProcVM.
     */
    private ItemButtonBean smallProcVM;
    private ItemButtonBean smallProcCommonVM;
    private ItemButtonBean smallProcQuickWashVM;
    private ItemButtonBean smallProcStandardVM;
    private ItemButtonBean smallProcSoftVM;
    private ItemButtonBean smallProcSoakWashVM;
    private ItemButtonBean smallProcUnderwearVM;
    private ItemButtonBean smallProcSportsVM;
    private ItemButtonBean smallProcChildrenClothesVM;
    private ItemButtonBean smallWashTimeVM;
    private ItemButtonBean smallRinseCountVM;
    private ItemButtonBean smallDehydrationTimeVM;
    private ItemButtonBean extSmallWaterLevelVM;

    /**
     * init runs before setDevice, so every bean and list exists before a device is attached. The
     * list fields are already initialised by then because field initialisers run before the
     * constructor body.
     */
    public WashingMachineFMS100VM(Context context, UpLegacyDevice device) {
        super();
        this.mContext = context;
        init();
        setDevice(device);
    }

    /**
     * Builds every bean once. Each list is filled right after the beans it holds are created;
     * calling resetBigProcList or resetBigExtList earlier would put null entries into the lists.
     */
    @Override
    protected void init() {

        setDeviceIcon(R.drawable.dev_detail_xyj);

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        // Starts with the big bucket icon. refreshBucketVM later copies the icon and text from
        // whichever bucket is chosen.
        bucketVM = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_big_bucket, R.drawable.device_main_ctl_ic_bg);
        bigBucketVM = new ItemButtonBean(R.string.big_bucket, R.drawable.wash_big_bucket, R.drawable.device_main_ic_bg);
        smallBucketVM = new ItemButtonBean(R.string.small_bucket, R.drawable.wash_small_bucket, R.drawable.device_main_ic_bg);

        bucketList.add(bigBucketVM);
        bucketList.add(smallBucketVM);

        bigStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        bigProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        bigProcCommonVM = new ItemButtonBean(R.string.proc_big_common, R.drawable.wash_more_proc_common, R.drawable.device_main_ic_bg);
        bigProcQuickWashVM = new ItemButtonBean(R.string.proc_big_quick_wash, R.drawable.wash_proc_quick_wash, R.drawable.device_main_ic_bg);
        bigProcHomeTextilesVM = new ItemButtonBean(R.string.proc_big_home_textiles, R.drawable.wash_proc_home_textiles, R.drawable.device_main_ic_bg);
        bigProcStrongVM = new ItemButtonBean(R.string.proc_big_strong, R.drawable.wash_proc_strong, R.drawable.device_main_ic_bg);
        bigProcStandardVM = new ItemButtonBean(R.string.proc_big_standard, R.drawable.wash_proc_standard, R.drawable.device_main_ic_bg);
        bigProcWoolVM = new ItemButtonBean(R.string.proc_big_wool, R.drawable.wash_proc_wool, R.drawable.device_main_ic_bg);
        bigProcNonIroningVM = new ItemButtonBean(R.string.proc_big_non_ironing, R.drawable.wash_proc_non_ironing, R.drawable.device_main_ic_bg);
        bigProcEiderdownVM = new ItemButtonBean(R.string.proc_big_eiderdown, R.drawable.wash_proc_eiderdown, R.drawable.device_main_ic_bg);
        resetBigProcList();
        bigWashTimeVM = new ItemButtonBean(R.string.wash_time, R.drawable.wash_main_washing_time, R.drawable.device_main_ctl_ic_bg);
        bigRinseCountVM = new ItemButtonBean(R.string.rinse_count, R.drawable.wash_rinse_count, R.drawable.device_main_ctl_ic_bg);
        bigDehydrationTimeVM = new ItemButtonBean(R.string.dehydration_time, R.drawable.wash_dehydration_time, R.drawable.device_main_ctl_ic_bg);
        bigSpeedVM = new ItemButtonBean(R.string.speed, R.drawable.wash_speed, R.drawable.device_main_ctl_ic_bg);
        extBigSoakVM = new ItemButtonBean(R.string.soak, R.drawable.wash_soak_nor, R.drawable.wash_soak_sel);
        extBigWaterLevelVM = new ItemButtonBean(R.string.water_level, R.drawable.wash_water_level_nor, R.drawable.wash_water_level_sel);
        extBigDryVM = new ItemButtonBean(R.string.air_dry, R.drawable.wash_air_dry_nor, R.drawable.wash_air_dry_sel);
        extBigLeaveWaterVM = new ItemButtonBean(R.string.leave_water, R.drawable.wash_leave_water_nor, R.drawable.wash_leave_water_sel);
        resetBigExtList();

        smallStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        smallProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        smallProcCommonVM = new ItemButtonBean(R.string.proc_small_common, R.drawable.wash_more_proc_common, R.drawable.device_main_ic_bg);
        smallProcQuickWashVM = new ItemButtonBean(R.string.proc_small_quick_wash, R.drawable.wash_proc_quick_wash, R.drawable.device_main_ic_bg);
        smallProcStandardVM = new ItemButtonBean(R.string.proc_small_standard, R.drawable.wash_proc_standard, R.drawable.device_main_ic_bg);
        smallProcSoftVM = new ItemButtonBean(R.string.proc_small_soft, R.drawable.wash_proc_soft, R.drawable.device_main_ic_bg);
        smallProcSoakWashVM = new ItemButtonBean(R.string.proc_small_soak_wash, R.drawable.wash_proc_soak_wash, R.drawable.device_main_ic_bg);
        smallProcUnderwearVM = new ItemButtonBean(R.string.proc_small_underwear, R.drawable.wash_proc_underwear, R.drawable.device_main_ic_bg);
        smallProcSportsVM = new ItemButtonBean(R.string.proc_small_sports, R.drawable.wash_proc_sports, R.drawable.device_main_ic_bg);
        smallProcChildrenClothesVM = new ItemButtonBean(R.string.proc_small_children_clothes, R.drawable.wash_proc_children_clothes, R.drawable.device_main_ic_bg);
        resetSmallProcList();
        smallWashTimeVM = new ItemButtonBean(R.string.wash_time, R.drawable.wash_main_washing_time, R.drawable.device_main_ctl_ic_bg);
        smallRinseCountVM = new ItemButtonBean(R.string.rinse_count, R.drawable.wash_rinse_count, R.drawable.device_main_ctl_ic_bg);
        smallDehydrationTimeVM = new ItemButtonBean(R.string.dehydration_time, R.drawable.wash_dehydration_time, R.drawable.device_main_ctl_ic_bg);
        extSmallWaterLevelVM = new ItemButtonBean(R.string.water_level, R.drawable.wash_water_level_nor, R.drawable.wash_water_level_sel);
        resetSmallExtList();
    }

    /**
     * The order of steps matters. Procedures are reconciled first, then fields are read from them,
     * then bean flags are derived from those fields, and standby commands go out last. The method
     * returns early, changing nothing, when the attached device is not an FMS100 washer.
     */
    @Override
    public void syncDeviceData() {
        WashingMachineFMS100 device = getUpDevice();
        if (device == null) {
            return;
        }

        // Runs before anything reads bigProcedure or smallProcedure, so a program chosen in the UI
        // or changed on the machine is already in effect for the rest of this sync.
        refreshProcedure();

        Log.d(TAG, "czf mac=" + device.getMac() + ",isPowerConfigurable=" + device.isPower() + ",isOnline=" + isOnline());

        // device status
        isPowerConfigurable = device.isPower();
        isLockConfigurable = device.isChildLocked();

        // change the data and status of buckets
        // e.g. selected status
        for (ItemButtonBean itemButtonBean : bucketList) {
            itemButtonBean.isSelect = false;
        }
        // Any bucket other than BIG selects the small bucket; since BIG.equals(null) is false, a
        // null bucket does too.
        if (WashingMachineFMS100.Bucket.BIG.equals(getBucket())) {
            bigBucketVM.isSelect = true;
        } else {
            smallBucketVM.isSelect = true;
        }

        // big bucket
        // --begin--
        isBigStart = isDevStartConfigurable(device.getBigWorkingStatus());   // 主要
        bigStage = device.getBigOperationStage();         // 主要
        bigRemainTime = device.getBigRemainTime();
        // Example: in stage RUNNING with the power on, a device value of 35 is kept; in stage
        // FINISH, or with the power off at any stage, the field gets the -99 sentinel.
        if (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage)
                || WashingMachineFMS100.OperationStage.FINISH.equals(bigStage)
                || !isPowerConfigurable()) {
            bigRemainTime = -99;
        }

        // Restores all four extension beans before pruning, so an item dropped for an earlier
        // program comes back when the current program supports it.
        resetBigExtList();

        // Clears selection on every program and extension bean. The code below then marks only the
        // current program, and the refresh step recomputes the extension flags.
        for (ItemButtonBean itemButtonBean : bigProcList) {
            itemButtonBean.isSelect = false;
        }
        for (ItemButtonBean itemButtonBean : bigExtList) {
            itemButtonBean.isSelect = false;
        }

        // Without a procedure, the extension list keeps all four beans, unpruned, while every
        // value falls back to -99 in resetBigValues.
        if (hasBigProcedure()) {
            // extension
            // bigDry
            stBigDry = bigProcedure.getDrySwitch();
            // The dry bean is dropped from the list only when the procedure's switch is NONE; OFF
            // and ON both keep it.
            changeBigExtendList(extBigDryVM, WashProcedure.SwitchStatus.NONE == stBigDry);
            // bigLeaveWater
            stBigLeaveWater = bigProcedure.getLeaveWaterSwitch();
            changeBigExtendList(extBigLeaveWaterVM, WashProcedure.SwitchStatus.NONE == stBigLeaveWater);

            // In standby, the shown settings are the editable values held in the procedure, with
            // the unit fixed to minutes. Once the drum leaves standby, they come from the device's
            // own reports, so values set in the procedure are no longer shown.
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage)) {
                bigWashTime = bigProcedure.getWashTime();
                bigWashTimeStatusUnit = WashingMachineFMS100.WashTimeStatusUnit.MINUTE;
                bigRinseCount = bigProcedure.getRinseCount();
                bigDehydrationTime = bigProcedure.getDehydrationTime();
                bigSpeed = bigProcedure.getSpeed();
                bigAppointmentTime = bigProcedure.getAppointmentTime();
            } else {
                bigWashTime = device.getBigWashTime();
                bigWashTimeStatusUnit = device.getBigWashTimeStatusUnit();
                // These device getters return wrapped values; toInt() turns each into the plain
                // int that the getters of this class expose.
                bigRinseCount = device.getBigRinseCount().toInt();
                bigDehydrationTime = device.getBigDehydrationTime().toInt();
                bigSpeed = device.getBigSpeed().toInt();
                bigAppointmentTime = device.getBigAppointmentTime();
            }

            // bigSoak
            bigSoakTime = bigProcedure.getSoakTime();
            // Example: a program whose soak maximum is 0 removes the soak bean, so bigExtList
            // keeps water level, dry and leave water, in that order, if those pass their own
            // checks.
            changeBigExtendList(extBigSoakVM, bigProcedure.getSoakTimeMax() <= 0);
            // bigWaterLevel
            bigWaterLevel = bigProcedure.getWaterLevel();
            changeBigExtendList(extBigWaterLevelVM, bigProcedure.getWaterLevelMax() <= 0);

            // set the selected status of the certain procedure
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

                default:
                    break;
            }
        }
        else {
            resetBigValues();
        }
        // --end--

        // small bucket
        // --begin--
        isSmallStartConfigurable = isDevStartConfigurable(device.getSmallWorkingStatus());
        smallStage = device.getSmallOperationStage();
        smallRemainTime = device.getSmallRemainTime();
        if (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage)
                || WashingMachineFMS100.OperationStage.FINISH.equals(smallStage)
                || !isPowerConfigurable()) {
            smallRemainTime = -99;
        }

        resetSmallExtList();

        for (ItemButtonBean itemButtonBean : smallProcList) {
            itemButtonBean.isSelect = false;
        }
        for (ItemButtonBean itemButtonBean : smallExtList) {
            itemButtonBean.isSelect = false;
        }

        // The small drum only prunes its water level bean; the choice between procedure values and
        // device values follows the same standby rule as the big drum.
        if (hasSmallProcedure()) {
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage)) {
                smallWashTime = smallProcedure.getWashTime();
                smallWashTimeStatusUnit = WashingMachineFMS100.WashTimeStatusUnit.MINUTE;
                smallRinseCount = smallProcedure.getRinseCount();
                smallDehydrationTime = smallProcedure.getDehydrationTime();
                smallAppointmentTime = smallProcedure.getAppointmentTime();
            } else {
                smallWashTime = device.getSmallWashTime();
                smallWashTimeStatusUnit = device.getSmallWashTimeStatusUnit();
                smallRinseCount = device.getSmallRinseCount().toInt();
                smallDehydrationTime = device.getSmallDehydrationTime().toInt();
                smallAppointmentTime = device.getSmallAppointmentTime();
            }
            // smallWaterLevel
            smallWaterLevel = smallProcedure.getWaterLevel();
            changeSmallExtendList(extSmallWaterLevelVM, smallProcedure.getWaterLevelMax() <= 0);

            // set the selected status of the certain procedure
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

                default:
                    break;
            }
        }
        else {
            resetSmallValues();
        }


        // When the device is powered off or offline, every value of both drums becomes -99,
        // overriding what was copied above. The procedures themselves and the list contents are
        // kept.
        if (!isDevConfigurable()) {
            resetValues();
        }

        // Bean flags are derived only here, after every field above is final for this sync.
        refreshResource();

        // 【无异常】完成当前流程后，需切换到待机状态
        if (WashingMachineFMS100.OperationStage.FINISH.equals(bigStage)) {
            Log.d(TAG, "czf to execBigStandby");
            device.execBigStandby(null);
        }

        // 【无异常】完成当前流程后，需切换到待机状态
        if (WashingMachineFMS100.OperationStage.FINISH.equals(smallStage)) {
            Log.d(TAG, "czf to execSmallStandby");
            device.execSmallStandby(null);
        }
    }

    private void resetValues() {
        resetBigValues();
        resetSmallValues();
    }

    /**
     * Puts -99, the same sentinel the remaining time uses, into every big-drum numeric setting and
     * sets both switches to OFF. The wash-time unit keeps its last value.
     */
    private void resetBigValues() {

        stBigDry = WashProcedure.SwitchStatus.OFF;
        stBigLeaveWater = WashProcedure.SwitchStatus.OFF;
        bigWashTime = -99;
        bigRinseCount = -99;
        bigDehydrationTime = -99;
        bigSpeed = -99;
        bigSoakTime = -99;
        bigWaterLevel = -99;
        bigAppointmentTime = -99;
    }

    /**
     * Small-drum counterpart. It has no switch states to reset and also leaves the wash-time unit
     * as it was.
     */
    private void resetSmallValues() {

        smallWashTime = -99;
        smallRinseCount = -99;
        smallDehydrationTime = -99;
        smallWaterLevel = -99;
        smallAppointmentTime = -99;
    }

    /**
     * Fixed display order of the eight big-drum programs. The list is cleared first, so repeated
     * calls do not duplicate beans.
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

    /**
     * Same fixed-order rebuild for the eight small-drum programs.
     */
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
     * Full set of big extension beans, in soak, water level, dry, leave-water order.
     * syncDeviceData calls this before every pruning pass.
     */
    private void resetBigExtList() {
        bigExtList.clear();
        bigExtList.add(extBigSoakVM);
        bigExtList.add(extBigWaterLevelVM);
        bigExtList.add(extBigDryVM);
        bigExtList.add(extBigLeaveWaterVM);
    }

    /**
     * The small drum's full extension set is just the water level bean.
     */
    private void resetSmallExtList() {
        smallExtList.clear();
        smallExtList.add(extSmallWaterLevelVM);
    }

    /**
     * 改变大桶扩展列表展示
     * @param item
     * @param delete
     */
    private void changeBigExtendList(ItemButtonBean item, boolean delete) {
        // Adds or removes one bean without ever duplicating it. A removal keeps the order of the
        // remaining beans, while an added bean goes to the end.
        if (delete) {
            if (bigExtList.contains(item))
                bigExtList.remove(item);
        } else {
            if (!bigExtList.contains(item))
                bigExtList.add(item);
        }
    }

    /**
     * 改变小桶扩展列表展示
     * @param item
     * @param delete
     */
    private void changeSmallExtendList(ItemButtonBean item, boolean delete) {
        // Same add-or-remove rule, applied to the small list.
        if (delete) {
            if (smallExtList.contains(item))
                smallExtList.remove(item);
        } else {
            if (!smallExtList.contains(item))
                smallExtList.add(item);
        }
    }

    /**
     * 创建新程序
     * @param device 设备对象
     * @param procedureId 新程序的id
     */
    private void createNewProcedure(WashingMachineFMS100 device, int procedureId) {

        // The factory result is cast to WashProcedureFMS100, so the factory must return that type
        // for FMS100 ids. The new procedure is classified by its WashProc and stored both on the
        // device and in the matching field. A null result, or a program that is neither big nor
        // small, changes nothing, although the caller has already updated its id field.
        Log.d(TAG, "czf to createNewProcedure");

        WashProcedureFMS100 newProcedure = (WashProcedureFMS100) WashMachineUtil.getWashProcedure(device.getTypeId(), device.getMac(), procedureId);
        if (newProcedure != null) {
            // to identify the procedure belongs to which mode
            if (WashMachineUtil.isFMS100ProcBig(newProcedure.getWashProc())) {
                device.setBigProcedure(newProcedure);
                bigProcedure = newProcedure;
            } else if (WashMachineUtil.isFMS100ProcSmall(newProcedure.getWashProc())) {
                device.setSmallProcedure(newProcedure);
                smallProcedure = newProcedure;
            }
        }
    }

    /**
     * 刷新（大/小桶）所选程序
     */
    private void refreshProcedure() {
        // Big drum first, then small. Each reads and writes only its own drum's fields.
        refreshBigProcedure();
        refreshSmallProcedure();
    }

    /**
     * 刷新大桶所选程序
     */
    private void refreshBigProcedure() {

        // Reads the procedure the device holds on every call, so bigProcedure follows any
        // procedure that createNewProcedure stored on the device in an earlier sync.
        WashingMachineFMS100 device = getUpDevice();
        if (device == null) {
            return;
        }
        Log.d(TAG, "device.mac=" + device.getMac());

        bigProcedure = device.getBigProcedure();
        // The program id doubles as a string resource id, since the log below passes positive ids
        // to getString.
        int devProcId = WashMachineUtil.getFMS100ProcId(device.getBigWashProc());
        WashingMachineFMS100.OperationStage stage = device.getBigOperationStage();

        Log.d(TAG, "devProcId=" + (devProcId > 0 ? mContext.getString(devProcId) : devProcId));

        // In standby, the UI may choose a program; while the drum is busy, only the machine's own
        // program counts.
        if (WashingMachineFMS100.OperationStage.STANDBY.equals(stage)) {    // 待机
            Log.d(TAG, "Stage is STANDBY");
            // When the drum has no procedure yet, one is built from the program the device
            // reports. A negative id leaves bigProcedure null, so the next sync tries again.
            if (bigProcedure == null) {
                Log.d(TAG, "bigProcedure == null");
                // 按设备当前程序创建
                if (devProcId >= 0) {
                    bigProcId = devProcId;
                    createNewProcedure(device, bigProcId);
                    // Clears the flag, so a pending UI choice is not applied on a later sync until
                    // the UI sets the flag again.
                    isBigHasProcConfigurable = false;
                }
            } else {
                // The flag stays true after a choice is used; only bigProcSelected is cleared, so
                // each choice is applied once while later choices remain allowed.
                if (isBigHasProcConfigurable) {
                    // 在UI端选择程序，创建新程序
                    Log.d(TAG, "czf isBigHasProcConfigurable");

                    if (bigProcSelected != null) {
                        Log.d(TAG, "bigProcSelected != null");
                        bigProcId = WashMachineUtil.getFMS100ProcId(bigProcSelected);
                        // Cleared before the comparison, so the choice is used once even if
                        // creating the procedure fails.
                        bigProcSelected = null;

                        // 检测新选择程序是否与原先一致
                        // 若非，则按新程序创建
                        if (bigProcId != bigProcedure.getProcId()) {
                            createNewProcedure(device, bigProcId);
                        }
                    }
                } else {
                    Log.d(TAG, "czf !isBigHasProcConfigurable");
                }
            }
        }

        // 非待机状态
        else {
            Log.d(TAG, "Stage is not STANDBY");
            if (bigProcedure == null) {
                Log.d(TAG, "bigProcedure == null");
                // 按设备当前程序创建
                if (devProcId >= 0) {
                    bigProcId = devProcId;
                    createNewProcedure(device, bigProcId);
                    isBigHasProcConfigurable = false;
                }
            } else {
                // 设备程序与当前程序不一致时，按设备程序重新创建
                if (bigProcId != devProcId) {
                    bigProcId = devProcId;
                    createNewProcedure(device, bigProcId);
                }
            }
        }
    }

    /**
     * 刷新小桶所选程序
     */
    private void refreshSmallProcedure() {

        WashingMachineFMS100 device = getUpDevice();
        if (device == null) {
            return;
        }
        Log.d(TAG, "device.mac=" + device.getMac());

        // Mirrors refreshBigProcedure step for step for the small drum.
        smallProcedure = device.getSmallProcedure();
        int devProcId = WashMachineUtil.getFMS100ProcId(device.getSmallWashProc());
        WashingMachineFMS100.OperationStage stage = device.getSmallOperationStage();

        Log.d(TAG, "devProcId=" + (devProcId > 0 ? mContext.getString(devProcId) : devProcId));

        if (WashingMachineFMS100.OperationStage.STANDBY.equals(stage)) {
            Log.d(TAG, "Stage is STANDBY");
            if (smallProcedure == null) {
                Log.d(TAG, "smallProcedure == null");
                // 按设备当前程序创建
                if (devProcId >= 0) {
                    smallProcId = devProcId;
                    createNewProcedure(device, smallProcId);
                    isSmallHasProcConfigurable = false;
                }
            } else {
                // Same one-shot selection rule as the big drum: the flag stays set and the
                // selection is consumed.
                if (isSmallHasProcConfigurable) {
                    // 在UI端选择程序，创建新程序
                    Log.d(TAG, "czf isSmallHasProcConfigurable");

                    if (smallProcSelected != null) {
                        Log.d(TAG, "smallProcSelected != null");
                        smallProcId = WashMachineUtil.getFMS100ProcId(smallProcSelected);

                        smallProcSelected = null;

                        // 检测新选择程序是否与原先一致
                        // 若非，则按新程序创建
                        if (smallProcId != smallProcedure.getProcId()) {
                            createNewProcedure(device, smallProcId);
                        }
                    }
                } else {
                    Log.d(TAG, "czf !isSmallHasProcConfigurable");
                }
            }
        }
        // 非待机状态
        else {
            Log.d(TAG, "Stage is not STANDBY");
            if (smallProcedure == null) {
                Log.d(TAG, "smallProcedure == null");
                // 按设备当前程序创建
                if (devProcId >= 0) {
                    smallProcId = devProcId;
                    createNewProcedure(device, smallProcId);
                    isSmallHasProcConfigurable = false;
                }
            } else {
                // Outside standby the device's program wins, judged against smallProcId.
                if (smallProcId != devProcId) {
                    smallProcId = devProcId;
                    createNewProcedure(device, smallProcId);
                }
            }
        }
    }

    /**
     * The order of these calls does not matter. Each refresh writes only its own bean and reads
     * fields that syncDeviceData has already set.
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshBucketVM();
        refreshBigResource();
        refreshSmallResource();
    }

    private void refreshBigResource() {
        refreshBigStartVM();
        refreshBigProcVM();
        refreshBigWashTimeVM();
        refreshBigRinseCountVM();
        refreshBigDehydrationTimeVM();
        refreshBigSpeedVM();
        refreshBigSoakVM();
        refreshBigWaterLevelVM();
        refreshBigDryVM();
        refreshBigLeaveWaterVM();
    }

    private void refreshSmallResource() {
        refreshSmallStartVM();
        refreshSmallProcVM();
        refreshSmallWashTimeVM();
        refreshSmallRinseCountVM();
        refreshSmallDehydrationTimeVM();
        refreshSmallWaterLevelVM();
    }

    /**
     * Enabled and selected only when the machine is powered and online. The icon and text are
     * copied from the chosen bucket's bean, with the small bucket used for anything but BIG.
     */
    private void refreshBucketVM () {
        bucketVM.isEnable = isPowerConfigurable && isOnline();
        bucketVM.isSelect = isPowerConfigurable && isOnline();
        if (WashingMachineFMS100.Bucket.BIG.equals(getBucket())) {
            bucketVM.icon = bigBucketVM.icon;
            bucketVM.text = bigBucketVM.text;
        } else {
            bucketVM.icon = smallBucketVM.icon;
            bucketVM.text = smallBucketVM.text;
        }
    }

    /**
     * Enabled whenever the device is online, even when it is powered off, which leaves the button
     * usable while the machine is off. It is shown selected only when the machine is also powered.
     */
    private void refreshPowerVM() {
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isPowerConfigurable && isOnline();
    }

    // big
    private void refreshBigStartVM() {
        if (isBigStartBtnConfigurable()) {
            bigStartVM.isEnable = true;
            bigStartVM.isSelect = true;
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage)) {
                bigStartVM.text = R.string.start;
                bigStartVM.icon = R.drawable.wash_start;
            } else {
                if (isBigStart) {
                    bigStartVM.text = R.string.pause;
                    bigStartVM.icon = R.drawable.wash_pause;
                } else {
                    bigStartVM.text = R.string.start;
                    bigStartVM.icon = R.drawable.wash_start;
                }
            }
        } else {
            bigStartVM.isEnable = false;
            bigStartVM.isSelect = false;
            bigStartVM.text = R.string.start;
            bigStartVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * Enabled only in standby with a procedure, while the selected look follows power and online
     * alone. The procedure id maps to an icon at index 0 and a text at index 1; a null mapping
     * keeps the previous icon and text.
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
     * Enabled only in standby, with a procedure whose wash-time maximum is above 0, while the
     * device is powered and online. The selected look drops the standby condition, so during a run
     * the button can look selected yet be disabled.
     */
    private void refreshBigWashTimeVM() {
        bigWashTimeVM.isEnable = isBigMainBtnConfigurable() && isBigWashTimeConfigurable();
        bigWashTimeVM.isSelect = isBigWashTimeConfigurable();
    }

    /**
     * Same pattern as wash time, keyed on the rinse count maximum.
     */
    private void refreshBigRinseCountVM() {
        bigRinseCountVM.isEnable = isBigMainBtnConfigurable() && isBigRinseCountConfigurable();   // rinseCount
        bigRinseCountVM.isSelect = isBigRinseCountConfigurable();
    }

    /**
     * Same pattern, keyed on the dehydration time maximum.
     */
    private void refreshBigDehydrationTimeVM() {
        bigDehydrationTimeVM.isEnable = isBigMainBtnConfigurable() && isBigDehydrationTimeConfigurable();
        bigDehydrationTimeVM.isSelect = isBigDehydrationTimeConfigurable();
    }

    /**
     * Same pattern, keyed on the speed maximum.
     */
    private void refreshBigSpeedVM() {
        bigSpeedVM.isEnable = isBigMainBtnConfigurable() && isBigSpeedConfigurable();
        bigSpeedVM.isSelect = isBigSpeedConfigurable();
    }

    /**
     * Unlike the main settings, soak is enabled in any stage, as long as its maximum is above 0
     * and the device is powered and online.
     */
    private void refreshBigSoakVM() {
        extBigSoakVM.isEnable = hasBigProcedure() && isBigSoakBtnConfigurable();
        extBigSoakVM.isSelect = isBigSoakBtnConfigurable();
    }

    private void refreshBigWaterLevelVM() {
        extBigWaterLevelVM.isEnable = hasBigProcedure() && isBigWaterLevelBtnConfigurable();
        extBigWaterLevelVM.isSelect = isBigWaterLevelBtnConfigurable();
    }

    /**
     * The enabled state comes from WashMachineUtil.isEnable and the selected look from
     * WashMachineUtil.isSelect, both applied to stBigDry, so the look follows the synced switch
     * field.
     */
    private void refreshBigDryVM() {
        extBigDryVM.isEnable = hasBigProcedure() && isBigDryBtnConfigurable();
        extBigDryVM.isSelect = WashMachineUtil.isSelect(stBigDry);
    }

    /**
     * Same switch-driven rule, applied to stBigLeaveWater.
     */
    private void refreshBigLeaveWaterVM() {
        extBigLeaveWaterVM.isEnable = hasBigProcedure() && isBigLeaveWaterBtnConfigurable();
        extBigLeaveWaterVM.isSelect = WashMachineUtil.isSelect(stBigLeaveWater);
    }

    // small
    private void refreshSmallStartVM() {
        if (isSmallStartBtnConfigurable()) {
            smallStartVM.isEnable = true;
            smallStartVM.isSelect = true;
            if (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage)) {
                smallStartVM.text = R.string.start;
                smallStartVM.icon = R.drawable.wash_start;
            } else {
                if (isSmallStartConfigurable) {
                    smallStartVM.text = R.string.pause;
                    smallStartVM.icon = R.drawable.wash_pause;
                } else {
                    smallStartVM.text = R.string.start;
                    smallStartVM.icon = R.drawable.wash_start;
                }
            }
        } else {
            smallStartVM.isEnable = false;
            smallStartVM.isSelect = false;
            smallStartVM.text = R.string.start;
            smallStartVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * Mirrors refreshBigProcVM for the small drum, including keeping the old icon and text when
     * the id has no mapping.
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

    /**
     * Same rule as the big drum's wash time, with hasSmallProcedure also checked directly.
     */
    private void refreshSmallWashTimeVM() {
        smallWashTimeVM.isEnable = hasSmallProcedure() && isSmallMainBtnConfigurable() && isSmallWashTimeConfigurable();
        smallWashTimeVM.isSelect = isSmallWashTimeConfigurable();
    }

    private void refreshSmallRinseCountVM() {
        smallRinseCountVM.isEnable = hasSmallProcedure() && isSmallMainBtnConfigurable() && isSmallRinseCountConfigurable();
        smallRinseCountVM.isSelect = isSmallRinseCountConfigurable();
    }

    private void refreshSmallDehydrationTimeVM() {
        smallDehydrationTimeVM.isEnable = hasSmallProcedure() && isSmallMainBtnConfigurable() && isSmallDehydrationTimeConfigurable();
        smallDehydrationTimeVM.isSelect = isSmallDehydrationTimeConfigurable();
    }

    /**
     * Enabled in any stage when the water level maximum is above 0 and the device is powered and
     * online.
     */
    private void refreshSmallWaterLevelVM() {
        extSmallWaterLevelVM.isEnable = hasSmallProcedure() && isSmallWaterLevelBtnConfigurable();
        extSmallWaterLevelVM.isSelect = isSmallWaterLevelBtnConfigurable();
    }

    /**
     * Maps only START to true. A null status would throw NullPointerException, because a switch on
     * an enum dereferences its value.
     */
    private boolean isDevStartConfigurable(WashingMachineFMS100.WorkingStatus status) {
        boolean result;
        switch (status) {
            case START:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Shared gate for the buttons and commands: the power state from the last sync combined with
     * the base class's online state.
     */
    public boolean isDevConfigurable() {
        return isPowerConfigurable && isOnline();
    }

    public boolean hasBigProcedure() {
        return bigProcedure != null;
    }

    /**
     * Ignores the stage; the base status from AbsDeviceVM must be RUNNING or ALARM, together with
     * a procedure, power and online.
     */
    public boolean isBigStartBtnConfigurable() {
        return hasBigProcedure() && isDevConfigurable() && (AbsDeviceVM.Status.RUNNING.equals(getStatus())
                || AbsDeviceVM.Status.ALARM.equals(getStatus()));
    }

    private boolean isBigProcBtnConfigurable() {
        return isDevConfigurable() && hasBigProcedure() && WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage);
    }

    /**
     * Has no power or online check of its own; the refresh methods pair it with a configurable
     * check that adds them.
     */
    public boolean isBigMainBtnConfigurable() {
        return hasBigProcedure()
                && WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage);
    }

    /**
     * Example: powered, online and running gives false; powered off gives true as long as the list
     * holds a bean. So the extension area shows in standby, or whenever the device cannot be
     * controlled.
     */
    public boolean isBigExtendBtnVisible() {
        return (WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage) || !isDevConfigurable()) &&
                bigExtList.size() > 0;
    }

    /**
     * Unlike the program button, this needs no procedure, only power, online and standby.
     */
    public boolean isBigAppointmentConfigurable() {
        return isDevConfigurable() && WashingMachineFMS100.OperationStage.STANDBY.equals(bigStage);
    }

    /**
     * True only when a procedure exists, its wash-time maximum is above 0, and the device is
     * powered and online; a maximum of 0 or below gives false.
     */
    public boolean isBigWashTimeConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getWashTimeMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Same check, keyed on the procedure's rinse count maximum.
     */
    public boolean isBigRinseCountConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getRinseCountMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Same check, keyed on the dehydration time maximum.
     */
    public boolean isBigDehydrationTimeConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getDehydrationTimeMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Same check, keyed on the speed maximum.
     */
    public boolean isBigSpeedConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getSpeedMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    public boolean isBigSoakBtnConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getSoakTimeMax() > 0) {     // 取决于程序中bigSoak最大时长范围
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Same check, keyed on the water level maximum.
     */
    public boolean isBigWaterLevelBtnConfigurable() {
        boolean isConfigurable = false;
        if (hasBigProcedure()) {
            if (bigProcedure.getWaterLevelMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Depends on the dry switch state rather than on a maximum. After resetBigValues the switch is
     * OFF, and the outcome then rests on what WashMachineUtil.isEnable returns for OFF.
     */
    public boolean isBigDryBtnConfigurable() {
        return isDevConfigurable() && WashMachineUtil.isEnable(stBigDry);
    }

    /**
     * Same switch-based check, applied to the leave-water state.
     */
    public boolean isBigLeaveWaterBtnConfigurable() {
        return isDevConfigurable() && WashMachineUtil.isEnable(stBigLeaveWater);
    }

    public boolean hasSmallProcedure() {
        return smallProcedure != null;
    }

    /**
     * Same gate as the big drum's start button, applied to smallProcedure.
     */
    public boolean isSmallStartBtnConfigurable() {
        return hasSmallProcedure() && isDevConfigurable() && (AbsDeviceVM.Status.RUNNING.equals(getStatus())
                || AbsDeviceVM.Status.ALARM.equals(getStatus()));
    }

    public boolean isSmallProcBtnConfigurable() {
        return isDevConfigurable() && hasSmallProcedure() && WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage);
    }

    public boolean isSmallMainBtnConfigurable() {
        return hasSmallProcedure()
                && WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage);
    }

    /**
     * Same visibility rule as the big drum; the list only ever holds the water level bean.
     */
    public boolean isSmallExtendBtnVisible() {
        return (WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage) || !isDevConfigurable()) &&
                smallExtList.size() > 0;
    }

    public boolean isSmallAppointmentConfigurable() {
        return isDevConfigurable() && WashingMachineFMS100.OperationStage.STANDBY.equals(smallStage);
    }

    /**
     * Small-drum checks follow the same maximum-above-0 pattern as the big drum.
     */
    public boolean isSmallWashTimeConfigurable() {
        boolean isConfigurable = false;
        if (hasSmallProcedure()) {
            if (smallProcedure.getWashTimeMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    public boolean isSmallRinseCountConfigurable() {
        boolean isConfigurable = false;
        if (hasSmallProcedure()) {
            if (smallProcedure.getRinseCountMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    public boolean isSmallDehydrationTimeConfigurable() {
        boolean isConfigurable = false;
        if (hasSmallProcedure()) {
            if (smallProcedure.getDehydrationTimeMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    public boolean isSmallWaterLevelBtnConfigurable() {
        boolean isConfigurable = false;
        if (hasSmallProcedure()) {
            if (smallProcedure.getWaterLevelMax() > 0) {
                isConfigurable = true;
            }
        }
        return isDevConfigurable() && isConfigurable;
    }

    /**
     * Narrows the base device to an FMS100 washer. Any other type, or no device, yields null,
     * which syncDeviceData, getBucket and setBucket check for.
     */
    @Override
    public WashingMachineFMS100 getUpDevice() {
        WashingMachineFMS100 device = null;
        if (super.getUpDevice() instanceof WashingMachineFMS100) {
            device = (WashingMachineFMS100) super.getUpDevice();
        }
        return device;
    }

    /**
     * 开/关电源
     */
    public void execPower(boolean isPower, UIOperationResultCallback callback) {
        // Calls onStart before the command goes out, and the result arrives through an
        // UpDeviceExecutionCallback wrapping the same callback. This method expects an FMS100
        // device to be attached, because device is used without a check.
        final WashingMachineFMS100 device = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        device.execPower(isPower, new UpDeviceExecutionCallback(callback));
    }

    /**
     * 执行大桶扩展操作按钮逻辑
     * (注意：此功能与设备无交互，纯逻辑操作)
     */
    public void execBigExtend(int resId) {
        // Only the dry and leave-water buttons react; any other resId, including soak and water
        // level, does nothing. The new switch is the opposite of the bean's current selected
        // state. The field is read back from the procedure so that it matches what was stored, and
        // only that one bean is refreshed.
        if (hasBigProcedure()) {
            Log.i(TAG, "exec extend res is =" + resId);
            switch (resId) {
                case R.string.air_dry:
                    bigProcedure.setDrySwitch(WashProcedure.getSwitchStatus(!extBigDryVM.isSelect));
                    stBigDry = bigProcedure.getDrySwitch();
                    refreshBigDryVM();
                    break;
                case R.string.leave_water:
                    bigProcedure.setLeaveWaterSwitch(WashProcedure.getSwitchStatus(!extBigLeaveWaterVM.isSelect));
                    stBigLeaveWater = bigProcedure.getLeaveWaterSwitch();
                    refreshBigLeaveWaterVM();
                    break;

                default:
                    break;
            }
        } else {
            Log.e(TAG, "current procedure is null so return!!!");
        }

    }

    /**
     * 启动/暂停大桶程序
     */
    public void execBigStartOrPause(UIOperationResultCallback callback) {

        WashingMachineFMS100 device = getUpDevice();
        // Acts only when the device is powered and online; otherwise nothing is sent and the
        // callback receives no call at all.
        if (isDevConfigurable()) {

            if (callback != null) {
                callback.onStart();
            }

            // This toggles the bucket. START sends PAUSE, and any other status sends
            // START. The decision uses the device's status, not isBigStart.
            WashingMachineFMS100.WorkingStatus status;
            if (WashingMachineFMS100.WorkingStatus.START.equals(device.getBigWorkingStatus())) {
                status = WashingMachineFMS100.WorkingStatus.PAUSE;
            } else {
                status = WashingMachineFMS100.WorkingStatus.START;
            }

            // Sends the current bigProcedure along with the status. isBigStart is not changed
            // here; it follows the device on the next sync.
            device.execBigStartOrPause(bigProcedure, status, new UpDeviceExecutionCallback(callback));
        }
        else {
            Log.d(TAG, "device is off so return");
        }
    }

    /**
     * 启动/暂停小桶程序
     */
    public void execSmallStartOrPause(UIOperationResultCallback callback) {

        WashingMachineFMS100 device = getUpDevice();
        if (isDevConfigurable()) {

            if (callback != null) {
                callback.onStart();
            }

            // The toggle is decided by the device's small working status: START sends PAUSE, and
            // anything else sends START.
            WashingMachineFMS100.WorkingStatus status;
            if (WashingMachineFMS100.WorkingStatus.START.equals(device.getSmallWorkingStatus())) {
                status = WashingMachineFMS100.WorkingStatus.PAUSE;
            } else {
                status = WashingMachineFMS100.WorkingStatus.START;
            }

            // Sends smallProcedure along with the status; isSmallStartConfigurable changes only on
            // the next sync.
            device.execSmallStartOrPause(smallProcedure, status, new UpDeviceExecutionCallback(callback));
        }
        else {
            Log.d(TAG, "device is off so return");
        }
    }

    /**
     * Defaults to BIG when no FMS100 device is attached.
     */
    public WashingMachineFMS100.Bucket getBucket() {
        WashingMachineFMS100 device = getUpDevice();
        return device == null ? WashingMachineFMS100.Bucket.BIG : device.getBucket();
    }

    /**
     * Stores the choice on the device only. The beans pick it up on the next syncDeviceData, and
     * without a device the call does nothing.
     */
    public void setBucket(WashingMachineFMS100.Bucket bucket) {
        WashingMachineFMS100 device = getUpDevice();
        if (device != null) {
            device.setBucket(bucket);
        }
    }

    public boolean isPowerConfigurable() {
        return isPowerConfigurable;
    }

    public boolean isLockConfigurable() {
        return isLockConfigurable;
    }

    /**
     * The list getters return the fields themselves, which syncDeviceData clears and refills, so
     * holders see changes in place.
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

    public List<ItemButtonBean> getBigExtList() {
        return bigExtList;
    }

    public List<ItemButtonBean> getSmallExtList() {
        return smallExtList;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getBucketVM() {
        return bucketVM;
    }

    public ItemButtonBean getBigBucketVM() {
        return bigBucketVM;
    }

    public ItemButtonBean getSmallBucketVM() {
        return smallBucketVM;
    }

    public ItemButtonBean getBigStartVM() {
        return bigStartVM;
    }

    public ItemButtonBean getBigProcVM() {
        return bigProcVM;
    }

    public ItemButtonBean getBigProcCommonVM() {
        return bigProcCommonVM;
    }

    public ItemButtonBean getBigProcQuickWashVM() {
        return bigProcQuickWashVM;
    }

    public ItemButtonBean getBigProcHomeTextilesVM() {
        return bigProcHomeTextilesVM;
    }

    public ItemButtonBean getBigProcStrongVM() {
        return bigProcStrongVM;
    }

    public ItemButtonBean getBigProcStandardVM() {
        return bigProcStandardVM;
    }

    public ItemButtonBean getBigProcWoolVM() {
        return bigProcWoolVM;
    }

    public ItemButtonBean getBigProcNonIroningVM() {
        return bigProcNonIroningVM;
    }

    public ItemButtonBean getBigProcEiderdownVM() {
        return bigProcEiderdownVM;
    }

    public ItemButtonBean getBigWashTimeVM() {
        return bigWashTimeVM;
    }

    public ItemButtonBean getBigRinseCountVM() {
        return bigRinseCountVM;
    }

    public ItemButtonBean getBigDehydrationTimeVM() {
        return bigDehydrationTimeVM;
    }

    public ItemButtonBean getBigSpeedVM() {
        return bigSpeedVM;
    }

    public ItemButtonBean getExtBigSoakVM() {
        return extBigSoakVM;
    }

    public ItemButtonBean getExtBigWaterLevelVM() {
        return extBigWaterLevelVM;
    }

    public ItemButtonBean getExtBigDryVM() {
        return extBigDryVM;
    }

    public ItemButtonBean getExtBigLeaveWaterVM() {
        return extBigLeaveWaterVM;
    }

    public ItemButtonBean getSmallStartVM() {
        return smallStartVM;
    }

    public ItemButtonBean getSmallProcVM() {
        return smallProcVM;
    }

    public ItemButtonBean getSmallProcCommonVM() {
        return smallProcCommonVM;
    }

    public ItemButtonBean getSmallProcQuickWashVM() {
        return smallProcQuickWashVM;
    }

    public ItemButtonBean getSmallProcStandardVM() {
        return smallProcStandardVM;
    }

    public ItemButtonBean getSmallProcSoftVM() {
        return smallProcSoftVM;
    }

    public ItemButtonBean getSmallProcSoakWashVM() {
        return smallProcSoakWashVM;
    }

    public ItemButtonBean getSmallProcUnderwearVM() {
        return smallProcUnderwearVM;
    }

    public ItemButtonBean getSmallProcSportsVM() {
        return smallProcSportsVM;
    }

    public ItemButtonBean getSmallProcChildrenClothesVM() {
        return smallProcChildrenClothesVM;
    }

    public ItemButtonBean getSmallWashTimeVM() {
        return smallWashTimeVM;
    }

    public ItemButtonBean getSmallRinseCountVM() {
        return smallRinseCountVM;
    }

    public ItemButtonBean getSmallDehydrationTimeVM() {
        return smallDehydrationTimeVM;
    }

    public ItemButtonBean getExtSmallWaterLevelVM() {
        return extSmallWaterLevelVM;
    }

    public boolean isBigHasProcConfigurable() {
        return isBigHasProcConfigurable;
    }

    /**
     * UI side of choosing a program: set this to true and set bigProcSelected, and the next sync
     * in standby builds the chosen program if it differs from the current one.
     */
    public void setBigHasProcConfigurable(boolean bigHasProcConfigurable) {
        isBigHasProcConfigurable = bigHasProcConfigurable;
    }

    public WashingMachineFMS100.WashProc getBigProcSelected() {
        return bigProcSelected;
    }

    /**
     * The stored value is consumed and reset to null by refreshBigProcedure.
     */
    public void setBigProcSelected(WashingMachineFMS100.WashProc bigProcSelected) {
        this.bigProcSelected = bigProcSelected;
    }

    public WashProcedureFMS100 getBigProcedure() {
        return bigProcedure;
    }

    public int getBigProcId() {
        return bigProcId;
    }

    public boolean isBigStart() {
        return isBigStart;
    }

    public WashingMachineFMS100.OperationStage getBigStage() {
        return bigStage;
    }

    /**
     * Returns 0 when there is no procedure.
     */
    public int getBigTotalTime() {
        return bigProcedure == null ? 0 : bigProcedure.getTotalTime();
    }

    /**
     * Writes into the current procedure. It is dropped when there is none, and it is lost when a
     * later createNewProcedure replaces that object.
     */
    public void setBigTotalTime(int bigTotalTime) {

        if (bigProcedure != null) {
            bigProcedure.setTotalTime(bigTotalTime);
        }
    }

    public int getBigRemainTime() {
        return bigRemainTime;
    }

    /**
     * Returns -99 when no procedure exists or the device is off or offline, and 0 before the first
     * sync. In standby this is the procedure's value; otherwise it is the device's value.
     */
    public int getBigWashTime() {
        return bigWashTime;
    }

    public WashingMachineFMS100.WashTimeStatusUnit getBigWashTimeStatusUnit() {
        return bigWashTimeStatusUnit;
    }

    public int getBigRinseCount() {
        return bigRinseCount;
    }

    public int getBigDehydrationTime() {
        return bigDehydrationTime;
    }

    public int getBigSpeed() {
        return bigSpeed;
    }

    public int getBigSoakTime() {
        return bigSoakTime;
    }

    public int getBigWaterLevel() {
        return bigWaterLevel;
    }

    public int getBigAppointmentTime() {
        return bigAppointmentTime;
    }

    /**
     * OFF after a reset; otherwise the procedure's switch state, or whatever execBigExtend last
     * wrote to it.
     */
    public WashProcedure.SwitchStatus getStBigDry() {
        return stBigDry;
    }

    public WashProcedure.SwitchStatus getStBigLeaveWater() {
        return stBigLeaveWater;
    }

    public boolean isSmallHasProcConfigurable() {
        return isSmallHasProcConfigurable;
    }

    /**
     * Small-drum counterpart of setBigHasProcConfigurable; pair it with setSmallProcSelected.
     */
    public void setSmallHasProcConfigurable(boolean smallHasProcConfigurable) {
        isSmallHasProcConfigurable = smallHasProcConfigurable;
    }

    public WashingMachineFMS100.WashProc getSmallProcSelected() {
        return smallProcSelected;
    }

    public void setSmallProcSelected(WashingMachineFMS100.WashProc smallProcSelected) {
        this.smallProcSelected = smallProcSelected;
    }

    public WashProcedureFMS100 getSmallProcedure() {
        return smallProcedure;
    }

    public int getSmallProcId() {
        return smallProcId;
    }

    /**
     * True only when the small drum's working status is START, like isBigStart.
     */
    public boolean isSmallStartConfigurable() {
        return isSmallStartConfigurable;
    }

    public WashingMachineFMS100.OperationStage getSmallStage() {
        return smallStage;
    }

    /**
     * Returns 0 when there is no small procedure.
     */
    public int getSmallTotalTime() {
        return smallProcedure == null ? 0 : smallProcedure.getTotalTime();
    }

    /**
     * Dropped when there is no small procedure.
     */
    public void setSmallTotalTime(int smallTotalTime) {

        if (smallProcedure != null) {
            smallProcedure.setTotalTime(smallTotalTime);
        }
    }

    public int getSmallRemainTime() {
        return smallRemainTime;
    }

    /**
     * Same -99 rule as the big drum: no procedure, or the device off or offline.
     */
    public int getSmallWashTime() {
        return smallWashTime;
    }

    public WashingMachineFMS100.WashTimeStatusUnit getSmallWashTimeStatusUnit() {
        return smallWashTimeStatusUnit;
    }

    public int getSmallRinseCount() {
        return smallRinseCount;
    }

    public int getSmallDehydrationTime() {
        return smallDehydrationTime;
    }

    public int getSmallWaterLevel() {
        return smallWaterLevel;
    }

    /**
     * Returns -99 without a procedure or when the device cannot be controlled; in standby the
     * value comes from the procedure.
     */
    public int getSmallAppointmentTime() {
        return smallAppointmentTime;
    }
}
