/*
 * Caches a SafetyLight's power flag and brightness for the light list card and forwards the power
 * command. syncDeviceData binds the device the first time getDevice returns a SafetyLight, then
 * copies its state and recomputes powerVM on each call. Until then isPower is false and brightness
 * is BRIGHT_1.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyLight;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class SafetyLightVM extends AbsDeviceVM {

    private boolean isPower;
    /**
     * This default gives the controller a brightness to read before the first sync.
     */
    private SafetyLight.Brightness brightness = SafetyLight.Brightness.BRIGHT_1;
    private ItemButtonBean powerVM;

    private SafetyLight safetyLight;

    public SafetyLightVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public boolean isPower() {
        return isPower;
    }

    public SafetyLight.Brightness getBrightness() {
        return brightness;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    @Override
    protected void init() {
        // The controller reads this icon back through getDeviceIcon on each refresh.
        setDeviceIcon(R.drawable.icon_devicelist_safety_light);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // The device reference is bound once and reused.
        if (safetyLight == null && getDevice() instanceof SafetyLight) {
            safetyLight = (SafetyLight) getDevice();
        }
        if (safetyLight != null) {
            isPower = safetyLight.isPower();
            brightness = safetyLight.getBrightness();
            refreshPowerVM();
        }
    }

    private void refreshPowerVM() {
        // Only an online, powered light gets the on icon and blue text; offline or off gives the
        // off icon and grey text.
        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void refreshStatusVM() {
    }

    private void refreshBrightVM() {
    }

    /**
     * safetyLight stays null until a sync binds it, so this needs a completed sync.
     */
    public void execPower() {
        safetyLight.execPower();
    }

}
