/*
 * Holds the display state of one humidifier and sends its commands. syncDeviceData first resets
 * every button bean to a disabled, grey look. Then, if the device is online, it sets colours from
 * power, lamp or UV state, fog level and water level. The controller reads these mutable beans
 * through the getters and passes them to its buttons. Each exec method reads the device's current
 * value, sends the opposite or chosen value, and wraps the UI callback in an
 * UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.humidifier;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.humidifier.Humidifier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class HumidifierVM extends AbsDeviceVM {
    /**
     * When true, the light button shows, highlights and toggles UV instead of the breathing lamp.
     */
    private boolean model880 = false;
    /**
     * Exposed through isIssckpj745A; the controller uses it to hide the breathing button and to
     * choose the popup layout.
     */
    private boolean model745 = false;

    private ItemButtonBean breathingVM, statusFogVM;
    private ItemButtonBean powerVM;

    /**
     * Replaced with fresh beans on every sync by resetVMState, so a list fetched earlier does not
     * see later selections.
     */
    private List<ItemButtonBean> nozzlePosList;
    /**
     * These are the list's own entries, kept so refreshNozzlePos can mark the selected one and
     * copy its text and icon into statusFogVM.
     */
    private ItemButtonBean nozzlePos1, nozzlePos2, nozzlePos3;

    private String waterStatus;
    private Context mContext;

    private Humidifier dev;

    public HumidifierVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;
        initDeviceType(deviceInfo.getTypeId());
    }

    public List<ItemButtonBean> getNozzlePosList(){
        return nozzlePosList;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    @Override
    protected void init() {
        // The -1 text, colour and background are skipped by the controller's refreshControlButton,
        // which applies only values above zero; the controller reads just this bean's icon
        // directly.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        breathingVM = new ItemButtonBean(R.string.humidifier_breathinglampswitch,
                R.color.dev_ctl_btn_nor, model880 ? R.drawable.ic_humidifier_uv : R.drawable.ic_humidifier_light, R.drawable.icon_bg_gray);
        statusFogVM = new ItemButtonBean(R.string.humidifier_statusfog, R.color.dev_ctl_btn_nor,
                R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);

        setDeviceIcon(R.drawable.ic_device_list_humidifier);
    }

    @Override
    protected void syncDeviceData() {
        // The device is cached the first time the base device is a Humidifier; each exec method
        // later reassigns it through its own cast.
        if (dev == null && getDevice() instanceof Humidifier){
            dev = (Humidifier)getDevice();
        }

        // Resetting first means an offline or missing device leaves every button disabled, grey
        // and showing the power-off icon.
        resetVMState();
        if (isOnline() && dev != null) {
            // With power on, both buttons are enabled and the fog button turns blue; the light
            // button's colour then depends on updateLightVM.
            if (dev.isPowerOn()) {
                statusFogVM.textColor = R.color.dev_ctl_btn_sel;
                statusFogVM.background = R.drawable.icon_bg_blue_more;
                powerVM.icon = R.drawable.icon_device_list_power_on;

                statusFogVM.isEnable = true;
                breathingVM.isEnable = true;

                updateLightVM();
            } else {
                breathingVM.textColor = R.color.dev_ctl_btn_nor;
                breathingVM.background = R.drawable.icon_bg_gray;

                statusFogVM.textColor = R.color.dev_ctl_btn_nor;
                statusFogVM.background = R.drawable.icon_bg_gray;

                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // Fog position and water level are refreshed even when the power is off, so they still
            // match the device.
            refreshNozzlePos();
            refreshWaterStatus();
        }
    }

    private void initDeviceType(String typeID){
        // Each flag is true only for an exact, case-insensitive match with its fixed type ID; any
        // other type, including null, leaves both flags false.
        model880 = "2054a00039044b1421043e20e964930000007db66b2feb0d326f1bab46c2b040".equalsIgnoreCase(typeID);
        model745 = "2054a00039044b142104254e106cca0000002b7239736277c327fa90d1332440".equalsIgnoreCase(typeID);
    }

    private void updateLightVM(){
        // The highlight follows isUV for model880 devices and isBreathingOn for all others,
        // matching the command that execLight sends.
        if (model880) {
            breathingVM.background = dev.isUV() ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            breathingVM.textColor = dev.isUV() ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;
        } else {
            breathingVM.background = dev.isBreathingOn() ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            breathingVM.textColor = dev.isBreathingOn() ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;
        }
    }

    private void resetVMState(){
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;

        initNozzlePosList();

        breathingVM.icon = model880 ? R.drawable.ic_humidifier_uv : R.drawable.ic_humidifier_light;
        breathingVM.text = R.string.humidifier_breathinglampswitch;
        breathingVM.isEnable = false;
        breathingVM.background = R.drawable.icon_bg_gray;
        breathingVM.textColor = R.color.dev_ctl_btn_nor;

        statusFogVM.icon = R.drawable.device_speed_fsd;
        // Until refreshNozzlePos finds a known position, the fog button shows the low-speed label
        // and icon.
        statusFogVM.text = R.string.air_purfier_speed_d;
        statusFogVM.background = R.drawable.icon_bg_gray;
        statusFogVM.textColor = R.color.dev_ctl_btn_nor;
        statusFogVM.isEnable = false;
    }

    private void initNozzlePosList(){
        nozzlePosList = new ArrayList<>();
        nozzlePos3 = new ItemButtonBean(R.string.air_purfier_speed_g, R.drawable.device_speed_fsg, R.drawable.device_main_ic_bg);
        nozzlePos2 = new ItemButtonBean(R.string.air_purfier_speed_z, R.drawable.device_speed_fsz, R.drawable.device_main_ic_bg);
        nozzlePos1 = new ItemButtonBean(R.string.air_purfier_speed_d, R.drawable.device_speed_fsd, R.drawable.device_main_ic_bg);
        // List order pos1, pos2, pos3 (speed_d, speed_z, speed_g) is the order the popup grid
        // shows.
        nozzlePosList.add(nozzlePos1);
        nozzlePosList.add(nozzlePos2);
        nozzlePosList.add(nozzlePos3);
    }

    private void refreshNozzlePos(){
        for (ItemButtonBean itemButtonBean:nozzlePosList){
            itemButtonBean.isSelect = false;
        }

        if (dev.getFogStr() != null){
            int fogStr = -1;
            // The mapping has two steps: the device string becomes an index, and the index picks a
            // bean. For example, "3" becomes 1, which selects nozzlePos2 and gives the fog button
            // the speed_z label and icon. Any other string leaves -1, so nothing is selected and
            // the default label stays.
            switch (dev.getFogStr()){
                case "2":
                    fogStr = 2;
                    break;
                case "3":
                    fogStr = 1;
                    break;
                case "4":
                    fogStr = 0;
                    break;
            }
            switch (fogStr){
                case 0:
                    nozzlePos3.isSelect = true;
                    statusFogVM.text = nozzlePos3.text;
                    statusFogVM.icon = nozzlePos3.icon;
                    break;
                case 1:
                    nozzlePos2.isSelect = true;
                    statusFogVM.text = nozzlePos2.text;
                    statusFogVM.icon = nozzlePos2.icon;
                    break;
                case 2:
                    nozzlePos1.isSelect = true;
                    statusFogVM.text = nozzlePos1.text;
                    statusFogVM.icon = nozzlePos1.icon;
                    break;
            }
        }
    }

    private void refreshWaterStatus(){
        // waterStatus is rewritten only when the device reports a value; otherwise the previous
        // text is kept. "1" to "3" pick status texts 1 to 3, and any other value picks status0;
        // the result fills the humidifier_water_status format.
        if (dev.getWaterStatusStr() != null && mContext != null) {
            switch (dev.getWaterStatusStr()) {
                case "1":
                    waterStatus = String.format(mContext.getString(R.string.humidifier_water_status),
                            mContext.getString(R.string.humidifier_water_status1));
                    break;
                case "2":
                    waterStatus = String.format(mContext.getString(R.string.humidifier_water_status),
                            mContext.getString(R.string.humidifier_water_status2));
                    break;
                case "3":
                    waterStatus = String.format(mContext.getString(R.string.humidifier_water_status),
                            mContext.getString(R.string.humidifier_water_status3));
                    break;
                default:
                    waterStatus = String.format(mContext.getString(R.string.humidifier_water_status),
                            mContext.getString(R.string.humidifier_water_status0));
                    break;
            }
        }
    }

    public ItemButtonBean getBreathingVM() {
        return breathingVM;
    }

    public ItemButtonBean getStatusFogVM() {
        return statusFogVM;
    }

    public String getWaterStatus() {
        // Offline, or with no text built yet, the status0 text is shown.
        return isOnline() && !TextUtils.isEmpty(waterStatus) ? waterStatus : String.format(mContext.getString(R.string.humidifier_water_status),
                mContext.getString(R.string.humidifier_water_status0));
    }
    

    public void execPower(UIOperationResultCallback callback) {
        if (callback != null) callback.onStart();
        // getDevice() must return a Humidifier here, or the cast throws; the new power state is
        // the opposite of the last reported one.
        dev = (Humidifier)getDevice();
        dev.execPower(!dev.isPowerOn(), new UpDeviceExecutionCallback(callback));
    }

	public void execLight(UIOperationResultCallback callback) {
        if (model880) {
            execUV(callback);
        } else {
            execBreathinglampswitch(callback);
        }
    }
    
    public void execBreathinglampswitch(UIOperationResultCallback callback) {
        if (callback != null) callback.onStart();
        dev = (Humidifier)getDevice();
        dev.execBreathinglampswitch(!dev.isBreathingOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execUV(UIOperationResultCallback callback) {
        if (callback != null) callback.onStart();
        dev = (Humidifier)getDevice();
        dev.execUV(!dev.isUV(), new UpDeviceExecutionCallback(callback));
    }

    public void execStatusFog(int desc, UIOperationResultCallback callback){
        if (callback != null) callback.onStart();

        String nozzlePos;
        // This is the inverse of refreshNozzlePos: speed_d sends "2", speed_z sends "3" and
        // speed_g sends "4".
        if (desc == R.string.air_purfier_speed_d){
            nozzlePos = "2";
        }else if (desc == R.string.air_purfier_speed_z){
            nozzlePos = "3";
        }else if (desc == R.string.air_purfier_speed_g){
            nozzlePos = "4";
        }else {
            // onStart has already fired, so the callback gets an INVALID result and no command is
            // sent.
            invalidCommand(callback, "无效指令");
            return;
        }

        dev = (Humidifier)getDevice();
        dev.execStatusFog(nozzlePos, new UpDeviceExecutionCallback(callback));
    }

    private void invalidCommand(UIOperationResultCallback callback, String desc) {
        // The callback receives an INVALID result carrying desc; with a null callback nothing is
        // reported.
        if (callback != null) callback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.INVALID, desc));
    }

    public boolean isIssckpj745A() {
        return model745;
    }

    /**
     * The controller reads this flag only in initPopWindow, so changing it after the card is built
     * does not change the layout.
     */
    public void setIssckpj745A(boolean model745) {
        this.model745 = model745;
    }
}
