/*
 * Holds the window opener's display state for its list card. syncDeviceData copies the power,
 * alarm, position, pause and squeeze values from the device object into fields, and the getters
 * serve them to the controller. init creates powerVM with the off icon, and refreshPowerVM
 * switches its icon and text colour after each sync. The exec methods forward commands to the
 * device object, which syncDeviceData must have bound first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyOpenWindow;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class SafetyOpenWindowVM extends AbsDeviceVM {

    private boolean           isAlarm;    // 报警
    private boolean           isPower;    // 电源
    private boolean           isPause;    // 暂停
    private boolean           isSqueezing;// 挤压
    private String            openPosition;
    /**
     * Set on the first sync where getDevice() is a SafetyOpenWindow and reused by every later
     * sync.
     */
    private SafetyOpenWindow  safetyOpenWindow;
    private ItemButtonBean    powerVM;

    public SafetyOpenWindowVM(DeviceInfo deviceInfo){
        super(deviceInfo);
    }

    public boolean isPower() {
        return isPower;
    }

    public String getOpenPosition() {
        return openPosition;
    }

    /**
     * Writes only to the device object, not to openPosition, so the field changes on the next
     * sync. Nothing happens while the device is unbound.
     */
    public void setOpenPosition(String opneOrClose) {
        if(null != safetyOpenWindow){
            safetyOpenWindow.setOpenPosition(opneOrClose);
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isSqueezing() {
        return isSqueezing;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    @Override
    protected void init() {
        // Starts in the off look so the controller has an icon before any sync has run.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        if (null == safetyOpenWindow && getDevice() instanceof SafetyOpenWindow) {
            safetyOpenWindow = (SafetyOpenWindow) getDevice();
        }

        if (null != safetyOpenWindow) {

            isPower = safetyOpenWindow.isPower();
            isAlarm = safetyOpenWindow.isAlarm();
            openPosition = safetyOpenWindow.getOpenPosition();
            isPause = safetyOpenWindow.isPause();
            isSqueezing = safetyOpenWindow.isSqueezingStatus();
            Log.logger().info("syncDeviceData -- openposition= {}",openPosition);
            refreshPowerVM();
        }
    }

    private void refreshPowerVM() {
        // The power looks on only when the device is both online and powered. An offline device
        // that last reported power on is shown as off.
        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        }
        else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public void execPower() {
        safetyOpenWindow.execPower();
    }

    public void execOpenPosition(String openOrClose) {
        safetyOpenWindow.execOpenPosition(openOrClose);
    }

    public void execPause() {
        safetyOpenWindow.execPause();
    }

    /**
     * Fixed position range for callers, from 1 through 7.
     */
    public int getMaxPosition() {
        return 7;
    }

    public int getMinPosition() {
        return 1;
    }
}
