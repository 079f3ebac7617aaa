/*
 * Builds the list-row controls for a robot cleaner: a work-state button, a charge button and a
 * clean-mode button, each drawn from a displayed "current" bean. Each group also has option beans,
 * held in a list, that carry isSelect. syncDeviceData first resets all selections and styling,
 * then reads status, work state and clean mode from the logic device. It marks the matching
 * options and copies their text and icon into the current beans. The exec methods map a tapped
 * option's string id to a device enum, and on success call operate on the robot.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫地机器人T320S
 */
public class SweepingRobotT320SVM extends AbsLogicVM {

    private static final String TAG = SweepingRobotT320SVM.class.getSimpleName();

    /**
     * 当前工作状态
     */
    private ItemButtonBean currentStateBean;
    /**
     * Work-state options. syncDeviceData selects one of them and copies its text and icon into
     * currentStateBean.
     */
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;
    private List<ItemButtonBean> workStateBeanList;

    /**
     * 当前充电状态
     */
    private ItemButtonBean currentChargeBean;
    /**
     * Charge options: chargeStateBean is shown when the work state is not CHARGE, and
     * chargingStateBean while it is CHARGE.
     */
    private ItemButtonBean chargeStateBean;
    private ItemButtonBean chargingStateBean;
    private List<ItemButtonBean> chargeBeanList;

    /**
     * 当前清洁模式
     */
    private ItemButtonBean currentModeBean;
    /**
     * One option bean per CleanMode; exactly one is selected after a sync with an online robot in
     * a non-sleep, non-fault, non-low-power status.
     */
    private ItemButtonBean randomModeBean;
    private ItemButtonBean alongEdgeModeBean;
    private ItemButtonBean spiralModeBean;
    private ItemButtonBean planningModeBean;

    /**
     * 清洁模式列表
     */
    private List<ItemButtonBean> cleanModeBeanList;

