/*
 * Turns the state of an EP water heater device into values and button models for a list card, and
 * forwards power, temperature and scene commands to that device. On each sync, syncDeviceData
 * binds the device once and resets both button models to their off look. Only while the device is
 * online does it then copy the device's flags, booking type and temperatures, after which
 * refreshSceneMode styles the scene and power buttons from the power and scene flags. Commands
 * wrap the caller's UI callback in an UpDeviceExecutionCallback and go straight to the bound
 * device, so a sync with a matching device has to have happened first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * <p>热水器EP</p>
 */

public class ElectricHeaterEpVM extends AbsDeviceVM{

    private HeatElectricMachineEP heatElectricMachineEP;

    private ItemButtonBean sceneModeVM;
    private ItemButtonBean powerVM;

    private boolean isPower;//开关机
    private String mRealTemp;//实时温度
    private String targetTemp;//目标温度

    private boolean is3dOn;//是否有3d状态
    private boolean isSceneModeOn;//是否有情景模式
    private boolean isBook1StatusOn;//是否是预约1状态
    private boolean isBook2StatusOn;//是否是预约2状态
    /**
     * Holds 0, 1 or 2 for no booking, booking 1 or booking 2; any other status from the device
     * leaves the last value in place.
     */
    private int currentBookType;
    private boolean isKeepHot;//是否是保温模式
    private boolean isAlarm;//是否故障
    private boolean isBookStatusOn;//是否有预约模式

    /**
     * Starts as NONE_SCENE and is replaced only when a sync sees the device powered on with scene
     * mode on, so it can still hold the scene from an earlier sync.
     */
    private HeatElectricMachineEP.SceneModeEnum sceneMode = HeatElectricMachineEP.SceneModeEnum.NONE_SCENE;


    public ElectricHeaterEpVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }
    @Override
    protected void init() {
        // Both button models are built once here and then changed in place by each sync, so a
        // caller holding the object from getPowerVM or getSceneModeVM sees every update.
        sceneModeVM = new ItemButtonBean(R.string.device_mode_scane, R.drawable.icon_scene_mode, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        // The device is cast and cached on the first sync where it is an HeatElectricMachineEP;
        // later syncs keep the cached object.
        if (heatElectricMachineEP == null && getDevice() instanceof HeatElectricMachineEP) {
            heatElectricMachineEP = (HeatElectricMachineEP) getDevice();
        }
        // Resetting before the online check means an offline device shows both buttons disabled
        // and in the off look, while the flags and temperatures below keep the values of the last
        // online sync.
        resetVMState();

        if (isOnline() && heatElectricMachineEP != null) {
            isPower = heatElectricMachineEP.isPower();
            is3dOn = heatElectricMachineEP.is3dOn();
            isSceneModeOn = heatElectricMachineEP.isScaneModeOn();
            isBookStatusOn=heatElectricMachineEP.isBookStatusOn();
            isBook1StatusOn=heatElectricMachineEP.isBook1StatusOn();
            isBook2StatusOn=heatElectricMachineEP.isBook2StatusOn();
            isKeepHot=heatElectricMachineEP.isKeepHot();
            isAlarm=heatElectricMachineEP.isAlarm();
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

            // The power button is enabled whenever the device is online, even when it is off, so
            // it can be used to switch the device on.
            powerVM.isEnable = true;
            // Must run after isPower and isSceneModeOn are set above, because it styles both
            // buttons from them.
            refreshSceneMode();

            mRealTemp=heatElectricMachineEP.curTemp;
            targetTemp=heatElectricMachineEP.targetTemp;

        }
    }
    private void refreshSceneMode() {
        // When the device is off, the scene button stays as resetVMState left it: disabled, with a
        // gray background and light gray text.
        if(isPower) {
            sceneModeVM.isEnable = true;
            if (isSceneModeOn) {
                sceneModeVM.background = R.drawable.icon_bg_blue_more;
                sceneModeVM.textColor = R.color.device_font_blue;
                sceneMode = heatElectricMachineEP.getSceneMode();
                // A scene outside these four cases keeps the text and icon from the previous sync.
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
                sceneModeVM.background = R.drawable.icon_bg_gray;
                sceneModeVM.textColor = R.color.device_font_gray;
                sceneModeVM.text = R.string.device_mode_scane;
                sceneModeVM.icon = R.drawable.icon_scene_mode;
            }
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        }else{
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void resetVMState() {
        sceneModeVM.isEnable=false;
        powerVM.isEnable = false;
        powerVM.textColor=R.color.light_gray;
        sceneModeVM.background = R.drawable.icon_bg_gray;
        sceneModeVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }
    public void execPower(UIOperationResultCallback uiCallBack) {
        // Sends the opposite of the last synced power state, so a tap while isPower is true asks
        // the device to switch off.
        heatElectricMachineEP.execpPower(!isPower,new UpDeviceExecutionCallback(uiCallBack));
    }
    public void execTemperature(String temperature,UIOperationResultCallback uiCallBack) {
        heatElectricMachineEP.execTemperature(temperature,new UpDeviceExecutionCallback(uiCallBack));
    }
    public void execSceneMode(HeatElectricMachineEP.SceneModeEnum sceneModeEnum,UIOperationResultCallback uiCallBack) {
        heatElectricMachineEP.execSceneMode(sceneModeEnum,new UpDeviceExecutionCallback(uiCallBack));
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

    public int getCurrentBookType() {
        return currentBookType;
    }

    public HeatElectricMachineEP.SceneModeEnum getSceneMode() {
        return sceneMode;
    }
}
