/*
 * Builds the list-row view state for an S7 electric water heater. init creates the quick-heat,
 * disinfect and power button beans. Each syncDeviceData call first resets those buttons to a
 * disabled gray look, then, only while the device is online, copies the device's flags and
 * temperatures into fields and recolours the buttons from them. The exec methods send commands
 * straight to the cached device and wrap the UI callback in an UpDeviceExecutionCallback. Because
 * the device reference is cached only inside syncDeviceData, a sync with a matching device must
 * run before any exec call.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class ElectricHeaterS7VM extends AbsDeviceVM {
    /******
     * UI固定
     */

    //快热
    private ItemButtonBean fastHotVM;
    //杀菌
    private ItemButtonBean cleanCareVM;
    /**
     * Unlike the other two buttons, the power button is enabled whenever the device is online,
     * even while it is powered off.
     */
    private ItemButtonBean powerVM;

    //设备资源
    private boolean isPower = false;
    /**
     * Copied as-is from the device's curTemp and targetTemp fields during an online sync, so both
     * stay null until the first such sync.
     */
    private String mRealTemp;
    private String targetTemp;
    private boolean is3dOn =false;
    private boolean isBookStatusOn = false;//预约状态
    private boolean isDisinfectOn =false;//消毒状态
    private boolean isAlarm = false;
    private HeatElectricMachineS7 heatElectricMachineS7;
    private boolean isBoos1StatusOn;//预约状态1
    private boolean isBook2StatusOn;//预约状态2
    private boolean isKeepHot;//测温保温

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public int getCurrentBookType() {
        return currentBookType;
    }

    /**
     * Holds 0 for NONE_THIS_MODE, 1 for Book_1 and 2 for Book_2, mapped from getBookStatus. Any
     * other status leaves the previous value, and the field starts at 0.
     */
    private int currentBookType;

    public ElectricHeaterS7VM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        fastHotVM = new ItemButtonBean(R.string.device_mode_superhot, R.drawable.icon_scene_s7_3d, R.drawable.icon_bg_gray);
        cleanCareVM = new ItemButtonBean(R.string.device_mode_disinfect, R.drawable.icon_scene_s7_disinfect, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        // Caches the device on the first sync where the wrapped device is a HeatElectricMachineS7,
        // and later syncs reuse it. If the type never matches, the field stays null and the exec
        // methods have no device to call.
        if(heatElectricMachineS7==null && getUpDevice() instanceof HeatElectricMachineS7){
            heatElectricMachineS7 = (HeatElectricMachineS7) getUpDevice();
        }
        // The reset runs before the online check, so an offline device shows all buttons disabled
        // and gray. Plain fields such as isPower are not cleared by it and keep their last synced
        // values.
        resetVMState();
        if (isOnline() && heatElectricMachineS7 != null) {
            isPower = heatElectricMachineS7.isPower();
            is3dOn = heatElectricMachineS7.is3dOn();
            isBookStatusOn = heatElectricMachineS7.isBookStatusOn();
            isBoos1StatusOn = heatElectricMachineS7.isBook1StatusOn();
            isBook2StatusOn = heatElectricMachineS7.isBook2StatusOn();
            isDisinfectOn = heatElectricMachineS7.isDisinfectOn();
            isAlarm = heatElectricMachineS7.isAlarm();
            isKeepHot = heatElectricMachineS7.isKeepHot();
            switch (heatElectricMachineS7.getBookStatus()){
                case NONE_THIS_MODE:
                    currentBookType=0;
                    break;
                case Book_1:
                    currentBookType=1;
                    break;
                case Book_2:
                    currentBookType = 2;
                    break;
                default:
                    break;
            }
            // Quick heat and disinfect become enabled only when the device is powered on. When it
            // is off, they keep the disabled light_gray look set by resetVMState.
            powerVM.isEnable = true;
            if (isPower) {
                //3d加热
                fastHotVM.isEnable = true;
                // Active modes get the blue background and font. Inactive ones get
                // device_font_gray, which differs from the light_gray used while disabled.
                if (is3dOn) {
                    fastHotVM.background = R.drawable.icon_bg_blue;
                    fastHotVM.textColor = R.color.device_font_blue;
                } else {
                    fastHotVM.background = R.drawable.icon_bg_gray;
                    fastHotVM.textColor = R.color.device_font_gray;
                }
                //杀菌
                cleanCareVM.isEnable = true;
                if (isDisinfectOn) {
                    cleanCareVM.background = R.drawable.icon_bg_blue;
                    cleanCareVM.textColor = R.color.device_font_blue;
                } else {
                    cleanCareVM.background = R.drawable.icon_bg_gray;
                    cleanCareVM.textColor = R.color.device_font_gray;
                }
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;

            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            mRealTemp = heatElectricMachineS7.curTemp;
            targetTemp = heatElectricMachineS7.targetTemp;
        }
    }



    private void resetVMState() {
        //按钮背景
        fastHotVM.isEnable = false;
        cleanCareVM.isEnable = false;
        powerVM.isEnable = false;
        //背景色
        fastHotVM.background = R.drawable.icon_bg_gray;
        fastHotVM.textColor = R.color.light_gray;
        cleanCareVM.background = R.drawable.icon_bg_gray;
        cleanCareVM.textColor = R.color.light_gray;
        //按钮背景
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }


    public void execPower(final UIOperationResultCallback uiCallBack) {
        // The target comes from the last synced isPower rather than a fresh read. For example, if
        // the last sync saw the power on, this sends false.
        heatElectricMachineS7.execpPower(!isPower, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String temperature, final UIOperationResultCallback uiCallBack){
        heatElectricMachineS7.execTemperature(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    /**
     * Unlike execPower, no target value is passed here; the device call receives only the wrapped
     * callback.
     */
    public void execManual3DOnOff(UIOperationResultCallback uiCallBack) {
        heatElectricMachineS7.execManual3DOnOff(new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execDisinfectOnOff(UIOperationResultCallback uiCallBack) {
        heatElectricMachineS7.execDisinfectOnOff(new UpDeviceExecutionCallback(uiCallBack));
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

    public boolean is3dOn() {
        return is3dOn;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getFastHotVM() {
        return fastHotVM;
    }

    public ItemButtonBean getCleanCareVM() {
        return cleanCareVM;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isBoos1StatusOn() {
        return isBoos1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }
}
