/*
 * Serves as the view model for an XQG120 washing machine control screen. It builds every button
 * bean and option list once in init(). syncDeviceData() then takes a snapshot of the device and
 * its WashProcedureXQG120, keeps or replaces mProcedure through refreshProcedure(), copies the
 * values into fields, marks the selected option in each group and recomputes each bean's isEnable
 * and isSelect in refreshResource(). The screen's extend-option taps edit mProcedure in place
 * through execExtend(), and execStartOrPause() later sends that same procedure object to the
 * device. The program choice moves through setHasProc() and setProcSelected(), and the next sync
 * applies it while the machine is in standby.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure.SwitchStatus;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine.OperationStage;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine.WorkingStatus;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120.DryType;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120.WashProc;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120.WashProcType;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗衣机XQG120视图模型
 */
public class WashingMachineXQG120VM extends AbsDeviceVM
{
    
    /**
     * Log tag made from the simple class name.
     */
    private static final String TAG = WashingMachineXQG120VM.class.getSimpleName();
    
    /**
     * Main control buttons. Each bean holds a text resource, an icon resource and the isEnable and
     * isSelect flags that the refresh methods rewrite on every sync.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean startVM;
    private ItemButtonBean mainWashTimeVM;
    private ItemButtonBean rinseCountVM;
    private ItemButtonBean procVM;
    private ItemButtonBean tempVM;
    private ItemButtonBean speedVM;
    private ItemButtonBean dryVM;
    
    /**
     * Extend-option toggles. Their membership in extendList decides which options the current
     * procedure offers.
     */
    private ItemButtonBean extHighWaterLevel;
    private ItemButtonBean extEnergySaving;
    private ItemButtonBean extNightWash;
    private ItemButtonBean extNonIroning;
    private ItemButtonBean extUltraCleanWash;
    private ItemButtonBean extAutoAddDetergent;
    private ItemButtonBean extAutoAddSoftener;
    
    /**
     * Program-category beans. syncDeviceData marks one of them from washProcType.
     */
    private ItemButtonBean procCommon;
    private ItemButtonBean procCareWash;
    private ItemButtonBean procCleanWash;
    private ItemButtonBean procOther;
    
    /**
     * Temperature option beans. getTempListOfProcedure filters them by the procedure's minimum and
     * maximum temperature.
     */
    private ItemButtonBean temp0;
    private ItemButtonBean temp20;
    private ItemButtonBean temp30;
    private ItemButtonBean temp40;
    private ItemButtonBean temp50;
    private ItemButtonBean temp60;
    private ItemButtonBean temp65;
    private ItemButtonBean temp80;
    private ItemButtonBean temp90;
    
    /**
     * Spin-speed option beans. The device value is one tenth of the label, so a rotation rate of
     * 40 selects speed400 and a rate of 160 selects speed1600.
     */
    private ItemButtonBean speed0;
    private ItemButtonBean speed400;
    private ItemButtonBean speed600;
    private ItemButtonBean speed800;
    private ItemButtonBean speed1000;
    private ItemButtonBean speed1200;
    private ItemButtonBean speed1400;
    private ItemButtonBean speed1600;
    
    /**
     * Drying option beans. For the DRY program, getDryListOfProcedure offers all of them except
     * dryNo.
     */
    private ItemButtonBean dryNo;
    private ItemButtonBean dryIroning;
    private ItemButtonBean dryStrong120;
    private ItemButtonBean dryStrong90;
    private ItemButtonBean dryStrong60;
    private ItemButtonBean dryStrong30;
    private ItemButtonBean dry150;
    private ItemButtonBean dry180;
    private ItemButtonBean drySmart;
    
    /**
     * procList, tempList, speedList and dryList are filled once in init and are not rebuilt in
     * this class afterwards. extendList is rebuilt on every sync and then trimmed by
     * changeExtendList.
     */
    private List<ItemButtonBean> procList = new ArrayList<>();
    private List<ItemButtonBean> tempList = new ArrayList<>();
    private List<ItemButtonBean> speedList = new ArrayList<>();
    private List<ItemButtonBean> dryList = new ArrayList<>();
    private List<ItemButtonBean> extendList = new ArrayList<>();
    
    /**
     * Snapshot of the current program, its category and its drying type, taken during
     * syncDeviceData while a procedure exists.
     */
    private WashingMachineXQG120.WashProc washProc;
    private WashingMachineXQG120.WashProcType washProcType;
    private WashingMachineXQG120.DryType dryType;
    /**
     * The device's setting temperature. The temperature bean that gets highlighted comes from the
     * procedure's wash temperature instead.
     */
    private int temperature;
    private OperationStage stage;
    /**
     * These hold -99 when the stage is STANDBY or FINISH, or when the device is off or offline, so
     * the screen can tell that no countdown applies.
     */
    private int remainingTimeHour;
    private int remainingTimeMinute;
    
    /**
     * In standby these come from the editable procedure; otherwise they come from the device.
     * resetValues sets each of them to -99.
     */
    private int mainWashingTime;
    private int rinseCount;
    private int dehydrationSpeed;
    private float appointmentTime;
    
    /**
     * The procedure shared with the device. createNewProcedure stores the same object on the
     * device and in this field. mProcId holds the program id last used to build it.
     */
    private WashProcedureXQG120 mProcedure;
    private int mProcId;
    /**
     * The program the user picked. refreshProcedure consumes it once and then sets it back to
     * null.
     */
    private WashingMachineXQG120.WashProc mProcSelected;
    
    /**
     * Set by setHasProc. Cleared when refreshProcedure builds a procedure from the device's own
     * program because mProcedure was null.
     */
    private boolean isHasProc;
    
    /**
     * Per-option switch states. NONE removes the option from extendList, and resetValues forces
     * every one of them to OFF.
     */
    private SwitchStatus stHighWaterLevel;
    private SwitchStatus stEnergySaving;
    private SwitchStatus stNightWash;
    private SwitchStatus stNonIroning;
    private SwitchStatus stUltraCleanWash;
    private SwitchStatus stAutoAddDetergent;
    private SwitchStatus stAutoAddSoftener;
    private SwitchStatus stAppointment;
    private SwitchStatus stDry;
    
    /**
     * Snapshot flags. isLockConfigurableConfigurable holds the device's child-lock state.
     */
    private boolean isPowerConfigurable;
    private boolean isStartConfigurable;
    private boolean isLockConfigurableConfigurable;
    
    /**
     * Used only to turn a program id into its string for logging.
     */
    private Context mContext;
    
    /**
     * Builds every bean and list through init() before attaching the device, so the beans already
     * exist by the time any device state is applied.
     */
    public WashingMachineXQG120VM(Context context, UpLegacyDevice upDevice)
    {
        super();
        mContext = context;
        init();
        setDevice(upDevice);
    }
    
