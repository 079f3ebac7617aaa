/*
 * Drives the list-row controls for one washing-machine model. It owns a power, start/pause, cancel
 * and program button, plus one button bean per wash program, and rebuilds their enabled, selected,
 * text and icon fields from the device. syncDeviceData first resets every control to a disabled
 * default and returns early when the device is offline or the logic device is not a
 * WashMachine14756. Otherwise it reads power, child lock, running and phase, then derives the
 * buttons through refreshVm, refreshStartVM and syncLaundry, in that order. getProcList picks
 * which program beans are offered for a type id, and refreshProcStatus marks a chosen program
 * locally without sending it. execPower, execRunning and execStop each send one command and follow
 * it with operate() only on success.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashMachine14756;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds mutable UI state that the sync and refresh methods write in place. The getters hand out
 * the same bean objects each time, so a holder of those references sees every later sync unless a
 * setter swaps a bean out.
 */
public class WashMachine14756VM extends AbsLogicVM {

    private static final String TAG = WashMachine14756VM.class.getSimpleName();


    /**
     * These four flags are a snapshot taken in syncDeviceData. resetDeviceData does not clear
     * them, so after an early return (offline or wrong device) they keep the values of the last
     * online sync.
     */
    private boolean isChildLock;
    private boolean isPower;
    private boolean isRuning;
    /**
     * True only when the last phase read from the device equals WASH_STAGE_0 by string form. In
     * refreshStartVM it enables the program button and disables the cancel and start buttons.
     */
    private boolean isCancel;

    /**
     * The four control beans are created once in init and mutated in place on every sync; the
     * setters below only reassign these fields.
     */
    private ItemButtonBean cancelVM;
    private ItemButtonBean powerVM;
    private ItemButtonBean procVM;
    private ItemButtonBean startVM;

    /**
     * The last cycle recorded by syncLaundry or refreshProcStatus. It is null until one of their
     * cases matches; getLaundry reports null as LAUNDRY_CYCLE_0.
     */
    private WashMachine14756.LaundryCycle laundry;
    private WashMachine14756.CyclePhaseState state;
    /**
     * The beans offered for the current type id, filled by getProcList. The selection resets in
     * resetDeviceData and refreshLaundry walk only this list, so a bean selected outside it keeps
     * its isSelect flag.
     */
    private List<ItemButtonBean> procList;

    private int mProcId;
    /**
     * One bean per wash program. The switches in syncLaundry and refreshProcStatus tie each bean
     * to a LaundryCycle; for example, mprocBigWash maps to LAUNDRY_CYCLE_20 and mprocAirWash to
     * LAUNDRY_CYCLE_18.
     */
    private ItemButtonBean mprocUnderDownFeather;
    private ItemButtonBean mprocUnderCompound;
    private ItemButtonBean mprocCylinderCleaning;
    private ItemButtonBean mprocQuickWash;
    private ItemButtonBean mprocWashRinsing;
    private ItemButtonBean mprocDehydration;
    private ItemButtonBean mprocCowBoy;
    private ItemButtonBean mprocUpperUnderwear;
    private ItemButtonBean mprocBabyClothes;
    private ItemButtonBean mprocCotton;
    private ItemButtonBean mprocChemicalFiber;
    private ItemButtonBean mprocWindowCurtains;
    private ItemButtonBean mprocUnderShirt;
    private ItemButtonBean mprocUpperChildrenClothes;
    private ItemButtonBean mprocSoft;
    private ItemButtonBean mprocUnderIronClosher;
    private ItemButtonBean mprocUnderWool;
    private ItemButtonBean mprocAthleticWear;
    private ItemButtonBean mprocCradleGentleWash;
    private ItemButtonBean mprocUpperTimely;
    private ItemButtonBean mprocCareColor;
    private ItemButtonBean mprocTowelWash;
    private ItemButtonBean mprocDry;
    private ItemButtonBean mprocSheet;
    private ItemButtonBean mprocHuwaiWear;
    private ItemButtonBean mprocSkinCareWash;
    private ItemButtonBean mprocAirWash;
    private ItemButtonBean mprocBigWash;

    public WashMachine14756VM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {

        // Created before anything else because resetDeviceData and refreshLaundry iterate it. It
        // stays empty until getProcList is called, so selection resets clear nothing before then.
        procList = new ArrayList<>();

        setDeviceIcon(R.drawable.ic_devicelist_wash_select);

        // resetDeviceData overwrites the icon of each control bean on every sync, and for start,
        // cancel and program also the text, background and text colour. These constructor values
        // therefore mostly matter for the power text.
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        cancelVM = new ItemButtonBean(R.string.mproc_cancel, R.drawable.wash_cancel, R.drawable.device_main_ic_bg);
        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);

