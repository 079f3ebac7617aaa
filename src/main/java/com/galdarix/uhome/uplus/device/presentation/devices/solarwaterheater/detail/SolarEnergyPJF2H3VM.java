/*
 * Holds the display state of a solar water heater for the detail screen. On each sync it caches
 * the power and extended-bath flags from the SolarEnergyWaterHeater, then recomputes the power,
 * extended and wash-mode button beans and the list of wash-person choices. While the heater is
 * online and powered the beans mirror device state; otherwise they are reset to disabled defaults.
 * The exec methods call the callback's onStart, then forward the command wrapped in
 * UpDeviceExecutionCallback. init must run before syncDeviceData, because sync changes the beans
 * that init creates.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeater;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergyPJF2H3VM extends AbsDeviceVM {
    private static final String TAG = SolarEnergyPJF2H3VM.class.getSimpleName();
    private boolean isPower;
    private boolean isExtended;

    /**
     * Capacity seen at the last type-list rebuild; it starts at 0, so the first sync with a
     * nonzero capacity rebuilds the list.
     */
    private int capacityOldValue;

    private ItemButtonBean powerVM;
    private ItemButtonBean extendedVM;
    private ItemButtonBean washingModeVM;

    /**
     * Wash-person choices for the controller's popup, which copies them into its own list.
     */
    private List<ItemButtonBean> typeList;

    // 一人
    private ItemButtonBean oneVM;
    // 二人
    private ItemButtonBean twoVM;
    // 三人
    private ItemButtonBean threeVM;
    //关
    private ItemButtonBean noVM;

    public SolarEnergyPJF2H3VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public List<ItemButtonBean> getTypeList() {
        return typeList;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getExtendedVM() {
        return extendedVM;
    }

    public ItemButtonBean getWashingModeVM() {
        return washingModeVM;
    }

    /**
     * Combines the live online flag with the cached power flag, so an offline heater always reads
     * as off.
     */
    public boolean isPower() {
        return isOnline() && isPower;
    }

    public boolean isExtended() {
        return isExtended;
    }

    /**
     * These pass-throughs dereference getWaterHeater directly, so they require the bound device to
     * be a SolarEnergyWaterHeater.
     */
    public int getTemperature() {
        return getWaterHeater().getTemperature();
    }

    public boolean isMorningReserve() {
        return getWaterHeater().isMorningReserve();
    }

    public boolean isEveningReserve() {
        return getWaterHeater().isEveningReserve();
    }

    public boolean isAllDayReserve() {
        return getWaterHeater().isAllDayReserve();
    }

    public SolarEnergyWaterHeater.WashStatus getWashStatus() {
        return getWaterHeater().getWashStatus();
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);

        typeList = new ArrayList<>();
        // 电源
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
        // 如意沐浴
        extendedVM = new ItemButtonBean(R.string.device_mode_3d, R.drawable.solar_energy_mode_extended_ic, R.drawable.device_main_ic_bg);
        // 洗衣模式
        washingModeVM = new ItemButtonBean(R.string.device_mode_person, R.drawable.device_mode_personno, R.drawable.device_main_ctl_ic_bg);

        // Fills typeList with all four choices; refreshWashingModeVM may later trim it by
        // capacity.
        initTypeList();
    }

    private void initTypeList() {
        typeList.clear();
        // 关
        noVM = new ItemButtonBean(R.string.device_mode_person_no, R.drawable.device_mode_personno, R.drawable.icon_bg_gray);
        // 一人
        oneVM = new ItemButtonBean(R.string.device_mode_person_1, R.drawable.device_mode_person1, R.drawable.icon_bg_gray);
        // 二人
        twoVM = new ItemButtonBean(R.string.device_mode_person_2, R.drawable.device_mode_persion2, R.drawable.icon_bg_gray);
        // 三人
        threeVM = new ItemButtonBean(R.string.device_mode_person_3, R.drawable.device_mode_person3, R.drawable.icon_bg_gray);

        typeList.add(noVM);
        typeList.add(oneVM);
        typeList.add(twoVM);
        typeList.add(threeVM);
    }

    @Override
    protected void syncDeviceData() {
        SolarEnergyWaterHeater upDevice = getWaterHeater();

        if (null != upDevice) {
            isPower = upDevice.isPower();
            isExtended = upDevice.isExtended();
        }

        // Clears every choice's selection; refreshWashingModeVM then marks only the one matching
        // the device, and when the heater is off none stays selected.
        for (ItemButtonBean bean : typeList) {
            bean.isSelect = false;
        }

        refreshResource();
    }

    private void refreshResource() {
        boolean isDevEnable = isOnline();

        // powerVM
        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = powerVM.isEnable && isPower;

        // Uses isPower() rather than the field, so an offline heater also takes the reset branch.
        if (isPower()) {
            refreshExtendedVM();
            refreshWashingModeVM();

        } else {
            resetExtendedVM();
            resetWashingModeVM();
        }
    }

    /**
     * onStart runs before the device call, so the UI's busy state begins before any result can
     * arrive.
     */
    public void execPower(boolean isOpen, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getWaterHeater().execPower(isOpen, new UpDeviceExecutionCallback(callback));
    }

    public void execExtended(boolean isOpen, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getWaterHeater().execExtended(isOpen, new UpDeviceExecutionCallback(callback));
    }

    public void execReserveMode(SolarEnergyWaterHeater.ReserveType reserveType, boolean reserverStatus, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getWaterHeater().execReserveMode(reserveType, reserverStatus, new UpDeviceExecutionCallback(callback));
    }

    public void execWashStatus(SolarEnergyWaterHeater.WashStatus washStatus, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        getWaterHeater().execWashStatus(washStatus, new UpDeviceExecutionCallback(callback));
    }

    public void execTemperature(String degree, UIOperationResultCallback uiCallBack) {
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        getWaterHeater().execTemperature(degree, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * Enabled only while online and powered; being selected also needs the cached extended flag.
     */
    private void refreshExtendedVM() {
        extendedVM.isEnable = isOnline()
                && isPower;
        extendedVM.isSelect = extendedVM.isEnable && isExtended();
    }

    private void refreshWashingModeVM() {
        SolarEnergyWaterHeater upDevice = getWaterHeater();

        // Defaults to the off choice, so washingModeVM shows the off text and icon if the status
        // matches no case.
        ItemButtonBean itemButtonBean = noVM;

        switch (upDevice.getWashStatus()) {
            case CLOSE:
                noVM.isSelect = true;
                itemButtonBean = noVM;
                break;
            case ONE:
                oneVM.isSelect = true;
                itemButtonBean = oneVM;
                break;
            case TWO:
                twoVM.isSelect = true;
                itemButtonBean = twoVM;
                break;
            case THREE:
                threeVM.isSelect = true;
                itemButtonBean = threeVM;
                break;
        }

        // The mode button takes the chosen entry's text and icon; status TWO, for example, shows
        // the two-person label.
        washingModeVM.text = itemButtonBean.text;
        washingModeVM.icon = itemButtonBean.icon;
        washingModeVM.isEnable = isOnline() && isPower;
        // The mode button appears selected whenever it is enabled, whichever choice is active.
        washingModeVM.isSelect = washingModeVM.isEnable;

        // The list is rebuilt only when capacity changes. Capacity 80 gives off, one, two and
        // three; capacity 60 gives off, one and two, because the test is strictly above 60.
        if (upDevice.getCapacity() != capacityOldValue) {
            typeList.clear();
            typeList.add(noVM);
            typeList.add(oneVM);
            typeList.add(twoVM);

            if (upDevice.getCapacity() > 60) {
                typeList.add(threeVM);
            }
            capacityOldValue = upDevice.getCapacity();
        }
    }

    private void resetExtendedVM() {
        if (extendedVM != null) {
            extendedVM.isEnable = false;
            extendedVM.isSelect = false;
        }
    }

    private void resetWashingModeVM() {
        if (washingModeVM != null) {
            // Restores the generic label and off icon that init gave this bean.
            washingModeVM.text = R.string.device_mode_person;
            washingModeVM.icon = R.drawable.device_mode_personno;
            washingModeVM.isEnable = false;
            washingModeVM.isSelect = false;
        }
    }

    /**
     * Returns null when the bound device is not a SolarEnergyWaterHeater; nothing is cached
     * between calls.
     */
    public SolarEnergyWaterHeater getWaterHeater() {
        SolarEnergyWaterHeater solarEnergyWaterHeater = null;

        if (super.getDevice() instanceof SolarEnergyWaterHeater) {
            solarEnergyWaterHeater = (SolarEnergyWaterHeater) super.getDevice();
        }

        return solarEnergyWaterHeater;
    }
}
