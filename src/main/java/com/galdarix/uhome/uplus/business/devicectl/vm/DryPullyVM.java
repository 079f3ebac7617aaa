/*
 * Turns a ClothesHangerMachine's state into three button beans for a device screen: a power button
 * and two mode buttons. syncDeviceData reads the movement, power, feature and time fields from the
 * device, then refreshResource sets the beans. Of the values read, only isPower affects the beans.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.command.ClothesMachineCommand;
import com.galdarix.uhome.uplus.business.device.haier.ClothesHangerMachine;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

public class DryPullyVM extends AbsDeviceVM {
    private ItemButtonBean powerVM;
    private ItemButtonBean zwxVM;
    private ItemButtonBean nfVM;

    /**
     * Refreshed on every syncDeviceData call from the device's matching getters.
     */
    private ClothesMachineCommand.MOVE_MOD_ENUM moveStatus;
    private boolean isPower;
    private boolean lightStatus;//照明
    private boolean disinfectStatus;//消毒
    private boolean airDryStatus;//风干
    private boolean dryStatus;//烘干
    private boolean anionStatus;//负离子
    private boolean musicStatus;//音乐
    private String date;
    private String time;
    private String day;

    /**
     * Unlike the cabinet view models, this constructor calls neither init nor setDevice itself. It
     * only passes the device to the base constructor.
     */
    public DryPullyVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getZwxVM() {
        return zwxVM;
    }

    public ItemButtonBean getNfVM() {
        return nfVM;
    }

    public boolean isPower() {
        return isPower;
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        zwxVM = new ItemButtonBean(R.string.device_mode_zwx, R.drawable.device_mode_zwx, R.drawable.icon_bg_gray);
        nfVM = new ItemButtonBean(R.string.device_mode_nf, R.drawable.device_mode_nf, R.drawable.icon_bg_gray);
    }

    @Override
    protected void syncDeviceData() {
        // The device must be a ClothesHangerMachine, or this cast throws a ClassCastException.
        ClothesHangerMachine clothesHanger = (ClothesHangerMachine) getDevice();

        moveStatus = clothesHanger.getMoveStatus();
        isPower = clothesHanger.isPower();

        lightStatus = clothesHanger.isLightStatus();
        disinfectStatus = clothesHanger.isDisinfectStatus();
        airDryStatus = clothesHanger.isAirDryStatus();
        dryStatus = clothesHanger.isDryStatus();
        anionStatus = clothesHanger.isAnionStatus();
        musicStatus = clothesHanger.isMusicStatus();
        time = clothesHanger.getTime();
        date = clothesHanger.getDate();
        day = clothesHanger.getDay();
        refreshResource();
    }


    private void refreshResource() {
        // Fixed to true, so online state is never consulted. The power button is always enabled,
        // and zwxVM and nfVM are both enabled and selected exactly when the hanger is powered.
        // Example: isPower false leaves both mode buttons disabled and unselected.
        boolean isDevEnable = true;

        powerVM.isEnable = isDevEnable;
        powerVM.isSelect = isPower;

        zwxVM.isEnable = isDevEnable && isPower;
        zwxVM.isSelect = isDevEnable && isPower;

        nfVM.isEnable = isDevEnable && isPower;
        nfVM.isSelect = isDevEnable && isPower;

    }

}