    public SweepingRobotT320SVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    /**
     * The current beans start with the same text and icon as the pause, charge and random options,
     * all gray, so that is what shows before the first sync.
     */
    @Override
    protected void init() {
        // 图标
        setDeviceIcon(R.drawable.ic_devicelist_sweeping_robot_online);

        // 当前工作状态
        currentStateBean =
                new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_pause, R.drawable.icon_bg_gray);
        // 工作状态：开始
        startStateBean =
                new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_start, R.drawable.icon_bg_gray);

        // 工作状态：暂停
        pauseStateBean =
                new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_pause, R.drawable.icon_bg_gray);

        // These lists let resetDeviceData clear every option's isSelect in one loop per group.
        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);

        // 当前充电状态
        currentChargeBean =
                new ItemButtonBean(R.string.sweeping_robot_charge, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_charge, R.drawable.icon_bg_gray);
        // 工作状态：充电
        chargeStateBean =
                new ItemButtonBean(R.string.sweeping_robot_charge, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_charge, R.drawable.icon_bg_gray);

        // 工作状态：充电中
        chargingStateBean =
                new ItemButtonBean(R.string.sweeping_robot_charging, R.color.light_gray,
                        R.drawable.sweeping_robot_workstate_charge, R.drawable.icon_bg_gray);

        chargeBeanList = new ArrayList<>();
        chargeBeanList.add(chargeStateBean);
        chargeBeanList.add(chargingStateBean);

        // 当前清洁模式
        currentModeBean =
                new ItemButtonBean(R.string.sweeping_robot_random, R.color.light_gray,
                        R.drawable.sweeping_robot_mode_random, R.drawable.icon_bg_gray);
        // 清洁模式：随机
        randomModeBean =
                new ItemButtonBean(R.string.sweeping_robot_random, R.color.light_gray,
                        R.drawable.sweeping_robot_mode_random, R.drawable.icon_bg_gray);

        // 清洁模式：沿边
        alongEdgeModeBean =
                new ItemButtonBean(R.string.sweeping_robot_along_edge, R.color.light_gray,
                        R.drawable.sweeping_robot_mode_along_edge, R.drawable.icon_bg_gray);

        // 清洁模式：螺旋
        spiralModeBean =
                new ItemButtonBean(R.string.sweeping_robot_spiral, R.color.light_gray,
                        R.drawable.sweeping_robot_mode_spiral, R.drawable.icon_bg_gray);

        // 清洁模式：规划
        planningModeBean =
                new ItemButtonBean(R.string.sweeping_robot_planning, R.color.light_gray,
                        R.drawable.sweeping_robot_mode_planning, R.drawable.icon_bg_gray);

        cleanModeBeanList = new ArrayList<>();
        cleanModeBeanList.add(randomModeBean);
        cleanModeBeanList.add(alongEdgeModeBean);
        cleanModeBeanList.add(spiralModeBean);
        cleanModeBeanList.add(planningModeBean);
    }

    @Override
    protected void syncDeviceData() {
        // Reset runs first, so each sync starts with no option selected and all three current
        // buttons disabled and gray. When the device is offline or not a T320S, that reset state
        // is what remains.
        resetDeviceData();
        SweepingRobotT320S robot = getRobotDevice();
        if (isOnline() && robot != null) {

            SweepingRobotT320S.Status status = robot.getStatus();
            // Here only the state button becomes enabled and blue. The charge and mode buttons
            // stay disabled from the reset and keep the text and icon of the previous sync, since
            // the reset does not touch text or icon.
            if (status == SweepingRobotT320S.Status.SLEEP
                    || status == SweepingRobotT320S.Status.FAULT
                    || status == SweepingRobotT320S.Status.LOW_POWER) {
                // 休眠、故障、低电量时仅启用“开始”按钮
                startStateBean.isSelect = true;
                currentStateBean.isEnable = true;
                currentStateBean.text = startStateBean.text;
                currentStateBean.icon = startStateBean.icon;
                currentStateBean.background = R.drawable.icon_bg_blue;
                currentStateBean.textColor = R.color.device_font_blue;
            } else {
                // 工作状态
                SweepingRobotT320S.WorkState workState = robot.getWorkState();
                // While charging, the state button offers pause, and the charge button shows the
                // charging option. The charge button is given gray styling and keeps isEnable
                // false from the reset.
                if (workState == SweepingRobotT320S.WorkState.CHARGE) {
                    pauseStateBean.isSelect = true;
                    currentStateBean.text = pauseStateBean.text;
                    currentStateBean.icon = pauseStateBean.icon;

                    chargingStateBean.isSelect = true;
                    currentChargeBean.text = chargingStateBean.text;
                    currentChargeBean.icon = chargingStateBean.icon;
                    currentChargeBean.background = R.drawable.icon_bg_gray;
                    currentChargeBean.textColor = R.color.light_gray;
                } else {
                    // The button shows the next action: a started robot offers pause, and any
                    // other work state (e.g. PAUSE) offers start.
                    if (workState == SweepingRobotT320S.WorkState.START) {
                        pauseStateBean.isSelect = true;
                        currentStateBean.text = pauseStateBean.text;
                        currentStateBean.icon = pauseStateBean.icon;
                    } else {
                        startStateBean.isSelect = true;
                        currentStateBean.text = startStateBean.text;
                        currentStateBean.icon = startStateBean.icon;
                    }

                    // Outside CHARGE, the charge button shows the plain charge option and is
                    // enabled and blue.
                    chargeStateBean.isSelect = true;
                    currentChargeBean.isEnable = true;
                    currentChargeBean.text = chargeStateBean.text;
                    currentChargeBean.icon = chargeStateBean.icon;
                    currentChargeBean.background = R.drawable.icon_bg_blue;
                    currentChargeBean.textColor = R.color.device_font_blue;
                }

                // 清洁模式
                SweepingRobotT320S.CleanMode cleanMode = robot.getCleanMode();
                // RANDOM and any mode without its own case map to the random option.
                switch (cleanMode) {
                    case ALONG_EDGE:
                        alongEdgeModeBean.isSelect = true;
                        currentModeBean.text = alongEdgeModeBean.text;
                        currentModeBean.icon = alongEdgeModeBean.icon;
                        break;

                    case SPIRAL:
                        spiralModeBean.isSelect = true;
                        currentModeBean.text = spiralModeBean.text;
                        currentModeBean.icon = spiralModeBean.icon;
                        break;

                    case PLANNING:
                        planningModeBean.isSelect = true;
                        currentModeBean.text = planningModeBean.text;
                        currentModeBean.icon = planningModeBean.icon;
                        break;

                    case RANDOM:
                    default:
                        randomModeBean.isSelect = true;
                        currentModeBean.text = randomModeBean.text;
                        currentModeBean.icon = randomModeBean.icon;
                        break;
                }

                // Applies after both the CHARGE and non-CHARGE branches; the mode button uses
                // icon_bg_blue_more, unlike the other two.
                currentStateBean.isEnable = true;
                currentStateBean.background = R.drawable.icon_bg_blue;
                currentStateBean.textColor = R.color.device_font_blue;

                currentModeBean.isEnable = true;
                currentModeBean.background = R.drawable.icon_bg_blue_more;
                currentModeBean.textColor = R.color.device_font_blue;
            }
        }
    }

    /**
     * Clears every option's selection and restores the disabled gray look; the current beans' text
     * and icon are left as the last sync set them.
     */
    private void resetDeviceData() {
        for (ItemButtonBean itemButtonBean : workStateBeanList) {
            itemButtonBean.isSelect = false;
        }

        currentStateBean.isEnable = false;
        currentStateBean.background = R.drawable.icon_bg_gray;
        currentStateBean.textColor = R.color.light_gray;

        for (ItemButtonBean itemButtonBean : chargeBeanList) {
            itemButtonBean.isSelect = false;
        }

        currentChargeBean.isEnable = false;
        currentChargeBean.background = R.drawable.icon_bg_gray;
        currentChargeBean.textColor = R.color.light_gray;

        for (ItemButtonBean itemButtonBean : cleanModeBeanList) {
            itemButtonBean.isSelect = false;
        }
        currentModeBean.isEnable = false;
        currentModeBean.background = R.drawable.icon_bg_gray;
        currentModeBean.textColor = R.color.light_gray;
    }

    /**
     * Returns the live list, so its isSelect flags change on every sync.
     */
    public List<ItemButtonBean> getModeList() {
        return cleanModeBeanList;
    }

    /**
     * 获取当前工作状态
     */
    public ItemButtonBean getState() {
        // Offline, this returns the pause option bean itself rather than currentStateBean; getMode
        // and getCharge do the same with the random and charge options.
        return !isOnline() ? pauseStateBean : currentStateBean;
    }

    /**
     * 获取当前清洁模式
     */
    public ItemButtonBean getMode() {
        return !isOnline() ? randomModeBean : currentModeBean;
    }

    public ItemButtonBean getCharge() {
        return !isOnline() ? chargeStateBean : currentChargeBean;
    }

    // ---------- 执行命令 ----------

    public void execWorkState(final int field) {
        // field is the string resource id of a tapped option's text, matched against the ids used
        // in init. Without a T320S logic device, this only logs and returns.
        final SweepingRobotT320S robot = getRobotDevice();
        if (robot == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        // On a successful result this calls operate; a failed result is only logged.
        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(final UpAttrAlarmResult result) {
                Log.i(TAG, "execWorkState: " + result);
                if (result.isSuccess()) {
                    operate("execWorkState");
                }
            }
        };

        switch (field) {

            case R.string.sweeping_robot_charge:
                robot.setWorkState(SweepingRobotT320S.WorkState.CHARGE, callback);
                break;

            case R.string.sweeping_robot_start:
                robot.setWorkState(SweepingRobotT320S.WorkState.START, callback);
                break;

            // The pause id and any unrecognised id both send PAUSE.
            case R.string.sweeping_robot_pause:
            default:
                robot.setWorkState(SweepingRobotT320S.WorkState.PAUSE, callback);
                break;

        }
    }

    /**
     * Same pattern as execWorkState: field is a clean-mode string id, unrecognised ids send
     * RANDOM, and success triggers operate.
     */
    public void execCleanMode(final int field) {
        final SweepingRobotT320S robot = getRobotDevice();
        if (robot == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execCleanMode().");
            return;
        }
        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(final UpAttrAlarmResult result) {
                Log.i(TAG, "execCleanMode: " + result);
                if (result.isSuccess()) {
                    operate("execCleanMode");
                }
            }
        };
        switch (field) {
            case R.string.sweeping_robot_along_edge:
                robot.setCleanMode(SweepingRobotT320S.CleanMode.ALONG_EDGE, callback);
                break;

            case R.string.sweeping_robot_planning:
                robot.setCleanMode(SweepingRobotT320S.CleanMode.PLANNING, callback);
                break;

            case R.string.sweeping_robot_spiral:
                robot.setCleanMode(SweepingRobotT320S.CleanMode.SPIRAL, callback);
                break;

            case R.string.sweeping_robot_random:

            default:
                robot.setCleanMode(SweepingRobotT320S.CleanMode.RANDOM, callback);
                break;
        }

    }

    /**
     * Returns null when there is no logic device or it is another type; every caller checks for
     * null before use.
     */
    private SweepingRobotT320S getRobotDevice() {
        SweepingRobotT320S robot = null;
        UpLogicDevice dev = getLogicDevice();
        if (dev != null && dev instanceof SweepingRobotT320S) {
            robot = (SweepingRobotT320S) dev;
        }
        return robot;
    }

    /**
     * Reached only from the success callbacks of execWorkState and execCleanMode. It fetches the
     * robot again and logs robot.operate's result at error level whatever it is.
     */
    private void operate(final String function) {
        final SweepingRobotT320S robot = getRobotDevice();
        if (robot != null) {
            robot.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult res) {
                    Log.e(TAG, "operate['" + function + "']: " + res);
                }
            });
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }
}
