/*
 * Holds the list-card state for a leak sensor. init sets the card icon and a grey default power
 * bean. syncDeviceData copies the online flag into the bean and the device's alarm flag into
 * isAlarm, which the list controller reads to show its warning.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.leaksensor.list;

import com.galdarix.uhome.uplus.device.devices.wifi.leaksensor.LeakSensorHS21ZW;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * ViewModel
 */
public class LeakSensorVM extends AbsDeviceVM {

    private boolean isAlarm;                        // 是否漏水
    private ItemButtonBean powerVM;

    public LeakSensorVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_device_leak_list_normal);
        // Starts with the default-value text, a grey font and a grey background; later syncs
        // change only isEnable.
        powerVM = new ItemButtonBean(R.string.device_attr_default_value,
                R.color.device_font_gray,
                R.drawable.ic_device_leak_list_switch,
                R.drawable.icon_bg_gray);
    }

    @Override
    protected void syncDeviceData() {
        // No type check is made, so the device must be a LeakSensorHS21ZW or a ClassCastException
        // is thrown.
        LeakSensorHS21ZW leakSensorHS21ZW = (LeakSensorHS21ZW) getDevice();
        powerVM.isEnable = this.isOnline();
        setAlarm(leakSensorHS21ZW.isAlarm());
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public ItemButtonBean getPowerButtonBean() {
        return powerVM;
    }

}
