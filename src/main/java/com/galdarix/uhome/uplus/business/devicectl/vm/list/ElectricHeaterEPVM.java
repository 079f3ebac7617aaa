/*
 * Keeps a snapshot of an EP water heater for a device-list row: power, 3D, scene mode, booking,
 * keep-hot, alarm and temperatures. It also holds a power button and a scene-mode button styled
 * from that state. init creates both beans; syncDeviceData caches the device cast, resets the
 * beans, and, when online, copies device values and restyles the buttons, taking the scene
 * button's text and icon from the current scene. Getters return the last synced values. The exec
 * methods use the cached device, which stays null until a sync has seen a HeatElectricMachineEP.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class ElectricHeaterEPVM extends AbsDeviceVM {
    private HeatElectricMachineEP heatElectricMachineEP;
    private boolean isPower;
    private boolean is3dOn;
    private boolean isSceneModeOn;
    private boolean isBookStatusOn;
    private boolean isBook1StatusOn;
    private boolean isBook2StatusOn;
    private boolean isKeepHot;
    private boolean isAlarm;
    private String targetTemp;
    private ItemButtonBean powerVM, sceneModeVM;
    private String mRealTemp;
    private int currentBookType;
    private HeatElectricMachineEP.SceneModeEnum sceneMode;

    public ElectricHeaterEPVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        sceneModeVM = new ItemButtonBean(R.string.device_mode_scane, R.drawable.icon_scene_mode, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        // The cast is cached once, and only for a real HeatElectricMachineEP; until then the
        // online block below is skipped.
        if(heatElectricMachineEP==null){
            if(getUpDevice() instanceof HeatElectricMachineEP){
                heatElectricMachineEP = (HeatElectricMachineEP) getUpDevice();
            }
        }
        // Only the bean flags, colors, scene background and power icon are reset. The state
        // fields, temperatures, booking code and sceneMode keep their last online values while the
        // device is offline.
        resetVMState();
        if (isOnline() && heatElectricMachineEP != null) {
            isPower = heatElectricMachineEP.isPower();
            is3dOn = heatElectricMachineEP.is3dOn();
            isSceneModeOn = heatElectricMachineEP.isScaneModeOn();
            isBookStatusOn = heatElectricMachineEP.isBookStatusOn();
            isBook1StatusOn = heatElectricMachineEP.isBook1StatusOn();
            isBook2StatusOn = heatElectricMachineEP.isBook2StatusOn();
            isKeepHot = heatElectricMachineEP.isKeepHot();
            isAlarm = heatElectricMachineEP.isAlarm();
            // Produces the same 0/1/2 booking code that getCurrentBookType documents; an unlisted
            // value keeps the previous code.
            switch (heatElectricMachineEP.getBookStatus()) {
                case NONE_THIS_MODE:
                    currentBookType = 0;
                    break;
                case Book_1:
                    currentBookType = 1;
                    break;
                case Book_2:
                    currentBookType = 2;
                    break;
                default:
                    break;
            }
            powerVM.isEnable = true;
            // The scene button is enabled only while powered on; when powered off it keeps the
            // reset's disabled gray look.
            if (isPower) {
                sceneModeVM.isEnable = true;
                if (isSceneModeOn) {
                    sceneModeVM.background = R.drawable.icon_bg_blue_more;
                    sceneModeVM.textColor = R.color.device_font_blue;
                    // sceneMode is refreshed only here, while scene mode is on, so getSceneMode
                    // returns the last scene seen this way.
                    sceneMode = heatElectricMachineEP.getSceneMode();
                    // Each scene sets its own text and icon on the blue "more" background; an
                    // unlisted scene keeps whatever text and icon the bean already had.
                    switch (sceneMode) {
                        case NORMAL_HEAT_SCENE:
                            sceneModeVM.text = R.string.hot_water_scane;
                            sceneModeVM.icon = R.drawable.icon_scene_hotwater;
                            break;
                        case BATH_SINGLE_SCENE:
                            sceneModeVM.text = R.string.single_bath_scane;
                            sceneModeVM.icon = R.drawable.icon_scene_single;
                            break;
                        case BATH_FAMILY_SCENE:
                            sceneModeVM.text = R.string.family_bath_scane;
                            sceneModeVM.icon = R.drawable.icon_scene_family;
                            break;
                        case X_POWER_SCENE:
                            sceneModeVM.text = R.string.x_power_scane;
                            sceneModeVM.icon = R.drawable.icon_scene_xpower;
                            break;
                        default:
                            break;
                    }
                } else {
                    // Restores the generic scene label and icon, which resetVMState does not
                    // touch. While offline or powered off, the bean keeps the label from the last
                    // powered sync.
                    sceneModeVM.background = R.drawable.icon_bg_gray;
                    sceneModeVM.textColor = R.color.device_font_gray;
                    sceneModeVM.text = R.string.device_mode_scane;
                    sceneModeVM.icon = R.drawable.icon_scene_mode;
                }
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Temperatures are copied as strings straight from the device fields, with no parsing.
            mRealTemp = heatElectricMachineEP.curTemp;
            targetTemp = heatElectricMachineEP.targetTemp;
        }
    }

    /**
     * Sets the baseline for each sync: both beans disabled with light-gray text, a gray scene
     * background and the power-off icon. The scene text and icon are left alone.
     */
    private void resetVMState() {
        sceneModeVM.isEnable = false;
        powerVM.isEnable = false;
        powerVM.textColor = R.color.light_gray;
        sceneModeVM.background = R.drawable.icon_bg_gray;
        sceneModeVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public void execPower(UIOperationResultCallback callBack) {
        // Sends the opposite of the last synced power state; after a sync that read isPower false,
        // this asks for power on.
        heatElectricMachineEP.execpPower(!isPower, new UpDeviceExecutionCallback(callBack));
    }

    // 执行温度控制
    public void execTemperature(String temperature, UIOperationResultCallback callBack) {
        heatElectricMachineEP.execTemperature(temperature, new UpDeviceExecutionCallback(callBack));
    }

    // 执行场景模式控制
    public void execSceneMode(HeatElectricMachineEP.SceneModeEnum sceneModeEnum, UIOperationResultCallback callBack) {
        // The chosen scene goes straight to the device; the bean and sceneMode change only on the
        // next sync.
        heatElectricMachineEP.execSceneMode(sceneModeEnum, new UpDeviceExecutionCallback(callBack));
    }
    public String getmRealTemp() {
        return mRealTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public boolean is3dOn() {
        return is3dOn;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }


    public ItemButtonBean getSceneModeVM() {
        return sceneModeVM;
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isBook1StatusOn() {
        return isBook1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    /**
     * 设备预约状态
     * @return  0:无预约,1:预约1,2:预约2
     */
    public int getCurrentBookType() {
        return currentBookType;
    }

    public HeatElectricMachineEP.SceneModeEnum getSceneMode() {
        return sceneMode;
    }
}
