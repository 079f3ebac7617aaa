/*
 * Builds and refreshes the view state of a two-drum washing machine's control screen, keeping one
 * ItemButtonBean for each button, menu option and extra-function toggle of the upper and under
 * buckets. The constructor creates the beans through init and then calls setDevice. syncDeviceData
 * copies power, child lock, working status and operation stage from the WashingMachineC8 into
 * fields and calls refreshResource, which recomputes each bean's enabled, selected, icon and text
 * values from those fields and from the bucket's current procedure. The list getters rebuild
 * shared lists on each call, choosing options by the procedure in slot 2. The exec methods turn
 * taps into device commands and report progress through UIOperationResultCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureC8;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureC8Collection;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineC8;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on AbsDeviceVM for setDevice, isOnline, getStatus, setDeviceIcon and the untyped device;
 * getUpDevice below narrows that device to WashingMachineC8. Views read the beans through the
 * getters. The beans are mutated in place, so a view that keeps a bean reference sees the next
 * refresh without fetching it again.
 */
public class WashingMachineC8VM extends AbsDeviceVM {

    /**
     * Log tag used by the early returns in the two start/pause methods.
     */
    private static final String TAG = WashingMachineC8VM.class.getSimpleName();

    /**
     * Cached copy of device.isPower() from the last syncDeviceData. It is part of
     * isDevConfigurable, so it gates almost every enable rule, and it forces both remaining-time
     * pairs to -99 when false. setPowerConfigurable can overwrite it until the next sync.
     */
    private boolean isPowerConfigurable;
    /**
     * Cached child-lock flag from the last sync. When true, isDevConfigurable is false, which
     * disables the bucket picker, the procedure, temperature and speed buttons, the start buttons,
     * and both start/pause commands. It does not affect the power button.
     */
    private boolean isLockConfigurable;

    /**
     * True only when the upper working status was START at the last sync, as decided by
     * isDevStartConfigurable. refreshUpperStartVM uses it to show the pause label once the stage
     * is past STAGE_0.
     */
    private boolean isUpperLaunchConfigurable;
    /**
     * Starts as OTHER until the first sync replaces it. The code treats STAGE_0 as the only stage
     * in which the upper procedure and its options may be edited, and as the stage in which
     * refreshUpperStartVM always shows start. getDeviceProcedure reads the live stage from the
     * device instead of this field.
     */
    private WashingMachineC8.OperationUpperStage upperStage = WashingMachineC8.OperationUpperStage.OTHER;


    /**
     * Under-bucket counterpart of isUpperLaunchConfigurable: true only when the under working
     * status was START at the last sync.
     */
    private boolean isUnderLaunchConfigurable;
    /**
     * Under-bucket counterpart of upperStage. It starts as OTHER and gates
     * isUnderProcBtnConfigurable and the under remaining time in the same way.
     */
    private WashingMachineC8.OperationUnderStage underStage = WashingMachineC8.OperationUnderStage.OTHER;


    /**
     * Power button bean. refreshPowerVM enables it whenever the device is online and selects it
     * only when the device is also powered.
     */
    private ItemButtonBean powerVM;
    /**
     * Summary button for the bucket picker. refreshBucketVM copies the icon and text of
     * upperBucketVM or underBucketVM into it, so it mirrors the bucket stored on the device.
     */
    private ItemButtonBean bucketVM;
    private ItemButtonBean upperBucketVM;
    private ItemButtonBean underBucketVM;
    /**
     * Start/pause button for the upper bucket. Its text and icon switch between start and pause,
     * and its icon set depends on isList.
     */
    private ItemButtonBean upperStartVM;
    /**
     * Summary button showing the upper bucket's current procedure. WashMachineUtil.getC8ResId
     * supplies its icon and text.
     */
    private ItemButtonBean upperProcVM;
    /**
     * Start of the six upper procedure option beans. refreshItemsUpperProcVM clears all six and
     * then selects at most one of them, the one matching the current upper procedure.
     */
    private ItemButtonBean upperProcBabyWashVM;
    private ItemButtonBean upperProcUnderWearVM;
    private ItemButtonBean upperProcTimelyVM;
    private ItemButtonBean upperProcSoftVM;
    private ItemButtonBean upperProcTowelVM;
    private ItemButtonBean upperProcChildrenClothesVM;
    /**
     * Returned by getUpperProcedureList, which clears and refills this same instance on each call.
     * A caller keeping the list sees it change at its next call.
     */
    private List<ItemButtonBean> upperProcedureList = new ArrayList<ItemButtonBean>();
    /**
     * Summary button for the upper wash temperature. Its icon and text follow the temperature of
     * the current upper procedure.
     */
    private ItemButtonBean upperWashTemperatureVM;
    /**
     * Start of the six upper temperature option beans. getUpperWashTemperatureList picks a subset
     * of them for each procedure, and refreshItemsUpperTemperatureVM marks the selected one.
     */
    private ItemButtonBean upperWashTemperatureNoneVM;
    private ItemButtonBean upperWashTemperature20VM;
    private ItemButtonBean upperWashTemperature30VM;
    private ItemButtonBean upperWashTemperature40VM;
    private ItemButtonBean upperWashTemperature60VM;
    private ItemButtonBean upperWashTemperature90VM;
    /**
     * Summary button for the upper spin speed, refreshed by refreshUpperRotateSpeedVM.
     */
    private ItemButtonBean upperWashRotateSpeedVM;
    /**
     * Start of the seven upper speed option beans, including 1500. The 1500 bean can be selected
     * but is not added by any upper case of getUpperWashRotateSpeedList.
     */
    private ItemButtonBean upperWashRotateSpeedNoneVM;
    private ItemButtonBean upperWashRotateSpeed400VM;
    private ItemButtonBean upperWashRotateSpeed600VM;
    private ItemButtonBean upperWashRotateSpeed800VM;
    private ItemButtonBean upperWashRotateSpeed1000VM;
    private ItemButtonBean upperWashRotateSpeed1200VM;
    private ItemButtonBean upperWashRotateSpeed1500VM;

    /**
     * Start of the six upper extra-function toggles. Their isSelect mirrors SwitchStatus.ON, and
     * refreshUpperAdditionalList adds only those whose status is not NONE.
     */
    private ItemButtonBean upperWaterHighLevelVM;
    private ItemButtonBean upperSteepWashVM;
    private ItemButtonBean upperNightWashVM;
    private ItemButtonBean upperFreeIroningVM;
    private ItemButtonBean upperSilenceWashVM;
    private ItemButtonBean upperEconomizeWashVM;

    /**
     * Toggles the current upper procedure offers, rebuilt in place by refreshUpperAdditionalList
     * both during sync and from createNewProcedure.
     */
    private List<ItemButtonBean> upperAdditionalList = new ArrayList<ItemButtonBean>();
    /**
     * Filled only by getUpperWashTemperatureList, which clears it first.
     */
    private List<ItemButtonBean> upperWashTemperatureList = new ArrayList<ItemButtonBean>();
    /**
     * Filled only by getUpperWashRotateSpeedList, which clears it first.
     */
    private List<ItemButtonBean> upperWashRotateSpeedList = new ArrayList<ItemButtonBean>();

    /**
     * Start/pause button for the under bucket, with the same label rules as the upper one.
     */
    private ItemButtonBean underStartVM;
    private ItemButtonBean underProcVM;
    /**
     * Start of the twelve under procedure option beans. refreshItemsUnderProcVM selects at most
     * one of them.
     */
    private ItemButtonBean underProcRamieandcottonVM;
    private ItemButtonBean underProcChenicalFiberVM;
    private ItemButtonBean underProcWoolVM;
    private ItemButtonBean underProcStrongVM;
    private ItemButtonBean underProcCompoundVM;
    private ItemButtonBean underProcJeanVM;
    private ItemButtonBean underProcSportsVM;
    private ItemButtonBean underProcShirtVM;
    private ItemButtonBean underProcDownFeatherVM;
    private ItemButtonBean underProcQuickVM;
    private ItemButtonBean underProcIronClosherVM;
    private ItemButtonBean underProcSoftVM;
    /**
     * Returned by getUnderProcedureList, which rebuilds this same instance with all twelve under
     * options.
     */
    private List<ItemButtonBean> underProcedureList = new ArrayList<ItemButtonBean>();
    /**
     * Summary button for the under wash temperature. Unlike the upper one, it has a label for
     * TEMPERATURE_95 even though no 95 option bean exists.
     */
    private ItemButtonBean underWashTemperatureVM;
    private ItemButtonBean underWashTemperatureNoneVM;
    private ItemButtonBean underWashTemperature20VM;
    private ItemButtonBean underWashTemperature30VM;
    private ItemButtonBean underWashTemperature40VM;
    private ItemButtonBean underWashTemperature60VM;
    private ItemButtonBean underWashTemperature90VM;
    /**
     * Filled only by getUnderWashTemperatureList. It stays empty for UNDER_IRON_CLOSHER and
     * PROC_OTHER.
     */
    private List<ItemButtonBean> underWashTemperatureList = new ArrayList<ItemButtonBean>();
    private ItemButtonBean underWashRotateSpeedVM;
    private ItemButtonBean underWashRotateSpeedNoneVM;
    private ItemButtonBean underWashRotateSpeed400VM;
    private ItemButtonBean underWashRotateSpeed600VM;
    private ItemButtonBean underWashRotateSpeed800VM;
    private ItemButtonBean underWashRotateSpeed1000VM;
    private ItemButtonBean underWashRotateSpeed1200VM;
    private ItemButtonBean underWashRotateSpeed1500VM;
    /**
     * Filled only by getUnderWashRotateSpeedList. Of its cases, only UNDER_RAMIEANDCOTTON adds the
     * 1500 option.
     */
    private List<ItemButtonBean> underWashRotateSpeedList = new ArrayList<ItemButtonBean>();

