/*
 * Holds the display state of a sweeper card: a power button bean, a start/pause button bean and
 * the raw work state. init creates the beans once. Each syncDeviceData call then overwrites their
 * fields from the device's online, start, work-state and power readings, and the controller reads
 * them through the getters. execPower and execStart send a command and, only on success, flip the
 * matching flag on the device object.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.robot.list;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweeperT550wsc;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * 卡片扫地机器人
 */
public class SweeperT550wscVM extends AbsDeviceVM {

    private ItemButtonBean powerVM; // 电源
    private ItemButtonBean startVM; // 启动/暂停
    /**
     * Power flag copied from the device during the last sync.
     */
    private boolean        mIsPower;
    /**
     * Raw work state from the last sync. The controller turns it into a label, and syncDeviceData
     * compares it with 1 to choose between pause and start.
     */
    private int            workState;

    public SweeperT550wscVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_sweeping_robot_online);
        startVM = new ItemButtonBean(R.string.device_attr_default_value, R.color.device_font_gray, R.drawable.ic_device_sweeper_list_start, R.drawable.icon_bg_gray);
        // The -1 values fill fields the power bean does not use; later code changes only its icon
        // and enabled flag.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    public int getWorkState() {
        return workState;
    }

    public ItemButtonBean getStartVM(){
        return startVM;
    }

    @Override
    protected void syncDeviceData() {
        SweeperT550wsc sweeperT550wsc = (SweeperT550wsc) getDevice();
        // Sets the power bean to disabled and off first, so the readings below always set it from
        // a known starting point.
        resetVMState();
        // The start button is enabled only when online. When offline it shows the gray placeholder
        // text but keeps the icon from the previous sync.
        startVM.isEnable = isOnline();
        if (isOnline()) {
            startVM.background = R.drawable.icon_bg_blue;
            startVM.textColor = R.color.device_font_blue;
            if (sweeperT550wsc.isStart()) {
                startVM.icon = R.drawable.ic_device_sweeper_list_pause;
                startVM.text = R.string.pause;
            } else {
                startVM.icon = R.drawable.ic_device_sweeper_list_start;
                startVM.text = R.string.start;
            }
        } else {
            startVM.background = R.drawable.icon_bg_gray;
            startVM.textColor = R.color.device_font_gray;
            startVM.text = R.string.device_attr_default_value;
        }
        // This runs after the online branch, so its icon and text replace the ones chosen from
        // isStart(). When online, a workState of 1 gives pause, and any other value, such as 2, gives start.
        workState = sweeperT550wsc.getWorkState();
        // The number is turned into a string and compared with "1", so this branch matches exactly
        // when workState equals 1.
        if (isOnline() && TextUtils.equals(String.valueOf(workState),"1")){
            startVM.icon = R.drawable.ic_device_sweeper_list_pause;
            startVM.text = R.string.pause;
        } else if (isOnline()) {
            startVM.icon = R.drawable.ic_device_sweeper_list_start;
            startVM.text = R.string.start;
        }

        mIsPower = sweeperT550wsc.isPower();
        // Follows the online state, replacing the reset above.
        powerVM.isEnable = isOnline();
        // When power is off, the start button turns gray and shows placeholder text even if the
        // device is online, while its icon and enabled flag stay as set above.
        if (mIsPower) {
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
            startVM.background = R.drawable.icon_bg_gray;
            startVM.textColor = R.color.device_font_gray;
            startVM.text = R.string.device_attr_default_value;
        }
    }

    public void execPower() {
        SweeperT550wsc sweeperT550wsc = (SweeperT550wsc) getDevice();
        // The callback result is cast to UpStringResult. Only a successful result inverts the
        // local power flag, so a failed command leaves the card as it was until the next sync.
        sweeperT550wsc.execPower(o -> {
            UpStringResult result = (UpStringResult) o;
            if (result.isSuccess()) {
                sweeperT550wsc.setPowerOn(!sweeperT550wsc.isPower());
            }
        });
    }

    public void execStart() {
        SweeperT550wsc sweeperT550wsc = (SweeperT550wsc) getDevice();
        // Same pattern as execPower: only a successful result inverts the device's local start
        // flag.
        sweeperT550wsc.execStart(o -> {
            UpStringResult result = (UpStringResult) o;
            if (result.isSuccess()) {
                sweeperT550wsc.setStart(!sweeperT550wsc.isStart());
            }
        });
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * Touches only the power bean, because the start bean is fully set by the branches in
     * syncDeviceData.
     */
    private void resetVMState(){
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

}
