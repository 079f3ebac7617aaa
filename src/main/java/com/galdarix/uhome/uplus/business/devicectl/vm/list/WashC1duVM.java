/*
 * Drives the device-list card for a washing machine whose logic device is a WashMachineC1, keeping
 * power, start/pause, cancel and program buttons as ItemButtonBean objects in step with the
 * machine. syncDeviceData first resets every button, then reads power, child lock, running flag,
 * cycle phase and laundry cycle, and derives from them which buttons are enabled, which program is
 * selected and what the start button shows. Cycle codes map to program buttons through one of two
 * tables; the choice between them depends on the device typeId. getProcList chooses which program
 * buttons a typeId offers, and refreshProcStatus or its XQG12014686 variant turns the user's pick,
 * given as a string resource id, back into a cycle held in the laundry field. execPower,
 * execRunning and execStop send commands to the device and call operate after each success.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineC1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

/**
 * All button beans and procList are created in init and only mutated afterwards, so the same
 * instances are shared by getProcList, the sync tables and the pick handlers; setting isSelect on
 * one bean is visible wherever that bean is listed.
 */
public class WashC1duVM extends AbsLogicVM{

    private static final String TAG = WashC1duVM.class.getSimpleName();
    private boolean isChildLock;//童锁
    private boolean isPower;//电源
    /**
     * Copied from the device on each online sync; refreshStartVM uses it to choose between pause
     * and start and to block the program and cancel buttons during a run.
     */
    private boolean isRuning;//是否正在运行
    /**
     * True only when the device's cycle phase equals WASH_STAGE_0. It decides which of procVM
     * (enabled when true) and cancelVM (enabled when false) can be used, and it takes precedence
     * over isRuning for the start button's label.
     */
    private boolean isCancel;//是否取消运行
    /**
     * Stays null until a sync or a user pick stores a cycle; getLaundry turns null into
     * LAUNDRY_CYCLE_0 so execRunning always sends a value.
     */
    private WashMachineC1.LaundryCycle laundry;//洗衣模式
    /**
     * Overwritten on each online sync from getCyclePhase; setState can also replace it without
     * touching isCancel.
     */
    private WashMachineC1.CyclePhaseState state;//洗衣状态
    private ItemButtonBean cancelVM;
    private int mProcId;
    /**
     * Program buttons offered for the current typeId, refilled in place by getProcList.
     * resetDeviceData and refreshLaundry clear isSelect only on the beans currently in this list,
     * so beans outside it keep whatever selection they had.
     */
    private List<ItemButtonBean> procList;
    /**
     * startVM toggles between start and pause, procVM shows the currently chosen program's text
     * and icon, and powerVM switches between the on and off power icons.
     */
    private ItemButtonBean startVM,procVM,powerVM;


    /**
     * One bean per washing program. The sync tables and the pick handlers both refer to these same
     * objects, so each program has exactly one bean whatever typeId is active.
     */
    private ItemButtonBean mprocUnderDownFeather, mprocUnderCompound, mprocUnderShirt,mprocCylinderCleaning,
            mprocQuickWash, mprocWashRinsing,mprocDehydration,mprocHuwaiWear,
            mprocCowBoy,mprocUpperUnderwear,mprocBabyClothes,mprocCotton,mprocChemicalFiber,mprocWindowCurtains,
            mprocUpperChildrenClothes,mprocSoft,mprocUnderIronClosher,mprocUnderWool,mprocAthleticWear,mprocCradleGentleWash,
            mprocUpperTimely,mprocCareColor,mprocTowelWash,mprocDry,mprocSheet,mprocSkinCareWash,mprocAirWash,  mprocBigWash,
            mprocEnhancedWash,mprocDisinfectionWash,mprocQuick,mprocRinseeHydration;

