/*
 * Presents a solar water heater for a control screen: power, an extended-mode toggle, and a
 * person-count wash mode that one summary button shows and typeList offers as choices.
 * syncDeviceData caches the power and extended state, clears every wash choice's selection and
 * calls refreshResource. refreshResource refreshes the extended and wash buttons from the device
 * when online and powered, and otherwise resets them to disabled defaults. Temperature, reserve
 * flags and wash status are read live from the device rather than cached. Each exec method calls
 * the UI callback's onStart if one is given, then sends the command wrapped in an
 * UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeater;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergyPJF2H3VM extends AbsDeviceVM {
    private static final String TAG = SolarEnergyPJF2H3VM.class.getSimpleName();

    private boolean isPower;
    private boolean isExtended;
    /**
     * The capacity typeList was last built for; it starts at 0, so the first refresh with a
     * nonzero capacity rebuilds the list.
     */
    private int capacityOldValue;
    private ItemButtonBean powerVM;
    private ItemButtonBean extendedVM;
    private ItemButtonBean washingModeVM;
    private ItemButtonBean noVM;
    private ItemButtonBean oneVM;
    private ItemButtonBean twoVM;
    private ItemButtonBean threeVM;

    private List<ItemButtonBean> typeList;

    public SolarEnergyPJF2H3VM(UpLegacyDevice upDevice) {
        super(upDevice);
        setDevice(upDevice);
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
     * Combines the online state with the cached flag, so an offline device reports false even if
     * the last read was true; isExtended does not do this.
     */
    public boolean isPower() {
        return isOnline() && isPower;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public int getTemperature() {
        return getUpDevice().getTemperature();
    }

    public boolean isMorningReserve() {
        return getUpDevice().isMorningReserve();
    }

    public boolean isEveningReserve() {
        return getUpDevice().isEveningReserve();
    }

    public boolean isAllDayReserve() {
        return getUpDevice().isAllDayReserve();
    }

    public SolarEnergyWaterHeater.WashStatus getWashStatus() {
        return getUpDevice().getWashStatus();
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);
        typeList = new ArrayList<>();
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
        extendedVM = new ItemButtonBean(R.string.device_mode_3d, R.drawable.solar_energy_mode_extended_ic, R.drawable.device_main_ic_bg);
        washingModeVM = new ItemButtonBean(R.string.device_mode_person, R.drawable.device_mode_personno, R.drawable.device_main_ctl_ic_bg);
        initTypeList();
    }

    /**
     * Starts with all four choices in typeList; refreshWashingModeVM may later rebuild the list
     * according to capacity.
     */
    private void initTypeList() {
        typeList.clear();
        noVM = new ItemButtonBean(R.string.device_mode_person_no, R.drawable.device_mode_personno, R.drawable.icon_bg_gray);
        oneVM = new ItemButtonBean(R.string.device_mode_person_1, R.drawable.device_mode_person1, R.drawable.icon_bg_gray);
        twoVM = new ItemButtonBean(R.string.device_mode_person_2, R.drawable.device_mode_persion2, R.drawable.icon_bg_gray);
        threeVM = new ItemButtonBean(R.string.device_mode_person_3, R.drawable.device_mode_person3, R.drawable.icon_bg_gray);

        typeList.add(noVM);
        typeList.add(oneVM);
        typeList.add(twoVM);
        typeList.add(threeVM);
    }

    @Override
    protected void syncDeviceData() {
        final SolarEnergyWaterHeater upDevice = getUpDevice();
        // Without a matching device the cached flags keep their old values, but selections are
        // still cleared and refreshResource still runs.
        if (upDevice != null) {
            isPower = upDevice.isPower();
            isExtended = upDevice.isExtended();
        }

        // Clearing here lets refreshWashingModeVM mark just one choice; when the heater is not
        // powered, all choices stay unselected.
        for (ItemButtonBean item : typeList) {
            item.isSelect = false;
        }

        refreshResource();
    }

    /**
     * 根据设备数据刷新显示
     */
    private void refreshResource() {
        boolean isDevEnable = isOnline();
        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = powerVM.isEnable && isPower;

        // For example, online and powered refreshes both buttons from the device; offline or
        // powered off resets them.
        if (isPower()) {
            refreshExtendedVM();
            refreshWashingModeVM();
        } else {
            resetExtendedVM();
            resetWashingModeVM();
        }
    }

    /**
     * The caller passes the wanted state rather than this VM toggling a cached one.
     */
    public void execPower(final boolean on, final UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }

        getUpDevice().execPower(on, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execExtended(final boolean extended, final UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }

        getUpDevice().execExtended(extended, new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * The reserve type and status are forwarded unchanged.
     */
    public void execReserveMode(SolarEnergyWaterHeater.ReserveType reserveType, boolean reserverStatus, final UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }

        getUpDevice().execReserveMode(reserveType, reserverStatus, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execWashStatus(SolarEnergyWaterHeater.WashStatus washStatus, final UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }

        getUpDevice().execWashStatus(washStatus, new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * The temperature is forwarded as the given string, with no parsing or range check here.
     */
    public void execTemperature(String temperature, final UIOperationResultCallback uiCallBack) {
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }

        getUpDevice().execTemperature(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    private void refreshExtendedVM() {
        // Selection needs both the enable condition and the cached extended flag.
        extendedVM.isEnable = isOnline() && isPower;
        extendedVM.isSelect = extendedVM.isEnable && isExtended();
    }

    private void refreshWashingModeVM() {
        final SolarEnergyWaterHeater upDevice = getUpDevice();

        // Defaulting to noVM means an unmatched status shows the no-person text and icon with no
        // choice selected.
        ItemButtonBean btn = noVM;
        switch (upDevice.getWashStatus()) {
            case ONE:
                oneVM.isSelect = true;
                btn = oneVM;
                break;
            case TWO:
                twoVM.isSelect = true;
                btn = twoVM;
                break;
            case THREE:
                threeVM.isSelect = true;
                btn = threeVM;
                break;
            case CLOSE:
                noVM.isSelect = true;
                btn = noVM;
                break;
        }

        // Copying from the chosen entry makes the summary button mirror it; for example, TWO shows
        // twoVM's text and icon.
        washingModeVM.text = btn.text;
        washingModeVM.icon = btn.icon;
        washingModeVM.isEnable = isOnline() && isPower;
        // Whenever the button is usable it is also shown as selected.
        washingModeVM.isSelect = washingModeVM.isEnable;

        // the third option is offered only for larger capacities
        if (upDevice.getCapacity() != capacityOldValue) {
            // The list is rebuilt only when capacity changes: capacity 60 gives three choices, 80
            // gives four.
            typeList.clear();
            typeList.add(noVM);
            typeList.add(oneVM);
            typeList.add(twoVM);
            if (upDevice.getCapacity() > 60) {
                typeList.add(threeVM);
            }

            // Remembering the capacity avoids rebuilding the list on every sync.
            capacityOldValue = upDevice.getCapacity();
        }
    }

    private void resetExtendedVM() {
        if (extendedVM != null) {
            extendedVM.isEnable = false;
            extendedVM.isSelect = false;
        }
    }

    /**
     * Restores the same text and icon that init gave washingModeVM.
     */
    private void resetWashingModeVM() {
        if (washingModeVM != null) {
            washingModeVM.text = R.string.device_mode_person;
            washingModeVM.icon = R.drawable.device_mode_personno;
            washingModeVM.isEnable = false;
            washingModeVM.isSelect = false;
        }
    }

    @Override
    public SolarEnergyWaterHeater getUpDevice() {
        // Yields null when the device is not a SolarEnergyWaterHeater; most getters and exec
        // methods call through the result without checking.
        return (super.getUpDevice() instanceof SolarEnergyWaterHeater) ?
                (SolarEnergyWaterHeater) super.getUpDevice() : null;
    }
}