    /**
     * Start of the six under extra-function toggles, refreshed the same way as the upper ones.
     */
    private ItemButtonBean underWaterHighLevelVM;
    private ItemButtonBean underSteepWashVM;
    private ItemButtonBean underNightWashVM;
    private ItemButtonBean underFreeIroningVM;
    private ItemButtonBean underSilenceWashVM;
    private ItemButtonBean underEconomizeWashVM;


    /**
     * Fixed at construction. It chooses between the list and detail icon sets for the device icon,
     * the power button and both start buttons. It must be assigned before init reads it.
     */
    private boolean isList;

    /**
     * Upper remaining hours as last refreshed. refreshUpperRemain sets it to -99 when the upper
     * stage is STAGE_0 or STAGE_E or power is off; otherwise it copies the device value.
     */
    private int upperRemainHour;

    /**
     * Upper remaining minutes, set together with upperRemainHour and to -99 in the same cases.
     */
    private int upperRemaimMinute;

    /**
     * Under remaining hours, set by refreshUnderRemain under the same -99 rule, using underStage.
     */
    private int underRemainHour;

    /**
     * Under remaining minutes, paired with underRemainHour.
     */
    private int underRemaimMinute;

    /**
     * Toggles the current under procedure offers, rebuilt in place by refreshUnderAdditionalList.
     */
    private List<ItemButtonBean> underAdditionalList = new ArrayList<ItemButtonBean>();

    /**
     * The order is required: isList is set before init because init picks icons from it, and init
     * runs before setDevice, so every bean already exists when the device is attached.
     */
    public WashingMachineC8VM(UpLegacyDevice device, boolean isList) {
        this.isList = isList;
        init();
        setDevice(device);
    }

    /**
     * Creates every bean once. Later refreshes only change fields on these instances and never
     * replace them, except through setPowerVM. Only the device icon, the power button and the two
     * start buttons differ between list mode and detail mode; all other beans are the same in
     * both.
     */
    @Override
    protected void init() {
        // List mode uses the device-list power icons and the plain wash_start icon that
        // refreshUpperStartVM and refreshUnderStartVM also use when isList is true.
        if (isList) {
            setDeviceIcon(R.drawable.ic_devicelist_wash_select);
            powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
            upperStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
            underStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        } else {
            // Detail mode uses the wash_c8 start icons, matching the non-list branches of the
            // start refresh methods.
            setDeviceIcon(R.drawable.dev_detail_xyj);
            powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
            upperStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_c8_start, R.drawable.device_main_ic_bg);
            underStartVM = new ItemButtonBean(R.string.start, R.drawable.wash_c8_start, R.drawable.device_main_ic_bg);
        }


        // Begins with the upper bucket icon; refreshBucketVM overwrites its icon and text from
        // whichever bucket bean matches getBucket.
        bucketVM = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
        upperBucketVM = new ItemButtonBean(R.string.upper_bucket, R.drawable.wash_upper_bucket, R.drawable.device_main_ic_bg);
        underBucketVM = new ItemButtonBean(R.string.under_bucket, R.drawable.wash_under_bucket, R.drawable.device_main_ic_bg);

        // Placeholder label and icon only; refreshUpperProcVM replaces both with the values from
        // getC8ResId on each sync.
        upperProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        upperProcBabyWashVM = new ItemButtonBean(R.string.proc_upper_babywear, R.drawable.wash_proc_babywear, R.drawable.device_main_ic_bg);
        upperProcUnderWearVM = new ItemButtonBean(R.string.proc_upper_underwear, R.drawable.wash_proc_underwear, R.drawable.device_main_ic_bg);
        upperProcTimelyVM = new ItemButtonBean(R.string.proc_upper_timely, R.drawable.wash_proc_timely, R.drawable.device_main_ic_bg);
        upperProcSoftVM = new ItemButtonBean(R.string.proc_upper_soft, R.drawable.wash_proc_softwear, R.drawable.device_main_ic_bg);
        upperProcTowelVM = new ItemButtonBean(R.string.proc_upper_towel, R.drawable.wash_proc_towel, R.drawable.device_main_ic_bg);
        upperProcChildrenClothesVM = new ItemButtonBean(R.string.proc_upper_children_clothes, R.drawable.wash_proc_children_clothes, R.drawable.device_main_ic_bg);

