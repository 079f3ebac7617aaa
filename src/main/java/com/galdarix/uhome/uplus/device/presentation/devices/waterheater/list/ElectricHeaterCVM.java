/*
 * Holds the power state of a C-model water heater for its list card. syncDeviceData takes the
 * device from the DeviceInfo and caches it once it is a HeatElectricMachineC. It then sets the
 * power button's enable flag, icon and text color from the device's power-on reading. execPower
 * sends the opposite of the last synced state to that cached device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineC;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * C型号的View Model层
 */

public class ElectricHeaterCVM  extends AbsDeviceVM {
    private static final String TAG = ElectricHeaterCVM.class.getSimpleName();

    private HeatElectricMachineC heatElectricMachineC;

    private boolean isPowerOn; //是否开机

    private ItemButtonBean powerVM;//开关按钮

    public ElectricHeaterCVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        UpLegacyDevice device = getDeviceInfo().getDevice();
        if (heatElectricMachineC == null && device instanceof HeatElectricMachineC) {
            heatElectricMachineC = (HeatElectricMachineC) device;
        }
        // Disables the button and shows the off icon first, so an offline or non-C device leaves
        // the button disabled; isPowerOn keeps its last synced value.
        resetVMState();
        if (isOnline() && heatElectricMachineC != null) {
            isPowerOn = heatElectricMachineC.isPowerOn();

            // Enabled whenever the device is online, on or off, so the user can switch the heater
            // on; for example, online and off gives an enabled button with the off icon and gray
            // text.
            powerVM.isEnable = true;
            if (isPowerOn) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
        }
    }

    /**
     * 重置虚拟值，防止出现意外
     */
    private void resetVMState() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public void execPower(final UIOperationResultCallback uiCallBack) {
        // Toggles relative to the last sync: with isPowerOn true this sends false.
        heatElectricMachineC.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }
}