        // After construction, only isSelect is ever changed on the program beans. syncLaundry and
        // refreshProcStatus read their text and icon to relabel procVM with the chosen program.
        mprocUnderDownFeather = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ic_bg);
        mprocUnderCompound = new ItemButtonBean(R.string.mproc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ic_bg);
        mprocCylinderCleaning = new ItemButtonBean(R.string.mproc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ic_bg);
        mprocQuickWash = new ItemButtonBean(R.string.mproc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ic_bg);
        mprocWashRinsing = new ItemButtonBean(R.string.mproc_wash_rinsing, R.drawable.wash_piaoxi, R.drawable.device_main_ic_bg);
        mprocDehydration = new ItemButtonBean(R.string.mproc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ic_bg);
        mprocBigWash = new ItemButtonBean(R.string.mproc_big_wash, R.drawable.wash_dajianxi, R.drawable.device_main_ic_bg);
        mprocCowBoy = new ItemButtonBean(R.string.mproc_cowboy, R.drawable.wash_niuzai, R.drawable.device_main_ic_bg);
        mprocUpperUnderwear = new ItemButtonBean(R.string.mproc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ic_bg);
        mprocBabyClothes = new ItemButtonBean(R.string.mproc_baby_clothes, R.drawable.wash_aiyingxi, R.drawable.device_main_ic_bg);
        mprocCotton = new ItemButtonBean(R.string.mproc_cotton, R.drawable.wash_mianma, R.drawable.device_main_ic_bg);
        mprocChemicalFiber = new ItemButtonBean(R.string.mproc_chemical_fiber, R.drawable.wash_huaxian, R.drawable.device_main_ic_bg);
        mprocWindowCurtains = new ItemButtonBean(R.string.mproc_window_curtoins, R.drawable.wash_chuanglian, R.drawable.device_main_ic_bg);
        mprocUnderShirt = new ItemButtonBean(R.string.mproc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ic_bg);
        mprocUpperChildrenClothes = new ItemButtonBean(R.string.mproc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ic_bg);
        mprocSoft = new ItemButtonBean(R.string.mproc_soft, R.drawable.wash_qingrou, R.drawable.device_main_ic_bg);
        mprocUnderIronClosher = new ItemButtonBean(R.string.mproc_under_iron_closher, R.drawable.wash_tangtangjing, R.drawable.device_main_ic_bg);
        mprocUnderWool = new ItemButtonBean(R.string.mproc_under_wool, R.drawable.wash_wool, R.drawable.device_main_ic_bg);
        mprocAthleticWear = new ItemButtonBean(R.string.mproc_athletic_wear, R.drawable.wash_yundongfu, R.drawable.device_main_ic_bg);
        mprocCradleGentleWash = new ItemButtonBean(R.string.mproc_cradle_gentle_wash, R.drawable.wash_yaolanrouxi, R.drawable.device_main_ic_bg);
        mprocUpperTimely = new ItemButtonBean(R.string.mproc_upper_timely, R.drawable.wash_jishixi, R.drawable.device_main_ic_bg);
        mprocCareColor = new ItemButtonBean(R.string.mproc_care_color, R.drawable.wash_husexi, R.drawable.device_main_ic_bg);
        mprocTowelWash = new ItemButtonBean(R.string.mproc_towel_wash, R.drawable.wash_xiaojianxi, R.drawable.device_main_ic_bg);
        mprocDry = new ItemButtonBean(R.string.mproc_dry, R.drawable.wash_danhonggan, R.drawable.device_main_ic_bg);
        mprocSheet = new ItemButtonBean(R.string.mproc_sheet, R.drawable.wash_chuangdan, R.drawable.device_main_ic_bg);
        mprocHuwaiWear = new ItemButtonBean(R.string.mproc_huwai_wear, R.drawable.wash_huwaifu, R.drawable.device_main_ic_bg);
        mprocSkinCareWash = new ItemButtonBean(R.string.mproc_skin_care_wash, R.drawable.wash_hufuxi, R.drawable.device_main_ic_bg);
        mprocAirWash = new ItemButtonBean(R.string.mproc_air_wash, R.drawable.wash_kongqixi, R.drawable.device_main_ic_bg);
    }


    /**
     * Returns the logic device only when it is a WashMachine14756, otherwise null. The instanceof
     * test on its own already rejects null.
     */
    private WashMachine14756 getWashC1Device() {

        WashMachine14756 wash = null;
        UpLogicDevice upLogicDevice = getLogicDevice();
        if (upLogicDevice != null && upLogicDevice instanceof WashMachine14756) {
            wash = (WashMachine14756) upLogicDevice;
        }

        return wash;
    }

    @Override
    public void syncDeviceData() {

        // The reset runs first, so an early return below leaves every control disabled, with
        // default icons and no program selected.
        resetDeviceData();

        WashMachine14756 wash = getWashC1Device();

        // When offline or when the device is of another type, the method stops with the reset
        // state. isPower, isRuning, isChildLock, isCancel, state and laundry keep their previous
        // values.
        if (!isOnline() || wash == null) {
            return;
        }

        isPower = wash.isPower();

        // The reset already set the off icon, so this branch only changes the picture when the
        // device reports power on.
        if (isPower) {
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        isChildLock = wash.isChildLock();
        isRuning = wash.isRuning();
        // state is dereferenced on the next line, so the device must return a phase here.
        state = wash.getCyclePhase();

        // The phase is compared by its string form. WASH_STAGE_0 gives isCancel true. Any other
        // phase gives false, which, when powered, idle and unlocked, enables cancel and keeps the
        // program button disabled.
        if (WashMachine14756.CyclePhaseState.WASH_STAGE_0.toString().equals(state.toString())) {
            isCancel = true;
        } else {
            isCancel = false;
        }

        // The order matters. refreshVm and refreshStartVM read the flags set just above.
        // syncLaundry then overwrites procVM's text and icon but leaves its enabled and selected
        // flags as refreshStartVM set them.
        refreshVm();
        refreshStartVM();
        WashMachine14756.LaundryCycle lc = wash.getLaundryCycle();
        syncLaundry(lc);
    }


    private void resetDeviceData() {

        // Only beans currently in procList are cleared; before getProcList has filled it, this
        // loop does nothing.
        for (ItemButtonBean itemButtonBean : procList) {
            itemButtonBean.isSelect = false;
        }

        powerVM.isEnable = false;
        powerVM.isSelect = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;

        procVM.isEnable = false;
        procVM.isSelect = false;
        procVM.icon = R.drawable.wash_proc;
        procVM.text = R.string.procedure_set;
        procVM.background = R.drawable.device_main_ctl_ic_bg;
        procVM.textColor = R.color.light_gray;
        setProcVM(procVM);

        startVM.isEnable = false;
        startVM.isSelect = false;
        startVM.icon = R.drawable.wash_start;
        startVM.background = R.drawable.device_main_ic_bg;
        startVM.textColor = R.color.light_gray;
        // On the online path, refreshStartVM replaces this text with start or pause, so this
        // string only stays after an early return.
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

    private void refreshVm() {

        // Power stays clickable unless the child lock is on. Its selected flag mirrors the power
        // state.
        powerVM.isEnable = isOnline() && !isChildLock;
        // Both conditions include isOnline(), so going offline turns power off and disables it
        // together. Example: online, powered and unlocked gives enabled and selected.
        powerVM.isSelect = isPower && isOnline();
    }

    /**
     * Builds start, cancel and program from the four flags, then the branch below overrides start.
     * Powered, idle and unlocked at WASH_STAGE_0 gives program enabled, cancel disabled, and start
     * disabled showing start. Powered and running at another phase gives program and cancel
     * disabled, and start enabled showing pause. Powered, idle and unlocked at another phase gives
     * program disabled, with cancel and start enabled and start showing start.
     */
    private void refreshStartVM() {

        // Choosing a program needs power, an idle machine, no child lock and the WASH_STAGE_0
        // phase. In each of these pairs isEnable and isSelect receive the same expression.
        procVM.isEnable = isPower && !isRuning && !isChildLock && isCancel;
        procVM.isSelect = isPower && !isRuning && !isChildLock && isCancel;

        // Start depends only on power and child lock at this point; the isCancel branch below can
        // still disable it.
        startVM.isEnable = isPower && !isChildLock;
        startVM.isSelect = isPower && !isChildLock;

        cancelVM.isEnable = isPower && !isRuning && !isChildLock && !isCancel;
        cancelVM.isSelect = isPower && !isRuning && !isChildLock && !isCancel;

        // isCancel is tested before isRuning, so at WASH_STAGE_0 start is disabled and labelled
        // start even if the device reports running.
        if (isCancel) {
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;

            startVM.isEnable = false;
            startVM.isSelect = false;
        } else if (isRuning) {
            startVM.text = R.string.pause;
            startVM.icon = R.drawable.wash_pause;
        } else {
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }


    /**
     * Mirrors the device's current cycle into the beans. It clears selections, selects the
     * matching program bean, records the cycle and copies that bean's text and icon onto procVM.
     */
    private void syncLaundry(WashMachine14756.LaundryCycle laundryCycle) {

        // Clears earlier selections so at most one bean in procList stays selected after the
        // switch.
        refreshLaundry();

        ItemButtonBean itemButtonBean ;

        switch (laundryCycle) {

            //洗涤纯化 清洗棉 UNDER_DOWN_FEATHER
            case LAUNDRY_CYCLE_1:
                // The bean is marked selected even if the current type id did not add it to
                // procList.
                mprocUnderDownFeather.isSelect = true;
                itemButtonBean = mprocUnderDownFeather;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_1);
                break;

            //洗涤纯化 混合面料 UNDER_COMPOUND
            case LAUNDRY_CYCLE_2:
                mprocUnderCompound.isSelect = true;
                itemButtonBean = mprocUnderCompound;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_2);
                break;


            //洗涤纯化 筒自洁
            case LAUNDRY_CYCLE_3:

                mprocCylinderCleaning.isSelect = true;
                itemButtonBean = mprocCylinderCleaning;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_3);
                break;


            //洗涤纯化 速效洗
            case LAUNDRY_CYCLE_4:
                mprocQuickWash.isSelect = true;
                itemButtonBean = mprocQuickWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_4);

                break;

            //洗涤标准 漂洗
            case LAUNDRY_CYCLE_5:
                mprocWashRinsing.isSelect = true;
                itemButtonBean = mprocWashRinsing;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_5);

                break;

            //洗涤标准 单脱水
            case LAUNDRY_CYCLE_6:
                mprocDehydration.isSelect = true;
                itemButtonBean = mprocDehydration;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_6);

                break;

            //洗涤标准 牛仔
            case LAUNDRY_CYCLE_7:
                mprocCowBoy.isSelect = true;
                itemButtonBean = mprocCowBoy;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_7);

                break;

            //洗涤标准 内衣
            case LAUNDRY_CYCLE_8:
                mprocUpperUnderwear.isSelect = true;
                itemButtonBean = mprocUpperUnderwear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_8);

                break;


            //洗涤标准 爱婴洗
            case LAUNDRY_CYCLE_9:
                mprocBabyClothes.isSelect = true;
                itemButtonBean = mprocBabyClothes;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_9);

                break;

            //洗涤速效 棉麻
            case LAUNDRY_CYCLE_10:
                mprocCotton.isSelect = true;
                itemButtonBean = mprocCotton;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_10);

                break;

            //洗涤速效 化纤
            case LAUNDRY_CYCLE_11:
                mprocChemicalFiber.isSelect = true;
                itemButtonBean = mprocChemicalFiber;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_11);

                break;

            //洗涤速效 窗帘
            case LAUNDRY_CYCLE_12:
                mprocWindowCurtains.isSelect = true;
                itemButtonBean = mprocWindowCurtains;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_12);

                break;

            //洗涤速效 衬衣
            case LAUNDRY_CYCLE_13:
                mprocUnderShirt.isSelect = true;
                itemButtonBean = mprocUnderShirt;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_13);

                break;


            //洗涤速效 童装
            case LAUNDRY_CYCLE_14:
                mprocUpperChildrenClothes.isSelect = true;
                itemButtonBean = mprocUpperChildrenClothes;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_14);

                break;

            //洗涤速效 轻柔
            case LAUNDRY_CYCLE_15:
                mprocSoft.isSelect = true;
                itemButtonBean = mprocSoft;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_15);

                break;

            //洗涤速效 烫烫净
            case LAUNDRY_CYCLE_16:
                mprocUnderIronClosher.isSelect = true;
                itemButtonBean = mprocUnderIronClosher;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_16);

                break;

            //洗涤速效 羊毛
            case LAUNDRY_CYCLE_17:
                mprocUnderWool.isSelect = true;
                itemButtonBean = mprocUnderWool;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_17);

                break;


            //洗涤速效 空气洗
            case LAUNDRY_CYCLE_18:
                // Air wash is offered only by the fourth type id in getProcList, yet this case
                // selects its bean for any model that reports this cycle.
                mprocAirWash.isSelect = true;
                itemButtonBean = mprocAirWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_18);

                break;

            //洗涤速效 大件洗
            case LAUNDRY_CYCLE_20:
                // LAUNDRY_CYCLE_20 maps to big wash, which only the first two type ids in
                // getProcList offer.
                mprocBigWash.isSelect = true;
                itemButtonBean = mprocBigWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_20);

                break;


            //运动服
            case LAUNDRY_CYCLE_21:
                mprocAthleticWear.isSelect = true;
                itemButtonBean = mprocAthleticWear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_21);

                break;


            //摇篮柔洗
            case LAUNDRY_CYCLE_22:
                mprocCradleGentleWash.isSelect = true;
                itemButtonBean = mprocCradleGentleWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_22);

                break;


            //及时洗
            case LAUNDRY_CYCLE_23:
                mprocUpperTimely.isSelect = true;
                itemButtonBean = mprocUpperTimely;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_23);

                break;


            //护色洗
            case LAUNDRY_CYCLE_26:
                mprocCareColor.isSelect = true;
                itemButtonBean = mprocCareColor;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_26);

                break;

            //毛巾洗
            case LAUNDRY_CYCLE_28:
                mprocTowelWash.isSelect = true;
                itemButtonBean = mprocTowelWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_28);

                break;

            //单烘干
            case LAUNDRY_CYCLE_29:
                mprocDry.isSelect = true;
                itemButtonBean = mprocDry;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_29);

                break;


            //床单洗
            case LAUNDRY_CYCLE_31:
                mprocSheet.isSelect = true;
                itemButtonBean = mprocSheet;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_31);

                break;

            //户外服
            case LAUNDRY_CYCLE_32:
                mprocHuwaiWear.isSelect = true;
                itemButtonBean = mprocHuwaiWear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_32);

                break;

            //护肤洗
            case LAUNDRY_CYCLE_36:
                mprocSkinCareWash.isSelect = true;
                itemButtonBean = mprocSkinCareWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_36);

                break;




            // A cycle with no case, LAUNDRY_CYCLE_0 among them, lands here. procVM copies its own
            // values and so keeps the procedure_set text and wash_proc icon from the reset, and
            // laundry keeps its previous value because setLaundry is not called.
            default:
                itemButtonBean = procVM;
                break;
        }

        // Only text and icon are copied. procVM keeps its background, text colour, and the enabled
        // and selected flags from refreshStartVM.
        procVM.text = itemButtonBean.text;
        procVM.icon = itemButtonBean.icon;


        setProcVM(procVM);
        // This check runs after the copy, so an offline procVM would still show the cycle's name
        // and icon but be disabled.
        if (!isOnline()) {
            procVM.isEnable = false;
            procVM.isSelect = false;
        }
    }

    /**
     * Clears isSelect only on the beans in procList; beans outside the list are left as they are.
     */
    private void refreshLaundry() {
        setProcVM(procVM);
        for (ItemButtonBean itemButtonBean : procList) {
            itemButtonBean.isSelect = false;
        }
    }

    /**
     * A shared completion handler for operate(). It only logs the result, so a failed operate is
     * not reported to any caller.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {

            Log.e(TAG, "operateCallback: " + result);

        }
    };

    /**
     * If the logic device is missing or of another type, this only logs and returns. The device is
     * looked up twice, and each lookup repeats the same type check.
     */
    private void operate() {
        if (getWashC1Device() != null) {
            getWashC1Device().operate(operateCallback);
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }

    /**
     * Rebuilds the shared procList in place for the given type id and returns that same list, so a
     * list returned earlier changes too. Only four exact type id strings have cases, and any other
     * id returns an empty list. The order of the adds is the order of the returned list, and it
     * differs between ids.
     */
    public List<ItemButtonBean> getProcList(String typeId) {

        // Clearing first stops programs from two type ids from mixing. The isSelect flags of the
        // removed beans are not touched.
        procList.clear();

        switch (typeId) {

            //5b     "111c 1200 2400 0810 0501 0021 8001 1300 0000 0400 0000 0000 0000 0000 0000"
            case "111c120024000810050100218001130000000400000000000000000000000000":

                // The first two type ids get the same eight beans in the same order.
                procList.add(mprocUnderDownFeather);//清洗棉
                procList.add(mprocUnderCompound);//混合面料
                procList.add(mprocUnderShirt);//衬衫
                procList.add(mprocCylinderCleaning);//筒自洁
                procList.add(mprocQuickWash);//快速洗
                procList.add(mprocBigWash);//大件洗
                procList.add(mprocWashRinsing);//漂洗
                procList.add(mprocDehydration);//单脱水

                break;

            //5b     "111c 1200 2400 0810 0501 0021 8001 1341 0000 4400 0000 0000 0000 0000 0000"
            case "111c120024000810050100218001134100004400000000000000000000000000":


                procList.add(mprocUnderDownFeather);//清洗棉
                procList.add(mprocUnderCompound);//混合面料
                procList.add(mprocUnderShirt);//衬衫
                procList.add(mprocCylinderCleaning);//筒自洁
                procList.add(mprocQuickWash);//快速洗
                procList.add(mprocBigWash);//大件洗
                procList.add(mprocWashRinsing);//漂洗
                procList.add(mprocDehydration);//单脱水

                break;




            //63       "111c 1200 2400 0810 0501 0021 8000 8842 0000 a400 0000 0000 0000 0000 0000"
            case "111c12002400081005010021800088420000a400000000000000000000000000":
                // The third id gets 23 beans: every program except big wash, soft, timely, dry and
                // air wash.
                procList.add(mprocUnderDownFeather);//清洗棉
                procList.add(mprocUnderCompound);//混合面料
                procList.add(mprocCylinderCleaning);//筒自洁
                procList.add(mprocQuickWash);//快速洗
                procList.add(mprocWashRinsing);//漂洗
                procList.add(mprocDehydration);//单脱水

                procList.add(mprocCowBoy);//牛仔
                procList.add(mprocUpperUnderwear);//内衣
                procList.add(mprocBabyClothes);//爱婴洗

                procList.add(mprocCotton);//综合棉麻
                procList.add(mprocChemicalFiber);//化纤
                procList.add(mprocWindowCurtains);//窗帘
                procList.add(mprocUnderShirt);//衬衫
                procList.add(mprocUpperChildrenClothes);//童装
                procList.add(mprocUnderIronClosher);//烫烫精洗
                procList.add(mprocUnderWool);//羊毛

                procList.add(mprocAthleticWear);//运动服
                procList.add(mprocCradleGentleWash);//摇篮柔洗


                procList.add(mprocCareColor);//护色洗
                procList.add(mprocTowelWash);//毛巾洗
                procList.add(mprocSheet);//床单洗
                procList.add(mprocHuwaiWear);//户外服
                procList.add(mprocSkinCareWash);//护肤洗

                break;

            //5c      "111c 1200 2400 0810 0501 0021 8000 8842 0000 e400 0000 0000 0000 0000 0000"
            case "111c12002400081005010021800088420000e400000000000000000000000000":

                // The fourth id gets 27 beans, every program bean except big wash.
                procList.add(mprocCotton);//综合棉麻
                procList.add(mprocChemicalFiber);//化纤棉
                procList.add(mprocUnderDownFeather);//清洗棉
                procList.add(mprocWindowCurtains);//窗帘洗
                procList.add(mprocUnderCompound);//混合面料
                procList.add(mprocUnderShirt);//衬衫
                procList.add(mprocUpperChildrenClothes);//童装
                procList.add(mprocSoft);//轻柔洗
                procList.add(mprocUnderIronClosher);//烫烫精洗
                procList.add(mprocUnderWool);//羊毛
                procList.add(mprocCowBoy);//牛仔
                procList.add(mprocCylinderCleaning);//筒自洁
                procList.add(mprocUpperUnderwear);//内衣
                procList.add(mprocQuickWash);//快速洗
                procList.add(mprocAthleticWear);//运动服
                procList.add(mprocCradleGentleWash);//摇篮柔洗
                procList.add(mprocBabyClothes);//爱婴洗
                procList.add(mprocUpperTimely);//及时洗
                procList.add(mprocCareColor);//护色洗
                procList.add(mprocTowelWash);//毛巾洗
                procList.add(mprocWashRinsing);//漂洗
                procList.add(mprocDehydration);//单脱水
                procList.add(mprocDry);//单烘干
                procList.add(mprocSheet);//床单洗
                procList.add(mprocHuwaiWear);//户外服
                procList.add(mprocSkinCareWash);//护肤洗
                procList.add(mprocAirWash);//空气洗

                break;


            // Unknown type id: procList stays empty, so selection resets clear nothing until a
            // known id is used.
            default:
                break;

        }


        return procList;
    }


    /**
     * Sends the power command. operate() follows only when the result reports success; a failure
     * is just logged. isPower is not changed here, because only syncDeviceData reads it from the
     * device.
     */
    public void execPower() {

        Log.i(TAG, "execPower");

        // getWashC1Device() is dereferenced directly, so this method needs the logic device to be
        // a WashMachine14756.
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
     * The same two-step pattern for the run mode: execRuningMode first, then operate() only when
     * that result reports success.
     */
    public void execRunning() {

        getWashC1Device().execRuningMode(new UpDeviceCallback<UpAttrAlarmResult>() {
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
     * The same two-step pattern for stop: execStop first, then operate() only on a successful
     * result.
     */
    public void execStop() {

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
     * Takes a string resource id, such as R.string.mproc_cotton, not a cycle number. It only
     * updates local bean state; no device call is made here.
     */
    public void execLaundry(int laundryCycle) {

        refreshProcStatus(laundryCycle);

    }


    public ItemButtonBean getCancelVM() {
        return cancelVM;
    }


    /**
     * Delegates straight to the device, so the logic device must be a WashMachine14756 when this
     * is called.
     */
    public int getTime() {
        return getWashC1Device().getTime();
    }

    public void setCancelVM(ItemButtonBean cancelVM) {
        this.cancelVM = cancelVM;
    }

    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * Only sets the flag. syncDeviceData overwrites it from the device before the buttons are
     * recomputed, so on its own it does not change any bean.
     */
    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * Like the other flag setters, this is overwritten by the next online syncDeviceData.
     */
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
     * Falls back to LAUNDRY_CYCLE_0 while no cycle has been recorded, so callers never receive
     * null.
     */
    public WashMachine14756.LaundryCycle getLaundry() {

        return laundry == null ? WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_0 : laundry;

    }

    public void setLaundry(WashMachine14756.LaundryCycle laundry) {
        this.laundry = laundry;
    }


    public WashMachine14756.CyclePhaseState getState() {
        return state;
    }

    /**
     * isCancel is not recomputed from this value; only syncDeviceData derives it from a phase read
     * from the device.
     */
    public void setState(WashMachine14756.CyclePhaseState state) {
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


    /**
     * The given list becomes the one getProcList clears and refills and the one the selection
     * resets walk.
     */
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
     * The argument is a string resource id, not a cycle number. It is mapped back to the same
     * cycle that syncLaundry uses, so mproc_big_wash gives LAUNDRY_CYCLE_20. Nothing is sent to
     * the device here. Other beans in procList have their isSelect flags cleared first.
     */
    public void refreshProcStatus(int laundryCycle) {

        // Clears selections first so the chosen bean ends up the only selected one among those in
        // procList.
        refreshLaundry();

        ItemButtonBean itemButtonBean ;

        // The cases are resource ids, which are int constants here. For example,
        // R.string.mproc_sheet records LAUNDRY_CYCLE_31 and selects mprocSheet.
        switch (laundryCycle) {

            //洗涤纯化 清洗棉 UNDER_DOWN_FEATHER    0x01
            case R.string.mproc_under_down_feather:
                mprocUnderDownFeather.isSelect = true;
                itemButtonBean = mprocUnderDownFeather;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_1);
                break;

            //洗涤纯化 混合面料 UNDER_COMPOUND     0x02
            case R.string.mproc_under_compound:
                mprocUnderCompound.isSelect = true;
                itemButtonBean = mprocUnderCompound;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_2);
                break;


            //洗涤纯化 筒自洁      0x03
            case R.string.mproc_cylinder_cleaning:

                mprocCylinderCleaning.isSelect = true;
                itemButtonBean = mprocCylinderCleaning;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_3);
                break;


            //洗涤纯化 速效洗     0x04
            case R.string.mproc_quick_wash:
                mprocQuickWash.isSelect = true;
                itemButtonBean = mprocQuickWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_4);

                break;

            //洗涤标准 漂洗   0x05
            case R.string.mproc_wash_rinsing:
                mprocWashRinsing.isSelect = true;
                itemButtonBean = mprocWashRinsing;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_5);

                break;

            //洗涤标准 单脱水     0x06
            case R.string.mproc_dehydration:
                mprocDehydration.isSelect = true;
                itemButtonBean = mprocDehydration;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_6);

                break;

            //洗涤标准 牛仔
            case R.string.mproc_cowboy:
                mprocCowBoy.isSelect = true;
                itemButtonBean = mprocCowBoy;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_7);

                break;

            //洗涤标准 内衣    0x08
            case R.string.mproc_upper_underwear:
                mprocUpperUnderwear.isSelect = true;
                itemButtonBean = mprocUpperUnderwear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_8);

                break;


            //洗涤标准 爱婴洗
            case R.string.mproc_baby_clothes:
                mprocBabyClothes.isSelect = true;
                itemButtonBean = mprocBabyClothes;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_9);

                break;

            //洗涤速效 棉麻    0x0a
            case R.string.mproc_cotton:
                mprocCotton.isSelect = true;
                itemButtonBean = mprocCotton;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_10);

                break;

            //洗涤速效 化纤
            case R.string.mproc_chemical_fiber:
                mprocChemicalFiber.isSelect = true;
                itemButtonBean = mprocChemicalFiber;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_11);

                break;

            //洗涤速效 窗帘
            case R.string.mproc_window_curtoins:
                mprocWindowCurtains.isSelect = true;
                itemButtonBean = mprocWindowCurtains;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_12);

                break;

            //洗涤速效 衬衣
            case R.string.mproc_under_shirt:
                mprocUnderShirt.isSelect = true;
                itemButtonBean = mprocUnderShirt;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_13);

                break;


            //洗涤速效 童装
            case R.string.mproc_upper_children_clothes:
                mprocUpperChildrenClothes.isSelect = true;
                itemButtonBean = mprocUpperChildrenClothes;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_14);

                break;

            //洗涤速效 轻柔
            case R.string.mproc_soft:
                mprocSoft.isSelect = true;
                itemButtonBean = mprocSoft;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_15);

                break;

            //洗涤速效 烫烫净
            case R.string.mproc_under_iron_closher:
                mprocUnderIronClosher.isSelect = true;
                itemButtonBean = mprocUnderIronClosher;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_16);

                break;

            //洗涤速效 羊毛
            case R.string.mproc_under_wool:
                mprocUnderWool.isSelect = true;
                itemButtonBean = mprocUnderWool;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_17);

                break;


            //洗涤速效 空气洗
            case R.string.mproc_air_wash:
                mprocAirWash.isSelect = true;
                itemButtonBean = mprocAirWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_18);
                break;

            //洗涤速效 大件洗
            case R.string.mproc_big_wash:
                mprocBigWash.isSelect = true;
                itemButtonBean = mprocBigWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_20);
                break;


            //运动服
            case R.string.mproc_athletic_wear:
                mprocAthleticWear.isSelect = true;
                itemButtonBean = mprocAthleticWear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_21);
                break;


            //摇篮柔洗
            case R.string.mproc_cradle_gentle_wash:

                mprocCradleGentleWash.isSelect = true;
                itemButtonBean = mprocCradleGentleWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_22);
                break;


            //及时洗
            case R.string.mproc_upper_timely:
                mprocUpperTimely.isSelect = true;
                itemButtonBean = mprocUpperTimely;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_23);
                break;


            //护色洗
            case R.string.mproc_care_color:
                mprocCareColor.isSelect = true;
                itemButtonBean = mprocCareColor;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_26);
                break;

            //毛巾洗
            case R.string.mproc_towel_wash:
                mprocTowelWash.isSelect = true;
                itemButtonBean = mprocTowelWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_28);

                break;

            //单烘干
            case R.string.mproc_dry:
                mprocDry.isSelect = true;
                itemButtonBean = mprocDry;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_29);

                break;


            //床单洗
            case R.string.mproc_sheet:
                mprocSheet.isSelect = true;
                itemButtonBean = mprocSheet;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_31);

                break;

            //户外服
            case R.string.mproc_huwai_wear:
                mprocHuwaiWear.isSelect = true;
                itemButtonBean = mprocHuwaiWear;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_32);

                break;

            //护肤洗
            case R.string.mproc_skin_care_wash:
                mprocSkinCareWash.isSelect = true;
                itemButtonBean = mprocSkinCareWash;
                setLaundry(WashMachine14756.LaundryCycle.LAUNDRY_CYCLE_36);
                break;



            // An id with no case leaves procVM's text and icon and the recorded laundry unchanged,
            // yet start is still enabled below.
            default:
                itemButtonBean = procVM;
                break;
        }

        // procVM now shows the chosen program's name and icon until the next syncLaundry copies
        // the device's cycle over it.
        procVM.text = itemButtonBean.text;
        procVM.icon = itemButtonBean.icon;


        setProcVM(procVM);

        // Start is forced on regardless of power, child lock or phase; refreshStartVM recomputes
        // it on the next online sync.
        startVM.isEnable = true;
        startVM.isSelect = true;


    }

}
