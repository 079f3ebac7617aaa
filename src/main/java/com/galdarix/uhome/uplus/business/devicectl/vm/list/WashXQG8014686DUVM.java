/*
 * Turns a washing machine's reported state into the power, program, start and cancel buttons of a
 * device list card, and sends button taps back to the machine. syncDeviceData first resets every
 * button to disabled grey. When the device is online and is the expected washer type, it copies
 * power, child lock, running and cycle phase into fields, works out the cancel flag, and refreshes
 * each button from those fields. The shown program is read from the device unless a user pick is
 * still pending (isChange). execLaundry sets that flag, and operateCallback or a sync that finds
 * the machine running clears it. Command methods send an attribute change and, when it succeeds,
 * call operate().
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineXQG8014686;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

public class WashXQG8014686DUVM extends AbsLogicVM {
    private static final String TAG = WashXQG8014686DUVM.class.getSimpleName();
    private boolean isPower;
    private boolean isChildLock;
    private boolean isRuning;
    /**
     * True only while the cycle phase is WASH_STAGE_0. It decides whether the program button or
     * the cancel button may be enabled. Only syncDeviceData writes it.
     */
    private boolean isCancel;

    /**
     * Program last picked through execLaundry. It stays null until then, and getLaundry reports
     * that null as LAUNDRY_CYCLE_0.
     */
    private WashMachineXQG8014686.LaundryCycle laundry;
    private WashMachineXQG8014686.CyclePhaseState state;

    private ItemButtonBean powerVM;
    private ItemButtonBean cancelVM;
    private ItemButtonBean procVM;
    private ItemButtonBean startVM;
    /**
     * Set by execLaundry so that later syncs keep showing the user's pick instead of the device's
     * older value. A successful operateCallback clears it, and so does a sync that sees the
     * machine running.
     */
    private boolean isChange;

    private int mProcId;
    /**
     * Programs offered for the current type id, filled by getProcList. The reset loops in
     * resetDeviceData and refreshLaundry clear isSelect only on beans held in this list.
     */
    private List<ItemButtonBean> procList;

    // 1：羽绒、厚衣物（羽绒标准）
    private ItemButtonBean mprocUnderDownFeather;
    // 2:内衣（内衣标准）
    private ItemButtonBean mprocUnderCompound;
    // 3：筒自净（筒自洁）
    private ItemButtonBean mprocCylinderCleaning;
    // 4：快洗（快洗衣物）
    private ItemButtonBean mprocQuickWash;
    // 5：漂洗（漂洗衣物）
    private ItemButtonBean mprocWashRinsing;
    // 6：单脱水
    private ItemButtonBean mprocDehydration;
    // 7：牛仔
    private ItemButtonBean mprocCowBoy;
    // 8：上洗（上洗轻薄）
    private ItemButtonBean mprocUpperUnderwear;
    // 9：婴儿洗
    private ItemButtonBean mprocBabyClothes;
    // 10：纯棉洗（纯棉衣物）
    private ItemButtonBean mprocCotton;
    // 11：化纤洗
    private ItemButtonBean mprocChemicalFiber;
    // 12：窗帘（窗帘床品）
    private ItemButtonBean mprocWindowCurtains;
    // 13：衬衣（衬衣丝绸）
    private ItemButtonBean mprocUnderShirt;
    // 14：上装童装（上装童装）
    private ItemButtonBean mprocUpperChildrenClothes;
    // 15：轻柔（轻柔衣物）
    private ItemButtonBean mprocSoft;

    // 16：烫烫净
    private ItemButtonBean mprocUnderIronClosher;
    // 17：羊绒
    private ItemButtonBean mprocUnderWool;
    // 18：空气洗
    private ItemButtonBean mprocAirWash;


    // 20：大件洗
    private ItemButtonBean mprocBigWash;
    // 21：运动服
    private ItemButtonBean mprocAthleticWear;
    // 22：摇篮轻柔洗
    private ItemButtonBean mprocCradleGentleWash;
    // 23：上装即时
    private ItemButtonBean mprocUpperTimely;
    // 26：护色洗
    private ItemButtonBean mprocCareColor;


    // 28：毛巾洗
    private ItemButtonBean mprocTowelWash;
    // 29：单甩干
    private ItemButtonBean mprocDry;
    // 31：床单（床单被罩）
    private ItemButtonBean mprocSheet;
    // 32：护外衣
    private ItemButtonBean mprocHuwaiWear;
    // 36：护肤洗
    private ItemButtonBean mprocSkinCareWash;


    /**
     * One callback shared by every operate() call. On success it clears isChange, so the next sync
     * reads the program back from the device. On failure it only logs, and isChange stays as it
     * was.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            if (result.isSuccess()) {
                isChange = false;
            }
            Log.e(TAG, "operateCallback: " + result);
        }
    };


    public WashXQG8014686DUVM(UpLegacyDevice device) {
        super(device);
    }

    /**
     * Builds the four control buttons and one bean per program. Each program bean's text resource
     * id later serves as its key in execLaundry, so the id passed here must match a case there.
     * procList stays empty until getProcList fills it.
     */
    @Override
    protected void init() {
        procList = new ArrayList<>();

        setDeviceIcon(R.drawable.ic_devicelist_wash_select);

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        startVM = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
        cancelVM = new ItemButtonBean(R.string.mproc_cancel, R.drawable.wash_cancel, R.drawable.device_main_ic_bg);
        procVM = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);

        // 1：羽绒、厚衣物（羽绒标准）
        mprocUnderDownFeather = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ic_bg);
        // 2:内衣（内衣标准）
        mprocUnderCompound = new ItemButtonBean(R.string.mproc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ic_bg);
        // 3：筒自净（筒自洁）
        mprocCylinderCleaning = new ItemButtonBean(R.string.mproc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ic_bg);
        // 4：快洗（快洗衣物）
        mprocQuickWash = new ItemButtonBean(R.string.mproc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ic_bg);
        // 5：漂洗（漂洗衣物）
        mprocWashRinsing = new ItemButtonBean(R.string.mproc_wash_rinsing, R.drawable.wash_piaoxi, R.drawable.device_main_ic_bg);
        // 6：单脱水
        mprocDehydration = new ItemButtonBean(R.string.mproc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ic_bg);
        // 7：牛仔
        mprocCowBoy = new ItemButtonBean(R.string.mproc_cowboy, R.drawable.wash_niuzai, R.drawable.device_main_ic_bg);
        // 8：上洗（上洗轻薄）
        mprocUpperUnderwear = new ItemButtonBean(R.string.mproc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ic_bg);
        // 9：婴儿洗
        mprocBabyClothes = new ItemButtonBean(R.string.mproc_baby_clothes, R.drawable.wash_aiyingxi, R.drawable.device_main_ic_bg);
        // 10：纯棉洗（纯棉衣物）
        mprocCotton = new ItemButtonBean(R.string.mproc_cotton, R.drawable.wash_mianma, R.drawable.device_main_ic_bg);
        // 11：化纤洗
        mprocChemicalFiber = new ItemButtonBean(R.string.mproc_chemical_fiber, R.drawable.wash_huaxian, R.drawable.device_main_ic_bg);
        // 12：窗帘（窗帘床品）
        mprocWindowCurtains = new ItemButtonBean(R.string.mproc_window_curtoins, R.drawable.wash_chuanglian, R.drawable.device_main_ic_bg);
        // 13：衬衣（衬衣丝绸）
        mprocUnderShirt = new ItemButtonBean(R.string.mproc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ic_bg);
        // 14：上装童装（上装童装）
        mprocUpperChildrenClothes = new ItemButtonBean(R.string.mproc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ic_bg);
        // 15：轻柔（轻柔衣物）
        mprocSoft = new ItemButtonBean(R.string.mproc_soft, R.drawable.wash_qingrou, R.drawable.device_main_ic_bg);

        // 16：烫烫净
        mprocUnderIronClosher = new ItemButtonBean(R.string.mproc_under_iron_closher, R.drawable.wash_tangtangjing, R.drawable.device_main_ic_bg);
        // 17：羊绒
        mprocUnderWool = new ItemButtonBean(R.string.mproc_under_wool, R.drawable.wash_wool, R.drawable.device_main_ic_bg);
        // 18：空气洗
        mprocAirWash = new ItemButtonBean(R.string.mproc_air_wash, R.drawable.wash_kongqixi, R.drawable.device_main_ic_bg);

        // 20：大件洗
        mprocBigWash = new ItemButtonBean(R.string.mproc_big_wash, R.drawable.wash_dajianxi, R.drawable.device_main_ic_bg);
        // 21：运动服
        mprocAthleticWear = new ItemButtonBean(R.string.mproc_athletic_wear, R.drawable.wash_yundongfu, R.drawable.device_main_ic_bg);
        // 22：摇篮轻柔洗
        mprocCradleGentleWash = new ItemButtonBean(R.string.mproc_cradle_gentle_wash, R.drawable.wash_yaolanrouxi, R.drawable.device_main_ic_bg);
        // 23：上装即时
        mprocUpperTimely = new ItemButtonBean(R.string.mproc_upper_timely, R.drawable.wash_jishixi, R.drawable.device_main_ic_bg);
        // 26：护色洗
        mprocCareColor = new ItemButtonBean(R.string.mproc_care_color, R.drawable.wash_husexi, R.drawable.device_main_ic_bg);

        // 28：毛巾洗
        mprocTowelWash = new ItemButtonBean(R.string.mproc_towel_wash, R.drawable.wash_xiaojianxi, R.drawable.device_main_ic_bg);
        // 29：单甩干
        mprocDry = new ItemButtonBean(R.string.mproc_dry, R.drawable.wash_danhonggan, R.drawable.device_main_ic_bg);
        // 31：床单（床单被罩）
        mprocSheet = new ItemButtonBean(R.string.mproc_sheet, R.drawable.wash_chuangdan, R.drawable.device_main_ic_bg);
        // 32：护外衣
        mprocHuwaiWear = new ItemButtonBean(R.string.mproc_huwai_wear, R.drawable.wash_huwaifu, R.drawable.device_main_ic_bg);
        // 36：护肤洗
        mprocSkinCareWash = new ItemButtonBean(R.string.mproc_skin_care_wash, R.drawable.wash_hufuxi, R.drawable.device_main_ic_bg);
    }

    /**
     * Returns the logic device cast to the washer type, or null when there is none or it is
     * another type. operate() checks for null. The exec methods and getTime call straight through
     * the result, so with null they throw NullPointerException.
     */
    private WashMachineXQG8014686 getWashC1Device() {
        WashMachineXQG8014686 washMachineC1 = null;
        UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof WashMachineXQG8014686) {
            washMachineC1 = (WashMachineXQG8014686) logicDevice;
        }
        return washMachineC1;
    }

    @Override
    public void syncDeviceData() {
        // Reset runs before the online check, so an offline or wrong-type device leaves every
        // button disabled and grey, because the refresh below is skipped.
        resetDeviceData();
        WashMachineXQG8014686 washMachineC1 = getWashC1Device();
        if (isOnline() && washMachineC1 != null) {
            isPower = washMachineC1.isPower();
            isChildLock = washMachineC1.isChildLock();
            isRuning = washMachineC1.isRuning();
            state = washMachineC1.getCyclePhase();

            // Compares the phase by its string form. If state were null, this line would throw a
            // NullPointerException.
            if (WashMachineXQG8014686.CyclePhaseState.WASH_STAGE_0.toString().equals(state.toString())) {
                isCancel = true;
            } else {
                isCancel = false;
            }

            // Computes isCancel again, this time by enum equality. This value overwrites the one
            // from the block above.
            if (WashMachineXQG8014686.CyclePhaseState.WASH_STAGE_0.equals(state)) {
                isCancel = true;
            } else {
                isCancel = false;
            }

            // A pending pick survives a sync only while the machine is idle. For example, after
            // execLaundry sets isChange to true, a sync with isRuning true sets it to false and
            // shows the device's cycle. A sync with isRuning false keeps it true and keeps the
            // local pick.
            if (isChange) {
                isChange = isRuning ? false : true;
            }

            if (!isChange) {
                syncLaundry(washMachineC1.getLaundryCycle());
            }
            // Both refreshes run after syncLaundry. procVM then keeps the icon and text set there,
            // and only its enable and select flags change.
            refreshVm();
            refreshStartVM();
        }
    }

    /**
     * Returns every button to disabled, unselected, light grey, with its default icon and text.
     * The set calls pass back the same objects, so they only reassign the fields.
     */
    private void resetDeviceData() {
        for (ItemButtonBean itemButtonBean : procList) {
            itemButtonBean.isSelect = false;
        }

        powerVM.isEnable = false;
        powerVM.isSelect = false;

        procVM.isEnable = false;
        procVM.isSelect = false;
        procVM.icon = R.drawable.wash_proc;
        procVM.background = R.drawable.device_main_ctl_ic_bg;
        procVM.textColor = R.color.light_gray;
        setProcVM(procVM);

        startVM.isEnable = false;
        startVM.isSelect = false;
        startVM.icon = R.drawable.wash_start;
        startVM.background = R.drawable.device_main_ic_bg;
        startVM.textColor = R.color.light_gray;
        // Offline label for the start button. When the sync goes ahead, refreshStartVM replaces it
        // with start or pause.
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
        // The power button is enabled when online and not child-locked. isSelect is true exactly
        // when power is on and the device is online.
        powerVM.isEnable = isOnline() && !isChildLock;
        powerVM.isSelect = isPower && isOnline();
    }

    /**
     * The program button is active only when the machine is powered, idle, unlocked and in stage
     * 0. Cancel needs the same conditions except that the phase is not stage 0, so the two are
     * never enabled together. Start depends only on power and lock. For example, power on,
     * unlocked, idle and a phase other than stage 0 give: cancel enabled, program disabled, start
     * labelled start.
     */
    private void refreshStartVM() {
        procVM.isEnable = isPower && !isRuning && !isChildLock && isCancel ? true : false;
        procVM.isSelect = isPower && !isRuning && !isChildLock && isCancel;
        startVM.isEnable = isPower && !isChildLock;
        startVM.isSelect = isPower && !isChildLock;
        cancelVM.isEnable = isPower && !isRuning && !isChildLock && !isCancel;
        cancelVM.isSelect = isPower && !isRuning && !isChildLock && !isCancel;

        // Label choice: stage 0 shows start, a running machine in any other phase shows pause, and
        // an idle machine in a later phase shows start again.
        if (isCancel) {
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        } else if (isRuning) {
            startVM.text = R.string.pause;
            startVM.icon = R.drawable.wash_pause;

        } else {
            startVM.text = R.string.start;
            startVM.icon = R.drawable.wash_start;
        }
    }


    /**
     * Clears every selection, then marks the bean for the given cycle and copies its icon and text
     * onto procVM, so the program button shows the current program. A cycle with no case here,
     * such as LAUNDRY_CYCLE_0 from getLaundry, falls to the default branch. A null cycle throws
     * NullPointerException at the switch.
     */
    private void syncLaundry(WashMachineXQG8014686.LaundryCycle laundry) {
        ItemButtonBean procItemButtonBean = null;
        refreshLaundry();
        switch (laundry) {
            case LAUNDRY_CYCLE_1: //1：羽绒、厚衣物（羽绒标准）
                mprocUnderDownFeather.isSelect = true;
                procItemButtonBean = mprocUnderDownFeather;
                break;
            case LAUNDRY_CYCLE_2: //2:内衣（内衣标准）
                mprocUnderCompound.isSelect = true;
                procItemButtonBean = mprocUnderCompound;
                break;
            case LAUNDRY_CYCLE_3: //3：筒自净（筒自洁）
                mprocCylinderCleaning.isSelect = true;
                procItemButtonBean = mprocCylinderCleaning;
                break;
            case LAUNDRY_CYCLE_4: //4：快洗（快洗衣物）
                mprocQuickWash.isSelect = true;
                procItemButtonBean = mprocQuickWash;
                break;
            case LAUNDRY_CYCLE_5: //5：漂洗（漂洗衣物）
                mprocWashRinsing.isSelect = true;
                procItemButtonBean = mprocWashRinsing;
                break;
            case LAUNDRY_CYCLE_6: //6：单脱水
                mprocDehydration.isSelect = true;
                procItemButtonBean = mprocDehydration;
                break;
            case LAUNDRY_CYCLE_7: //7：牛仔
                mprocCowBoy.isSelect = true;
                procItemButtonBean = mprocCowBoy;
                break;
            case LAUNDRY_CYCLE_8: //8：上洗（上洗轻薄）
                mprocUpperUnderwear.isSelect = true;
                procItemButtonBean = mprocUpperUnderwear;
                break;
            case LAUNDRY_CYCLE_9: //9：婴儿洗
                mprocBabyClothes.isSelect = true;
                procItemButtonBean = mprocBabyClothes;
                break;
            case LAUNDRY_CYCLE_10: //10：纯棉洗（纯棉衣物）
                mprocCotton.isSelect = true;
                procItemButtonBean = mprocCotton;
                break;
            case LAUNDRY_CYCLE_11: //11：化纤洗
                mprocChemicalFiber.isSelect = true;
                procItemButtonBean = mprocChemicalFiber;
                break;
            case LAUNDRY_CYCLE_12: //12：窗帘（窗帘床品）
                mprocWindowCurtains.isSelect = true;
                procItemButtonBean = mprocWindowCurtains;
                break;
            case LAUNDRY_CYCLE_13: //13：衬衣（衬衣丝绸）
                mprocUnderShirt.isSelect = true;
                procItemButtonBean = mprocUnderShirt;
                break;
            case LAUNDRY_CYCLE_14: //14：上装童装（上装童装）
                mprocUpperChildrenClothes.isSelect = true;
                procItemButtonBean = mprocUpperChildrenClothes;
                break;
            case LAUNDRY_CYCLE_15: //15：轻柔（轻柔衣物）
                mprocSoft.isSelect = true;
                procItemButtonBean = mprocSoft;
                break;


            case LAUNDRY_CYCLE_16: //16：烫烫净
                mprocUnderIronClosher.isSelect = true;
                procItemButtonBean = mprocUnderIronClosher;
                break;
            case LAUNDRY_CYCLE_17: //17：羊绒
                mprocUnderWool.isSelect = true;
                procItemButtonBean = mprocUnderWool;
                break;
            case LAUNDRY_CYCLE_18: //18：空气洗
                mprocAirWash.isSelect = true;
                procItemButtonBean = mprocAirWash;
                break;


            case LAUNDRY_CYCLE_20: //20：大件洗
                mprocBigWash.isSelect = true;
                procItemButtonBean = mprocBigWash;
                break;
            case LAUNDRY_CYCLE_21: //21：运动服
                mprocAthleticWear.isSelect = true;
                procItemButtonBean = mprocAthleticWear;
                break;
            case LAUNDRY_CYCLE_22: //22：摇篮轻柔洗
                mprocCradleGentleWash.isSelect = true;
                procItemButtonBean = mprocCradleGentleWash;
                break;
            case LAUNDRY_CYCLE_23: //23：上装即时
                mprocUpperTimely.isSelect = true;
                procItemButtonBean = mprocUpperTimely;
                break;
            case LAUNDRY_CYCLE_26: //26：护色洗
                mprocCareColor.isSelect = true;
                procItemButtonBean = mprocCareColor;
                break;


            case LAUNDRY_CYCLE_28: //28：毛巾洗
                mprocTowelWash.isSelect = true;
                procItemButtonBean = mprocTowelWash;
                setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_28);
                break;
            case LAUNDRY_CYCLE_29: //29：单甩干
                mprocDry.isSelect = true;
                procItemButtonBean = mprocDry;
                break;
            case LAUNDRY_CYCLE_31: //31：床单（床单被罩）
                mprocSheet.isSelect = true;
                procItemButtonBean = mprocSheet;
                break;
            case LAUNDRY_CYCLE_32: //32：护外衣
                mprocHuwaiWear.isSelect = true;
                procItemButtonBean = mprocHuwaiWear;
                break;
            case LAUNDRY_CYCLE_36: //36：护肤洗
                mprocSkinCareWash.isSelect = true;
                procItemButtonBean = mprocSkinCareWash;
                break;


            // Pointing at procVM itself makes the copy below keep the wash_proc icon and
            // procedure_set text that refreshLaundry just set.
            default:
                procItemButtonBean = procVM;
                break;
        }

        if (procItemButtonBean != null) {
            procVM.icon = procItemButtonBean.icon;
            procVM.text = procItemButtonBean.text;
        } else {
            procVM.icon = R.drawable.wash_proc;
            procVM.text = R.string.procedure_set;
        }
    }

    /**
     * Puts the program button back to its default icon and text and unselects every listed program
     * before syncLaundry marks one.
     */
    private void refreshLaundry() {
        procVM.icon = R.drawable.wash_proc;
        procVM.text = R.string.procedure_set;
        for (ItemButtonBean bean : procList) {
            bean.isSelect = false;
        }
    }

    /**
     * Called only from success callbacks of attribute changes, so operate follows a change the
     * device accepted. Without a device, it logs and sends nothing.
     */
    private void operate() {
        if (getWashC1Device() != null) {
            getWashC1Device().operate(operateCallback);
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }

    /**
     * Clears and refills the same list object in display order for the given type id, so a list
     * returned earlier changes on the next call. An unrecognised type id returns the list empty.
     * With an empty list, the reset loops have nothing to unselect.
     */
    public List<ItemButtonBean> getProcList(String typeId) {
        procList.clear();
        switch (typeId) {
            case "111c12002400081005010021800080000000e400000000000000000000000000":
                procList.add(mprocUnderCompound);
                procList.add(mprocQuickWash);
                procList.add(mprocCradleGentleWash);
                procList.add(mprocCotton);
                procList.add(mprocUnderDownFeather);
                procList.add(mprocUnderWool);
                procList.add(mprocUnderShirt);
                procList.add(mprocBigWash);
                procList.add(mprocUpperUnderwear);
                procList.add(mprocUpperChildrenClothes);
                procList.add(mprocWashRinsing);
                procList.add(mprocDehydration);
                procList.add(mprocCylinderCleaning);
                procList.add(mprocAirWash);
                procList.add(mprocDry);
                break;
            case "201c12002400081005010021800088470000bc00000000000000000000000040":
                procList.add(mprocCotton);//10
                procList.add(mprocChemicalFiber);//11

                procList.add(mprocUnderDownFeather);//1
                procList.add(mprocWindowCurtains);
                procList.add(mprocUnderCompound);//2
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
        }
        return procList;
    }

    /**
     * Sends the power command. Only on success does operate() follow with the shared callback; a
     * failure is just logged.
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
     * Same pattern as execPower for the running-mode command, but it does not log the result.
     */
    public void execRunning() {
        getWashC1Device().execRuningMode(new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                if (result.isSuccess()) {
                    operate();
                }
            }
        });
    }


    /**
     * Sends the stop command and follows a successful result with operate().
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
     * Ignored while the last synced child lock is set. The tapped bean's text resource id selects
     * the cycle. For example, mproc_cotton gives LAUNDRY_CYCLE_10, syncLaundry then selects
     * mprocCotton, and procVM shows the cotton icon and text. An id with no case leaves laundry
     * unchanged but still resends it.
     */
    public void execLaundry(int id) {
        if (!isChildLock) {
            switch (id) {
                case R.string.mproc_under_down_feather:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_1);
                    break;
                case R.string.mproc_under_compound:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_2);
                    break;
                case R.string.mproc_cylinder_cleaning:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_3);
                    break;
                case R.string.mproc_quick_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_4);
                    break;
                case R.string.mproc_wash_rinsing:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_5);
                    break;
                case R.string.mproc_dehydration:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_6);
                    break;
                case R.string.mproc_cowboy:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_7);
                    break;
                case R.string.mproc_upper_underwear:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_8);
                    break;
                case R.string.mproc_baby_clothes:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_9);
                    break;
                case R.string.mproc_cotton:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_10);
                    break;
                case R.string.mproc_chemical_fiber:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_11);
                    break;
                case R.string.mproc_window_curtoins:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_12);
                    break;
                case R.string.mproc_under_shirt:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_13);
                    break;
                case R.string.mproc_upper_children_clothes:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_14);
                    break;
                case R.string.mproc_soft:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_15);
                    break;
                case R.string.mproc_under_iron_closher:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_16);
                    break;
                case R.string.mproc_under_wool:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_17);
                    break;
                case R.string.mproc_air_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_18);
                    break;


                case R.string.mproc_big_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_20);
                    break;
                case R.string.mproc_athletic_wear:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_21);
                    break;
                case R.string.mproc_cradle_gentle_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_22);
                    break;
                case R.string.mproc_upper_timely:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_23);
                    break;
                case R.string.mproc_care_color:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_26);
                    break;


                case R.string.mproc_towel_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_28);
                    break;
                case R.string.mproc_dry:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_29);
                    break;
                case R.string.mproc_sheet:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_31);
                    break;
                case R.string.mproc_huwai_wear:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_32);
                    break;
                case R.string.mproc_skin_care_wash:
                    setLaundry(WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_36);
                    break;
            }
            // Set before the local refresh so that a sync arriving before the device catches up
            // does not overwrite the pick. No callback is passed to execLaundry below, so this
            // flag is cleared only by a later operateCallback success or by a running state.
            isChange = true;
            syncLaundry(getLaundry());
            getWashC1Device().execLaundry(getLaundry());
        }
    }

    public ItemButtonBean getCancelVM() {
        return cancelVM;
    }

    /**
     * Asks the device directly each time; no value is cached here.
     */
    public int getTime() {
        return getWashC1Device().getTime();
    }


    public void setCancelVM(ItemButtonBean cancelVM) {
        this.cancelVM = cancelVM;
    }

    /**
     * Value from the last online sync.
     */
    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * A later online sync overwrites this value with the device's own.
     */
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

    /**
     * There is no setter. The value comes only from the phase check in syncDeviceData.
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Maps "nothing picked yet" to LAUNDRY_CYCLE_0, which syncLaundry shows as the default program
     * button.
     */
    public WashMachineXQG8014686.LaundryCycle getLaundry() {
        if (laundry == null) {
            return WashMachineXQG8014686.LaundryCycle.LAUNDRY_CYCLE_0;
        }
        return laundry;
    }

    public void setLaundry(WashMachineXQG8014686.LaundryCycle laundry) {
        this.laundry = laundry;
    }

    /**
     * Null until the first sync that finds the device online and of the washer type.
     */
    public WashMachineXQG8014686.CyclePhaseState getState() {
        return state;
    }

    public void setState(WashMachineXQG8014686.CyclePhaseState state) {
        this.state = state;
    }

    public ItemButtonBean getStartVM() {
        return startVM;
    }

    /**
     * Reset and refresh mutate whichever bean is held here, so a replacement bean gets the same
     * treatment on the next sync.
     */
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
     * A list set here is cleared and refilled by the next getProcList call.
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
}