    /**
     * Only forwards the device to AbsLogicVM; the beans and procList stay null until init runs,
     * and every other method here depends on them.
     */
    public WashC1duVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        // Created once; getProcList clears and refills this instance rather than replacing it, so
        // callers holding the returned list see later changes.
        procList = new ArrayList<>();
        // The card always shows the washing machine icon, whatever model the typeId names.
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);
        // powerVM is built with both power icons; syncDeviceData later writes one or the other
        // into its icon field according to the device's power flag.
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start , R.drawable.device_main_ic_bg);
        cancelVM = new ItemButtonBean(R.string.mproc_cancel, R.drawable.wash_cancel , R.drawable.device_main_ic_bg);
        // procVM is the only bean built with device_main_ctl_ic_bg; resetDeviceData writes that
        // same background back on every sync.
        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc ,R.drawable.device_main_ctl_ic_bg);
        mprocUnderDownFeather = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong,R.drawable.device_main_ic_bg);//羽绒
        mprocUnderCompound = new ItemButtonBean(R.string.mproc_under_compound,R.drawable.wash_hunhe,R.drawable.device_main_ic_bg);//混合织物
        mprocCylinderCleaning = new ItemButtonBean(R.string.mproc_cylinder_cleaning,R.drawable.wash_tongzijing,R.drawable.device_main_ic_bg);//筒自洁
        mprocQuickWash = new ItemButtonBean(R.string.mproc_quick_wash,R.drawable.wash_fast,R.drawable.device_main_ic_bg);//快速洗
        mprocWashRinsing = new ItemButtonBean(R.string.mproc_wash_rinsing,R.drawable.wash_piaoxi,R.drawable.device_main_ic_bg);//漂洗+脱水
        mprocDehydration = new ItemButtonBean(R.string.mproc_dehydration,R.drawable.wash_dantuoshui,R.drawable.device_main_ic_bg);//单脱水
        mprocCowBoy = new ItemButtonBean(R.string.mproc_cowboy,R.drawable.wash_niuzai,R.drawable.device_main_ic_bg);//牛仔
        mprocUpperUnderwear = new ItemButtonBean(R.string.mproc_upper_underwear,R.drawable.wash_neiyi,R.drawable.device_main_ic_bg);//上装内衣
        mprocBabyClothes = new ItemButtonBean(R.string.mproc_baby_clothes,R.drawable.wash_aiyingxi,R.drawable.device_main_ic_bg);//婴幼儿
        mprocCotton = new ItemButtonBean(R.string.mproc_cotton,R.drawable.wash_mianma,R.drawable.device_main_ic_bg);//棉麻
        mprocChemicalFiber = new ItemButtonBean(R.string.mproc_chemical_fiber,R.drawable.wash_huaxian,R.drawable.device_main_ic_bg);//化纤
        mprocWindowCurtains = new ItemButtonBean(R.string.mproc_window_curtoins,R.drawable.wash_chuanglian,R.drawable.device_main_ic_bg);//窗帘
        mprocUnderShirt = new ItemButtonBean(R.string.mproc_under_shirt,R.drawable.wash_chenyi,R.drawable.device_main_ic_bg);//衬衫
        mprocUpperChildrenClothes = new ItemButtonBean(R.string.mproc_upper_children_clothes,R.drawable.wash_tongzhuang,R.drawable.device_main_ic_bg);//童装
        mprocSoft = new ItemButtonBean(R.string.mproc_soft,R.drawable.wash_qingrou,R.drawable.device_main_ic_bg);//轻柔
        mprocUnderIronClosher = new ItemButtonBean(R.string.mproc_under_iron_closher,R.drawable.wash_tangtangjing,R.drawable.device_main_ic_bg);//熨烫衣物
        mprocUnderWool = new ItemButtonBean(R.string.mproc_under_wool,R.drawable.wash_wool,R.drawable.device_main_ic_bg);//羊毛
        mprocAthleticWear = new ItemButtonBean(R.string.mproc_athletic_wear,R.drawable.wash_yundongfu,R.drawable.device_main_ic_bg);//运动服
        mprocCradleGentleWash = new ItemButtonBean(R.string.mproc_cradle_gentle_wash,R.drawable.wash_yaolanrouxi,R.drawable.device_main_ic_bg);//摇篮柔洗
        mprocUpperTimely = new ItemButtonBean(R.string.mproc_upper_timely,R.drawable.wash_jishixi,R.drawable.device_main_ic_bg);//即时洗
        mprocCareColor = new ItemButtonBean(R.string.mproc_care_color,R.drawable.wash_husexi,R.drawable.device_main_ic_bg);//护色洗
        mprocTowelWash = new ItemButtonBean(R.string.mproc_towel_wash,R.drawable.wash_xiaojianxi,R.drawable.device_main_ic_bg);//浴巾毛巾洗
        mprocDry = new ItemButtonBean(R.string.mproc_dry,R.drawable.wash_danhonggan,R.drawable.device_main_ic_bg);//单烘干
        mprocSheet = new ItemButtonBean(R.string.mproc_sheet,R.drawable.wash_chuangdan,R.drawable.device_main_ic_bg);//床单
        mprocHuwaiWear = new ItemButtonBean(R.string.mproc_huwai_wear,R.drawable.wash_huwaifu,R.drawable.device_main_ic_bg);//户外服
        mprocSkinCareWash = new ItemButtonBean(R.string.mproc_skin_care_wash,R.drawable.wash_hufuxi,R.drawable.device_main_ic_bg);//护肤洗
        mprocAirWash = new ItemButtonBean(R.string.mproc_air_wash,R.drawable.wash_kongqixi,R.drawable.device_main_ic_bg);//空气洗
        mprocBigWash = new ItemButtonBean(R.string.mproc_big_wash,R.drawable.wash_dajianxi,R.drawable.device_main_ic_bg);//大件洗

        // This bean and the three after it appear only in the lists and tables for the XQG12014686
        // path: the two typeId cases in getProcList, syncLaundryXQG12014686 and
        // refreshProcStatusXQG12014686.
        mprocEnhancedWash = new ItemButtonBean(R.string.mproc_jiaqiang_wash,R.drawable.wash_jiaqiangxi,R.drawable.device_main_ic_bg);//加强洗
        mprocDisinfectionWash = new ItemButtonBean(R.string.proc_disinfection_washing,R.drawable.wash_proc_disinfection_washing,R.drawable.device_main_ic_bg);//除菌洗
        mprocRinseeHydration = new ItemButtonBean(R.string.proc_rinse,R.drawable.wash_proc_rinse,R.drawable.device_main_ic_bg);//漂洗 + 脱水
        // Shares the wash_fast icon with mprocQuickWash but is built with R.string.quick_wash, so
        // refreshProcStatusXQG12014686 can tell the two apart by string id.
        mprocQuick = new ItemButtonBean(R.string.quick_wash,R.drawable.wash_fast,R.drawable.device_main_ic_bg);//快速洗
    }

    /**
     * Returns null both when there is no logic device and when it is some other UpLogicDevice
     * type. The null check is already implied by instanceof, since instanceof is false for null.
     */
    private WashMachineC1 getWashC1Device() {
        WashMachineC1 device = null;
        final UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof WashMachineC1) {
            device = (WashMachineC1) logicDevice;
        }
        return device;
    }

    /**
     * The flags are read first, then power, start and cancel are refreshed from them, and the
     * program is synced last. When the device is offline or not a WashMachineC1, only the reset
     * runs, which leaves every button disabled with the power-off icon.
     */
    @Override
    public void syncDeviceData() {
        /*
        * 真实的设备数据同步，使用WashMachineC1
        * */
        resetDeviceData();
        // Fetched once and reused for every read below, so all values come from the same device
        // object.
        final WashMachineC1 logicDevice = getWashC1Device();
        if (isOnline() && logicDevice != null) {
            // Stored before refreshVm and refreshStartVM run because both read the fields rather
            // than the device.
            this.isPower = logicDevice.isPower();
            if(isPower){
                powerVM.icon = R.drawable.icon_device_list_power_on;
            }else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            this.isChildLock = logicDevice.isChildLock();
            this.isRuning = logicDevice.isRuning();
            this.state = logicDevice.getCyclePhase();
            // Compares the enum values through toString, so isCancel is true only when the phase
            // prints exactly as WASH_STAGE_0. Example: phase WASH_STAGE_0 gives isCancel true, so
            // procVM can be enabled and cancelVM cannot; any other phase gives the reverse.
            if(WashMachineC1.CyclePhaseState.WASH_STAGE_0.toString().equals(this.state.toString())){
                isCancel = true;
            }else {
                isCancel = false;
            }
            // refreshVm covers only powerVM; refreshStartVM then handles procVM, startVM and
            // cancelVM. Both depend on the flags set just above.
            refreshVm();
            refreshStartVM();
            // Only this exact typeId literal is routed to syncLaundryXQG12014686; every other
            // typeId, including the other one that getProcList gives the same sixteen programs,
            // goes through syncLaundry's numbering.
            if(logicDevice.getTypeId().equals("111c12002400081005010021800080000000fc00000000000000000000000000")){
                syncLaundryXQG12014686(logicDevice.getLaundryCycle());
            }else {
                syncLaundry(logicDevice.getLaundryCycle());
            }
        }
    }

    /**
     * Called at the start of every sync so that no selection or enabled state survives from the
     * previous one. The start text is set to R.string.sweeping_robot_start here; an online sync
     * then replaces it with start or pause in refreshStartVM, so this text stays only while the
     * device is offline or missing.
     */
    private void resetDeviceData() {
        for (ItemButtonBean buttonBean : procList) {
            buttonBean.isSelect = false;
        }
        // Power is disabled and deselected here; refreshVm turns it back on only when the device
        // is online and the child lock is off.
        powerVM.isEnable = false;
        powerVM.isSelect = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        procVM.isEnable = false;
        procVM.isSelect = false;
        procVM.icon = R.drawable.wash_proc;
        procVM.background = R.drawable.device_main_ctl_ic_bg;
        procVM.textColor = R.color.light_gray;
        // setProcVM, setStartVM and setCancelVM are given the fields' own instances, so they
        // change no reference; the mutations above are what take effect.
        setProcVM(procVM);
        startVM.isEnable = false;
        startVM.isSelect = false;
        startVM.icon = R.drawable.wash_start;
        startVM.background = R.drawable.device_main_ic_bg;
        startVM.textColor = R.color.light_gray;
        startVM.text = R.string.sweeping_robot_start;
        setStartVM(startVM);

        cancelVM.isEnable = false;
        cancelVM.isSelect = false;
        cancelVM.icon = R.drawable.wash_cancel;
        cancelVM.background = R.drawable.device_main_ic_bg;
        cancelVM.textColor = R.color.light_gray;
        cancelVM.text = R.string.mproc_cancel;
        setCancelVM(cancelVM);
    }

    /**
     * Power can be used only online with the child lock off, and it is marked selected while the
     * power is on.
     */
    private void refreshVm(){
        powerVM.isEnable = isOnline() && !isChildLock;
        powerVM.isSelect = isPower && isOnline();
    }
    /**
     * With power on and child lock off: when isCancel is true and the machine is not running,
     * procVM and startVM are enabled and cancelVM is not. When isCancel is false and it is
     * running, only startVM is enabled and it shows pause. When isCancel is false and it is not
     * running, startVM and cancelVM are enabled and start shows start.
     */
    private void refreshStartVM(){
        procVM.isEnable = isPower && !isRuning && !isChildLock && isCancel;
        procVM.isSelect = isPower && !isRuning && !isChildLock && isCancel;

        // Start depends only on power and child lock, so it stays usable both while running, as
        // pause, and while stopped.
        startVM.isEnable = isPower  && !isChildLock;
        startVM.isSelect = isPower  && !isChildLock;

        cancelVM.isEnable = isPower && !isRuning && !isChildLock && !isCancel;
        cancelVM.isSelect = isPower && !isRuning && !isChildLock && !isCancel;

        // isCancel is tested before isRuning, so in WASH_STAGE_0 the button reads start even if
        // the device reports that it is running.
        if(isCancel){
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }else if(isRuning){
            startVM.text = R.string.pause;
            startVM.icon = R.drawable.wash_pause;
        }else {
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }

    /**
     * Inverse of refreshProcStatus: each cycle code here maps to the same bean that
     * refreshProcStatus maps back to that code. Codes without a case, such as 19, 24, 25 and 0,
     * fall to the default branch.
     */
    private void syncLaundry(WashMachineC1.LaundryCycle laundryCycle){
        // Clears the previous program's highlight first, so after the switch at most one bean in
        // procList is selected.
        refreshLaundry();
        ItemButtonBean laundry;
        switch (laundryCycle){
            case LAUNDRY_CYCLE_1:
                mprocUnderDownFeather.isSelect = true;
                laundry = mprocUnderDownFeather;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_1);
                break;
            case LAUNDRY_CYCLE_2:
                mprocUnderCompound.isSelect = true;
                laundry = mprocUnderCompound;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_2);
                break;
            case LAUNDRY_CYCLE_3:
                mprocCylinderCleaning.isSelect = true;
                laundry = mprocCylinderCleaning;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_3);
                break;
            case LAUNDRY_CYCLE_4:
                mprocQuickWash.isSelect = true;
                laundry = mprocQuickWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_4);
                break;
            case LAUNDRY_CYCLE_5:
                mprocWashRinsing.isSelect = true;
                laundry = mprocWashRinsing;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_5);
                break;
            case LAUNDRY_CYCLE_6:
                mprocDehydration.isSelect = true;
                laundry = mprocDehydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_6);
                break;
            case LAUNDRY_CYCLE_7:
                mprocCowBoy.isSelect = true;
                laundry = mprocCowBoy;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_7);
                break;
            case LAUNDRY_CYCLE_8:
                mprocUpperUnderwear.isSelect = true;
                laundry = mprocUpperUnderwear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_8);
                break;
            case LAUNDRY_CYCLE_9:
                mprocBabyClothes.isSelect = true;
                laundry = mprocBabyClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_9);
                break;
            case LAUNDRY_CYCLE_10:
                mprocCotton.isSelect = true;
                laundry = mprocCotton;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_10);
                break;
            case LAUNDRY_CYCLE_11:
                mprocChemicalFiber.isSelect = true;
                laundry = mprocChemicalFiber;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_11);
                break;
            case LAUNDRY_CYCLE_12:
                mprocWindowCurtains.isSelect = true;
                laundry = mprocWindowCurtains;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_12);
                break;
            case LAUNDRY_CYCLE_13:
                mprocUnderShirt.isSelect = true;
                laundry = mprocUnderShirt;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_13);
                break;
            case LAUNDRY_CYCLE_14:
                mprocUpperChildrenClothes.isSelect = true;
                laundry = mprocUpperChildrenClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_14);
                break;
            case LAUNDRY_CYCLE_15:
                mprocSoft.isSelect = true;
                laundry = mprocSoft;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_15);
                break;
            case LAUNDRY_CYCLE_16:
                mprocUnderIronClosher.isSelect = true;
                laundry = mprocUnderIronClosher;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_16);
                break;
            case LAUNDRY_CYCLE_17:
                mprocUnderWool.isSelect = true;
                laundry = mprocUnderWool;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_17);
                break;
            case LAUNDRY_CYCLE_18:
                mprocAirWash.isSelect = true;
                laundry = mprocAirWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_18);
                break;
            // The numbering skips 19, so LAUNDRY_CYCLE_19 from the device shows no program.
            case LAUNDRY_CYCLE_20:
                mprocBigWash.isSelect = true;
                laundry = mprocBigWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_20);
                break;
            case LAUNDRY_CYCLE_21:
                mprocAthleticWear.isSelect = true;
                laundry = mprocAthleticWear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_21);
                break;
            case LAUNDRY_CYCLE_22:
                mprocCradleGentleWash.isSelect = true;
                laundry = mprocCradleGentleWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_22);
                break;
            case LAUNDRY_CYCLE_23:
                mprocUpperTimely.isSelect = true;
                laundry = mprocUpperTimely;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_23);
                break;
            case LAUNDRY_CYCLE_26:
                mprocCareColor.isSelect = true;
                laundry = mprocCareColor;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_26);
                break;
            case LAUNDRY_CYCLE_28:
                mprocTowelWash.isSelect = true;
                laundry = mprocTowelWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_28);
                break;
            case LAUNDRY_CYCLE_29:
                mprocDry.isSelect = true;
                laundry = mprocDry;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_29);
                break;
            case LAUNDRY_CYCLE_31:
                mprocSheet.isSelect = true;
                laundry = mprocSheet;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_31);
                break;
            case LAUNDRY_CYCLE_32:
                mprocHuwaiWear.isSelect = true;
                laundry = mprocHuwaiWear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_32);
                break;
            case LAUNDRY_CYCLE_36:
                mprocSkinCareWash.isSelect = true;
                laundry = mprocSkinCareWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_36);
                break;
            // Using procVM itself copies its text and icon onto itself below. The laundry field is
            // not updated, so execRunning would resend the cycle from the last match or pick.
            default:
                laundry = procVM;
                break;

        }
        // Copies the matched program's label and icon onto the program button. Example:
        // LAUNDRY_CYCLE_18 selects mprocAirWash, so procVM shows R.string.mproc_air_wash with the
        // wash_kongqixi icon.
        procVM.text = laundry.text;
        procVM.icon = laundry.icon;
        setProcVM(procVM);

        if(!isOnline()){
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    /**
     * Same approach as syncLaundry but with the numbering of the XQG12014686 list, in which the
     * codes run 1 to 16. Example: LAUNDRY_CYCLE_3 selects children's clothes here, whereas
     * syncLaundry maps code 3 to drum self-cleaning. Any code above 16 falls to the default.
     */
    private void syncLaundryXQG12014686(WashMachineC1.LaundryCycle laundryCycle){
        refreshLaundry();
        ItemButtonBean laundry;
        switch (laundryCycle){
            case LAUNDRY_CYCLE_1:
                mprocUnderDownFeather.isSelect = true;
                laundry = mprocUnderDownFeather;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_1);
                break;
            case LAUNDRY_CYCLE_2:
                mprocUnderCompound.isSelect = true;
                laundry = mprocUnderCompound;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_2);
                break;
            case LAUNDRY_CYCLE_3:
                mprocUpperChildrenClothes.isSelect = true;
                laundry = mprocUpperChildrenClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_3);
                break;
            case LAUNDRY_CYCLE_4:
                mprocUnderShirt.isSelect = true;
                laundry = mprocUnderShirt;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_4);
                break;
            case LAUNDRY_CYCLE_5:
                mprocEnhancedWash.isSelect = true;
                laundry = mprocEnhancedWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_5);
                break;
            case LAUNDRY_CYCLE_6:
                mprocAirWash.isSelect = true;
                laundry = mprocAirWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_6);
                break;
            case LAUNDRY_CYCLE_7:
                mprocCylinderCleaning.isSelect = true;
                laundry = mprocCylinderCleaning;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_7);
                break;
            case LAUNDRY_CYCLE_8:
                mprocBigWash.isSelect = true;
                laundry = mprocBigWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_8);
                break;
            case LAUNDRY_CYCLE_9:
                mprocDisinfectionWash.isSelect = true;
                laundry = mprocDisinfectionWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_9);
                break;
            case LAUNDRY_CYCLE_10:
                mprocUnderWool.isSelect = true;
                laundry = mprocUnderWool;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_10);
                break;
            case LAUNDRY_CYCLE_11:
                mprocUpperUnderwear.isSelect = true;
                laundry = mprocUpperUnderwear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_11);
                break;
            case LAUNDRY_CYCLE_12:
                mprocQuick.isSelect = true;
                laundry = mprocQuick;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_12);
                break;
            case LAUNDRY_CYCLE_13:
                mprocCradleGentleWash.isSelect = true;
                laundry = mprocCradleGentleWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_13);
                break;
            case LAUNDRY_CYCLE_14:
                mprocRinseeHydration.isSelect = true;
                laundry = mprocRinseeHydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_14);
                break;
            case LAUNDRY_CYCLE_15:
                mprocDehydration.isSelect = true;
                laundry = mprocDehydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_15);
                break;
            case LAUNDRY_CYCLE_16:
                mprocDry.isSelect = true;
                laundry = mprocDry;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_16);
                break;
            default:
                // As in syncLaundry, an unknown code keeps the procVM text and leaves the laundry
                // field untouched.
                laundry = procVM;
                break;
        }
        // Shows the matched program on the program button. Example: LAUNDRY_CYCLE_12 selects
        // mprocQuick, so procVM shows R.string.quick_wash with the wash_fast icon.
        procVM.text = laundry.text;
        procVM.icon = laundry.icon;
        setProcVM(procVM);

        if(!isOnline()){
            procVM.isEnable = false;
            procVM.isSelect = false;
        }

    }

    /**
     * Also used as the first step of both sync tables. The setProcVM call assigns the field to
     * itself; the real work is clearing isSelect on the beans in procList.
     */
    private void refreshLaundry(){
        setProcVM(procVM);
        for (ItemButtonBean buttonBean : procList) {
            buttonBean.isSelect = false;
        }
    }

    /**
     * Shared by every operate call; it only logs the result, so a failure here changes no button
     * state.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.e(TAG, "operateCallback: " + result);
        }
    };

    /**
     * The follow-up step after a command the device accepted, sent without waiting; its outcome
     * goes to operateCallback only. When the logic device is not a WashMachineC1, it logs and
     * sends nothing.
     */
    private void operate() {
        // 执行操作，不等待结果
        if (getWashC1Device() != null) {
            getWashC1Device().operate(operateCallback);
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }
    /**
     * Clears and refills the shared procList, so the returned reference changes on the next call.
     * An unlisted typeId returns an empty list. The order in which entries are added is the order
     * in which they are returned.
     */
    public List<ItemButtonBean> getProcList(String typeId) {
        procList.clear();
        switch (typeId){
            // Eight programs; the next typeId case adds exactly the same eight in the same order.
            case "111c120024000810050100218001130000000400000000000000000000000000":
                    procList.add(mprocUnderDownFeather);
                    procList.add(mprocUnderCompound);
                    procList.add(mprocUnderShirt);
                    procList.add(mprocCylinderCleaning);
                    procList.add(mprocQuickWash);
                    procList.add(mprocBigWash);
                    procList.add(mprocWashRinsing);
                    procList.add(mprocDehydration);
                break;
            case "111c120024000810050100218001134100004400000000000000000000000000":
                procList.add(mprocUnderDownFeather);
                procList.add(mprocUnderCompound);
                procList.add(mprocUnderShirt);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocQuickWash);
                procList.add(mprocBigWash);
                procList.add(mprocWashRinsing);
                procList.add(mprocDehydration);
                break;
            // Twenty-three programs, all from the syncLaundry numbering; mprocSoft,
            // mprocUpperTimely, mprocDry and mprocAirWash are not offered here.
            case "111c12002400081005010021800088420000a400000000000000000000000000":
                procList.add(mprocUnderDownFeather);
                procList.add(mprocUnderCompound);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocQuickWash);
                procList.add(mprocWashRinsing);
                procList.add(mprocDehydration);
                procList.add(mprocCowBoy);
                procList.add(mprocUpperUnderwear);
                procList.add(mprocBabyClothes);
                procList.add(mprocCotton);
                procList.add(mprocChemicalFiber);
                procList.add(mprocWindowCurtains);
                procList.add(mprocUnderShirt);
                procList.add(mprocUpperChildrenClothes);
                procList.add(mprocUnderIronClosher);
                procList.add(mprocUnderWool);
                procList.add(mprocAthleticWear);
                procList.add(mprocCradleGentleWash);
                procList.add(mprocCareColor);
                procList.add(mprocTowelWash);
                procList.add(mprocSheet);
                procList.add(mprocHuwaiWear);
                procList.add(mprocSkinCareWash);
                break;
            // Twenty-seven programs, all from the syncLaundry numbering, in a different order from
            // the previous case.
            case "111c12002400081005010021800088420000e400000000000000000000000000":
                procList.add(mprocCotton);
                procList.add(mprocChemicalFiber);
                procList.add(mprocUnderDownFeather);
                procList.add(mprocWindowCurtains);
                procList.add(mprocUnderCompound);
                procList.add(mprocUnderShirt);
                procList.add(mprocUpperChildrenClothes);
                procList.add(mprocSoft);
                procList.add(mprocUnderIronClosher);
                procList.add(mprocUnderWool);
                procList.add(mprocCowBoy);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocUpperUnderwear);
                procList.add(mprocQuickWash);
                procList.add(mprocAthleticWear);
                procList.add(mprocCradleGentleWash);
                procList.add(mprocBabyClothes);
                procList.add(mprocUpperTimely);
                procList.add(mprocCareColor);
                procList.add(mprocTowelWash);
                procList.add(mprocWashRinsing);
                procList.add(mprocDehydration);
                procList.add(mprocDry);
                procList.add(mprocSheet);
                procList.add(mprocHuwaiWear);
                procList.add(mprocSkinCareWash);
                procList.add(mprocAirWash);
                break;
            // The typeId that syncDeviceData routes to syncLaundryXQG12014686; its sixteen entries
            // are exactly the programs that table and refreshProcStatusXQG12014686 handle.
            case "111c12002400081005010021800080000000fc00000000000000000000000000":
                procList.add(mprocUnderDownFeather);
                procList.add(mprocUnderCompound);
                procList.add(mprocUpperChildrenClothes);
                procList.add(mprocUnderShirt);
                procList.add(mprocEnhancedWash);
                procList.add(mprocAirWash);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocBigWash);
                procList.add(mprocDisinfectionWash);
                procList.add(mprocUnderWool);
                procList.add(mprocUpperUnderwear);
                procList.add(mprocQuick);
                procList.add(mprocCradleGentleWash);
                procList.add(mprocRinseeHydration);
                procList.add(mprocDehydration);
                procList.add(mprocDry);
                break;
            // Same sixteen programs in the same order as the previous case, but syncDeviceData
            // sends this typeId through syncLaundry, whose numbering differs.
            case "111c12002400081005010021800111000000e400000000000000000000000000":
                procList.add(mprocUnderDownFeather);
                procList.add(mprocUnderCompound);
                procList.add(mprocUpperChildrenClothes);
                procList.add(mprocUnderShirt);
                procList.add(mprocEnhancedWash);
                procList.add(mprocAirWash);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocBigWash);
                procList.add(mprocDisinfectionWash);
                procList.add(mprocUnderWool);
                procList.add(mprocUpperUnderwear);
                procList.add(mprocQuick);
                procList.add(mprocCradleGentleWash);
                procList.add(mprocRinseeHydration);
                procList.add(mprocDehydration);
                procList.add(mprocDry);
                break;
        }
        return procList;
    }
    /**
     * Calls straight into getWashC1Device's result, so the caller must make sure the logic device
     * is a WashMachineC1. operate runs only when result.isSuccess() is true.
     */
    public void execPower() {
        Log.i(TAG, "execPower");
        getWashC1Device().execPower(new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.e(TAG, "setAttrCallback: " + result);
                if (result.isSuccess()) {
                    operate();
                }
            }
        });
    }
    /**
     * Sends the cycle from getLaundry, meaning the last cycle stored by a sync or pick, or
     * LAUNDRY_CYCLE_0 when none has been stored. As with execPower, the logic device must be a
     * WashMachineC1.
     */
    public void execRunning(){
        getWashC1Device().execRuningMode(getLaundry(), new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.e(TAG, "setGroupAttrCallback: " + result);
                if (result.isSuccess()) {
                    operate();
                }
            }
        });
    }
    /**
     * Requires a WashMachineC1 logic device, like execPower; only a successful stop triggers
     * operate.
     */
    public void execStop(){
        getWashC1Device().execStop(new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.e(TAG, "setAttrCallback: " + result);
                if (result.isSuccess()) {
                    operate();
                }
            }
        });
    }
    /**
     * Only changes local state through refreshProcStatus; nothing reaches the device until
     * execRunning is called.
     */
    public void execLaundry (int res){
        refreshProcStatus(res);
    }

    /**
     * Same as execLaundry but with the XQG12014686 numbering; the caller picks which entry point
     * matches the typeId.
     */
    public void execLaundryXQG12014686 (int res){
        refreshProcStatusXQG12014686(res);
    }

    public ItemButtonBean getCancelVM() {
        return cancelVM;
    }
    /**
     * Read directly from the device on each call, not cached, and the logic device must be a
     * WashMachineC1.
     */
    public int getTime(){
        return getWashC1Device().getTime();
    }
    /**
     * Replacing the bean means later syncs mutate the new instance.
     */
    public void setCancelVM(ItemButtonBean cancelVM) {
        this.cancelVM = cancelVM;
    }
    public boolean isChildLock() {
        return isChildLock;
    }
    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }
    public boolean isPower() {
        return isPower;
    }
    public void setPower(boolean power) {
        isPower = power;
    }
    public boolean isRuning() {
        return isRuning;
    }
    public void setRuning(boolean runing) {
        isRuning = runing;
    }
    public boolean isCancel() {
        return isCancel;
    }
    /**
     * Never returns null: a missing cycle becomes LAUNDRY_CYCLE_0.
     */
    public WashMachineC1.LaundryCycle getLaundry() {
        return laundry ==null?WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_0:laundry;
    }
    public void setLaundry(WashMachineC1.LaundryCycle laundry) {
        this.laundry = laundry;
    }
    public WashMachineC1.CyclePhaseState getState() {
        return state;
    }
    public void setState(WashMachineC1.CyclePhaseState state) {
        this.state = state;
    }
    public ItemButtonBean getStartVM() {
        return startVM;
    }
    public void setStartVM(ItemButtonBean startVM) {
        this.startVM = startVM;
    }
    public ItemButtonBean getProcVM() {
        return procVM;
    }
    public void setProcVM(ItemButtonBean procVM) {
        this.procVM = procVM;
    }
    public void setProcList(List<ItemButtonBean> procList) {
        this.procList = procList;
    }
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }
    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    /**
     * Turns a tapped program, given by its string resource id, into the cycle code that
     * syncLaundry uses. Example: R.string.mproc_cotton marks mprocCotton selected and stores
     * LAUNDRY_CYCLE_10. Other beans' isSelect is left as it is; the next sync's refreshLaundry
     * clears them.
     */
    public void refreshProcStatus(int id) {
        ItemButtonBean buttonBean;
        switch (id){
            case R.string.mproc_huwai_wear:
                mprocHuwaiWear.isSelect = true;
                buttonBean = mprocHuwaiWear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_32);
                break;
            case R.string.mproc_cowboy:
                mprocCowBoy.isSelect = true;
                buttonBean = mprocCowBoy;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_7);
                break;
            case R.string.mproc_upper_underwear:
                mprocUpperUnderwear.isSelect = true;
                buttonBean = mprocUpperUnderwear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_8);
                break;
            case R.string.mproc_baby_clothes:
                mprocBabyClothes.isSelect = true;
                buttonBean = mprocBabyClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_9);
                break;
            case R.string.mproc_cotton:
                mprocCotton.isSelect = true;
                buttonBean = mprocCotton;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_10);
                break;
            case R.string.mproc_chemical_fiber:
                mprocChemicalFiber.isSelect = true;
                buttonBean = mprocChemicalFiber;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_11);
                break;
            case R.string.mproc_window_curtoins:
                mprocWindowCurtains.isSelect = true;
                buttonBean = mprocWindowCurtains;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_12);
                break;
            case R.string.mproc_quick_wash:
                mprocQuickWash.isSelect = true;
                buttonBean = mprocQuickWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_4);
                break;
            case R.string.mproc_wash_rinsing:
                mprocWashRinsing.isSelect = true;
                buttonBean = mprocWashRinsing;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_5);
                break;
            case R.string.mproc_dehydration:
                mprocDehydration.isSelect = true;
                buttonBean = mprocDehydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_6);
                break;
            case R.string.mproc_under_down_feather:
                mprocUnderDownFeather.isSelect = true;
                buttonBean = mprocUnderDownFeather;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_1);
                break;
            case R.string.mproc_under_compound:
                mprocUnderCompound.isSelect = true;
                buttonBean = mprocUnderCompound;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_2);
                break;
            case R.string.mproc_cylinder_cleaning:
                mprocCylinderCleaning.isSelect = true;
                buttonBean = mprocCylinderCleaning;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_3);
                break;
            case R.string.mproc_under_shirt:
                mprocUnderShirt.isSelect = true;
                buttonBean = mprocUnderShirt;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_13);
                break;
            case R.string.mproc_upper_children_clothes:
                mprocUpperChildrenClothes.isSelect = true;
                buttonBean = mprocUpperChildrenClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_14);
                break;
            case R.string.mproc_soft:
                mprocSoft.isSelect = true;
                buttonBean = mprocSoft;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_15);
                break;
            case R.string.mproc_under_iron_closher:
                mprocUnderIronClosher.isSelect = true;
                buttonBean = mprocUnderIronClosher;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_16);
                break;
            case R.string.mproc_under_wool:
                mprocUnderWool.isSelect = true;
                buttonBean = mprocUnderWool;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_17);
                break;
            case R.string.mproc_athletic_wear:
                mprocAthleticWear.isSelect = true;
                buttonBean = mprocAthleticWear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_21);
                break;
            case R.string.mproc_cradle_gentle_wash:
                mprocCradleGentleWash.isSelect = true;
                buttonBean = mprocCradleGentleWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_22);
                break;
            case R.string.mproc_upper_timely:
                mprocUpperTimely.isSelect = true;
                buttonBean = mprocUpperTimely;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_23);
                break;
            case R.string.mproc_care_color:
                mprocCareColor.isSelect = true;
                buttonBean = mprocCareColor;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_26);
                break;
            case R.string.mproc_towel_wash:
                mprocTowelWash.isSelect = true;
                buttonBean = mprocTowelWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_28);
                break;
            case R.string.mproc_dry:
                mprocDry.isSelect = true;
                buttonBean = mprocDry;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_29);
                break;
            case R.string.mproc_sheet:
                mprocSheet.isSelect = true;
                buttonBean = mprocSheet;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_31);
                break;
            case R.string.mproc_skin_care_wash:
                mprocSkinCareWash.isSelect = true;
                buttonBean = mprocSkinCareWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_36);
                break;
            case R.string.mproc_air_wash:
                mprocAirWash.isSelect = true;
                buttonBean = mprocAirWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_18);
                break;
            case R.string.mproc_big_wash:
                mprocBigWash.isSelect = true;
                buttonBean = mprocBigWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_20);
                break;
            // An unknown id leaves the laundry field unchanged, so a later execRunning sends the
            // previous cycle.
            default:
                buttonBean = procVM;
                break;
        }
        // The program button shows the tapped program right away, before any command is sent.
        procVM.text = buttonBean.text;
        procVM.icon = buttonBean.icon;
        setProcVM(procVM);
        // Start becomes enabled and selected whatever the power and child-lock flags are; the next
        // syncDeviceData recomputes it from the device.
        startVM.isEnable = true;
        startVM.isSelect = true;
    }

    /**
     * Inverse of syncLaundryXQG12014686 for user picks. Example: R.string.proc_rinse selects
     * mprocRinseeHydration and stores LAUNDRY_CYCLE_14. Unlike refreshProcStatus, an unknown id
     * also resets the stored cycle.
     */
    public void refreshProcStatusXQG12014686(int id) {
        ItemButtonBean buttonBean;
        switch (id){
            case R.string.quick_wash:
                mprocQuick.isSelect = true;
                buttonBean = mprocQuick;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_12);
                break;
            case R.string.mproc_air_wash:
                mprocAirWash.isSelect = true;
                buttonBean = mprocAirWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_6);
                break;
            case R.string.mproc_big_wash:
                mprocBigWash.isSelect = true;
                buttonBean = mprocBigWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_8);
                break;
            case R.string.mproc_cradle_gentle_wash:
                mprocCradleGentleWash.isSelect = true;
                buttonBean = mprocCradleGentleWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_13);
                break;
            case R.string.mproc_cylinder_cleaning:
                mprocCylinderCleaning.isSelect = true;
                buttonBean = mprocCylinderCleaning;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_7);
                break;
            case R.string.mproc_dehydration:
                mprocDehydration.isSelect = true;
                buttonBean = mprocDehydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_15);
                break;
            case R.string.mproc_dry:
                mprocDry.isSelect = true;
                buttonBean = mprocDry;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_16);
                break;
            case R.string.mproc_jiaqiang_wash:
                mprocEnhancedWash.isSelect = true;
                buttonBean = mprocEnhancedWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_5);
                break;
            case R.string.mproc_under_compound:
                mprocUnderCompound.isSelect = true;
                buttonBean = mprocUnderCompound;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_2);
                break;
            case R.string.mproc_under_down_feather:
                mprocUnderDownFeather.isSelect = true;
                buttonBean = mprocUnderDownFeather;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_1);
                break;
            case R.string.mproc_under_shirt:
                mprocUnderShirt.isSelect = true;
                buttonBean = mprocUnderShirt;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_4);
                break;
            case R.string.mproc_under_wool:
                mprocUnderWool.isSelect = true;
                buttonBean = mprocUnderWool;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_10);
                break;
            case R.string.mproc_upper_children_clothes:
                mprocUpperChildrenClothes.isSelect = true;
                buttonBean = mprocUpperChildrenClothes;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_3);
                break;
            case R.string.mproc_upper_underwear:
                mprocUpperUnderwear.isSelect = true;
                buttonBean = mprocUpperUnderwear;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_11);
                break;
            case R.string.proc_disinfection_washing:
                mprocDisinfectionWash.isSelect = true;
                buttonBean = mprocDisinfectionWash;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_9);
                break;
            case R.string.proc_rinse:
                mprocRinseeHydration.isSelect = true;
                buttonBean = mprocRinseeHydration;
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_14);
                break;
            default:
                buttonBean = procVM;
                // Unknown ids store LAUNDRY_CYCLE_0, the same value that getLaundry returns when
                // nothing is stored.
                setLaundry(WashMachineC1.LaundryCycle.LAUNDRY_CYCLE_0);
                break;
        }
        procVM.text = buttonBean.text;
        procVM.icon = buttonBean.icon;
        setProcVM(procVM);
        // As in refreshProcStatus, start is enabled until the next sync recomputes it from power
        // and child lock.
        startVM.isEnable = true;
        startVM.isSelect = true;
    }



}
