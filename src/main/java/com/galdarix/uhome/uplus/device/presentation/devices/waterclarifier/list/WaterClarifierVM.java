/*
 * Holds a water clarifier's list-card state. syncDeviceData copies the standby flag and three
 * water readings from the device object into fields and sets the power button's enabled flag and
 * icon, and the getters turn those fields into display strings. execStandby sends the opposite of
 * the last synced standby value, so the direction of its command depends on syncDeviceData having
 * run. When the device is offline or not of the expected type, the power button is disabled and
 * the readings show "-/-".
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.list;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier.WaterClarifierHRO10085E;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class WaterClarifierVM extends AbsDeviceVM {

    /**
     * This field is cached on the first sync that finds a device of this type and kept afterwards.
     */
    private WaterClarifierHRO10085E waterClarifier;

    private String tdsWaterInflow;//进水tds值
    private String tdsWaterOut;//出水tds值
    private String waterAll;//累计出水
    private boolean isStandby;
    /**
     * This object is shared with the controller, which reads isEnable and icon directly from it.
     */
    private ItemButtonBean powerVM;


    public WaterClarifierVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }


    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_waterclarifier);
        // Only the off icon is given here; the other three constructor arguments are passed as -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // The cast is tried only while no device is cached, so later syncs reuse the first match.
        if (waterClarifier == null && getDevice() instanceof WaterClarifierHRO10085E) {
            waterClarifier = (WaterClarifierHRO10085E) getDevice();
        }
        // The button is reset to disabled and off first, so an offline sync or a missing device
        // leaves it greyed out even if it was enabled before.
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        if (isOnline() && waterClarifier != null) {
            setDeviceIcon(R.drawable.icon_device_list_waterclarifier);
            powerVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            // Standby maps to the off icon and running to the on icon; for example, isStandby true
            // gives icon_device_list_power_off.
            isStandby = waterClarifier.isStandby();
            if (!isStandby) {
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Readings are copied only while online; offline syncs keep the last values, but the
            // getters hide them.
            tdsWaterInflow = waterClarifier.getTdsWaterInflow();
            tdsWaterOut = waterClarifier.getTdsWaterOut();
            waterAll = waterClarifier.getWaterAll();
        }
    }

    public String getTdsWaterInflow() {
        // Both online state and a non-empty value are required: "85" becomes "85mg/L", while null,
        // "" or offline gives "-/-".
        if (isOnline() && !TextUtils.isEmpty(tdsWaterInflow)) {
            return tdsWaterInflow + "mg/L";
        }
        return "-/-";
    }

    public String getTdsWaterOut() {
        if (isOnline() && !TextUtils.isEmpty(tdsWaterOut)) {
            return tdsWaterOut + "mg/L";
        }
        return "-/-";
    }

    public String getWaterAll() {
        if (isOnline() && !TextUtils.isEmpty(waterAll)) {
            // Total output takes a litre suffix, so "350" becomes "350L".
            return waterAll + "L";
        }
        return "-/-";
    }

    public boolean isStandby() {
        return isStandby;
    }

    public void execStandby(UIOperationResultCallback uiCallBack) {

        // onStart is signalled before the command is sent; a null callback skips it and is still
        // wrapped for the execution call.
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }

        // The command inverts the last synced state: a device in standby is sent false to wake it,
        // and a running one is sent true to put it in standby.
        if (isStandby()) {
            //开机
            getUpDevice().execStandby(false, new UpDeviceExecutionCallback(uiCallBack));

        } else {
            //关机
            getUpDevice().execStandby(true, new UpDeviceExecutionCallback(uiCallBack));
        }
    }

    /**
     * Returns null when there is no device or the device is another type, instead of failing on
     * the cast.
     */
    public WaterClarifierHRO10085E getUpDevice() {
        WaterClarifierHRO10085E waterClarifierHRO10085E = null;
        UpLegacyDevice upDevice = getDevice();
        if (upDevice != null && upDevice instanceof WaterClarifierHRO10085E) {
            waterClarifierHRO10085E = (WaterClarifierHRO10085E) upDevice;
        }
        return waterClarifierHRO10085E;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }
}
