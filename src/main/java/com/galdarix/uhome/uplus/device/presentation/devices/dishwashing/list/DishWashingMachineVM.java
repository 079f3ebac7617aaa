/*
 * Turns a 6082 dishwasher logic device's status into button beans for a device-list card, and
 * sends user commands back to that device. syncDeviceData first resets every bean to a grey,
 * disabled look. Only when the device is online and the logic device is a DishWashMachine6082U
 * does it copy power, alarm, run state, chosen program, wash phase, temperature and remaining time
 * into the beans. The program and start/pause buttons each show one "current" bean whose text and
 * icon are copied from the matching option bean, and whether it is enabled depends on power, the
 * delay time and whether a program is chosen. Commands write one attribute with setAttrCallback,
 * which then asks the device to operate; the beans built in init must exist before any sync runs.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashMachine6082U;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 6082 洗碗机
 */

public class DishWashingMachineVM extends AbsLogicVM {
    private static final String TAG = DishWashingMachineVM.class.getSimpleName();

    /**
     * Power button bean; once online it is enabled and its icon toggles between the power-on and
     * power-off drawables.
     */
    private ItemButtonBean powerVM;
    /**
     * True when the device reports one of the six real programs; while it is false the start/pause
     * button stays disabled even when the program button is usable.
     */
    private boolean isChooseProc;
    private int temp;
    private int remainTime;

    /**
     * Option beans in the order auto, heavy, eco, glass, rinse, rapid; only these have isSelect
     * cleared on each reset.
     */
    private List<ItemButtonBean> progSelectionBeanList;
    private boolean isAlarmStatus;
    private ItemButtonBean noneProgBean;
    private ItemButtonBean autoProgBean;
    private ItemButtonBean heavyProgBean;
    private ItemButtonBean ecoProgBean;
    private ItemButtonBean glassProgBean;
    private ItemButtonBean rinseProgBean;
    private ItemButtonBean rapidProgBean;

    /**
     * Bean the card shows for the program; its text and icon are overwritten from the selected
     * option bean on every online sync.
     */
    private ItemButtonBean currentProgBean;

    /**
     * Bean the card shows for start/pause; its text and icon come from startStateBean or
     * pauseStateBean depending on whether the device is running.
     */
    private ItemButtonBean currentStateBean;
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;
    /**
     * Mirrors dish.isStart() after each online sync.
     */
    private boolean isStart;

    private List<ItemButtonBean> workStateBeanList;
    private ItemButtonBean currentPhaseBean;

