/*
 * Presents an electric water heater's state to the UI and sends its commands to the device.
 * syncDeviceData copies the readings of a HeatElectricMachine1 into cached fields while the device
 * is online, marks at most one scene bean in modeList as selected, and then calls refreshResource
 * to set the enable and select flags of the power, mode and speed buttons. The exec methods send
 * commands through UpDeviceExecutionCallback. The toggle commands pick the value to send from the
 * fields cached by the last sync, so they depend on a sync having run to send the opposite of the
 * current state.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeaterElectric;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class ElectricHeaterVM extends AbsDeviceVM {

    /**
     * Set on every sync and read by refreshResource and isMidTemperatureSave; when it is false the
     * other cached readings keep their values from the last online sync.
     */
    private boolean isOnline;
    /**
     * Holds only the Shrs, Ly and Yg scene beans in that order; each sync clears all three before
     * selecting one, so at most one is selected afterwards.
     */
    private List<ItemButtonBean> modeList;
    private boolean isPower, isMidTemperatureSave;
    private boolean isHotWaterBook1Enable, isHotWaterBool2Enable, isDynamicNightElectricOn;
    private String curTemp, curBook1Time, curBook2Time;
    private String curBook1Temper, curBook2Temper;
    private String dynamicNightStartTime, dynamicNightEndTime;
    /**
     * Only refreshResource sets their enable and select flags; their state is derived from
     * isOnline and isPower rather than read from the device.
     */
    private ItemButtonBean modeVM, powerVM, speedVM;
    private String realTemp;
    private ItemButtonBean modeVMShrs;

    private ItemButtonBean  modeVMLy ;
    private ItemButtonBean  modeVMYg ;
    public ElectricHeaterVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    public String getCurTemp() {
        return curTemp;
    }

    public String getCurBook1Time() {
        return curBook1Time;
    }

    public String getCurBook2Time() {
        return curBook2Time;
    }

    public boolean isHotWaterBook1Enable() {
        return isHotWaterBook1Enable;
    }

    public boolean isHotWaterBool2Enable() {
        return isHotWaterBool2Enable;
    }

    public boolean isDynamicNightElectricOn() {
        return isDynamicNightElectricOn;
    }

    public String getCurBook1Temper() {
        return curBook1Temper;
    }

    public String getCurBook2Temper() {
        return curBook2Temper;
    }

    public String getDynamicNightStartTime() {
        return dynamicNightStartTime;
    }

    public String getDynamicNightEndTime() {
        return dynamicNightEndTime;
    }


    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public boolean isPower() {
        return isPower;
    }

    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public String getRealTemp() {
        return realTemp;
    }

    public ItemButtonBean getModeVMShrs() {
        return modeVMShrs;
    }

    @Override
    protected void init() {
        modeList = new ArrayList<>();
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.device_mode_shre, R.drawable.icon_bg_blue_more);
        modeVMShrs = new ItemButtonBean(R.string.device_mode_shrs, R.drawable.device_mode_shre, R.drawable.icon_bg_gray);
         modeVMLy = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_gray);

         modeVMYg = new ItemButtonBean(R.string.device_mode_yg, R.drawable.device_mode_yg, R.drawable.icon_bg_gray);



        modeList.add(modeVMShrs);
        modeList.add(modeVMLy);
        modeList.add(modeVMYg);

        // speedVM is kept out of modeList, so the scene-clearing loops in syncDeviceData never
        // reset its selection.
        speedVM = new ItemButtonBean(R.string.electric_heater_extend_zwbw, R.drawable.device_mode_cs, R.drawable.icon_bg_blue);
    }

    @Override
    protected void syncDeviceData() {
        // Null when the wrapped device is not a HeatElectricMachine1; it is dereferenced only
        // inside the online branch.
        HeatElectricMachine1 hea1 = getUpDevice();
        isOnline = isOnline();
        if (isOnline) {
            isPower = hea1.isPower();
            isMidTemperatureSave = hea1.isMidTemperatureSave();
            isHotWaterBook1Enable = hea1.isHotWaterBook1Enable();
            isHotWaterBool2Enable = hea1.isHotWaterBool2Enable();
            isDynamicNightElectricOn = hea1.isDynamicNightElectricOn();
            curBook1Time = hea1.getCurBook1Time();
            curBook2Time = hea1.getCurBook2Time();
            curBook1Temper = hea1.getCurBook1Temper();
            curBook2Temper = hea1.getCurBook2Temper();
            curTemp = hea1.getCurTemp();
            realTemp = hea1.getRealTemp();
            dynamicNightStartTime = hea1.getDynamicNightStartTime();
            dynamicNightEndTime = hea1.getDynamicNightEndTime();
            // Clears the previous scene before the switch picks a new one, so that a change of
            // scene never leaves two beans selected.
            for (ItemButtonBean item : modeList) {
                item.isSelect = false;
            }

            // NONE_THIS_SCENE and NORMAL_HEAT_SCENE both map to the Shrs bean; any other enum
            // value falls to default and leaves all three beans cleared.
            switch (hea1.getSceneModeEnum()) {
                case NONE_THIS_SCENE:
                case NORMAL_HEAT_SCENE:
                    modeVMShrs.isSelect = true;
                    break;
                case BATH_HEAT_SCENE:
                    modeVMLy.isSelect = true;
                    break;
                case BATHTUB_HEAD_SCENE:
                    modeVMYg.isSelect = true;
                    break;
                default:
                    break;
            }
        }else{
            // Offline, the previous scene is cleared and the Ly bean is selected no matter what
            // the device last reported.
            for (ItemButtonBean item : modeList) {
                item.isSelect = false;
            }
            modeVMLy.isSelect = true;

        }

        // Runs last because it reads the isOnline and isPower values that were just updated above.
        refreshResource();
    }


    /**
     * powerVM is usable only online. modeVM is enabled only when online and powered.
     */
    private void refreshResource() {
        powerVM.isEnable = isOnline;
        powerVM.isSelect = isOnline && isPower;

        modeVM.isEnable = isOnline && isPower;
        modeVM.isSelect = isOnline && isPower;

        speedVM.isEnable = isOnline && isPower;
        speedVM.isSelect = isOnline && isPower;
    }


    @Override
    public HeatElectricMachine1 getUpDevice() {
        // Returns null instead of throwing when the base device has another type; the exec methods
        // that check getUpDevice() != null then send nothing.
        HeatElectricMachine1 heaterElectric = null;
        if (super.getUpDevice() instanceof HeatElectricMachine1) {
            heaterElectric = (HeatElectricMachine1) super.getUpDevice();
        }
        return heaterElectric;
    }


    //中温保存
    public void execMidTemperatureSave(UIOperationResultCallback uiCallBack) {
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        // Sends the inverse of the cached flag: when the last sync read the mode as on, this sends
        // 0, and when it read it as off, it sends 1.
        if (isMidTemperatureSave) {
            getUpDevice().execMidTemperatureSave(0, new UpDeviceExecutionCallback(uiCallBack));
        } else {
            getUpDevice().execMidTemperatureSave(1, new UpDeviceExecutionCallback(uiCallBack));
        }

    }

    /**
     * The enum is passed through unchanged; the scene beans reflect the new mode only after the
     * device reports it and syncDeviceData runs again.
     */
    public void execMode(HeaterElectric.SceneModeEnum sceneModeEnum, UIOperationResultCallback uiCallBack) {
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        getUpDevice().execSceneMode(sceneModeEnum, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * Unlike the power and mode commands, this does not call onStart; it toggles the first booking
     * with 0 for enabled and 1 for disabled, taking the state from the last sync.
     */
    public void execHotWaterBook1Status(UIOperationResultCallback uiCalBack) {
        if (isHotWaterBook1Enable) {
            getUpDevice().execBookMode1Status(0, new UpDeviceExecutionCallback(uiCalBack));
        } else {
            getUpDevice().execBookMode1Status(1, new UpDeviceExecutionCallback(uiCalBack));
        }
    }

    public void execHotWaterBook2Status(UIOperationResultCallback uiCalBack) {
        if (isHotWaterBool2Enable) {
            getUpDevice().execBookMode2Status(0, new UpDeviceExecutionCallback(uiCalBack));
        } else {
            getUpDevice().execBookMode2Status(1, new UpDeviceExecutionCallback(uiCalBack));
        }
    }

    /**
     * timeStr goes to the device as given; no format or range check is made here.
     */
    public void execHotWaterBook1TimeSet(String timeStr, UIOperationResultCallback uiCallBack) {
        getUpDevice().execBookMode1TimeSet(timeStr, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execBook1TemperSet(String temperStr, UIOperationResultCallback uiCallBack) {
        // Sends nothing when the device is not a HeatElectricMachine1, and then the callback is
        // never invoked.
        if (getUpDevice() != null) {
            getUpDevice().execBookMode1TemperSet(temperStr, new UpDeviceExecutionCallback(uiCallBack));
        }

    }

    public void execBook2TemperSet(String temperStr, UIOperationResultCallback uiCallBack) {
        if (getUpDevice() != null) {
            getUpDevice().execBookMode2TemperSet(temperStr, new UpDeviceExecutionCallback(uiCallBack));
        }
    }

    public void execHotWaterBook2TimeSet(String timeStr, UIOperationResultCallback uiCallBack) {
        if (getUpDevice() != null) {
            getUpDevice().execBookMode2TimeSet(timeStr, new UpDeviceExecutionCallback(uiCallBack));
        }
    }

    public void execDynamicNightElectricTimeSet(String startTime, String endTime, UIOperationResultCallback uiCallback) {
        if (getUpDevice() != null) {
            getUpDevice().execDynamicElectricTimeGapSet(startTime, endTime, new UpDeviceExecutionCallback(uiCallback));
        }
    }

    /**
     * The integer is sent in decimal string form, so 55 is passed as "55".
     */
    public void exceTemperatureSet(int temp, UIOperationResultCallback uiCallBack) {
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        getUpDevice().execTemperature(String.valueOf(temp), new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execPower(UIOperationResultCallback uiCalBack) {
        if (uiCalBack != null) {
            uiCalBack.onStart();
        }
        // Requests the opposite of the power state cached at the last sync; if the device changed
        // state since then, this repeats the state the device already has.
        getUpDevice().execpPower(!isPower, new UpDeviceExecutionCallback(uiCalBack));
    }

    /**
     * Sends the booking mode directly and gives no onStart notification before it.
     */
    public void execBookMode(HeaterElectric.BookModeEnum bookModeEnum, UIOperationResultCallback uiCallBack) {
        getUpDevice().execBookMode(bookModeEnum, new UpDeviceExecutionCallback(uiCallBack));
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public void execDynamicNightElectricOn(UIOperationResultCallback callback) {
        if (getUpDevice() != null) {
            // Same toggle rule as the booking commands: the cached flag on sends 0 and off sends
            // 1.
            if (isDynamicNightElectricOn) {
                getUpDevice().execDynamicNightElectic(0, new UpDeviceExecutionCallback(callback));
            } else {
                getUpDevice().execDynamicNightElectic(1, new UpDeviceExecutionCallback(callback));
            }
        }
    }

    public boolean isMidTemperatureSave() {
        // Reports true only when the device is also powered and online, while
        // execMidTemperatureSave reads the raw flag; for example, a saved flag of true with power
        // off makes this return false, yet the exec method still sends 0.
        return isMidTemperatureSave&&isPower&&isOnline;
    }
}