    /**
     * Creates every bean from a string resource and two drawables, then fills each list. Each
     * reset call comes after the beans it adds; calling it earlier would put null entries in the
     * list.
     */
    protected void init()
    {
        // Sets the detail-screen device picture.
        setDeviceIcon(R.drawable.dev_detail_xyj);
        
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on,
                R.drawable.device_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start,
                R.drawable.device_main_ic_bg);
        
        mainWashTimeVM = new ItemButtonBean(R.string.main_washing_time,
                R.drawable.wash_main_washing_time, R.drawable.device_main_ctl_ic_bg);
        rinseCountVM = new ItemButtonBean(R.string.rinse_count, R.drawable.wash_rinse_count,
                R.drawable.device_main_ctl_ic_bg);
        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc,
                R.drawable.device_main_ctl_ic_bg);
        procCommon = new ItemButtonBean(R.string.proc_more_common,
                R.drawable.wash_more_proc_common, R.drawable.device_main_ctl_more_9_ic_bg);
        procCareWash = new ItemButtonBean(R.string.proc_more_care_wash,
                R.drawable.wash_more_proc_care_wash, R.drawable.device_main_ctl_more_4_ic_bg);
        procCleanWash = new ItemButtonBean(R.string.proc_more_clean_wash,
                R.drawable.wash_more_proc_clean_wash, R.drawable.device_main_ctl_more_5_ic_bg);
        procOther = new ItemButtonBean(R.string.proc_more_other, R.drawable.wash_more_proc_other,
                R.drawable.device_main_ctl_more_6_ic_bg);
        // The order of the adds in each reset method fixes the display order of that group.
        resetProcList();
        
        tempVM = new ItemButtonBean(R.string.temperature_set, R.drawable.wash_temperature_set,
                R.drawable.device_main_ctl_ic_bg);
        temp0 = new ItemButtonBean(R.string.temperature_0, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp20 = new ItemButtonBean(R.string.temperature_20, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp30 = new ItemButtonBean(R.string.temperature_30, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp40 = new ItemButtonBean(R.string.temperature_40, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp50 = new ItemButtonBean(R.string.temperature_50, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp60 = new ItemButtonBean(R.string.temperature_60, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp65 = new ItemButtonBean(R.string.temperature_65, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp80 = new ItemButtonBean(R.string.temperature_80, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        temp90 = new ItemButtonBean(R.string.temperature_90, R.drawable.wash_temperature_set,
                R.drawable.device_main_ic_bg);
        resetTempList();
        
        speedVM = new ItemButtonBean(R.string.dehydration_speed_set,
                R.drawable.wash_dehydration_speed, R.drawable.device_main_ctl_ic_bg);
        speed0 = new ItemButtonBean(R.string.dev_manual_close,
                R.drawable.wash_dehydration_speed_close, R.drawable.device_main_ic_bg);
        speed400 = new ItemButtonBean(R.string.speed_400, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed600 = new ItemButtonBean(R.string.speed_600, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed800 = new ItemButtonBean(R.string.speed_800, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed1000 = new ItemButtonBean(R.string.speed_1000, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed1200 = new ItemButtonBean(R.string.speed_1200, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed1400 = new ItemButtonBean(R.string.speed_1400, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        speed1600 = new ItemButtonBean(R.string.speed_1600, R.drawable.wash_dehydration_speed,
                R.drawable.device_main_ic_bg);
        resetSpeedList();
        
        dryVM = new ItemButtonBean(R.string.wash_drying, R.drawable.wash_dry,
                R.drawable.device_main_ctl_ic_bg);
        dryNo = new ItemButtonBean(R.string.no_dry, R.drawable.wash_dry_no,
                R.drawable.device_main_ic_bg);
        dryIroning = new ItemButtonBean(R.string.ironing, R.drawable.wash_dry_ironing,
                R.drawable.device_main_ic_bg);
        dryStrong120 = new ItemButtonBean(R.string.strong_dry_120_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        dryStrong90 = new ItemButtonBean(R.string.strong_dry_90_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        dryStrong60 = new ItemButtonBean(R.string.strong_dry_60_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        dryStrong30 = new ItemButtonBean(R.string.strong_dry_30_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        dry150 = new ItemButtonBean(R.string.dry_150_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        dry180 = new ItemButtonBean(R.string.dry_180_min, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        drySmart = new ItemButtonBean(R.string.smart_dry, R.drawable.wash_dry,
                R.drawable.device_main_ic_bg);
        resetDryList();
        
        extHighWaterLevel = new ItemButtonBean(R.string.high_water_level,
                R.drawable.wash_high_water_level_nor, R.drawable.wash_high_water_level_sel);
        extEnergySaving = new ItemButtonBean(R.string.energy_saving,
                R.drawable.wash_energy_saving_nor, R.drawable.wash_energy_saving_sel);
        extNightWash = new ItemButtonBean(R.string.night_washing,
                R.drawable.wash_night_washing_nor, R.drawable.wash_night_washing_sel);
        extNonIroning = new ItemButtonBean(R.string.non_ironing, R.drawable.wash_non_ironing_nor,
                R.drawable.wash_non_ironing_sel);
        extUltraCleanWash = new ItemButtonBean(R.string.ultra_clean_wash,
                R.drawable.wash_ultra_clean_wash_nor, R.drawable.wash_ultra_clean_wash_sel);
        extAutoAddDetergent = new ItemButtonBean(R.string.auto_add_detergent,
                R.drawable.wash_auto_add_detergent_nor, R.drawable.wash_auto_add_detergent_sel);
        extAutoAddSoftener = new ItemButtonBean(R.string.auto_add_softener,
                R.drawable.wash_auto_add_softener_nor, R.drawable.wash_auto_add_softener_sel);
        resetExtendList();
    }
    
    /**
     * Refreshes the whole view model from the device. It first settles which procedure applies,
     * then reads the stage and values, clears every selection, marks the current option in each
     * group and recomputes all button states. A FINISH stage makes it ask the device to go to
     * standby.
     */
    public void syncDeviceData()
    {
        WashingMachineXQG120 dev = getUpDevice();
        // getUpDevice() returns null when the attached device is not an XQG120, so nothing is
        // refreshed in that case.
        if (null == dev)
        {
            return;
        }
        
        // Must run before the values are read, because every branch below reads mProcedure and it
        // may be replaced here.
        refreshProcedure();
        
        Log.d(TAG, "czf mac=" + dev.getMac() + ",isPowerConfigurable=" + dev.isPower()
                        + ",isOnline=" + isOnline());
        isPowerConfigurable = dev.isPower();
        // True only while the device's working status is START.
        isStartConfigurable = isDevStartConfigurable(dev);
        isLockConfigurableConfigurable = dev.isChildLocked();
        stage = dev.getOperationStage();
        
        temperature = dev.getSettingTemperature();
        remainingTimeHour = dev.getRemainingTimeHour();
        remainingTimeMinute = dev.getRemainingTimeMinute();
        // Example: when the stage is FINISH, both fields become -99 whatever the device reports,
        // and the same happens when the device is powered off.
        if (OperationStage.STANDBY.equals(stage) || OperationStage.FINISH.equals(stage)
                        || !isDevConfigurable())
        {
            remainingTimeHour = -99;
            remainingTimeMinute = -99;
        }
        
        // Restores all seven options first, so an option that the previous procedure hid can come
        // back when the new procedure supports it.
        resetExtendList();
        
        // Clears every group so that at most one bean per group ends up selected by the switches
        // below.
        for (ItemButtonBean item : procList)
        {
            item.isSelect = false;
        }
        for (ItemButtonBean item : tempList)
        {
            item.isSelect = false;
        }
        for (ItemButtonBean item : speedList)
        {
            item.isSelect = false;
        }
        for (ItemButtonBean item : dryList)
        {
            item.isSelect = false;
        }
        for (ItemButtonBean item : extendList)
        {
            item.isSelect = false;
        }
        
        if (hasProcedure())
        {
            stHighWaterLevel = mProcedure.getWaterHighLevel();
            // Removes the option when the procedure reports NONE, and re-adds it otherwise.
            // Re-adding changes nothing here because the list was just rebuilt.
            changeExtendList(extHighWaterLevel, SwitchStatus.NONE == stHighWaterLevel);
            stEnergySaving = mProcedure.getEnergySaving();
            changeExtendList(extEnergySaving, SwitchStatus.NONE == stEnergySaving);
            stNightWash = mProcedure.getNightWashing();
            changeExtendList(extNightWash, SwitchStatus.NONE == stNightWash);
            stNonIroning = mProcedure.getNonIroning();
            changeExtendList(extNonIroning, SwitchStatus.NONE == stNonIroning);
            stUltraCleanWash = mProcedure.getUltraCleanWash();
            changeExtendList(extUltraCleanWash, SwitchStatus.NONE == stUltraCleanWash);
            stAutoAddDetergent = mProcedure.getAutoAddDetergentSwitch();
            changeExtendList(extAutoAddDetergent, SwitchStatus.NONE == stAutoAddDetergent);
            stAutoAddSoftener = mProcedure.getAutoAddSoftenerSwitch();
            changeExtendList(extAutoAddSoftener, SwitchStatus.NONE == stAutoAddSoftener);
            stDry = mProcedure.getDry();
            washProc = mProcedure.getProcedure();
            washProcType = WashMachineUtil.getXQG120ProcType(washProc);
            
            // In standby the user is still editing, so the values shown are the procedure's
            // pending settings. While a program runs, the values shown are what the device
            // reports.
            if (OperationStage.STANDBY.equals(stage))
            {
                mainWashingTime = mProcedure.getWashMainTime();
                rinseCount = mProcedure.getRinseCount();
                dehydrationSpeed = mProcedure.getRotationRate();
                dryType = mProcedure.getDryType();
                stAppointment = mProcedure.getAppointment();
                appointmentTime = mProcedure.getAppointmentTime();
            }
            else
            {
                mainWashingTime = dev.getMainWashingTime();
                rinseCount = dev.getRinseCount();
                dehydrationSpeed = dev.getDehydrationSpeed();
                dryType = dev.getDryType();
                // The device's boolean appointment flag is turned into a SwitchStatus, so both
                // branches store the same type.
                stAppointment = WashProcedure.getSwitchStatus(dev.isAppointment());
                appointmentTime = dev.getAppointmentTime();
            }
            
            switch (washProcType)
            {
                case COMMON:
                    procCommon.isSelect = true;
                    break;
                case CARE_WASH:
                    procCareWash.isSelect = true;
                    break;
                case CLEAN_WASH:
                    procCleanWash.isSelect = true;
                    break;
                case OTHER:
                    procOther.isSelect = true;
                    break;
                default:
                    break;
            }
            // The highlight uses the procedure's wash temperature. A value with no matching bean,
            // such as 70, leaves every temperature bean unselected.
            switch (mProcedure.getWashTempeature())
            {
                case 0:
                    temp0.isSelect = true;
                    break;
                case 20:
                    temp20.isSelect = true;
                    break;
                case 30:
                    temp30.isSelect = true;
                    break;
                case 40:
                    temp40.isSelect = true;
                    break;
                case 50:
                    temp50.isSelect = true;
                    break;
                case 60:
                    temp60.isSelect = true;
                    break;
                case 65:
                    temp65.isSelect = true;
                    break;
                case 80:
                    temp80.isSelect = true;
                    break;
                case 90:
                    temp90.isSelect = true;
                    break;
                default:
                    break;
            }
            // dehydrationSpeed came from the branch above, so while running the highlight follows
            // the device. A value outside the eight listed cases selects nothing.
            switch (dehydrationSpeed)
            {
                case 0:
                    speed0.isSelect = true;
                    break;
                case 40:
                    speed400.isSelect = true;
                    break;
                case 60:
                    speed600.isSelect = true;
                    break;
                case 80:
                    speed800.isSelect = true;
                    break;
                case 100:
                    speed1000.isSelect = true;
                    break;
                case 120:
                    speed1200.isSelect = true;
                    break;
                case 140:
                    speed1400.isSelect = true;
                    break;
                case 160:
                    speed1600.isSelect = true;
                    break;
                default:
                    break;
            }
            switch (dryType)
            {
                case NO:
                    dryNo.isSelect = true;
                    break;
                case IRONING:
                    dryIroning.isSelect = true;
                    break;
                case STRONG_DRY_120_MIN:
                    dryStrong120.isSelect = true;
                    break;
                case STRONG_DRY_90_MIN:
                    dryStrong90.isSelect = true;
                    break;
                case STRONG_DRY_60_MIN:
                    dryStrong60.isSelect = true;
                    break;
                case STRONG_DRY_30_MIN:
                    dryStrong30.isSelect = true;
                    break;
                case DRY_150_MIN:
                    dry150.isSelect = true;
                    break;
                case DRY_180_MIN:
                    dry180.isSelect = true;
                    break;
                case SMART_DRY:
                    drySmart.isSelect = true;
                    break;
                default:
                    break;
            }
        }
        else
        {
            // With no procedure there is nothing to show, so the switch states become OFF and the
            // numbers become -99.
            resetValues();
        }
        
        // Runs even when a procedure exists, so an off or offline device shows OFF states and -99
        // values instead of stale procedure settings.
        if (!isDevConfigurable())
        {
            resetValues();
        }
        
        // Must come after every field above is set, because each refresh method reads those
        // fields.
        refreshResource();
        
        // A finished cycle is sent back to standby, with a null callback so the result is not
        // reported back. The stage fields for this sync still read FINISH.
        if (OperationStage.FINISH.equals(stage))
        {
            Log.d(TAG, "czf to execStandby");
            dev.execStandby(null);
        }
    }
    
    /**
     * Puts every switch state to OFF and the numeric settings to -99. washProc, washProcType,
     * dryType and temperature keep their last values.
     */
    private void resetValues()
    {
        stHighWaterLevel = SwitchStatus.OFF;
        stEnergySaving = SwitchStatus.OFF;
        stNightWash = SwitchStatus.OFF;
        stNonIroning = SwitchStatus.OFF;
        stUltraCleanWash = SwitchStatus.OFF;
        stAutoAddDetergent = SwitchStatus.OFF;
        stAutoAddSoftener = SwitchStatus.OFF;
        stAppointment = SwitchStatus.OFF;
        stDry = SwitchStatus.OFF;
        mainWashingTime = -99;
        rinseCount = -99;
        dehydrationSpeed = -99;
        appointmentTime = -99;
    }
    
    /**
     * The list is cleared first, so calling this again does not add duplicates.
     */
    private void resetProcList()
    {
        procList.clear();
        procList.add(procCommon);
        procList.add(procCareWash);
        procList.add(procCleanWash);
        procList.add(procOther);
    }
    
    private void resetTempList()
    {
        tempList.clear();
        tempList.add(temp0);
        tempList.add(temp20);
        tempList.add(temp30);
        tempList.add(temp40);
        tempList.add(temp50);
        tempList.add(temp60);
        tempList.add(temp65);
        tempList.add(temp80);
        tempList.add(temp90);
    }
    
    private void resetSpeedList()
    {
        speedList.clear();
        speedList.add(speed0);
        speedList.add(speed400);
        speedList.add(speed600);
        speedList.add(speed800);
        speedList.add(speed1000);
        speedList.add(speed1200);
        speedList.add(speed1400);
        speedList.add(speed1600);
    }
    
    private void resetDryList()
    {
        dryList.clear();
        dryList.add(dryNo);
        dryList.add(dryIroning);
        dryList.add(dryStrong120);
        dryList.add(dryStrong90);
        dryList.add(dryStrong60);
        dryList.add(dryStrong30);
        dryList.add(dry150);
        dryList.add(dry180);
        dryList.add(drySmart);
    }
    
    /**
     * Restores all seven extend options in a fixed order. syncDeviceData calls this on every pass
     * before trimming the list.
     */
    private void resetExtendList()
    {
        extendList.clear();
        extendList.add(extHighWaterLevel);
        extendList.add(extEnergySaving);
        extendList.add(extNightWash);
        extendList.add(extNonIroning);
        extendList.add(extUltraCleanWash);
        extendList.add(extAutoAddDetergent);
        extendList.add(extAutoAddSoftener);
    }
    
    /**
     * Adds or removes one option without creating duplicates. Removing an absent option and adding
     * a present one both leave the list unchanged.
     */
    private void changeExtendList(ItemButtonBean button, boolean isRemove)
    {
        if (isRemove)
        {
            if (extendList.contains(button))
            {
                extendList.remove(button);
            }
        }
        else
        {
            if (!extendList.contains(button))
            {
                extendList.add(button);
            }
        }
    }
    
    /**
     * Asks WashMachineUtil for a procedure built for the device's type id, MAC and program id.
     * When it returns null, both the device and mProcedure keep their previous procedure.
     */
    private void createNewProcedure(WashingMachineXQG120 device, int procId)
    {
        Log.d(TAG, "czf to createNewProcedure");
        WashProcedureXQG120 createProcedure =
                (WashProcedureXQG120) WashMachineUtil.getWashProcedure(device.getTypeId(),
                        device.getMac(), procId);
        if (createProcedure != null)
        {
            device.setProcedure(createProcedure);
            mProcedure = createProcedure;
        }
    }
    
    /**
     * Chooses the procedure for this sync. A null mProcedure is built from the device's program in
     * any stage when that id is not negative. In standby with a procedure, only a pending user
     * choice (isHasProc together with mProcSelected) can replace it. Outside standby, it is
     * rebuilt whenever the device's program id differs from mProcId.
     */
    private void refreshProcedure()
    {
        WashingMachineXQG120 device = getUpDevice();
        if (device != null)
        {
            Log.d(TAG, "device.mac=" + device.getMac());
            mProcedure = device.getProcedure();
            int devProcId = WashMachineUtil.getXQG120ProcId(device.getWashProc());
            OperationStage currStage = device.getOperationStage();
            // Positive ids are passed to getString, so the program ids used here are string
            // resource ids.
            Log.d(TAG, "devProcId=" + ((devProcId > 0) ? mContext.getString(devProcId) : devProcId));
            if (OperationStage.STANDBY.equals(currStage))
            {
                Log.d(TAG, "Stage is STANDBY");
                if (mProcedure == null)
                {// 为null,创建属性
                    Log.d(TAG, "mProcedure == null");
                    if (devProcId >= 0)
                    {// 真实的程序,重新创建mProcedure
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                        // A procedure built from device state clears the "user chose a program"
                        // flag.
                        isHasProc = false;
                    }
                }
                else
                {// 不为null,用户选择属性,设置属性
                    if (isHasProc)
                    { // 已选择属性，设置
                        Log.d(TAG, "czf isHasProc");
                        if (mProcSelected != null)
                        {
                            Log.d(TAG, "mProcSelected != null");
                            // The selection is consumed even when it matches the current program,
                            // so it applies only once.
                            mProcId = WashMachineUtil.getXQG120ProcId(mProcSelected);
                            mProcSelected = null;
                            // Here the comparison is against the procedure's own id, while the
                            // running branch below compares against mProcId.
                            if (mProcId != mProcedure.getProcId())
                            {
                                createNewProcedure(device, mProcId);
                            }
                        }
                    }
                    else
                    {
                        Log.d(TAG, "czf !isHasProc");
                    }
                }
            }
            else
            {
                Log.d(TAG, "Stage is not STANDBY");
                if (mProcedure == null)
                {// 为null,创建属性
                    Log.d(TAG, "mProcedure == null");
                    if (devProcId >= 0)
                    {// 真实的程序,重新创建mProcedure
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                        isHasProc = false;
                    }
                }
                else
                {// 不为null,非待机状态,设为设备属性
                    // Example: mProcId still holds the program chosen in standby, but the device
                    // now reports another program, so the procedure is rebuilt to match the
                    // device.
                    if (mProcId != devProcId)
                    {// 设备的属性与mProcedure不符,重新创建mProcedure
                        mProcId = devProcId;
                        createNewProcedure(device, mProcId);
                    }
                }
            }
        }
    }
    
    /**
     * Recomputes every main button and every extend toggle from the fields set during sync.
     */
    private void refreshResource()
    {
        refreshPowerVM();
        refreshStartVM();
        refreshProcVM();
        refreshTempVM();
        refreshMainWashTimeVM();
        refreshRinseCountVM();
        refreshSpeedVM();
        refreshDryVM();
        
        refreshExtHighWaterLevel();
        refreshExtEnergySaving();
        refreshExtNightWash();
        refreshExtNonIroning();
        refreshExtUltraCleanWash();
        refreshExtAutoAddDetergent();
        refreshExtAutoAddSoftener();
    }
    
    private void refreshPowerVM()
    {
        // Power stays tappable while online unless the child lock is on. It shows as on only when
        // the device is both powered and online.
        powerVM.isEnable = isOnline() && !isLockConfigurable();
        powerVM.isSelect = isPowerConfigurable && isOnline();
    }
    
    private void refreshStartVM()
    {
        // The button is active only with a procedure, a powered and online device, and a base
        // status of RUNNING or ALARM.
        if (isStartBtnConfigurable())
        {
            // Disabled while the child lock is on.
            startVM.isEnable = isLockConfigurable() ? false : true;
            startVM.isSelect = true;
            
            // In standby the button offers start. While the working status is START it offers
            // pause. In any other status, such as a paused cycle, it offers start again.
            if (OperationStage.STANDBY.equals(stage))
            {
                startVM.text = R.string.start;
                startVM.icon = R.drawable.wash_start;
            }
            else if (isStartConfigurable)
            {
                startVM.text = R.string.pause;
                startVM.icon = R.drawable.wash_pause;
            }
            else
            {
                startVM.text = R.string.start;
                startVM.icon = R.drawable.wash_start;
            }
        }
        else
        {
            // When start is not allowed, the button falls back to a disabled start button.
            startVM.isEnable = false;
            startVM.isSelect = false;
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }
    
    private void refreshProcVM()
    {
        // Program changes are allowed only in standby, with a procedure present, the device on and
        // online, and no child lock.
        procVM.isEnable = isProcBtnConfigurable();
        procVM.isSelect = isDevConfigurable();
        if (hasProcedure())
        {
            // The util returns the icon at index 0 and the text at index 1. A null result leaves
            // the previous icon and text in place.
            int[] proc = WashMachineUtil.getXQG120ResId(mProcedure.getProcId());
            if (proc != null)
            {
                procVM.icon = proc[0];
                procVM.text = proc[1];
            }
        }
        else
        {
            procVM.icon = R.drawable.wash_proc;
            procVM.text = R.string.procedure_set;
        }
    }
    
    private void refreshTempVM()
    {
        // Enable requires standby as well, while select does not. During a run, the button shows
        // as set but cannot be tapped.
        tempVM.isEnable = isMainBtnConfigurable() && isTempBtnConfigurable();
        tempVM.isSelect = isTempBtnConfigurable();
    }
    
    private void refreshMainWashTimeVM()
    {
        // Same rule as the temperature button, based on the procedure's maximum main-wash time.
        mainWashTimeVM.isEnable = isMainBtnConfigurable() && isMainWashingTimeConfigurable();
        mainWashTimeVM.isSelect = isMainWashingTimeConfigurable();
    }
    
    private void refreshRinseCountVM()
    {
        // Same rule as the temperature button, based on the procedure's maximum rinse count.
        rinseCountVM.isEnable = isMainBtnConfigurable() && isRinseCountConfigurable();
        rinseCountVM.isSelect = isRinseCountConfigurable();
    }
    
    private void refreshSpeedVM()
    {
        // Same rule as the temperature button, based on the procedure's maximum rotation rate.
        speedVM.isEnable = isMainBtnConfigurable() && isSpeedBtnConfigurable();
        speedVM.isSelect = isSpeedBtnConfigurable();
    }
    
    private void refreshDryVM()
    {
        // Same rule as the temperature button, but based on the dry switch state kept from the
        // last sync.
        dryVM.isEnable = isMainBtnConfigurable() && isDryBtnConfigurable();
        dryVM.isSelect = isDryBtnConfigurable();
    }
    
    private void refreshExtHighWaterLevel()
    {
        // Enabled when a procedure exists, the device is on and online, and WashMachineUtil
        // accepts the stored switch state.
        extHighWaterLevel.isEnable = hasProcedure() && isDevConfigurable()
                        && WashMachineUtil.isEnable(stHighWaterLevel);
        // Selected when either the stored state or the procedure's current value says ON, and only
        // while the device is on and online.
        extHighWaterLevel.isSelect = (WashMachineUtil.isSelect(stHighWaterLevel) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getWaterHighLevel()))) && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to energy saving.
     */
    private void refreshExtEnergySaving()
    {
        extEnergySaving.isEnable = hasProcedure() && isDevConfigurable()
                        && WashMachineUtil.isEnable(stEnergySaving);
        extEnergySaving.isSelect = (WashMachineUtil.isSelect(stEnergySaving) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getEnergySaving()))) && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to night washing.
     */
    private void refreshExtNightWash()
    {
        extNightWash.isEnable = hasProcedure() && isDevConfigurable() && WashMachineUtil.isEnable(stNightWash);
        extNightWash.isSelect = (WashMachineUtil.isSelect(stNightWash) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getNightWashing()))) && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to non-ironing.
     */
    private void refreshExtNonIroning()
    {
        extNonIroning.isEnable = hasProcedure() && isDevConfigurable() && WashMachineUtil.isEnable(stNonIroning);
        extNonIroning.isSelect = (WashMachineUtil.isSelect(stNonIroning) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getNonIroning()))) && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to ultra clean wash.
     */
    private void refreshExtUltraCleanWash()
    {
        extUltraCleanWash.isEnable = hasProcedure() && isDevConfigurable()
                        && WashMachineUtil.isEnable(stUltraCleanWash);
        extUltraCleanWash.isSelect = (WashMachineUtil.isSelect(stUltraCleanWash) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getUltraCleanWash()))) && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to automatic detergent dosing.
     */
    private void refreshExtAutoAddDetergent()
    {
        extAutoAddDetergent.isEnable = hasProcedure() && isDevConfigurable()
                        && WashMachineUtil.isEnable(stAutoAddDetergent);
        extAutoAddDetergent.isSelect = (WashMachineUtil.isSelect(stAutoAddDetergent) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getAutoAddDetergentSwitch())))
                        && isDevConfigurable();
    }
    
    /**
     * Same rules as high water level, applied to automatic softener dosing.
     */
    private void refreshExtAutoAddSoftener()
    {
        extAutoAddSoftener.isEnable = hasProcedure() && isDevConfigurable()
                        && WashMachineUtil.isEnable(stAutoAddSoftener);
        extAutoAddSoftener.isSelect = (WashMachineUtil.isSelect(stAutoAddSoftener) || (mProcedure != null && SwitchStatus.ON
                        .equals(mProcedure.getAutoAddSoftenerSwitch()))) && isDevConfigurable();
    }
    
    /**
     * True only when the working status is START. Every other status, including PAUSE, gives
     * false.
     */
    private boolean isDevStartConfigurable(WashingMachineXQG120 dev)
    {
        boolean isStart = false;
        switch (dev.getWorkingStatus())
        {
            case START:
                isStart = true;
                break;
            default:
                break;
        }
        return isStart;
    }
    
    /**
     * The device counts as controllable only when it reports power on and the base class reports
     * it online.
     */
    public boolean isDevConfigurable()
    {
        return isPowerConfigurable && isOnline();
    }
    
    public boolean hasProcedure()
    {
        return mProcedure != null;
    }
    
    public void setHasProc(boolean isHasProc)
    {
        this.isHasProc = isHasProc;
    }
    
    /**
     * Status comes from the base class and is separate from the device's working status and
     * operation stage.
     */
    public boolean isStartBtnConfigurable()
    {
        return hasProcedure() && isDevConfigurable()
                        && (Status.RUNNING.equals(getStatus()) || Status.ALARM.equals(getStatus()));
    }
    
    /**
     * Combines power, online state, child lock, the presence of a procedure and standby.
     */
    private boolean isProcBtnConfigurable()
    {
        return isDevConfigurable() && !isLockConfigurable() && hasProcedure()
                        && OperationStage.STANDBY.equals(stage);
    }
    
    /**
     * Checks only the procedure and the standby stage, not power or lock. The refresh methods add
     * those checks separately.
     */
    public boolean isMainBtnConfigurable()
    {
        return hasProcedure() && OperationStage.STANDBY.equals(stage);
    }
    
    /**
     * Shown in standby or while the device is off or offline, and only when the current procedure
     * offers at least one option.
     */
    public boolean isExtendBtnVisible()
    {
        return (OperationStage.STANDBY.equals(stage) || !isDevConfigurable())
                        && extendList.size() > 0;
    }
    
    public boolean isAppointmentConfigurable()
    {
        // Appointments can be edited only in standby while the device is on and online.
        return isDevConfigurable() && OperationStage.STANDBY.equals(stage);
    }
    
    public boolean isAppointmentVisibility()
    {
        // Always true while the device is off or offline. Otherwise it depends on WashMachineUtil
        // accepting the stored appointment state.
        return (isDevConfigurable() && WashMachineUtil.isEnable(getStAppointment())) || !isDevConfigurable();
    }
    
    public boolean isTempBtnConfigurable()
    {
        boolean isConfigurable = false;
        // A maximum above zero means the procedure allows the temperature to be adjusted.
        if (hasProcedure() && mProcedure.getWashTempeatureMax() > 0)
        {
            isConfigurable = true;
        }
        return isDevConfigurable() && !isLockConfigurable() && isConfigurable;
    }
    
    public boolean isMainWashingTimeConfigurable()
    {
        boolean isConfigurable = false;
        // A maximum main-wash time above zero means the procedure allows that time to be adjusted.
        if (hasProcedure() && mProcedure.getWashMainTimeMax() > 0)
        {
            isConfigurable = true;
        }
        return isDevConfigurable() && !isLockConfigurable() && isConfigurable;
    }
    
    public boolean isRinseCountConfigurable()
    {
        boolean isConfigurable = false;
        // A maximum rinse count above zero means the procedure allows the rinse count to be
        // adjusted.
        if (hasProcedure() && mProcedure.getRinseCountMax() > 0)
        {
            isConfigurable = true;
        }
        return isDevConfigurable() && !isLockConfigurable() && isConfigurable;
    }
    
    public boolean isSpeedBtnConfigurable()
    {
        boolean isConfigurable = false;
        // A maximum rotation rate above zero means the procedure allows the spin speed to be
        // adjusted.
        if (hasProcedure() && mProcedure.getRotationRateMax() > 0)
        {
            isConfigurable = true;
        }
        return isDevConfigurable() && !isLockConfigurable() && isConfigurable;
    }
    
    public boolean isDryBtnConfigurable()
    {
        boolean isConfigurable = false;
        if (hasProcedure())
        {
            // Uses stDry from the last sync, which resetValues sets to OFF when the device is off.
            isConfigurable = WashMachineUtil.isEnable(stDry);
        }
        return isDevConfigurable() && !isLockConfigurable() && isConfigurable;
    }
    
    /**
     * Narrows the base device to an XQG120. It returns null when there is no device or the device
     * is another type.
     */
    public WashingMachineXQG120 getUpDevice()
    {
        WashingMachineXQG120 device = null;
        if (super.getUpDevice() instanceof WashingMachineXQG120)
        {
            device = (WashingMachineXQG120) super.getUpDevice();
        }
        return device;
    }
    
    /**
     * Does nothing and never calls the callback while the child lock is on. Otherwise it calls
     * onStart and passes the callback, wrapped, to the device's power command.
     */
    public void execPower(boolean isPower, UIOperationResultCallback callback)
    {
        WashingMachineXQG120 device = getUpDevice();
        if (!device.isChildLocked())
        {
            if (null != callback)
            {
                callback.onStart();
            }
            device.execPower(isPower, new UpDeviceExecutionCallback(callback));
        }
    }
    
    /**
     * Toggles one extend option on the local procedure, identified by its string resource id. The
     * new value is the inverse of the bean's current isSelect and is read back into the state
     * field before that one bean is refreshed. Nothing is sent to the device here; the edited
     * procedure goes out with the next start request. Energy saving and ultra clean wash exclude
     * each other, and so do night washing and non-ironing.
     */
    public void execExtend(int strId)
    {
        if (mProcedure != null)
        {
            Log.i(TAG, "exec extend res is =" + strId);
            switch (strId)
            {
                case R.string.high_water_level:
                    mProcedure.setWaterHighLevel(WashProcedure
                                    .getSwitchStatus(!extHighWaterLevel.isSelect));
                    stHighWaterLevel = mProcedure.getWaterHighLevel();
                    refreshExtHighWaterLevel();
                    break;
                case R.string.energy_saving:
                    // Example: while ultra clean wash is selected, tapping energy saving only logs
                    // a message and the procedure is left unchanged.
                    if (!extUltraCleanWash.isSelect)
                    {
                        mProcedure.setEnergySaving(WashProcedure
                                        .getSwitchStatus(!extEnergySaving.isSelect));
                        stEnergySaving = mProcedure.getEnergySaving();
                        refreshExtEnergySaving();
                    }
                    else
                    {
                        Log.i(TAG, "ultra clean wash is open so don't set energy saving!!!");
                    }
                    break;
                case R.string.night_washing:
                    // Night washing can be toggled only while non-ironing is not selected.
                    if (!extNonIroning.isSelect)
                    {
                        mProcedure.setNightWashing(WashProcedure
                                        .getSwitchStatus(!extNightWash.isSelect));
                        stNightWash = mProcedure.getNightWashing();
                        refreshExtNightWash();
                    }
                    else
                    {
                        Log.i(TAG, "non ironing is open so don't set night wash!!!");
                    }
                    break;
                case R.string.non_ironing:
                    // Non-ironing can be toggled only while night washing is not selected.
                    if (!extNightWash.isSelect)
                    {
                        mProcedure.setNonIroning(WashProcedure
                                        .getSwitchStatus(!extNonIroning.isSelect));
                        stNonIroning = mProcedure.getNonIroning();
                        refreshExtNonIroning();
                    }
                    else
                    {
                        Log.i(TAG, "night wash is open so don't set non ironing!!!");
                    }
                    break;
                case R.string.ultra_clean_wash:
                    // Ultra clean wash can be toggled only while energy saving is not selected.
                    if (!extEnergySaving.isSelect)
                    {
                        mProcedure.setUltraCleanWash(WashProcedure
                                        .getSwitchStatus(!extUltraCleanWash.isSelect));
                        stUltraCleanWash = mProcedure.getUltraCleanWash();
                        refreshExtUltraCleanWash();
                    }
                    else
                    {
                        Log.i(TAG, "energy saving is open so don't set ultra clean wash!!!");
                    }
                    break;
                case R.string.auto_add_detergent:
                    mProcedure.setAutoAddDetergentSwitch(WashProcedure
                                    .getSwitchStatus(!extAutoAddDetergent.isSelect));
                    stAutoAddDetergent = mProcedure.getAutoAddDetergentSwitch();
                    refreshExtAutoAddDetergent();
                    break;
                case R.string.auto_add_softener:
                    mProcedure.setAutoAddSoftenerSwitch(WashProcedure
                                    .getSwitchStatus(!extAutoAddSoftener.isSelect));
                    stAutoAddSoftener = mProcedure.getAutoAddSoftenerSwitch();
                    refreshExtAutoAddSoftener();
                    break;
                default:
                    Log.e(TAG, "res id is " + strId + " not extend function");
                    break;
            }
        }
        else
        {
            Log.e(TAG, "current procedure is null so return!!!");
        }
    }
    
    /**
     * Returns silently when the child lock is on or the device is off or offline, and the callback
     * is not called then. START leads to a pause request; any other status leads to a start
     * request, sent with the current procedure.
     */
    public void execStartOrPause(UIOperationResultCallback callback)
    {
        WashingMachineXQG120 device = getUpDevice();
        if (device.isChildLocked())
        {
            return;
        }
        if (!isDevConfigurable())
        {
            Log.d(TAG, "device is off so return");
            return;
        }
        if (null != callback)
        {
            callback.onStart();
        }
        WorkingStatus toStatus;
        if (WorkingStatus.START.equals(device.getWorkingStatus()))
        {
            toStatus = WorkingStatus.PAUSE;
        }
        else
        {
            toStatus = WorkingStatus.START;
        }
        // The current procedure travels with the request, so any settings edited through
        // execExtend take effect here.
        device.execStartOrPause(mProcedure, toStatus, new UpDeviceExecutionCallback(callback));
    }
    
    public ItemButtonBean getPowerVM()
    {
        return powerVM;
    }
    
    public ItemButtonBean getStartVM()
    {
        return startVM;
    }
    
    public ItemButtonBean getMainWashTimeVM()
    {
        return mainWashTimeVM;
    }
    
    public ItemButtonBean getRinseCountVM()
    {
        return rinseCountVM;
    }
    
    public ItemButtonBean getProcVM()
    {
        return procVM;
    }
    
    public ItemButtonBean getTempVM()
    {
        return tempVM;
    }
    
    public ItemButtonBean getSpeedVM()
    {
        return speedVM;
    }
    
    public ItemButtonBean getDryVM()
    {
        return dryVM;
    }
    
    public ItemButtonBean getExtHighWaterLevel()
    {
        return extHighWaterLevel;
    }
    
    public ItemButtonBean getExtEnergySaving()
    {
        return extEnergySaving;
    }
    
    public ItemButtonBean getExtNightWash()
    {
        return extNightWash;
    }
    
    public ItemButtonBean getExtNonIroning()
    {
        return extNonIroning;
    }
    
    public ItemButtonBean getExtUltraCleanWash()
    {
        return extUltraCleanWash;
    }
    
    public ItemButtonBean getExtAutoAddDetergent()
    {
        return extAutoAddDetergent;
    }
    
    public ItemButtonBean getExtAutoAddSoftener()
    {
        return extAutoAddSoftener;
    }
    
    public boolean isPowerConfigurable()
    {
        return isPowerConfigurable;
    }
    
    public boolean isStartConfigurable()
    {
        return isStartConfigurable;
    }
    
    /**
     * Returns the child-lock state taken at the last sync.
     */
    public boolean isLockConfigurable()
    {
        return isLockConfigurableConfigurable;
    }
    
    public WashProc getWashProc()
    {
        return washProc;
    }
    
    public WashProcType getWashProcType()
    {
        return washProcType;
    }
    
    public int getTemperature()
    {
        return temperature;
    }
    
    /**
     * Returns -99 outside an active, controllable run, and the same holds for
     * getRemainingTimeMinute.
     */
    public int getRemainingTimeHour()
    {
        return remainingTimeHour;
    }
    
    public int getRemainingTimeMinute()
    {
        return remainingTimeMinute;
    }
    
    public float getAppointmentTime()
    {
        return appointmentTime;
    }
    
    /**
     * Any value set here is overwritten by the next syncDeviceData that finds a procedure, or by
     * resetValues.
     */
    public void setAppointmentTime(float appointmentTime)
    {
        this.appointmentTime = appointmentTime;
    }
    
    public OperationStage getStage()
    {
        return stage;
    }
    
    public int getMainWashingTime()
    {
        return mainWashingTime;
    }
    
    public int getRinseCount()
    {
        return rinseCount;
    }
    
    public int getDehydrationSpeed()
    {
        return dehydrationSpeed;
    }
    
    public DryType getDryType()
    {
        return dryType;
    }
    
    /**
     * Returns the live list rather than a copy.
     */
    public List<ItemButtonBean> getProcList()
    {
        return procList;
    }
    
    /**
     * Builds a new list on every call that holds only the temperatures within the procedure's
     * minimum and maximum, and marks the bean equal to the procedure's temperature as selected.
     * Example: a minimum of 20 and a maximum of 60 give temp20 through temp60 in five beans, and
     * 65 is left out. The list is empty when there is no procedure, when the maximum is 0 or less,
     * or when the device is off or offline. The beans are shared with tempList, so their isSelect
     * changes show there too.
     */
    public List<ItemButtonBean> getTempListOfProcedure()
    {
        List<ItemButtonBean> arrayList = new ArrayList<>();
        if (mProcedure != null && mProcedure.getWashTempeatureMax() > 0 && isDevConfigurable())
        {
            // These candidates must match the bean checks below one for one, or a supported
            // temperature would never be offered.
            Integer[] temps = {0, 20, 30, 40, 50, 60, 65, 80, 90};
            List<Integer> configurablelist = new ArrayList<>();
            for (int i = 0; i < temps.length; i++)
            {
                if (mProcedure.getWashTempeatureMax() >= temps[i]
                                && mProcedure.getWashTempeatureMin() <= temps[i])
                {
                    configurablelist.add(temps[i]);
                }
            }
            
            if (configurablelist.contains(0))
            {
                temp0.isSelect = mProcedure.getWashTempeature() == 0;
                arrayList.add(temp0);
            }
            if (configurablelist.contains(20))
            {
                temp20.isSelect = mProcedure.getWashTempeature() == 20;
                arrayList.add(temp20);
            }
            if (configurablelist.contains(30))
            {
                temp30.isSelect = mProcedure.getWashTempeature() == 30;
                arrayList.add(temp30);
            }
            if (configurablelist.contains(40))
            {
                temp40.isSelect = mProcedure.getWashTempeature() == 40;
                arrayList.add(temp40);
            }
            if (configurablelist.contains(50))
            {
                temp50.isSelect = mProcedure.getWashTempeature() == 50;
                arrayList.add(temp50);
            }
            if (configurablelist.contains(60))
            {
                temp60.isSelect = mProcedure.getWashTempeature() == 60;
                arrayList.add(temp60);
            }
            if (configurablelist.contains(65))
            {
                temp65.isSelect = mProcedure.getWashTempeature() == 65;
                arrayList.add(temp65);
            }
            if (configurablelist.contains(80))
            {
                temp80.isSelect = mProcedure.getWashTempeature() == 80;
                arrayList.add(temp80);
            }
            if (configurablelist.contains(90))
            {
                temp90.isSelect = mProcedure.getWashTempeature() == 90;
                arrayList.add(temp90);
            }
        }
        return arrayList;
    }
    
    /**
     * Works like the temperature list, using rotation rate values at one tenth of the label.
     * Example: a minimum of 40 and a maximum of 100 give speed400, speed600, speed800 and
     * speed1000.
     */
    public List<ItemButtonBean> getSpeedListOfProcedure()
    {
        List<ItemButtonBean> arrayList = new ArrayList<>();
        if (mProcedure != null && mProcedure.getRotationRateMax() > 0 && isDevConfigurable())
        {
            Integer[] speeds = {0, 40, 60, 80, 100, 120, 140, 160};
            List<Integer> configurablelist = new ArrayList<>();
            for (int i = 0; i < speeds.length; i++)
            {
                if (mProcedure.getRotationRateMax() >= speeds[i]
                                && mProcedure.getRotationRateMin() <= speeds[i])
                {
                    configurablelist.add(speeds[i]);
                }
            }
            
            if (configurablelist.contains(0))
            {
                speed0.isSelect = mProcedure.getRotationRate() == 0;
                arrayList.add(speed0);
            }
            if (configurablelist.contains(40))
            {
                speed400.isSelect = mProcedure.getRotationRate() == 40;
                arrayList.add(speed400);
            }
            if (configurablelist.contains(60))
            {
                speed600.isSelect = mProcedure.getRotationRate() == 60;
                arrayList.add(speed600);
            }
            if (configurablelist.contains(80))
            {
                speed800.isSelect = mProcedure.getRotationRate() == 80;
                arrayList.add(speed800);
            }
            if (configurablelist.contains(100))
            {
                speed1000.isSelect = mProcedure.getRotationRate() == 100;
                arrayList.add(speed1000);
            }
            if (configurablelist.contains(120))
            {
                speed1200.isSelect = mProcedure.getRotationRate() == 120;
                arrayList.add(speed1200);
            }
            if (configurablelist.contains(140))
            {
                speed1400.isSelect = mProcedure.getRotationRate() == 140;
                arrayList.add(speed1400);
            }
            if (configurablelist.contains(160))
            {
                speed1600.isSelect = mProcedure.getRotationRate() == 160;
                arrayList.add(speed1600);
            }
        }
        return arrayList;
    }
    
    /**
     * Offers the drying options when the procedure's dry switch is enabled and the device is on
     * and online. The DRY program gets every option except dryNo, and any other program gets all
     * nine in dryList order. isSelect is not changed here, so it keeps the marks from the last
     * sync.
     */
    public List<ItemButtonBean> getDryListOfProcedure()
    {
        List<ItemButtonBean> arrayList = new ArrayList<>();
        if (mProcedure != null && WashMachineUtil.isEnable(mProcedure.getDry()) && isDevConfigurable())
        {
            if (WashProc.DRY.equals(mProcedure.getProcedure()))
            {
                arrayList.add(dryIroning);
                arrayList.add(dryStrong120);
                arrayList.add(dryStrong90);
                arrayList.add(dryStrong60);
                arrayList.add(dryStrong30);
                arrayList.add(dry150);
                arrayList.add(dry180);
                arrayList.add(drySmart);
            }
            else
            {
                arrayList.addAll(dryList);
            }
        }
        return arrayList;
    }
    
    /**
     * Returns the live list that syncDeviceData trims for each procedure.
     */
    public List<ItemButtonBean> getExtendList()
    {
        return extendList;
    }
    
    public WashProc getProcSelected()
    {
        return mProcSelected;
    }
    
    /**
     * Takes effect only at the next refreshProcedure in standby, when isHasProc is true and a
     * procedure already exists.
     */
    public void setProcSelected(WashProc procSelected)
    {
        this.mProcSelected = procSelected;
    }
    
    public SwitchStatus getStDry()
    {
        return stDry;
    }
    
    public SwitchStatus getStHighWaterLevel()
    {
        return stHighWaterLevel;
    }
    
    public SwitchStatus getStEnergySaving()
    {
        return stEnergySaving;
    }
    
    public SwitchStatus getStNightWash()
    {
        return stNightWash;
    }
    
    public SwitchStatus getStNonIroning()
    {
        return stNonIroning;
    }
    
    public SwitchStatus getStUltraCleanWash()
    {
        return stUltraCleanWash;
    }
    
    public SwitchStatus getStAutoAddDetergent()
    {
        return stAutoAddDetergent;
    }
    
    public SwitchStatus getStAutoAddSoftener()
    {
        return stAutoAddSoftener;
    }
    
    public SwitchStatus getStAppointment()
    {
        return stAppointment;
    }
    
    public void setStAppointment(SwitchStatus stAppointment)
    {
        this.stAppointment = stAppointment;
    }
    
    /**
     * Returns the procedure object that is shared with the device and edited by execExtend.
     */
    public WashProcedureXQG120 getProcedure()
    {
        return mProcedure;
    }
    
}
