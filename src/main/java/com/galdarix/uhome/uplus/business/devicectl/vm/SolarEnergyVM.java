/*
 * Keeps a view model of a solar water heater for list and control screens: it caches the power and
 * extended flags, builds button beans for power, 3D extend and the person-count wash mode, and
 * forwards commands to the device. syncDeviceData reads the device and clears the option
 * selections. It then either refreshes the beans from live state or resets them when the device is
 * off or offline. The person-count options are shared bean objects; the list offering them is
 * rebuilt when the device's capacity changes, and it includes the three-person option only above
 * 60. Each exec method calls onStart on the UI callback, if one is given, before sending the
 * command.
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

public class SolarEnergyVM extends AbsDeviceVM {

    private static final String TAG = SolarEnergyVM.class.getSimpleName();

    /**
     * Options offered in the person-count popup: noVM, oneVM, twoVM and, depending on capacity,
     * threeVM.
     */
    private List<ItemButtonBean> typeList;

    private ItemButtonBean powerVM;

    private ItemButtonBean extendedVM;

    private ItemButtonBean washingModeVM;

    /**
     * Values last read from the device in syncDeviceData; they keep their old values when the
     * device is not a SolarEnergyWaterHeater.
     */
    private boolean isPower;

    private boolean isExtended;

    /**
     * Capacity the option list was last built for. It starts at 0, so a device reporting 0 keeps
     * the four options from initTypeList.
     */
    private int capacityOldValue;

    private ItemButtonBean noVM;

    private ItemButtonBean oneVM;

    private ItemButtonBean twoVM;

    private ItemButtonBean threeVM;

    public SolarEnergyVM(UpLegacyDevice device) {
        super(device);
        setDevice(device);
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
     * A device that was powered but has gone offline counts as off.
     */
    public boolean isPower() {
        return isOnline() && isPower;
    }

    public boolean isExtended() {
        return isExtended;
    }

    /**
     * getUpDevice returns null for any other device type, so these getters need a device check
     * first, as the controller's temperature text does.
     */
    public int getTemperature(){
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

        this.typeList = new ArrayList<ItemButtonBean>();

        this.powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_detial_power_ic, 0);
        this.extendedVM = new ItemButtonBean(R.string.device_mode_3d, R.drawable.solar_energy_mode_extended_ic, R.drawable.device_main_ic_bg);
        this.washingModeVM = new ItemButtonBean(R.string.device_mode_person, R.drawable.device_mode_personno, R.drawable.device_main_ctl_ic_bg);

        initTypeList();
    }

    /**
     * Creates the four option beans with a gray background and lists all of them; later capacity
     * changes decide whether the last one stays.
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
        final SolarEnergyWaterHeater waterHeater = getUpDevice();
        if (waterHeater != null) {
            isPower = waterHeater.isPower();
            isExtended = waterHeater.isExtended();
        }

        // Every listed option starts unselected; refreshWashingModeVM then marks the one matching
        // the current wash status.
        for (ItemButtonBean vm : typeList) {
            vm.isSelect = false;
        }

        refreshResource();
    }

    private void refreshResource() {
        final boolean isDevEnable = isOnline();
        powerVM.isEnable = isDevEnable;
        // Power shows as selected only while the device is online.
        powerVM.isSelect = powerVM.isEnable && isPower;

        if (isPower()) {
            refreshExtendedVM();
            refreshWashingModeVM();
        } else {
            resetExtendedVM();
            resetWashingModeVM();
        }

    }

    public void execPower(boolean on, UIOperationResultCallback callback) {
        // A null callback is allowed. onStart runs before the command is sent, and the result is
        // routed through the UpDeviceExecutionCallback wrapper.
        if(callback != null){
            callback.onStart();
        }
        getUpDevice().execPower(on, new UpDeviceExecutionCallback(callback));
    }

    public void execExtended(boolean status, UIOperationResultCallback callback) {
        if(callback != null){
            callback.onStart();
        }
        getUpDevice().execExtended(status, new UpDeviceExecutionCallback(callback));
    }

    public void execReserveMode(SolarEnergyWaterHeater.ReserveType reserveType, boolean reserverStatus, UIOperationResultCallback callback) {
        if(callback != null){
            callback.onStart();
        }
        getUpDevice().execReserveMode(reserveType, reserverStatus, new UpDeviceExecutionCallback(callback));
    }

    public void execWashStatus(SolarEnergyWaterHeater.WashStatus washStatus, UIOperationResultCallback callback) {
        if(callback != null){
            callback.onStart();
        }
        getUpDevice().execWashStatus(washStatus, new UpDeviceExecutionCallback(callback));
    }


    private void refreshExtendedVM() {
        // isOnline() && isPower is the same test as isPower().
        extendedVM.isEnable = isOnline() && isPower;
        extendedVM.isSelect = extendedVM.isEnable && isExtended();
    }

    private void refreshWashingModeVM() {
        SolarEnergyWaterHeater waterHeater = getUpDevice();

        // Falls back to the no-person option's text and icon if the status matches no case, in
        // which case no option is selected.
        ItemButtonBean btn = noVM;

        switch (waterHeater.getWashStatus()) {
            case CLOSE:
                noVM.isSelect = true;
                btn = noVM;
                break;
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
            default:
                break;
        }

        // The main wash button copies the label and icon of the chosen option; for example, status
        // TWO shows twoVM's text and icon.
        washingModeVM.text = btn.text;
        washingModeVM.icon = btn.icon;
        // Enabled and selected both mean online and powered here.
        washingModeVM.isEnable = !isOnline() || !isPower ? false : true;
        washingModeVM.isSelect = washingModeVM.isEnable;

        // 容量变化时重建人数选项，容量大于60才提供3人模式
        if (waterHeater.getCapacity() != capacityOldValue) {
            typeList.clear();
            typeList.add(noVM);
            typeList.add(oneVM);
            typeList.add(twoVM);
            // With capacity 80 the list has four entries; with 60 or less it has three, since the
            // test is strictly greater.
            if (waterHeater.getCapacity() > 60) {
                typeList.add(threeVM);
            }
            // Recorded so the list is rebuilt only when capacity changes, not on every sync.
            capacityOldValue = waterHeater.getCapacity();
        }
    }

    /**
     * The null checks let these resets run even if the beans have not been built yet.
     */
    private void resetExtendedVM() {
        if (extendedVM != null) {
            extendedVM.isEnable = false;
            extendedVM.isSelect = false;
        }
    }

    private void resetWashingModeVM() {
        if (washingModeVM != null) {
            // Restores the generic label and no-person icon that init sets.
            washingModeVM.text = R.string.device_mode_person;
            washingModeVM.icon = R.drawable.device_mode_personno;
            washingModeVM.isEnable = false;
            washingModeVM.isSelect = false;
        }
    }

    /**
     * Narrows the base device to a SolarEnergyWaterHeater, returning null for any other type
     * rather than throwing.
     */
    @Override
    public SolarEnergyWaterHeater getUpDevice() {
        SolarEnergyWaterHeater device = null;
        if (super.getUpDevice() instanceof SolarEnergyWaterHeater) {
            device = (SolarEnergyWaterHeater) super.getUpDevice();
        }
        return device;
    }
}