    private boolean extraFunc;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public DishWashingMachineVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dish_washing_icon);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);

        // Kept as a separate instance from startStateBean, so copying text and icon into it leaves
        // the option beans unchanged.
        currentStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_wash_start, R.drawable.icon_bg_blue);
        startStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_wash_start, R.drawable.icon_bg_blue);
        pauseStateBean = new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_blue, R.drawable.dish_wash_pause, R.drawable.icon_bg_blue);

        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);

        currentPhaseBean = new ItemButtonBean(R.string.phase_none, R.drawable.dish_wash_pro_select, R.drawable.device_main_ctl_ic_bg);

        currentProgBean = new ItemButtonBean(R.string.prog_auto, R.drawable.dish_wash_auto, R.drawable.device_main_ctl_ic_bg);

        progSelectionBeanList = new ArrayList<>();
        // Not added to progSelectionBeanList, so the list offers only real programs; getProg
        // returns this bean while offline and refreshProcSelection copies from it when no program
        // is set.
        noneProgBean = new ItemButtonBean(R.string.procedure_set, R.color.light_gray, R.drawable.dish_wash_pro_select, R.drawable.device_main_ctl_ic_bg);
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

    @Override
    protected void syncDeviceData() {
        // Runs before the online check, so an offline or mismatched device still leaves the beans
        // grey and disabled, with temperature 0.
        resetDeviceData();

        DishWashMachine6082U dish = getDishWashDevice();

        if (!isOnline() || dish == null) {
            return;
        }
        sysncPowerStatus(dish);
        if (dish.isAlarmStatus()) {
            setAlarmStatus(true);
        } else {
            setAlarmStatus(false);
        }
        // sysncDeviceMode sets isChooseProc through refreshProcSelection, so it must run before
        // sysncUiStatus, which reads that flag.
        sysncStartStatus(dish);
        sysncDeviceMode(dish);
        sysncUiStatus();
        sysncText(dish);
        // These writes are the last ones, so they win over the temperature and time already set
        // inside sysncPowerStatus and sysncDeviceMode.
        setTemp(dish.getTemp());
        setRemainTime(dish.getRemainTime());
    }

    /**
     * WASHING, RINSE, HYGIENE and DRY get their own phase text; any other phase falls back to
     * phase_none.
     */
    private void sysncText(DishWashMachine6082U dish) {
        DishWashMachine6082U.WashPhase washPhase = dish.getWashPhase();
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
        }
    }

    /**
     * Example: powered, delay time "0" and program ECO chosen gives a blue, enabled program button
     * and a blue, enabled start button; powered with a non-"0" delay greys out both buttons.
     */
    private void sysncUiStatus() {
        if (isPower()) {
            // The enabling branch below runs only when the delay time string is exactly "0"; any
            // other value disables both buttons.
            if (!isDelay()) {
                currentStateBean.isEnable = false;
                currentStateBean.background = R.drawable.icon_bg_gray;
                currentStateBean.textColor = R.color.light_gray;
                currentProgBean.isEnable = false;
                currentProgBean.background = R.drawable.icon_bg_gray;
                currentProgBean.textColor = R.color.light_gray;
            } else {
                currentProgBean.isEnable = true;
                currentProgBean.background = R.drawable.icon_bg_blue_more;
                currentProgBean.textColor = R.color.blue;
                // The program can be changed without a chosen program, but start/pause needs one.
                if (isChooseProc()) {
                    currentStateBean.isEnable = true;
                    currentStateBean.background = R.drawable.icon_bg_blue;
                    currentStateBean.textColor = R.color.blue;
                } else {
                    currentStateBean.isEnable = false;
                    currentStateBean.background = R.drawable.icon_bg_gray;
                    currentStateBean.textColor = R.color.light_gray;
                }
            }
        } else {
            currentStateBean.isEnable = false;
            currentStateBean.background = R.drawable.icon_bg_gray;
            currentStateBean.textColor = R.color.light_gray;
            currentProgBean.isEnable = false;
            currentProgBean.background = R.drawable.icon_bg_gray;
            currentProgBean.textColor = R.color.light_gray;
        }

    }

    /**
     * refreshProcSelection runs first so the enable checks below see the program just read from
     * the device.
     */
    private void sysncDeviceMode(DishWashMachine6082U dish) {
        refreshProcSelection(dish);

        if (isPower()) {
            if (!isDelay()) {
                currentStateBean.isEnable = false;
                currentStateBean.background = R.drawable.icon_bg_gray;
                currentStateBean.textColor = R.color.light_gray;
                currentProgBean.isEnable = false;
                currentProgBean.background = R.drawable.icon_bg_gray;
                currentProgBean.textColor = R.color.light_gray;
            } else {
                currentProgBean.isEnable = true;
                currentProgBean.background = R.drawable.icon_bg_blue_more;
                currentProgBean.textColor = R.color.blue;
                if (isChooseProc()) {
                    currentStateBean.isEnable = true;
                    currentStateBean.background = R.drawable.icon_bg_blue;
                    currentStateBean.textColor = R.color.blue;
                } else {
                    currentStateBean.isEnable = false;
                    currentStateBean.background = R.drawable.icon_bg_gray;
                    currentStateBean.textColor = R.color.light_gray;
                }
            }
        } else {
            currentStateBean.isEnable = false;
            currentStateBean.background = R.drawable.icon_bg_gray;
            currentStateBean.textColor = R.color.light_gray;
            currentProgBean.isEnable = false;
            currentProgBean.background = R.drawable.icon_bg_gray;
            currentProgBean.textColor = R.color.light_gray;
        }
        refreshWashPhase(dish);
        setTemp(dish.getTemp());
        setRemainTime(dish.getRemainTime());
    }

    /**
     * Example: for ECO, isChooseProc becomes true, ecoProgBean.isSelect becomes true, and
     * currentProgBean takes ecoProgBean's text and eco icon; the other option beans keep the false
     * set by resetDeviceData.
     */
    private void refreshProcSelection(DishWashMachine6082U dish) {
        DishWashMachine6082U.ProgSelection progSelection = dish.getProgSelection();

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
            // Covers NONE and any unlisted value; clearing isChooseProc keeps the start button
            // disabled.
            default:
                setChooseProc(false);
                noneProgBean.isSelect = true;
                currentProgBean.text = noneProgBean.text;
                currentProgBean.icon = noneProgBean.icon;
                break;
        }
    }

    private void sysncStartStatus(DishWashMachine6082U dish) {
        // While running, the card offers pause, so it shows the pause text and icon; otherwise it
        // offers start.
        if (dish.isStart()) {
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
    }

    private void sysncPowerStatus(DishWashMachine6082U dish) {
        // The bean is enabled in both branches once online; only resetDeviceData disables it.
        if (dish.isPower()) {
            powerVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            setTemp(dish.getTemp());
        } else {
            powerVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void refreshWashPhase(DishWashMachine6082U dish) {

        DishWashMachine6082U.WashPhase washPhase = dish.getWashPhase();

        switch (washPhase){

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
        }

    }


    /**
     * 重置设备数据
     */
    private void resetDeviceData() {
        // Clears the previous sync's choice so that only one option is marked after
        // refreshProcSelection.
        for (ItemButtonBean bean : progSelectionBeanList) {
            bean.isSelect = false;
        }

        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;

        // Text is not touched here; refreshProcSelection sets it when online, so while offline the
        // previous program text stays.
        currentProgBean.isEnable = false;
        currentProgBean.icon = R.drawable.dish_wash_pro_select;
        currentProgBean.background = R.drawable.icon_bg_gray;
        currentProgBean.textColor = R.color.light_gray;

        setProg(currentProgBean);

        currentStateBean.isEnable = false;
        currentStateBean.icon = R.drawable.dish_wash_start;
        currentStateBean.background = R.drawable.icon_bg_gray;
        currentStateBean.textColor = R.color.light_gray;
        currentStateBean.text = R.string.sweeping_robot_start;
        setState(currentStateBean);
        // remainTime is not reset here, so it keeps its last value while the device is offline.
        setTemp(0);
    }


    //洗碗机
    private UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        // The final step of a command; it only logs the result, at error level, whatever the
        // outcome.
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.logger().error(TAG, "operateCallback: " + result);
        }
    };

    /**
     * 设置功能属性
     */
    private UpDeviceCallback<UpAttrAlarmResult> setAttrCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.logger().error(TAG, "setAttrCallback: " + result);
            // Every attribute write is followed by an operate request, whatever the result holds.
            operate();
        }
    };

    /**
     * Precondition: the logic device must be a DishWashMachine6082U, because getDishWashDevice
     * returns null otherwise and this call would throw; syncDeviceData calls it only after
     * checking that.
     */
    public boolean isPower() {
        return getDishWashDevice().isPower();
    }

    public boolean isDelay() {
        // The literal comes first so a null delay time yields false instead of throwing; the same
        // non-null device precondition as isPower applies.
        return ("0").equals(getDishWashDevice().getDelayTimeM());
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
        // While offline the card shows the "procedure set" bean instead of the last program.
        return isOnline() ? currentProgBean : noneProgBean;
    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    private void setProg(ItemButtonBean itemButtonBean) {
        currentProgBean = itemButtonBean;
    }

    public ItemButtonBean getPhase() {
        return currentPhaseBean;
    }

    public ItemButtonBean getState() {
        return currentStateBean;
    }

    private void setState(ItemButtonBean itemButtonBean) {
        currentStateBean = itemButtonBean;
    }

    /**
     * true sends MachineState.ON, false sends OFF; with no matching device it only logs and sends
     * nothing.
     */
    public void execOnOff(boolean onOff) {
        DishWashMachine6082U dish = getDishWashDevice();
        if (dish == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execOnff().");
        } else {
            if (onOff) {
                dish.setMachineState(DishWashMachine6082U.MachineState.ON, setAttrCallback);
            } else {
                dish.setMachineState(DishWashMachine6082U.MachineState.OFF, setAttrCallback);
            }
        }
    }

    public void execWorkState(boolean isStart) {
        DishWashMachine6082U dish = getDishWashDevice();
        if (dish == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execWorkState().");
        } else {
            // Passes the flag straight through, so callers choose start or pause; the card's
            // current bean shows pause while running.
            dish.setWorkState(isStart, setAttrCallback);
        }
    }

    public void execProgSelection(int textId) {

        DishWashMachine6082U dish = getDishWashDevice();

        if (dish == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execCleanMode().");
        } else {
            // Programs are matched by the string resource id of the tapped option bean's text, so
            // callers pass a bean's text; an id that matches none of the six sends NONE.
            if (textId == R.string.prog_auto) {
                dish.setProg(DishWashMachine6082U.ProgSelection.AUTO, setAttrCallback);
            } else if (textId == R.string.prog_heavy) {
                dish.setProg(DishWashMachine6082U.ProgSelection.HEAVY, setAttrCallback);
            } else if (textId == R.string.prog_eco) {
                dish.setProg(DishWashMachine6082U.ProgSelection.ECO, setAttrCallback);
            } else if (textId == R.string.prog_glass) {
                dish.setProg(DishWashMachine6082U.ProgSelection.GLASS, setAttrCallback);
            } else if (textId == R.string.prog_rapid) {
                dish.setProg(DishWashMachine6082U.ProgSelection.RAPID, setAttrCallback);
            } else if (textId == R.string.prog_rinse) {
                dish.setProg(DishWashMachine6082U.ProgSelection.RINSE, setAttrCallback);
            } else {
                dish.setProg(DishWashMachine6082U.ProgSelection.NONE, setAttrCallback);
            }

        }
    }


    private DishWashMachine6082U getDishWashDevice() {

        DishWashMachine6082U dish = null;

        UpLogicDevice logicDevice = getLogicDevice();
        // Yields null when there is no logic device or it is another type; every caller checks
        // that, except isPower and isDelay.
        if (logicDevice != null && logicDevice instanceof DishWashMachine6082U) {
            dish = (DishWashMachine6082U) logicDevice;
        }

        return dish;
    }


    /**
     * 执行设备操作
     */
    private void operate() {
        // Sends the pending attribute change to the device; operateCallback receives the result.
        DishWashMachine6082U dish = getDishWashDevice();
        if (dish != null) {
            dish.operate(operateCallback);
        } else {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }
}
