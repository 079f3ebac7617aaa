/*
 * Maps a dishwasher logic device's state onto list-item buttons and sends user commands back to
 * it. init builds the button beans once. Each syncDeviceData first restores the offline/off look
 * through resetDeviceData. Only when the device is online and the logic device is a
 * DishWashMachine6082U does it then copy power, alarm, start/pause, program, wash phase,
 * temperature and remaining time into those beans. The exec methods set one attribute with
 * setAttrCallback, whose invoke then calls operate(), so every command takes two steps: attribute
 * set, then operate with operateCallback, which only logs. Getters return the same bean instances
 * that sync mutates in place.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.DishWashMachine6082U;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

public class DishWashingMachineVM extends AbsLogicVM {
    private static final String TAG = DishWashingMachineVM.class.getSimpleName();

    private ItemButtonBean powerVM; // 开关机设置

    /**
     * Displayed start/pause button. During sync its text and icon are copied from startStateBean
     * or pauseStateBean, while its enable flag, background and text color are set separately from
     * power and program state.
     */
    private ItemButtonBean currentStateBean;
    /**
     * Displayed program button. Its text and icon come from whichever program bean matches the
     * device's program, or from noneProgBean when none matches.
     */
    private ItemButtonBean currentProgBean;
    /**
     * Only its text changes, set on each online sync from the device's wash phase.
     */
    private ItemButtonBean currentPhaseBean;
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;
    /**
     * Holds startStateBean then pauseStateBean; each online sync marks exactly one of them as
     * selected.
     */
    private List<ItemButtonBean> workStateBeanList;

    /**
     * Not in progSelectionBeanList, so the reset loop leaves it alone; getProg returns it whenever
     * the device is offline.
     */
    private ItemButtonBean noneProgBean;
    private ItemButtonBean autoProgBean;
    private ItemButtonBean heavyProgBean;
    private ItemButtonBean ecoProgBean;
    private ItemButtonBean glassProgBean;
    private ItemButtonBean rinseProgBean;
    private ItemButtonBean rapidProgBean;
    /**
     * The six selectable programs, in the order auto, heavy, eco, glass, rinse, rapid;
     * resetDeviceData clears isSelect on each before sync marks at most one.
     */
    private List<ItemButtonBean> progSelectionBeanList;




    private boolean isAlarmStatus; // 是否报警
    /**
     * Overwritten on every online sync from the device's own start flag.
     */
    private boolean isStart; // 是否启动
    /**
     * True only when sync found one of the six named programs; while the machine is powered, it
     * decides whether the start button is enabled.
     */
    private boolean isChooseProc; // 是否选择了流程

    private boolean extraFunc; // 额外功能
    /**
     * Copied on online syncs; resetDeviceData sets it to 0, so an offline read gives 0.
     */
    private int temp; // 用户冲洗水温
    /**
     * Copied on online syncs; resetDeviceData doesn't touch it, so offline it keeps the last
     * reported value.
     */
    private int remainTime; // 剩余时间

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    /**
     * Last step of each command: receives the result of the device's operate() and only logs it.
     */
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            // 报警回调
            Log.e(TAG, "operateCallback: " + result);

        }
    };

    /**
     * Passed to every setter in the exec methods; whatever the result, it logs it and then calls
     * operate() on the device.
     */
    private UpDeviceCallback<UpAttrAlarmResult> setAttrCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            // 调用设置属性接口的回调
            Log.e(TAG, "setAttrCallback: " + result);

            operate();
        }
    };

    public DishWashingMachineVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    /**
     * Builds every bean once; later syncs and resets change these instances' fields instead of
     * creating new beans.
     */
    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dish_washing_icon);

        // 开关机按钮
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on,
                R.drawable.icon_device_list_power_off);

        // A separate instance from startStateBean with the same starting values, so sync can copy
        // text and icon into it without altering the start bean.
        currentStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_wash_start, R.drawable.icon_bg_blue);

        startStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_wash_start, R.drawable.icon_bg_blue);
        pauseStateBean = new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_blue, R.drawable.dish_wash_pause, R.drawable.icon_bg_blue);

        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);


        currentPhaseBean = new ItemButtonBean(R.string.phase_none, R.drawable.dish_wash_pro_select, R.drawable.device_main_ctl_ic_bg);

        // Shows the auto program's text and icon until the first online sync overwrites them.
        currentProgBean = new ItemButtonBean(R.string.prog_auto, R.drawable.dish_wash_auto, R.drawable.device_main_ctl_ic_bg);

        progSelectionBeanList = new ArrayList<>();
        noneProgBean = new ItemButtonBean(R.string.procedure_set, R.drawable.dish_wash_pro_select, R.drawable.device_main_ctl_ic_bg);

        autoProgBean = new ItemButtonBean(R.string.prog_auto, R.drawable.dish_wash_auto, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(autoProgBean);

        heavyProgBean = new ItemButtonBean(R.string.prog_heavy, R.drawable.dish_wash_heavy, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(heavyProgBean);

        ecoProgBean = new ItemButtonBean(R.string.prog_eco, R.drawable.dish_wash_eco, R.drawable.device_main_ic_bg);
        progSelectionBeanList.add(ecoProgBean);

        glassProgBean = new ItemButtonBean(R.string.prog_glass, R.drawable.dish_wash_glass, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(glassProgBean);

        rinseProgBean = new ItemButtonBean(R.string.prog_rinse, R.drawable.dish_wash_rinse, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(rinseProgBean);

        rapidProgBean = new ItemButtonBean(R.string.prog_rapid, R.drawable.dish_wash_rapid, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(rapidProgBean);

    }

    /**
     * Resets first so that anything the online branch below doesn't set keeps the offline look;
     * when offline or without a device, nothing more happens.
     */
    @Override
    protected void syncDeviceData() {
        // 每次数据更新都默认设备没有开机
        resetDeviceData();
        // 获取数据
        DishWashMachine6082U dishWashMachine6082U = getDishWashDevice();
        // getDishWashDevice returns null until the logic device exists and is a
        // DishWashMachine6082U, so offline and unsynced cases both end with only the reset values.
        if (isOnline() && (dishWashMachine6082U != null)) {
            // 开关机状态
            if (dishWashMachine6082U.isPower()) {
                // Once online, the power button is clickable in both power states; only its icon
                // tells on from off.
                powerVM.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }


            if (dishWashMachine6082U.isAlarmStatus()) {
                setAlarmStatus(true);
            } else {
                setAlarmStatus(false);
            }

            // 工作状态
            if (dishWashMachine6082U.isStart()) {
                // While running the button offers pause, so pauseStateBean is marked selected and
                // its text and icon are shown; a stopped machine gets the reverse.
                setStart(true);

                pauseStateBean.isSelect = true;
                startStateBean.isSelect = false;

                currentStateBean.text = pauseStateBean.text;
                currentStateBean.icon = pauseStateBean.icon;



            } else {
                setStart(false);

                startStateBean.isSelect = true;
                pauseStateBean.isSelect = false;

                currentStateBean.text = startStateBean.text;
                currentStateBean.icon = startStateBean.icon;
            }

            // 程序选择
            DishWashMachine6082U.ProgSelection progSelection = dishWashMachine6082U.getProgSelection();
            // Each named program marks its own bean selected and shows its text and icon. NONE or
            // any other value falls to default, which clears isChooseProc and shows noneProgBean's
            // label. Example: ECO leaves only ecoProgBean selected, since the reset cleared the
            // rest.
            switch (progSelection) {
                case AUTO:
                    setChooseProc(true);

                    autoProgBean.isSelect = true;

                    currentProgBean.text = autoProgBean.text;
                    currentProgBean.icon = autoProgBean.icon;
                    break;
                case HEAVY:
                    setChooseProc(true);

                    heavyProgBean.isSelect = true;

                    currentProgBean.text = heavyProgBean.text;
                    currentProgBean.icon = heavyProgBean.icon;
                    break;
                case ECO:
                    setChooseProc(true);

                    ecoProgBean.isSelect = true;

                    currentProgBean.text = ecoProgBean.text;
                    currentProgBean.icon = ecoProgBean.icon;
                    break;
                case GLASS:
                    setChooseProc(true);

                    glassProgBean.isSelect = true;

                    currentProgBean.text = glassProgBean.text;
                    currentProgBean.icon = glassProgBean.icon;
                    break;
                case RAPID:
                    setChooseProc(true);

                    rapidProgBean.isSelect = true;

                    currentProgBean.text = rapidProgBean.text;
                    currentProgBean.icon = rapidProgBean.icon;
                    break;
                case RINSE:
                    setChooseProc(true);

                    rinseProgBean.isSelect = true;

                    currentProgBean.text = rinseProgBean.text;
                    currentProgBean.icon = rinseProgBean.icon;
                    break;
                default:
                    setChooseProc(false);

                    noneProgBean.isSelect = true;

                    currentProgBean.text = noneProgBean.text;
                    currentProgBean.icon = noneProgBean.icon;
                    break;
            }


            // 启动文字和背景色切换
            if (isPower()) {
                // Start is enabled only when powered and a program is chosen. Powered with AUTO
                // gives an enabled blue button, powered with NONE gives a gray disabled one, and
                // powered off grays both the start and program buttons whatever the program.
                if (isChooseProc()) {
                    // 可以启动
                    currentStateBean.isEnable = true;

                    currentStateBean.background = R.drawable.icon_bg_blue;
                    currentStateBean.textColor = R.color.blue;
                } else {
                    // 不能启动,不可点击(选择了流程才能启动)
                    currentStateBean.isEnable = false;

                    currentStateBean.background = R.drawable.icon_bg_gray;
                    currentStateBean.textColor = R.color.light_gray;
                }

                // 程序默认背景、文字色
                currentProgBean.isEnable = true;

                currentProgBean.background = R.drawable.icon_bg_blue_more;
                currentProgBean.textColor = R.color.blue;
            } else {

                currentStateBean.isEnable = false;

                currentStateBean.background = R.drawable.icon_bg_gray;
                currentStateBean.textColor = R.color.light_gray;


                currentProgBean.isEnable = false;

                currentProgBean.background = R.drawable.icon_bg_gray;
                currentProgBean.textColor = R.color.light_gray;
            }




            // 流程阶段
            DishWashMachine6082U.WashPhase washPhase = dishWashMachine6082U.getWashPhase();
            // Only the text changes: WASHING, RINSE, HYGIENE and DRY map to their strings, and
            // anything else maps to phase_none.
            switch (washPhase) {
                case WASHING:
                    currentPhaseBean.text = R.string.phase_wash;
                    break;
                case RINSE:
                    currentPhaseBean.text = R.string.phase_rinse;

                    break;
                case HYGIENE:
                    currentPhaseBean.text = R.string.phase_hygiene;
                    break;
                case DRY:
                    currentPhaseBean.text = R.string.phase_dry;
                    break;
                default:
                    currentPhaseBean.text = R.string.phase_none;
                    break;
            }





            // 温度
            setTemp(dishWashMachine6082U.getTemp());

            // 剩余时间
            setRemainTime(dishWashMachine6082U.getRemainTime());



        }
    }
    /**
     * 将各个数值和状态修正为未连网或者关机对应
     */
    private void resetDeviceData() {
        // 程序恢复默认
        for (ItemButtonBean bean : progSelectionBeanList) {
            // Clearing every selection here means at most one program bean is selected after the
            // sync.
            bean.isSelect = false;
        }


        // 电源按钮恢复默认
        powerVM.isEnable = false;
        // The power button stays disabled with the off icon while offline or before device data
        // arrives.
        powerVM.icon = R.drawable.icon_device_list_power_off;

        // 程序恢复默认
        currentProgBean.isEnable = false;

        currentProgBean.icon = R.drawable.dish_wash_pro_select;

        currentProgBean.background = R.drawable.icon_bg_gray;
        currentProgBean.textColor = R.color.light_gray;
        // Passes the current bean back in, so the field keeps the same instance. Its text stays as
        // last set, and getProg substitutes noneProgBean when offline.
        setProg(currentProgBean);

        // 启动恢复默认
        currentStateBean.isEnable = false;

        currentStateBean.icon = R.drawable.dish_wash_start;
        currentStateBean.background = R.drawable.icon_bg_gray;
        currentStateBean.textColor = R.color.light_gray;
        // The start button's text is reset to the start label here, while currentProgBean's text
        // is not reset.
        currentStateBean.text = R.string.sweeping_robot_start;
        setState(currentStateBean);

        // Temperature drops to 0 here; remaining time is left unchanged.
        setTemp(0);

    }

    /**
     * Reads power straight from the device rather than from powerVM. syncDeviceData calls it only
     * after its null check, and getDishWashDevice can return null.
     */
    public boolean isPower() {
        return getDishWashDevice().isPower();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public boolean isChooseProc() {
        return isChooseProc;
    }

    public void setChooseProc(boolean chooseProc) {
        isChooseProc = chooseProc;
    }

    public int getTemp() {
        return temp;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    private void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainTime() {
        return remainTime;
    }


    public List<ItemButtonBean> getProgSelectionBeanList() {
        return progSelectionBeanList;
    }

    public ItemButtonBean getProg() {
        // Offline returns noneProgBean, because currentProgBean keeps the last program's text
        // across resets.
        return !isOnline() ? noneProgBean : currentProgBean;
    }


    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    private void setProg(ItemButtonBean itemButtonBean) {
        this.currentProgBean = itemButtonBean;
    }

    public ItemButtonBean getPhase() {
        return currentPhaseBean;
    }

    public ItemButtonBean getState() {
        return currentStateBean;
    }

    private void setState(ItemButtonBean itemButtonBean) {
        this.currentStateBean = itemButtonBean;
    }

    /**
     * 执行开关机设置
     */
    public void execOnOff(boolean onOff) {
        // 获取设备
        DishWashMachine6082U dishWashMachine6082U = getDishWashDevice();
        // When the logic device is missing or of another type, nothing is sent and only a log line
        // records it.
        if (dishWashMachine6082U == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execOnff().");
            return;
        }

        if (onOff) {
            // Either branch sets the machine state with setAttrCallback, which then triggers
            // operate().
            dishWashMachine6082U.setMachineState(DishWashMachine6082U.MachineState.ON, setAttrCallback);
        } else {
            dishWashMachine6082U.setMachineState(DishWashMachine6082U.MachineState.OFF, setAttrCallback);
        }
    }


    public void execWorkState(boolean isStart) {
        // 获取设备
        DishWashMachine6082U dishWashMachine6082U = getDishWashDevice();
        if (dishWashMachine6082U == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        // The flag goes to the device unchanged; setAttrCallback then triggers operate().
        dishWashMachine6082U.setWorkState(isStart, setAttrCallback);
    }

    /**
     * 程序选择
     */
    public void execProgSelection(int textId) {
        // 获取设备
        DishWashMachine6082U service = getDishWashDevice();
        if (service == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execCleanMode().");
            return;
        }

        // Matches on a program label's string resource id, as held in a program bean's text.
        // Example: ecoProgBean's text R.string.prog_eco selects ECO. Any other id, including
        // noneProgBean's procedure_set, sends NONE.
        switch (textId) {
            case R.string.prog_auto:
                service.setProg(DishWashMachine6082U.ProgSelection.AUTO, setAttrCallback);
                break;
            case R.string.prog_eco:
                service.setProg(DishWashMachine6082U.ProgSelection.ECO, setAttrCallback);
                break;
            case R.string.prog_glass:
                service.setProg(DishWashMachine6082U.ProgSelection.GLASS, setAttrCallback);
                break;
            case R.string.prog_heavy:
                service.setProg(DishWashMachine6082U.ProgSelection.HEAVY, setAttrCallback);
                break;
            case R.string.prog_rapid:
                service.setProg(DishWashMachine6082U.ProgSelection.RAPID, setAttrCallback);
                break;
            case R.string.prog_rinse:
                service.setProg(DishWashMachine6082U.ProgSelection.RINSE, setAttrCallback);
                break;
            default:
                service.setProg(DishWashMachine6082U.ProgSelection.NONE, setAttrCallback);
                break;

        }
    }


    // 获取洗碗机设备，如果返回null，表示相关信息还未同步
    private DishWashMachine6082U getDishWashDevice() {
        DishWashMachine6082U service = null;
        UpLogicDevice device = getLogicDevice();
        // Gives null both when no logic device exists yet and when it is another type, so every
        // caller treats both cases as not yet synced.
        if ((device != null) && (device instanceof DishWashMachine6082U)) {
            service = (DishWashMachine6082U) device;
        }
        return service;
    }


    // 发送操作
    private void operate() {
        DishWashMachine6082U dishWashMachine6082U = getDishWashDevice();
        if (dishWashMachine6082U != null) {
            // Runs from setAttrCallback after each attribute set; the device's result arrives in
            // operateCallback.
            dishWashMachine6082U.operate(operateCallback);
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }
}