        // Generic temperature label; refreshUpperTemperatureVM keeps it only for values without
        // their own case.
        upperWashTemperatureVM = new ItemButtonBean(R.string.wash_temperature, R.drawable.wash_proc_temperature, R.drawable.device_main_ctl_ic_bg);
        upperWashTemperatureNoneVM = new ItemButtonBean(R.string.wash_temperature_none, R.drawable.wash_proc_temperature_none, R.drawable.device_main_ic_bg);
        upperWashTemperature20VM = new ItemButtonBean(R.string.wash_temperature_20, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        upperWashTemperature30VM = new ItemButtonBean(R.string.wash_temperature_30, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        upperWashTemperature40VM = new ItemButtonBean(R.string.wash_temperature_40, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        upperWashTemperature60VM = new ItemButtonBean(R.string.wash_temperature_60, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        upperWashTemperature90VM = new ItemButtonBean(R.string.wash_temperature_90, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);

        // Generic speed label; refreshUpperRotateSpeedVM keeps it only for values without their
        // own case, which includes SPEED_1500.
        upperWashRotateSpeedVM = new ItemButtonBean(R.string.wash_rotate_speed, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ctl_ic_bg);
        upperWashRotateSpeedNoneVM = new ItemButtonBean(R.string.wash_speed_none, R.drawable.wash_proc_temperature_none, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed400VM = new ItemButtonBean(R.string.wash_speed_400, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed600VM = new ItemButtonBean(R.string.wash_speed_600, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed800VM = new ItemButtonBean(R.string.wash_speed_800, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed1000VM = new ItemButtonBean(R.string.wash_speed_1000, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed1200VM = new ItemButtonBean(R.string.wash_speed_1200, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        upperWashRotateSpeed1500VM = new ItemButtonBean(R.string.wash_speed_1500, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);

        upperWaterHighLevelVM = new ItemButtonBean(R.string.water_high_level, R.drawable.wash_extend_water_high_level_nor, R.drawable.wash_extend_water_high_level_sel);
        upperSteepWashVM = new ItemButtonBean(R.string.steep_wash, R.drawable.wash_extend_steep_wash_nol, R.drawable.wash_extend_steep_wash_sel);
        upperNightWashVM = new ItemButtonBean(R.string.night_wash, R.drawable.wash_extend_night_wash_nol, R.drawable.wash_extend_night_wash_sel);
        upperFreeIroningVM = new ItemButtonBean(R.string.free_ironing, R.drawable.wash_extend_free_ironing_nol, R.drawable.wash_extend_free_ironing_sel);
        upperSilenceWashVM = new ItemButtonBean(R.string.silence_wash, R.drawable.wash_extend_silence_wash_nol, R.drawable.wash_extend_silence_wash_sel);
        upperEconomizeWashVM = new ItemButtonBean(R.string.economize_wash, R.drawable.wash_extend_economize_wash_nol, R.drawable.wash_extend_economize_wash_sel);

        // Under procedure summary, whose placeholder is overwritten by refreshUnderProcVM in the
        // same way as the upper one.
        underProcVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
        underProcRamieandcottonVM = new ItemButtonBean(R.string.proc_under_ramieandcotton, R.drawable.wash_proc_ramieandcotton, R.drawable.device_main_ic_bg);
        underProcChenicalFiberVM = new ItemButtonBean(R.string.proc_under_chenical_fiber, R.drawable.wash_proc_chenical_fiber, R.drawable.device_main_ic_bg);
        underProcWoolVM = new ItemButtonBean(R.string.proc_under_wool, R.drawable.wash_proc_wool, R.drawable.device_main_ic_bg);
        underProcStrongVM = new ItemButtonBean(R.string.proc_under_strong, R.drawable.wash_proc_strong, R.drawable.device_main_ic_bg);
        underProcCompoundVM = new ItemButtonBean(R.string.proc_under_compound, R.drawable.wash_proc_compound, R.drawable.device_main_ic_bg);
        underProcJeanVM = new ItemButtonBean(R.string.proc_under_jean, R.drawable.wash_proc_jean, R.drawable.device_main_ic_bg);
        underProcSportsVM = new ItemButtonBean(R.string.proc_under_sports, R.drawable.wash_proc_sports, R.drawable.device_main_ic_bg);
        underProcShirtVM = new ItemButtonBean(R.string.proc_under_shirt, R.drawable.wash_proc_shirt, R.drawable.device_main_ic_bg);
        underProcDownFeatherVM = new ItemButtonBean(R.string.proc_under_down_feather, R.drawable.wash_proc_down_feather, R.drawable.device_main_ic_bg);
        underProcQuickVM = new ItemButtonBean(R.string.proc_under_quick, R.drawable.wash_proc_quick, R.drawable.device_main_ic_bg);
        underProcIronClosherVM = new ItemButtonBean(R.string.proc_under_iron_closher, R.drawable.wash_proc_iron_closher, R.drawable.device_main_ic_bg);
        underProcSoftVM = new ItemButtonBean(R.string.proc_under_soft, R.drawable.wash_proc_softwear, R.drawable.device_main_ic_bg);

        // Generic under temperature label, replaced by refreshUnderTemperatureVM on each sync.
        underWashTemperatureVM = new ItemButtonBean(R.string.wash_temperature, R.drawable.wash_proc_temperature, R.drawable.device_main_ctl_ic_bg);
        underWashTemperatureNoneVM = new ItemButtonBean(R.string.wash_temperature_none, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        underWashTemperature20VM = new ItemButtonBean(R.string.wash_temperature_20, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        underWashTemperature30VM = new ItemButtonBean(R.string.wash_temperature_30, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        underWashTemperature40VM = new ItemButtonBean(R.string.wash_temperature_40, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        underWashTemperature60VM = new ItemButtonBean(R.string.wash_temperature_60, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);
        underWashTemperature90VM = new ItemButtonBean(R.string.wash_temperature_90, R.drawable.wash_proc_temperature, R.drawable.device_main_ic_bg);

        // Generic under speed label. refreshUnderRotateSpeedVM never keeps it, because its default
        // case writes the 1500 label.
        underWashRotateSpeedVM = new ItemButtonBean(R.string.wash_rotate_speed, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ctl_ic_bg);
        underWashRotateSpeedNoneVM = new ItemButtonBean(R.string.wash_speed_none, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed400VM = new ItemButtonBean(R.string.wash_speed_400, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed600VM = new ItemButtonBean(R.string.wash_speed_600, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed800VM = new ItemButtonBean(R.string.wash_speed_800, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed1000VM = new ItemButtonBean(R.string.wash_speed_1000, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed1200VM = new ItemButtonBean(R.string.wash_speed_1200, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);
        underWashRotateSpeed1500VM = new ItemButtonBean(R.string.wash_speed_1500, R.drawable.wash_proc_rotate_speed, R.drawable.device_main_ic_bg);

        underWaterHighLevelVM = new ItemButtonBean(R.string.water_high_level, R.drawable.wash_extend_water_high_level_nor, R.drawable.wash_extend_water_high_level_sel);
        underSteepWashVM = new ItemButtonBean(R.string.steep_wash, R.drawable.wash_extend_steep_wash_nol, R.drawable.wash_extend_steep_wash_sel);
        underNightWashVM = new ItemButtonBean(R.string.night_wash, R.drawable.wash_extend_night_wash_nol, R.drawable.wash_extend_night_wash_sel);
        underFreeIroningVM = new ItemButtonBean(R.string.free_ironing, R.drawable.wash_extend_free_ironing_nol, R.drawable.wash_extend_free_ironing_sel);
        underSilenceWashVM = new ItemButtonBean(R.string.silence_wash, R.drawable.wash_extend_silence_wash_nol, R.drawable.wash_extend_silence_wash_sel);
        underEconomizeWashVM = new ItemButtonBean(R.string.economize_wash, R.drawable.wash_extend_economize_wash_nol, R.drawable.wash_extend_economize_wash_sel);
    }

    /**
     * Entry point for device updates. When the base device is not a WashingMachineC8, getUpDevice
     * yields null and the method returns without touching any field, so the beans keep their
     * previous values. Otherwise it snapshots the device into fields before calling
     * refreshResource, because the refresh methods read those cached fields rather than the
     * device.
     */
    @Override
    public void syncDeviceData() {
        WashingMachineC8 device = this.getUpDevice();
        if (null == device) {
            return;
        }

        isPowerConfigurable = device.isPower();
        isLockConfigurable = device.isChildLocked();
        // START maps to true and every other working status maps to false, so a paused or idle
        // bucket later shows the start label.
        isUpperLaunchConfigurable = isDevStartConfigurable(device.getUpperWorkingStatus());
        upperStage = device.getUpperOperationStage();
        isUnderLaunchConfigurable = isDevStartConfigurable(device.getUnderWorkingStatus());
        underStage = device.getUnderOperationStage();

        refreshResource();
    }


    /**
     * 创建预约洗程序
     * */
    public boolean createNewProcedure(WashingMachineC8 device , int type){
        // Looks up the procedure for type in a WashProcedureC8Collection keyed by the device MAC
        // and writes it into slot 2 of the bucket chosen by WashMachineUtil.isC8ProcUpper: 0
        // selects upper, 1 selects under, and any other result writes nothing. Only the matching
        // additional list is rebuilt; the other beans wait for the next syncDeviceData. The result
        // is false only when the procedure is PROC_OTHER and true otherwise, even if nothing was
        // written.
        boolean isDownType = true;
        WashProcedureC8Collection procedureCollection = new WashProcedureC8Collection(device.getMac());
        WashProcedureC8 procedure = procedureCollection.getProcedure(type);
        if(WashMachineUtil.isC8ProcUpper(procedure.getWashProc()) == 0){
            device.setUpperProcedure2(procedure);
            // Rebuilt at once so the toggle row reflects the new procedure. getDeviceProcedure
            // returns slot 2 only while the upper stage is STAGE_0; in any other stage the list
            // still follows slot 1.
            refreshUpperAdditionalList();
        }else if(WashMachineUtil.isC8ProcUpper(procedure.getWashProc()) == 1){
            // The under branch writes under slot 2, which execUnderStartOrPause later sends and
            // which the under option-list getters read.
            device.setUnderProcedure2(procedure);
            refreshUnderAdditionalList();
        }

        // PROC_OTHER is the same value that hasUpperProcedure and hasUnderProcedure treat as
        // having no procedure.
        if(procedure.getWashProc() == WashProcedureC8.WashProc.PROC_OTHER){
            isDownType = false;
        }
        return isDownType;
    }

    /**
     * 刷新界面资源
     */
    private void refreshResource() {
        // Recomputes every bean from the cached fields and from the procedures that
        // getDeviceProcedure reads. Each step writes only its own beans or fields and reads
        // init-time values or cached fields rather than another step's output, so the calls do not
        // depend on each other's order. It is private and called only after syncDeviceData has
        // confirmed a WashingMachineC8, so the steps can call getUpDevice without a null check.
        refreshPowerVM();

        refreshBucketVM();
        refreshItemsBucketVM();

        refreshUpperStartVM();
        refreshUpperProcVM();
        refreshItemsUpperProcVM();
        refreshUpperTemperatureVM();
        refreshItemsUpperTemperatureVM();
        refreshUpperRotateSpeedVM();
        refreshItemsUpperRotateSpeedVM();
        refreshUpperAdditionVM();
        refreshUpperAdditionalList();
        refreshUpperRemain();

        refreshUnderStartVM();
        refreshUnderProcVM();
        refreshItemsUnderProcVM();
        refreshUnderTemperatureVM();
        refreshItemsUnderTemperatureVM();
        refreshUnderRotateSpeedVM();
        refreshItemsUnderRotateSpeedVM();
        refreshUnderAdditionVM();
        refreshUnderAdditionalList();
        refreshUnderRemain();
    }

    /**
     * Enabled and selected use the same condition as isDevConfigurable: powered, online and not
     * child-locked. Any bucket other than UPPER, including a null returned by the device, shows
     * the under bucket's icon and text.
     */
    private void refreshBucketVM() {
        bucketVM.isEnable = isPowerConfigurable && isOnline() && !(isLockConfigurable());
        bucketVM.isSelect = isPowerConfigurable && isOnline() && !(isLockConfigurable());
        if (WashingMachineC8.Bucket.UPPER.equals(this.getBucket())) {
            bucketVM.icon = upperBucketVM.icon;
            bucketVM.text = upperBucketVM.text;
        } else {
            bucketVM.icon = underBucketVM.icon;
            bucketVM.text = underBucketVM.text;
        }
    }

    /**
     * Clears both flags first, so exactly one bucket option is selected after each call. UPPER
     * selects the upper option and any other value selects the under option.
     */
    private void refreshItemsBucketVM() {
        upperBucketVM.isSelect = false;
        underBucketVM.isSelect = false;

        if (WashingMachineC8.Bucket.UPPER.equals(this.getBucket())) {
            upperBucketVM.isSelect = true;
        } else {
            underBucketVM.isSelect = true;
        }
    }

    /**
     * Enabled whenever the device is online, whatever the power state, so the device can still be
     * switched on. Selected only when it is powered as well.
     */
    private void refreshPowerVM() {
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isPowerConfigurable && isOnline();
    }

    /**
     * Enabled and selected together by isUpperStartBtnConfigurable, which needs the device usable,
     * an upper procedure other than PROC_OTHER, and status RUNNING or ALARM. The label is start in
     * STAGE_0, pause when the stage is past STAGE_0 and the working status was START, and start
     * otherwise. For example, a stage past STAGE_0 with a paused status shows start.
     */
    private void refreshUpperStartVM() {
        if (isUpperStartBtnConfigurable()) {
            upperStartVM.isEnable = true;
            upperStartVM.isSelect = true;
        } else {
            upperStartVM.isEnable = false;
            upperStartVM.isSelect = false;
        }

        // Checked before the working status, so STAGE_0 shows start even if the cached working
        // status is START.
        if (WashingMachineC8.OperationUpperStage.STAGE_0.equals(upperStage)) {
            if(isList){
                upperStartVM.text = R.string.start;
                upperStartVM.icon = R.drawable.wash_start;
            }else{
                upperStartVM.text = R.string.start;
                upperStartVM.icon = R.drawable.wash_c8_start;
            }
        } else if (isUpperLaunchConfigurable) {
            if(isList){
                upperStartVM.text = R.string.pause;
                upperStartVM.icon = R.drawable.wash_pause;
            }else{
                upperStartVM.text = R.string.pause;
                upperStartVM.icon = R.drawable.wash_c8_pause;
            }
        } else {
            if(isList){
                upperStartVM.text = R.string.start;
                upperStartVM.icon = R.drawable.wash_start;
            }else{
                upperStartVM.text = R.string.start;
                upperStartVM.icon = R.drawable.wash_c8_start;
            }
        }
    }

    /**
     * Enabled only in STAGE_0 via isUpperProcBtnConfigurable, while isSelect follows
     * isDevConfigurable alone. During a cycle the button can therefore be selected yet disabled.
     * getC8ResId returns an array whose index 0 is used as the icon and index 1 as the text.
     */
    private void refreshUpperProcVM() {
        upperProcVM.isEnable = isUpperProcBtnConfigurable();
        upperProcVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        int resIds[] = WashMachineUtil.getC8ResId(procedure.getWashProc());
        upperProcVM.icon = resIds[0];
        upperProcVM.text = resIds[1];
    }


    /**
     * All six flags are cleared first, so a procedure outside the six upper cases, such as
     * PROC_OTHER or an under procedure, leaves no upper option selected.
     */
    private void refreshItemsUpperProcVM() {
        upperProcBabyWashVM.isSelect = false;
        upperProcUnderWearVM.isSelect = false;
        upperProcTimelyVM.isSelect = false;
        upperProcSoftVM.isSelect = false;
        upperProcTowelVM.isSelect = false;
        upperProcChildrenClothesVM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        switch (procedure.getWashProc()) {
            case UPPER_BABYWEAR:
                upperProcBabyWashVM.isSelect = true;
                break;
            case UPPER_UNDERWEAR:
                upperProcUnderWearVM.isSelect = true;
                break;
            case UPPER_TIMELY:
                upperProcTimelyVM.isSelect = true;
                break;
            case UPPER_SOFT:
                upperProcSoftVM.isSelect = true;
                break;
            case UPPER_TOWEL:
                upperProcTowelVM.isSelect = true;
                break;
            case UPPER_CHILDREN_CLOTHES:
                upperProcChildrenClothesVM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same enable and select pattern as the procedure button, with the added need for a
     * procedure. TEMPERATURE_NONE shows the nothing label with the none icon; values without a
     * case fall back to the generic temperature label. During a cycle the value comes from slot 1,
     * because getDeviceProcedure picks the slot by the live stage.
     */
    private void refreshUpperTemperatureVM() {
        upperWashTemperatureVM.isEnable = isUpperTemperatureBtnConfigurable();
        upperWashTemperatureVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        switch (procedure.getWashTemperatureUpper()) {
            case TEMPERATURE_NONE:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature_none;
                upperWashTemperatureVM.text = R.string.nothing;
                break;
            case TEMPERATURE_20:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature_20;
                break;
            case TEMPERATURE_30:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature_30;
                break;
            case TEMPERATURE_40:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature_40;
                break;
            case TEMPERATURE_60:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature_60;
                break;
            case TEMPERATURE_90:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature_90;
                break;
            default:
                upperWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                upperWashTemperatureVM.text = R.string.wash_temperature;
                break;
        }
    }

    /**
     * Clears all six upper temperature flags and then selects the one matching the procedure's
     * upper temperature. Values without a matching bean leave none selected.
     */
    private void refreshItemsUpperTemperatureVM() {
        upperWashTemperatureNoneVM.isSelect = false;
        upperWashTemperature20VM.isSelect = false;
        upperWashTemperature30VM.isSelect = false;
        upperWashTemperature40VM.isSelect = false;
        upperWashTemperature60VM.isSelect = false;
        upperWashTemperature90VM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        switch (procedure.getWashTemperatureUpper()) {
            case TEMPERATURE_NONE:
                upperWashTemperatureNoneVM.isSelect = true;
                break;
            case TEMPERATURE_20:
                upperWashTemperature20VM.isSelect = true;
                break;
            case TEMPERATURE_30:
                upperWashTemperature30VM.isSelect = true;
                break;
            case TEMPERATURE_40:
                upperWashTemperature40VM.isSelect = true;
                break;
            case TEMPERATURE_60:
                upperWashTemperature60VM.isSelect = true;
                break;
            case TEMPERATURE_90:
                upperWashTemperature90VM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * Same pattern for the under bucket. TEMPERATURE_95 has no option bean, so when it is set no
     * under temperature option is selected even though the summary shows 95.
     */
    private void refreshItemsUnderTemperatureVM() {
        underWashTemperatureNoneVM.isSelect = false;
        underWashTemperature20VM.isSelect = false;
        underWashTemperature30VM.isSelect = false;
        underWashTemperature40VM.isSelect = false;
        underWashTemperature60VM.isSelect = false;
        underWashTemperature90VM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        switch (procedure.getWashTemperatureUnder()) {
            case TEMPERATURE_NONE:
                underWashTemperatureNoneVM.isSelect = true;
                break;
            case TEMPERATURE_20:
                underWashTemperature20VM.isSelect = true;
                break;
            case TEMPERATURE_30:
                underWashTemperature30VM.isSelect = true;
                break;
            case TEMPERATURE_40:
                underWashTemperature40VM.isSelect = true;
                break;
            case TEMPERATURE_60:
                underWashTemperature60VM.isSelect = true;
                break;
            case TEMPERATURE_90:
                underWashTemperature90VM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * A null upper speed is replaced by SPEED_1200 before the switch. A switch on a null enum
     * throws NullPointerException, so the substitution also prevents a crash. A missing value
     * therefore shows the 1200 label here and selects the 1200 option in
     * refreshItemsUpperRotateSpeedVM.
     */
    private void refreshUpperRotateSpeedVM() {
        upperWashRotateSpeedVM.isEnable = isUpperRotateSpeedBtnConfigurable();
        upperWashRotateSpeedVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        WashProcedureC8.WashRotateSpeed washRotateSpeed = procedure.getWashRotateSpeedUpper();
        // The same null-to-1200 substitution appears in refreshItemsUpperRotateSpeedVM; changing
        // one without the other would make the summary and the selected option disagree.
        washRotateSpeed = (null == washRotateSpeed ? WashProcedureC8.WashRotateSpeed.SPEED_1200 : washRotateSpeed);
        switch (washRotateSpeed) {
            case SPEED_NONE:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_temperature_none;
                upperWashRotateSpeedVM.text = R.string.nothing;
                break;
            case SPEED_400:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_speed_400;
                break;
            case SPEED_600:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_speed_600;
                break;
            case SPEED_800:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_speed_800;
                break;
            case SPEED_1000:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_speed_1000;
                break;
            case SPEED_1200:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_speed_1200;
                break;
            default:
                upperWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                upperWashRotateSpeedVM.text = R.string.wash_rotate_speed;
                break;
        }
    }

    /**
     * Clears all seven flags and then selects the match, including the 1500 option. It applies the
     * same null-to-1200 fallback as the summary.
     */
    private void refreshItemsUpperRotateSpeedVM() {
        upperWashRotateSpeedNoneVM.isSelect = false;
        upperWashRotateSpeed400VM.isSelect = false;
        upperWashRotateSpeed600VM.isSelect = false;
        upperWashRotateSpeed800VM.isSelect = false;
        upperWashRotateSpeed1000VM.isSelect = false;
        upperWashRotateSpeed1200VM.isSelect = false;
        upperWashRotateSpeed1500VM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        WashProcedureC8.WashRotateSpeed washRotateSpeed = procedure.getWashRotateSpeedUpper();
        washRotateSpeed = (null == washRotateSpeed ? WashProcedureC8.WashRotateSpeed.SPEED_1200 : washRotateSpeed);
        switch (washRotateSpeed) {
            case SPEED_NONE:
                upperWashRotateSpeedNoneVM.isSelect = true;
                break;
            case SPEED_400:
                upperWashRotateSpeed400VM.isSelect = true;
                break;
            case SPEED_600:
                upperWashRotateSpeed600VM.isSelect = true;
                break;
            case SPEED_800:
                upperWashRotateSpeed800VM.isSelect = true;
                break;
            case SPEED_1000:
                upperWashRotateSpeed1000VM.isSelect = true;
                break;
            case SPEED_1200:
                upperWashRotateSpeed1200VM.isSelect = true;
                break;
            case SPEED_1500:
                upperWashRotateSpeed1500VM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * Under counterpart that selects one of seven speed options. It reads getWashRotateSpeedUnder
     * directly, with no null substitution before the switch.
     */
    private void refreshItemsUnderRotateSpeedVM() {
        underWashRotateSpeedNoneVM.isSelect = false;
        underWashRotateSpeed400VM.isSelect = false;
        underWashRotateSpeed600VM.isSelect = false;
        underWashRotateSpeed800VM.isSelect = false;
        underWashRotateSpeed1000VM.isSelect = false;
        underWashRotateSpeed1200VM.isSelect = false;
        underWashRotateSpeed1500VM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        switch (procedure.getWashRotateSpeedUnder()) {
            case SPEED_NONE:
                underWashRotateSpeedNoneVM.isSelect = true;
                break;
            case SPEED_400:
                underWashRotateSpeed400VM.isSelect = true;
                break;
            case SPEED_600:
                underWashRotateSpeed600VM.isSelect = true;
                break;
            case SPEED_800:
                underWashRotateSpeed800VM.isSelect = true;
                break;
            case SPEED_1000:
                underWashRotateSpeed1000VM.isSelect = true;
                break;
            case SPEED_1200:
                underWashRotateSpeed1200VM.isSelect = true;
                break;
            case SPEED_1500:
                underWashRotateSpeed1500VM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * ON selects a toggle; OFF and NONE both leave it unselected. Whether a toggle is shown at all
     * is decided separately by refreshUpperAdditionalList.
     */
    private void refreshUpperAdditionVM() {
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        upperWaterHighLevelVM.isSelect = procedure.getWaterHighLevelUpper() == WashProcedure.SwitchStatus.ON ? true : false;
        upperSteepWashVM.isSelect = procedure.getSteepWashUpper() == WashProcedure.SwitchStatus.ON ? true : false;
        upperNightWashVM.isSelect = procedure.getNightWashUpper() == WashProcedure.SwitchStatus.ON ? true : false;
        upperFreeIroningVM.isSelect = procedure.getFreeIroningUpper() == WashProcedure.SwitchStatus.ON ? true : false;
        upperSilenceWashVM.isSelect = procedure.getSilenceWashUpper() == WashProcedure.SwitchStatus.ON ? true : false;
        upperEconomizeWashVM.isSelect = procedure.getEconomizeWashUpper() == WashProcedure.SwitchStatus.ON ? true : false;
    }

    /**
     * Under counterpart that reads the Under getters of the under bucket's current procedure.
     */
    private void refreshUnderAdditionVM() {
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        underWaterHighLevelVM.isSelect = procedure.getWaterHighLevelUnder() == WashProcedure.SwitchStatus.ON ? true : false;
        underSteepWashVM.isSelect = procedure.getSteepWashUnder() == WashProcedure.SwitchStatus.ON ? true : false;
        underNightWashVM.isSelect = procedure.getNightWashUnder() == WashProcedure.SwitchStatus.ON ? true : false;
        underFreeIroningVM.isSelect = procedure.getFreeIroningUnder() == WashProcedure.SwitchStatus.ON ? true : false;
        underSilenceWashVM.isSelect = procedure.getSilenceWashUnder() == WashProcedure.SwitchStatus.ON ? true : false;
        underEconomizeWashVM.isSelect = procedure.getEconomizeWashUnder() == WashProcedure.SwitchStatus.ON ? true : false;
    }

    /**
     * Clears and refills in a fixed order: high water level, steep, night, free ironing, silence,
     * economize. Each toggle is added unless its status is NONE. For example, a procedure with
     * night wash OFF and every other toggle NONE yields a one-item list holding the unselected
     * night-wash bean.
     */
    private void refreshUpperAdditionalList() {
        this.upperAdditionalList.clear();
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        if (procedure.getWaterHighLevelUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperWaterHighLevelVM);
        }
        if (procedure.getSteepWashUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperSteepWashVM);
        }
        if (procedure.getNightWashUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperNightWashVM);
        }
        if (procedure.getFreeIroningUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperFreeIroningVM);
        }
        if (procedure.getSilenceWashUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperSilenceWashVM);
        }
        if (procedure.getEconomizeWashUpper() != WashProcedure.SwitchStatus.NONE) {
            this.upperAdditionalList.add(upperEconomizeWashVM);
        }
    }

    /**
     * Shows no remaining time (-99 in both fields) in STAGE_0, in STAGE_E, or when power is off.
     * Otherwise it copies hours and minutes straight from the device. The stage tested is the
     * cached upperStage from the same sync.
     */
    private void refreshUpperRemain() {
        if (WashingMachineC8.OperationUpperStage.STAGE_0.equals(upperStage)
                || WashingMachineC8.OperationUpperStage.STAGE_E.equals(upperStage)
                || !isPowerConfigurable) {
            upperRemainHour = -99;
            upperRemaimMinute = -99;
        } else {
            upperRemainHour = this.getUpDevice().getUpperRemainHour();
            upperRemaimMinute = this.getUpDevice().getUpperRemainMinute();
        }
    }

    /**
     * Same fixed order and NONE filter as the upper list, applied to the under procedure.
     */
    private void refreshUnderAdditionalList() {
        this.underAdditionalList.clear();
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        if (procedure.getWaterHighLevelUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underWaterHighLevelVM);
        }
        if (procedure.getSteepWashUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underSteepWashVM);
        }
        if (procedure.getNightWashUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underNightWashVM);
        }
        if (procedure.getFreeIroningUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underFreeIroningVM);
        }
        if (procedure.getSilenceWashUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underSilenceWashVM);
        }
        if (procedure.getEconomizeWashUnder() != WashProcedure.SwitchStatus.NONE) {
            this.underAdditionalList.add(underEconomizeWashVM);
        }
    }

    /**
     * Under counterpart, using underStage and the device's under remaining hours and minutes.
     */
    private void refreshUnderRemain() {
        if (WashingMachineC8.OperationUnderStage.STAGE_0.equals(underStage)
                || WashingMachineC8.OperationUnderStage.STAGE_E.equals(underStage)
                || !isPowerConfigurable) {
            underRemainHour = -99;
            underRemaimMinute = -99;
        } else {
            underRemainHour = this.getUpDevice().getUnderRemainHour();
            underRemaimMinute = this.getUpDevice().getUnderRemainMinute();
        }
    }

    /**
     * Enabled by isUnderTemperatureBtnConfigurable, which also rules out UNDER_IRON_CLOSHER and a
     * selected 95. Compared with the upper summary, this switch adds a TEMPERATURE_95 case with
     * its own label.
     */
    private void refreshUnderTemperatureVM() {
        underWashTemperatureVM.isEnable = isUnderTemperatureBtnConfigurable();
        underWashTemperatureVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        switch (procedure.getWashTemperatureUnder()) {
            case TEMPERATURE_NONE:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature_none;
                underWashTemperatureVM.text = R.string.nothing;
                break;
            case TEMPERATURE_20:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_20;
                break;
            case TEMPERATURE_30:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_30;
                break;
            case TEMPERATURE_40:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_40;
                break;
            case TEMPERATURE_60:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_60;
                break;
            case TEMPERATURE_90:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_90;
                break;
            case TEMPERATURE_95:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature_95;
                break;
            default:
                underWashTemperatureVM.icon = R.drawable.wash_proc_temperature;
                underWashTemperatureVM.text = R.string.wash_temperature;
                break;
        }
    }

    /**
     * SPEED_NONE shows the nothing label. SPEED_1500, and any value without its own case, shows
     * the 1500 label, since the default branch writes that text.
     */
    private void refreshUnderRotateSpeedVM() {
        underWashRotateSpeedVM.isEnable = isUnderRotateSpeedBtnConfigurable();
        underWashRotateSpeedVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        switch (procedure.getWashRotateSpeedUnder()) {
            case SPEED_NONE:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_temperature_none;
                underWashRotateSpeedVM.text = R.string.nothing;
                break;
            case SPEED_400:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_400;
                break;
            case SPEED_600:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_600;
                break;
            case SPEED_800:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_800;
                break;
            case SPEED_1000:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_1000;
                break;
            case SPEED_1200:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_1200;
                break;
            default:
                underWashRotateSpeedVM.icon = R.drawable.wash_proc_rotate_speed;
                underWashRotateSpeedVM.text = R.string.wash_speed_1500;
                break;
        }
    }

    /**
     * Mirrors refreshUpperStartVM for the under bucket: STAGE_0 shows start, a later stage with
     * working status START shows pause, and anything else shows start. Enable and select both
     * follow isUnderStartBtnConfigurable.
     */
    private void refreshUnderStartVM() {
        if (isUnderStartBtnConfigurable()) {
            underStartVM.isEnable = true;
            underStartVM.isSelect = true;
        } else {
            underStartVM.isEnable = false;
            underStartVM.isSelect = false;
        }

        if (WashingMachineC8.OperationUnderStage.STAGE_0.equals(underStage)) {
            if(isList){
                underStartVM.text = R.string.start;
                underStartVM.icon = R.drawable.wash_start;
            }else{
                underStartVM.text = R.string.start;
                underStartVM.icon = R.drawable.wash_c8_start;
            }
        } else if (isUnderLaunchConfigurable) {
            if(isList){
                underStartVM.text = R.string.pause;
                underStartVM.icon = R.drawable.wash_pause;
            }else{
                underStartVM.text = R.string.pause;
                underStartVM.icon = R.drawable.wash_c8_pause;
            }
        } else {
            if(isList){
                underStartVM.text = R.string.start;
                underStartVM.icon = R.drawable.wash_start;
            }else{
                underStartVM.text = R.string.start;
                underStartVM.icon = R.drawable.wash_c8_start;
            }
        }
    }

    /**
     * Enabled only in the under STAGE_0; selected whenever the device is usable. Icon and text
     * come from the same getC8ResId array used for the upper bucket.
     */
    private void refreshUnderProcVM() {
        underProcVM.isEnable = isUnderProcBtnConfigurable();
        underProcVM.isSelect = isDevConfigurable();

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        int[] resIds = WashMachineUtil.getC8ResId(procedure.getWashProc());
        underProcVM.icon = resIds[0];
        underProcVM.text = resIds[1];
    }

    /**
     * Clears all twelve under options and then selects the one matching the under procedure.
     * PROC_OTHER or an upper procedure selects none.
     */
    private void refreshItemsUnderProcVM() {
        underProcRamieandcottonVM.isSelect = false;
        underProcChenicalFiberVM.isSelect = false;
        underProcWoolVM.isSelect = false;
        underProcStrongVM.isSelect = false;
        underProcCompoundVM.isSelect = false;
        underProcJeanVM.isSelect = false;
        underProcSportsVM.isSelect = false;
        underProcShirtVM.isSelect = false;
        underProcDownFeatherVM.isSelect = false;
        underProcQuickVM.isSelect = false;
        underProcIronClosherVM.isSelect = false;
        underProcSoftVM.isSelect = false;

        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        switch (procedure.getWashProc()) {
            case UNDER_RAMIEANDCOTTON:
                underProcRamieandcottonVM.isSelect = true;
                break;
            case UNDER_CHENICAL_FIBER:
                underProcChenicalFiberVM.isSelect = true;
                break;
            case UNDER_WOOL:
                underProcWoolVM.isSelect = true;
                break;
            case UNDER_STRONG:
                underProcStrongVM.isSelect = true;
                break;
            case UNDER_COMPOUND:
                underProcCompoundVM.isSelect = true;
                break;
            case UNDER_JEAN:
                underProcJeanVM.isSelect = true;
                break;
            case UNDER_SPORTS:
                underProcSportsVM.isSelect = true;
                break;
            case UNDER_SHIRT:
                underProcShirtVM.isSelect = true;
                break;
            case UNDER_DOWN_FEATHER:
                underProcDownFeatherVM.isSelect = true;
                break;
            case UNDER_QUICK:
                underProcQuickVM.isSelect = true;
                break;
            case UNDER_IRON_CLOSHER:
                underProcIronClosherVM.isSelect = true;
                break;
            case UNDER_SOFT:
                underProcSoftVM.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * Picks the procedure slot from the live stage on the device, not from the cached stage. A
     * stage other than STAGE_0 returns slot 1; STAGE_0 returns slot 2, the slot createNewProcedure
     * writes and the start commands send. Any bucket other than UPPER, including null, is treated
     * as under.
     */
    public WashProcedureC8 getDeviceProcedure(WashingMachineC8.Bucket bucket) {
        WashProcedureC8 procedure = null;
        if (WashingMachineC8.Bucket.UPPER == bucket) {
            procedure = (getUpDevice().getUpperOperationStage() != WashingMachineC8.OperationUpperStage.STAGE_0) ? getUpDevice().getUpperProcedure1() : getUpDevice().getUpperProcedure2();
        } else {
            procedure = (getUpDevice().getUnderOperationStage() != WashingMachineC8.OperationUnderStage.STAGE_0) ? getUpDevice().getUnderProcedure1() : getUpDevice().getUnderProcedure2();
        }
        return procedure;
    }

    /**
     * Only START yields true; every other status yields false. The switch requires a non-null
     * workingStatus, since switching on a null enum throws NullPointerException.
     */
    private boolean isDevStartConfigurable(WashingMachineC8.WorkingStatus workingStatus) {
        boolean isConfigurable = false;
        switch (workingStatus) {
            case START:
                isConfigurable = true;
                break;
            default:
                isConfigurable = false;
                break;
        }

        return isConfigurable;
    }

    /**
     * Base gate shared by the bucket button, the procedure and start rules and both start/pause
     * commands: powered, online and not child-locked. Power and lock come from the cached fields;
     * online is queried from the base class on each call.
     */
    public boolean isDevConfigurable() {
        return isPowerConfigurable && isOnline() && !(isLockConfigurable());
    }

    /**
     * True for any wash procedure other than PROC_OTHER in the slot getDeviceProcedure picks for
     * the upper bucket.
     */
    public boolean hasUpperProcedure() {
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
        return procedure.getWashProc() != WashProcedureC8.WashProc.PROC_OTHER;
    }

    /**
     * Requires status RUNNING or ALARM from the base class's getStatus, so an alarm does not
     * disable start/pause, while any other status does.
     */
    public boolean isUpperStartBtnConfigurable() {
        return isDevConfigurable() && hasUpperProcedure() && (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus()));
    }

    /**
     * Editing is allowed only while the cached upper stage is STAGE_0 and the device passes
     * isDevConfigurable.
     */
    public boolean isUpperProcBtnConfigurable() {
        return isDevConfigurable() && WashingMachineC8.OperationUpperStage.STAGE_0.equals(upperStage);
    }

    /**
     * Temperature, rotate speed, extend and appointment for the upper bucket all use this same
     * condition, so changing the rule for one means checking the other three.
     */
    public boolean isUpperTemperatureBtnConfigurable() {
        return isUpperProcBtnConfigurable() && hasUpperProcedure();
    }

    public boolean isUpperRotateSpeedBtnConfigurable() {
        return isUpperProcBtnConfigurable() && hasUpperProcedure();
    }



    /**
     * Same condition as the temperature and speed checks; none of the refresh methods read it.
     */
    public boolean isUpperExtendBtnConfigurable() {
        return isUpperProcBtnConfigurable() && hasUpperProcedure();
    }

    /**
     * Same condition again, exposed only for callers; none of the refresh methods read it.
     */
    public boolean isUpperAppointmentConfigurable() {
        return isUpperProcBtnConfigurable() && hasUpperProcedure();
    }

    /**
     * Under counterpart of hasUpperProcedure, reading the slot chosen by the live under stage.
     */
    public boolean hasUnderProcedure() {
        WashProcedureC8 procedure = getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
        return procedure.getWashProc() != WashProcedureC8.WashProc.PROC_OTHER;
    }

    /**
     * Same RUNNING-or-ALARM rule as the upper start button, applied to the under procedure.
     */
    public boolean isUnderStartBtnConfigurable() {
        return isDevConfigurable() && hasUnderProcedure() && (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus()));
    }

    /**
     * Uses the cached underStage from the last sync, not the live stage that getDeviceProcedure
     * reads.
     */
    public boolean isUnderProcBtnConfigurable() {
        return isDevConfigurable() && WashingMachineC8.OperationUnderStage.STAGE_0.equals(underStage);
    }

    /**
     * Adds two rules to the usual STAGE_0-with-procedure check: disabled for UNDER_IRON_CLOSHER,
     * whose temperature list is empty, and disabled when slot 2 already holds TEMPERATURE_95,
     * which has no option bean. For example, UNDER_WOOL at 40 in STAGE_0 on a usable device gives
     * true; with 95 it gives false. Both getters run before the && chain, so slot 2 is read even
     * when the device is unusable.
     */
    public boolean isUnderTemperatureBtnConfigurable() {
        WashProcedureC8.WashProc procType = this.getUpDevice().getUnderProcedure2().getWashProc();
        WashProcedureC8.WashTemperature select = this.getUpDevice().getUnderProcedure2().getWashTemperatureUnder();
        return isUnderProcBtnConfigurable() && hasUnderProcedure() &&
                procType != WashProcedureC8.WashProc.UNDER_IRON_CLOSHER
                && select != WashProcedureC8.WashTemperature.TEMPERATURE_95;
    }

    /**
     * Unlike temperature, the under speed button has no per-procedure exclusion;
     * UNDER_IRON_CLOSHER still offers five speeds.
     */
    public boolean isUnderRotateSpeedBtnConfigurable() {
        return isUnderProcBtnConfigurable() && hasUnderProcedure();
    }

    /**
     * Same condition as the under speed check; none of the refresh methods read it.
     */
    public boolean isUnderExtendBtnConfigurable() {
        return isUnderProcBtnConfigurable() && hasUnderProcedure();
    }

    /**
     * Same condition again, exposed only for callers.
     */
    public boolean isUnderAppointmentConfigurable() {
        return isUnderProcBtnConfigurable() && hasUnderProcedure();
    }

    /**
     * Narrows the base device to WashingMachineC8 and returns null for any other type or no
     * device. syncDeviceData, getBucket and setBucket check for that null; the other methods call
     * it without a check.
     */
    @Override
    public WashingMachineC8 getUpDevice() {
        WashingMachineC8 device = null;
        if (super.getUpDevice() instanceof WashingMachineC8) {
            device = (WashingMachineC8) super.getUpDevice();
        }
        return device;
    }

    /**
     * Calls onStart before sending, then passes the result through an UpDeviceExecutionCallback
     * wrapper. There is no isDevConfigurable check here, so the power command is sent even when
     * the device is off or child-locked.
     */
    public void execPower(boolean powerState, UIOperationResultCallback uiOperationResultCallback) {
        WashingMachineC8 wm = this.getUpDevice();
        if (null != uiOperationResultCallback) {
            uiOperationResultCallback.onStart();
        }
        wm.execPower(powerState, new UpDeviceExecutionCallback(uiOperationResultCallback));
    }

    /**
     * When isDevConfigurable is false (power off, offline or child lock), it logs and returns
     * before onStart, so the callback receives nothing in that case.
     */
    public void execUpperStartOrPause(UIOperationResultCallback uiOperationResultCallback) {
        WashingMachineC8 device = this.getUpDevice();

        if (!this.isDevConfigurable()) {
            Log.d(TAG, "device is off so return");
            return;
        } else {
            if (null != uiOperationResultCallback) {
                uiOperationResultCallback.onStart();
            }
            WashingMachineC8.WorkingStatus workingStatus;
            // Only START counts as active and sends PAUSE; any other status, including DEFAULT,
            // sends START. The toggle is decided from the device's live working status, not from
            // the cached stage that picks the button label.
            if (WashingMachineC8.WorkingStatus.START.equals(device.getUpperWorkingStatus())) {
                workingStatus = WashingMachineC8.WorkingStatus.PAUSE;
            } else {
                workingStatus = WashingMachineC8.WorkingStatus.START;
            }
            // Always sends upper slot 2, the configured procedure, whatever stage the bucket is
            // in.
            device.execUpperStartOrPause(this.getUpDevice().getUpperProcedure2(), workingStatus, new UpDeviceExecutionCallback(uiOperationResultCallback));
        }
    }

    public void execUnderStartOrPause(UIOperationResultCallback uiOperationResultCallback) {
        WashingMachineC8 device = this.getUpDevice();

        // Same silent early return as the upper method: no callback is invoked when the device is
        // not usable.
        if (!this.isDevConfigurable()) {
            Log.d(TAG, "device is off so return");
            return;
        } else {
            if (null != uiOperationResultCallback) {
                uiOperationResultCallback.onStart();
            }
            WashingMachineC8.WorkingStatus workingStatus;
            // Same toggle as the upper bucket: START sends PAUSE, anything else sends
            // START. The command carries under procedure 2.
            if (WashingMachineC8.WorkingStatus.START.equals(device.getUnderWorkingStatus())) {
                workingStatus = WashingMachineC8.WorkingStatus.PAUSE;
            } else {
                workingStatus = WashingMachineC8.WorkingStatus.START;
            }
            device.execUnderStartOrPause(this.getUpDevice().getUnderProcedure2(), workingStatus, new UpDeviceExecutionCallback(uiOperationResultCallback));
        }
    }

    /**
     * Defaults to UPPER when no WashingMachineC8 is attached, so the bucket beans then show the
     * upper bucket.
     */
    public WashingMachineC8.Bucket getBucket() {
        WashingMachineC8 device = this.getUpDevice();
        if (null != device) {
            return device.getBucket();
        } else {
            return WashingMachineC8.Bucket.UPPER;
        }
    }

    /**
     * Stores the choice on the device only. bucketVM and the bucket options change at the next
     * syncDeviceData; with no WashingMachineC8 attached the call does nothing.
     */
    public void setBucket(WashingMachineC8.Bucket bucket) {
        WashingMachineC8 device = this.getUpDevice();
        if (null != device) {
            device.setBucket(bucket);
        }
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    /**
     * Replaces the bean that refreshPowerVM changes on later syncs; a view holding the old
     * instance stops seeing updates.
     */
    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public ItemButtonBean getBucketVM() {
        return bucketVM;
    }

    public ItemButtonBean getUpperBucketVM() {
        return upperBucketVM;
    }

    public ItemButtonBean getUnderBucketVM() {
        return underBucketVM;
    }

    public ItemButtonBean getUpperStartVM() {
        return upperStartVM;
    }

    public ItemButtonBean getUpperProcVM() {
        return upperProcVM;
    }

    public ItemButtonBean getUpperProcBabyWashVM() {
        return upperProcBabyWashVM;
    }

    public ItemButtonBean getUpperProcUnderWearVM() {
        return upperProcUnderWearVM;
    }

    public ItemButtonBean getUpperProcTimelyVM() {
        return upperProcTimelyVM;
    }

    public ItemButtonBean getUpperProcSoftVM() {
        return upperProcSoftVM;
    }

    public ItemButtonBean getUpperProcTowelVM() {
        return upperProcTowelVM;
    }

    public ItemButtonBean getUpperProcChildrenClothesVM() {
        return upperProcChildrenClothesVM;
    }

    public ItemButtonBean getUpperWashTemperatureVM() {
        return upperWashTemperatureVM;
    }

    public ItemButtonBean getUpperWashRotateSpeedVM() {
        return upperWashRotateSpeedVM;
    }

    /**
     * Cached stage from the last sync; it stays OTHER until the first sync.
     */
    public WashingMachineC8.OperationUpperStage getUpperStage() {
        return upperStage;
    }

    /**
     * -99 whenever refreshUpperRemain decided there is no remaining time to show.
     */
    public int getUpperRemainHour() {
        return upperRemainHour;
    }

    /**
     * Paired with getUpperRemainHour and equal to -99 in the same cases.
     */
    public int getUpperRemaimMinute() {
        return upperRemaimMinute;
    }

    public ItemButtonBean getUnderStartVM() {
        return underStartVM;
    }

    public ItemButtonBean getUnderProcVM() {
        return underProcVM;
    }

    public ItemButtonBean getUnderProcRamieandcottonVM() {
        return underProcRamieandcottonVM;
    }

    public ItemButtonBean getUnderProcChenicalFiberVM() {
        return underProcChenicalFiberVM;
    }

    public ItemButtonBean getUnderProcWoolVM() {
        return underProcWoolVM;
    }

    public ItemButtonBean getUnderProcStrongVM() {
        return underProcStrongVM;
    }

    public ItemButtonBean getUnderProcCompoundVM() {
        return underProcCompoundVM;
    }

    public ItemButtonBean getUnderProcJeanVM() {
        return underProcJeanVM;
    }

    public ItemButtonBean getUnderProcSportsVM() {
        return underProcSportsVM;
    }

    public ItemButtonBean getUnderProcShirtVM() {
        return underProcShirtVM;
    }

    public ItemButtonBean getUnderProcDownFeatherVM() {
        return underProcDownFeatherVM;
    }

    public ItemButtonBean getUnderProcQuickVM() {
        return underProcQuickVM;
    }

    public ItemButtonBean getUnderProcIronClosherVM() {
        return underProcIronClosherVM;
    }

    public ItemButtonBean getUnderProcSoftVM() {
        return underProcSoftVM;
    }

    public WashingMachineC8.OperationUnderStage getUnderStage() {
        return underStage;
    }

    /**
     * -99 under the same rule, based on underStage.
     */
    public int getUnderRemainHour() {
        return underRemainHour;
    }

    public int getUnderRemaimMinute() {
        return underRemaimMinute;
    }

    public ItemButtonBean getUnderWashTemperatureVM() {
        return underWashTemperatureVM;
    }

    public ItemButtonBean getUnderWashRotateSpeedVM() {
        return underWashRotateSpeedVM;
    }

    /**
     * Among the speed option beans, only the 1000, 1200 and 1500 ones have getters for each
     * bucket; the others are reachable only through the speed lists.
     */
    public ItemButtonBean getUpperWashRotateSpeed1000VM() {
        return upperWashRotateSpeed1000VM;
    }

    public ItemButtonBean getUpperWashRotateSpeed1200VM() {
        return upperWashRotateSpeed1200VM;
    }

    public ItemButtonBean getUpperWashRotateSpeed1500VM() {
        return upperWashRotateSpeed1500VM;
    }

    public ItemButtonBean getUnderWashRotateSpeed1000VM() {
        return underWashRotateSpeed1000VM;
    }

    public ItemButtonBean getUnderWashRotateSpeed1200VM() {
        return underWashRotateSpeed1200VM;
    }

    public ItemButtonBean getUnderWashRotateSpeed1500VM() {
        return underWashRotateSpeed1500VM;
    }

    /**
     * Value cached at the last sync, or the value last given to setPowerConfigurable.
     */
    public boolean isPowerConfigurable() {
        return isPowerConfigurable;
    }

    /**
     * Overrides the cached flag without refreshing any bean; the next syncDeviceData overwrites it
     * from the device.
     */
    public void setPowerConfigurable(boolean powerConfigurable) {
        isPowerConfigurable = powerConfigurable;
    }

    /**
     * Read by isDevConfigurable and refreshBucketVM, so its value affects nearly every enable
     * rule.
     */
    public boolean isLockConfigurable() {
        return isLockConfigurable;
    }

    public void setLockConfigurable(boolean lockConfigurable) {
        isLockConfigurable = lockConfigurable;
    }

    /**
     * Live list rebuilt in place by refreshUpperAdditionalList, which runs both on sync and from
     * createNewProcedure.
     */
    public List<ItemButtonBean> getUpperAdditionalList() {
        return upperAdditionalList;
    }

    /**
     * Live list rebuilt in place by refreshUnderAdditionalList.
     */
    public List<ItemButtonBean> getUnderAdditionalList() {
        return underAdditionalList;
    }

    /**
     * Clears and refills the same list instance on each call, choosing temperatures from upper
     * slot 2 even during a cycle. For example, UPPER_SOFT yields none, 20 and 30; UPPER_BABYWEAR
     * and UPPER_CHILDREN_CLOTHES add 40, 60 and 90; PROC_OTHER yields an empty list. Selection
     * flags are not changed here.
     */
    public List<ItemButtonBean> getUpperWashTemperatureList() {
        upperWashTemperatureList.clear();
        // Assumes a WashingMachineC8 is attached; getUpDevice returning null would throw here.
        WashProcedureC8.WashProc procType = this.getUpDevice().getUpperProcedure2().getWashProc();
        switch (procType) {
            case UPPER_BABYWEAR:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                upperWashTemperatureList.add(upperWashTemperature40VM);
                upperWashTemperatureList.add(upperWashTemperature60VM);
                upperWashTemperatureList.add(upperWashTemperature90VM);
                break;
            case UPPER_UNDERWEAR:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                upperWashTemperatureList.add(upperWashTemperature40VM);
                upperWashTemperatureList.add(upperWashTemperature60VM);
                break;
            case UPPER_TIMELY:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                upperWashTemperatureList.add(upperWashTemperature40VM);
                upperWashTemperatureList.add(upperWashTemperature60VM);
                break;
            case UPPER_SOFT:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                break;
            case UPPER_TOWEL:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                upperWashTemperatureList.add(upperWashTemperature40VM);
                upperWashTemperatureList.add(upperWashTemperature60VM);
                break;
            case UPPER_CHILDREN_CLOTHES:
                upperWashTemperatureList.add(upperWashTemperatureNoneVM);
                upperWashTemperatureList.add(upperWashTemperature20VM);
                upperWashTemperatureList.add(upperWashTemperature30VM);
                upperWashTemperatureList.add(upperWashTemperature40VM);
                upperWashTemperatureList.add(upperWashTemperature60VM);
                upperWashTemperatureList.add(upperWashTemperature90VM);
                break;
            case PROC_OTHER:
                break;
            default:
                break;
        }
        return upperWashTemperatureList;
    }

    /**
     * Same rebuild pattern for the under bucket, driven by under slot 2. UNDER_RAMIEANDCOTTON
     * offers six options up to 90, and UNDER_IRON_CLOSHER offers none, matching its disabled
     * temperature button. No case adds a 95 option.
     */
    public List<ItemButtonBean> getUnderWashTemperatureList() {
        underWashTemperatureList.clear();
        WashProcedureC8.WashProc procType = this.getUpDevice().getUnderProcedure2().getWashProc();
        switch (procType) {
            case UNDER_RAMIEANDCOTTON:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                underWashTemperatureList.add(underWashTemperature60VM);
                underWashTemperatureList.add(underWashTemperature90VM);
                break;
            case UNDER_CHENICAL_FIBER:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                underWashTemperatureList.add(underWashTemperature60VM);
                break;
            case UNDER_WOOL:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                break;
            case UNDER_STRONG:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                underWashTemperatureList.add(underWashTemperature60VM);
                break;
            case UNDER_COMPOUND:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                underWashTemperatureList.add(underWashTemperature60VM);
                break;
            case UNDER_JEAN:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                underWashTemperatureList.add(underWashTemperature60VM);
                break;
            case UNDER_SPORTS:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                break;
            case UNDER_SHIRT:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                break;
            case UNDER_DOWN_FEATHER:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                break;
            case UNDER_QUICK:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                underWashTemperatureList.add(underWashTemperature40VM);
                break;
            case UNDER_IRON_CLOSHER:
                break;
            case UNDER_SOFT:
                underWashTemperatureList.add(underWashTemperatureNoneVM);
                underWashTemperatureList.add(underWashTemperature20VM);
                underWashTemperatureList.add(underWashTemperature30VM);
                break;
            case PROC_OTHER:
                break;
            default:
                break;
        }
        return underWashTemperatureList;
    }

    /**
     * Chooses speeds from upper slot 2. No upper case adds the 1500 bean, so the upper menus top
     * out at 1200; UPPER_SOFT, for example, yields none, 400 and 600.
     */
    public List<ItemButtonBean> getUpperWashRotateSpeedList() {
        upperWashRotateSpeedList.clear();
        WashProcedureC8.WashProc procType = this.getUpDevice().getUpperProcedure2().getWashProc();
        switch (procType) {
            case UPPER_BABYWEAR:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed800VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1000VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1200VM);
                break;
            case UPPER_UNDERWEAR:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed800VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1000VM);
                break;
            case UPPER_TIMELY:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed800VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1000VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1200VM);
                break;
            case UPPER_SOFT:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                break;
            case UPPER_TOWEL:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed800VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1000VM);
                break;
            case UPPER_CHILDREN_CLOTHES:
                upperWashRotateSpeedList.add(upperWashRotateSpeedNoneVM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed400VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed600VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed800VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1000VM);
                upperWashRotateSpeedList.add(upperWashRotateSpeed1200VM);
                break;
            case PROC_OTHER:
                break;
            default:
                break;
        }
        return upperWashRotateSpeedList;
    }

    /**
     * Chooses speeds from under slot 2. Only UNDER_RAMIEANDCOTTON yields all seven options
     * including 1500; UNDER_WOOL and UNDER_DOWN_FEATHER stop at 800, and UNDER_SOFT at 600.
     */
    public List<ItemButtonBean> getUnderWashRotateSpeedList() {
        underWashRotateSpeedList.clear();
        WashProcedureC8.WashProc procType = this.getUpDevice().getUnderProcedure2().getWashProc();
        switch (procType) {
            case UNDER_RAMIEANDCOTTON:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1200VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1500VM);
                break;
            case UNDER_CHENICAL_FIBER:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1200VM);
                break;
            case UNDER_WOOL:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                break;
            case UNDER_STRONG:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_COMPOUND:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1200VM);
                break;
            case UNDER_JEAN:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_SPORTS:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_SHIRT:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_DOWN_FEATHER:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                break;
            case UNDER_QUICK:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_IRON_CLOSHER:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                underWashRotateSpeedList.add(underWashRotateSpeed800VM);
                underWashRotateSpeedList.add(underWashRotateSpeed1000VM);
                break;
            case UNDER_SOFT:
                underWashRotateSpeedList.add(underWashRotateSpeedNoneVM);
                underWashRotateSpeedList.add(underWashRotateSpeed400VM);
                underWashRotateSpeedList.add(underWashRotateSpeed600VM);
                break;
            case PROC_OTHER:
                break;
            default:
                break;
        }
        return underWashRotateSpeedList;
    }


    /**
     * Rebuilds the list with all six upper options in a fixed order on each call. Which option is
     * selected is decided by refreshItemsUpperProcVM, not here.
     */
    public List<ItemButtonBean> getUpperProcedureList() {
        upperProcedureList.clear();
        upperProcedureList.add(getUpperProcBabyWashVM());
        upperProcedureList.add(getUpperProcUnderWearVM());
        upperProcedureList.add(getUpperProcTimelyVM());
        upperProcedureList.add(getUpperProcSoftVM());
        upperProcedureList.add(getUpperProcTowelVM());
        upperProcedureList.add(getUpperProcChildrenClothesVM());
        return upperProcedureList;
    }

    /**
     * Rebuilds the list with all twelve under options in a fixed order; selection comes from
     * refreshItemsUnderProcVM at the last sync.
     */
    public List<ItemButtonBean> getUnderProcedureList() {
        underProcedureList.clear();
        underProcedureList.add(getUnderProcRamieandcottonVM());
        underProcedureList.add(getUnderProcChenicalFiberVM());
        underProcedureList.add(getUnderProcWoolVM());
        underProcedureList.add(getUnderProcStrongVM());
        underProcedureList.add(getUnderProcCompoundVM());
        underProcedureList.add(getUnderProcJeanVM());
        underProcedureList.add(getUnderProcSportsVM());
        underProcedureList.add(getUnderProcShirtVM());
        underProcedureList.add(getUnderProcDownFeatherVM());
        underProcedureList.add(getUnderProcQuickVM());
        underProcedureList.add(getUnderProcIronClosherVM());
        underProcedureList.add(getUnderProcSoftVM());
        return underProcedureList;
    }
}
