/*
 * Serves as the list-item view model for a T320S sweeping robot, turning the device's status, work
 * state and clean mode into three buttons (work state, charge, clean mode) and sending commands
 * back to the device. init builds fixed option beans plus one "current" bean per button.
 * syncDeviceData first clears everything through resetDeviceData, then copies text and icon from
 * the matching option into each current bean and enables it. The getters expose the current beans
 * when online and fixed defaults when offline. execWorkState and execCleanMode send a setting and,
 * on success, follow with operate().
 */
package com.galdarix.uhome.uplus.device.presentation.devices.robot.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class SweepingRobotT320SVM extends AbsLogicVM {
    private static final String TAG = SweepingRobotT320SVM.class.getSimpleName();

    /**
     * Start and pause options for the work-state button; each sync marks at most one of them as
     * selected.
     */
    private List<ItemButtonBean> workStateBeanList;

    /**
     * Charge and charging options; at most one is selected per sync.
     */
    private List<ItemButtonBean> chargeBeanList;
    /**
     * Returned as is by getModeList, so the UI sees the same objects whose isSelect flags
     * syncDeviceData rewrites.
     */
    private List<ItemButtonBean> cleanModeBeanList;

    // 工作状态(state)
    private ItemButtonBean currentStateBean;
    /**
     * The option beans keep fixed text and icon; currentStateBean above is the one whose text,
     * icon, colours and enabled flag are rewritten on each sync to mirror one of them.
     */
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;

    // 充电状态(state)
    private ItemButtonBean currentChargeBean;
    private ItemButtonBean chargeStateBean;
    private ItemButtonBean chargingStateBean;

    // 清扫模式(mode)
    private ItemButtonBean currentModeBean;
    private ItemButtonBean randomModeBean;
    private ItemButtonBean spiralModeBean;
    private ItemButtonBean planningModeBean;
    private ItemButtonBean alongEdgeModeBean;

    public SweepingRobotT320SVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Every bean starts grey. The current beans begin as copies of pause, charge and random,
        // and show that until a sync overwrites their text and icon.
        setDeviceIcon(R.drawable.ic_devicelist_sweeping_robot_online);

        currentStateBean = new ItemButtonBean(
                R.string.sweeping_robot_pause,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_pause,
                R.drawable.icon_bg_gray);
        startStateBean = new ItemButtonBean(
                R.string.sweeping_robot_start,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_start,
                R.drawable.icon_bg_gray);
        pauseStateBean = new ItemButtonBean(
                R.string.sweeping_robot_pause,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_pause,
                R.drawable.icon_bg_gray);
        // In the shown code the work-state and charge lists are used only by resetDeviceData to
        // clear selection flags.
        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);

        currentChargeBean = new ItemButtonBean(
                R.string.sweeping_robot_charge,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_charge,
                R.drawable.icon_bg_gray);
        chargeStateBean = new ItemButtonBean(
                R.string.sweeping_robot_charge,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_charge,
                R.drawable.icon_bg_gray);
        chargingStateBean = new ItemButtonBean(
                R.string.sweeping_robot_charging,
                R.color.light_gray,
                R.drawable.sweeping_robot_workstate_charge,
                R.drawable.icon_bg_gray);
        chargeBeanList = new ArrayList<>();
        chargeBeanList.add(chargeStateBean);
        chargeBeanList.add(chargingStateBean);

        currentModeBean = new ItemButtonBean(
                R.string.sweeping_robot_random,
                R.color.light_gray,
                R.drawable.sweeping_robot_mode_random,
                R.drawable.icon_bg_gray);
        randomModeBean = new ItemButtonBean(
                R.string.sweeping_robot_random,
                R.color.light_gray,
                R.drawable.sweeping_robot_mode_random,
                R.drawable.icon_bg_gray);
        alongEdgeModeBean = new ItemButtonBean(
                R.string.sweeping_robot_along_edge,
                R.color.light_gray,
                R.drawable.sweeping_robot_mode_along_edge,
                R.drawable.icon_bg_gray);
        spiralModeBean = new ItemButtonBean(
                R.string.sweeping_robot_spiral,
                R.color.light_gray,
                R.drawable.sweeping_robot_mode_spiral,
                R.drawable.icon_bg_gray);
        planningModeBean = new ItemButtonBean(
                R.string.sweeping_robot_planning,
                R.color.light_gray,
                R.drawable.sweeping_robot_mode_planning,
                R.drawable.icon_bg_gray);
        // This order (random, along edge, spiral, planning) is the order the mode picker receives
        // from getModeList.
        cleanModeBeanList = new ArrayList<>();
        cleanModeBeanList.add(randomModeBean);
        cleanModeBeanList.add(alongEdgeModeBean);
        cleanModeBeanList.add(spiralModeBean);
        cleanModeBeanList.add(planningModeBean);
    }

    @Override
    protected void syncDeviceData() {
        // Resetting first means nothing from a previous sync survives. If the device is offline or
        // not a T320S, the method ends with all three current beans disabled, grey and unselected.
        resetDeviceData();

        SweepingRobotT320S robot = getRobotDevice();
        if (isOnline() && robot != null) {
            // Sleep, fault and low power end the sync early. Only the state button is enabled,
            // offering start, while charge and mode stay disabled and grey from the reset and keep
            // whatever text and icon they last had.
            SweepingRobotT320S.Status status = robot.getStatus();
            if (status == SweepingRobotT320S.Status.SLEEP
                    || status == SweepingRobotT320S.Status.FAULT
                    || status == SweepingRobotT320S.Status.LOW_POWER) {
                startStateBean.isSelect = true;
                currentStateBean.isEnable = true;
                currentStateBean.text = startStateBean.text;
                currentStateBean.icon = startStateBean.icon;
                currentStateBean.background = R.drawable.icon_bg_blue;
                currentStateBean.textColor = R.color.device_font_blue;

                return;
            }

            SweepingRobotT320S.WorkState workState = robot.getWorkState();
            // Example: a CHARGE work state makes the state button show pause and the charge button
            // show "charging". The charge button stays disabled and grey because isEnable is still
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
                // The button offers the opposite action: START shows pause, and any other
                // non-charge work state, such as PAUSE, shows start.
                if (workState == SweepingRobotT320S.WorkState.START) {
                    pauseStateBean.isSelect = true;
                    currentStateBean.text = pauseStateBean.text;
                    currentStateBean.icon = pauseStateBean.icon;
                } else {
                    startStateBean.isSelect = true;
                    currentStateBean.text = startStateBean.text;
                    currentStateBean.icon = startStateBean.icon;
                }

                // When not charging, the charge button offers the charge action and is enabled in
                // blue.
                chargeStateBean.isSelect = true;
                currentChargeBean.isEnable = true;
                currentChargeBean.text = chargeStateBean.text;
                currentChargeBean.icon = chargeStateBean.icon;
                currentChargeBean.background = R.drawable.icon_bg_blue;
                currentChargeBean.textColor = R.color.device_font_blue;
            }

            SweepingRobotT320S.CleanMode cleanMode = robot.getCleanMode();
            // Any value not matched here, including RANDOM, falls through to the random bean.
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
                default:
                    randomModeBean.isSelect = true;
                    currentModeBean.text = randomModeBean.text;
                    currentModeBean.icon = randomModeBean.icon;
                    break;
            }

            // Every online sync that gets past the early return reaches this point, so the state
            // and mode buttons are enabled here once rather than in each branch. The mode button
            // uses the blue "more" background.
            currentStateBean.isEnable = true;
            currentStateBean.background = R.drawable.icon_bg_blue;
            currentStateBean.textColor = R.color.device_font_blue;

            currentModeBean.isEnable = true;
            currentModeBean.background = R.drawable.icon_bg_blue_more;
            currentModeBean.textColor = R.color.device_font_blue;
        }
    }

    /**
     * Only selection, enabled flag and colours are reset; text and icon are left alone, so a
     * disabled button still shows its last value.
     */
    private void resetDeviceData() {
        for (ItemButtonBean bean : workStateBeanList) {
            bean.isSelect = false;
        }
        currentStateBean.isEnable = false;
        currentStateBean.background = R.drawable.icon_bg_gray;
        currentStateBean.textColor = R.color.light_gray;

        for (ItemButtonBean bean : chargeBeanList) {
            bean.isSelect = false;
        }
        currentChargeBean.isEnable = false;
        currentChargeBean.background = R.drawable.icon_bg_gray;
        currentChargeBean.textColor = R.color.light_gray;

        for (ItemButtonBean bean : cleanModeBeanList) {
            bean.isSelect = false;
        }
        currentModeBean.isEnable = false;
        currentModeBean.background = R.drawable.icon_bg_gray;
        currentModeBean.textColor = R.color.light_gray;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ItemButtonBean> getModeList() {
        return cleanModeBeanList;
    }

    /**
     * When offline, the fixed pause bean is returned instead of currentStateBean. getMode and
     * getCharge follow the same pattern with the random and charge beans.
     */
    public ItemButtonBean getState() {
        if (!isOnline()) {
            return pauseStateBean;
        }
        return currentStateBean;
    }

    public ItemButtonBean getMode() {
        if (!isOnline()) {
            return randomModeBean;
        }
        return currentModeBean;
    }

    public ItemButtonBean getCharge() {
        if (!isOnline()) {
            return chargeStateBean;
        }
        return currentChargeBean;
    }

    /**
     * Maps the tapped button's string resource id to a command. The start id sends START, the
     * charge id sends CHARGE, and any other id, including the pause string, sends PAUSE. With no
     * T320S logic device it logs and sends nothing.
     */
    public void execWorkState(int textId) {
        SweepingRobotT320S robot = getRobotDevice();
        if (robot == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }

        // On success the callback follows up with operate(); on failure it only logs the result.
        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.logger().info(TAG, "execWorkState: " + result);
                if (result.isSuccess()) {
                    operate("execWorkState");
                }
            }
        };

        if (textId == R.string.sweeping_robot_start) {
            robot.setWorkState(SweepingRobotT320S.WorkState.START, callback);
        } else if (textId == R.string.sweeping_robot_charge) {
            robot.setWorkState(SweepingRobotT320S.WorkState.CHARGE, callback);
        } else {
            robot.setWorkState(SweepingRobotT320S.WorkState.PAUSE, callback);
        }
    }

    /**
     * Along-edge, spiral and planning ids map to their modes; any other id falls back to RANDOM.
     * Missing-device handling and the success follow-up match execWorkState.
     */
    public void execCleanMode(int textId) {
        SweepingRobotT320S robot = getRobotDevice();
        if (robot == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execCleanMode().");
            return;
        }

        UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                Log.logger().info(TAG, "execCleanMode: " + result);
                if (result.isSuccess()) {
                    operate("execCleanMode");
                }
            }
        };

        if (textId == R.string.sweeping_robot_along_edge) {
            robot.setCleanMode(SweepingRobotT320S.CleanMode.ALONG_EDGE, callback);
        } else if (textId == R.string.sweeping_robot_spiral) {
            robot.setCleanMode(SweepingRobotT320S.CleanMode.SPIRAL, callback);
        } else if (textId == R.string.sweeping_robot_planning) {
            robot.setCleanMode(SweepingRobotT320S.CleanMode.PLANNING, callback);
        } else {
            robot.setCleanMode(SweepingRobotT320S.CleanMode.RANDOM, callback);
        }
    }

    /**
     * Returns null both when there is no logic device and when it is another type. Every caller in
     * this class checks for null before use.
     */
    private SweepingRobotT320S getRobotDevice() {
        UpLogicDevice logicDevice = getLogicDevice();
        return logicDevice != null && logicDevice instanceof SweepingRobotT320S ? (SweepingRobotT320S) logicDevice : null;
    }

    /**
     * Runs as the second step after a successful set call and asks the robot to operate. The log
     * line carries the calling method's name, and the result is logged whether it succeeded or
     * not.
     */
    private void operate(final String function) {
        SweepingRobotT320S robot = getRobotDevice();
        if (robot != null) {
            robot.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.logger().error(TAG, "operate['" + function + "']: " + result);
                }
            });
        } else {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }

}
