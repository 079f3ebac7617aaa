/*
 * Holds the card state for a fresh-air device as mutable ItemButtonBean objects and sends control
 * commands to the HomeFreshAirSystem device. init picks the device variant from its type id and
 * builds the mode beans, plus the speed beans for the XL300AA variant. syncDeviceData resets every
 * bean to grey and unselected, then, if the device is online, copies the power, speed, mode, lock
 * and PM2.5 readings onto them. The controller reads the same bean and list objects, so it sees
 * changes through mutation. Commands name the chosen item by its string resource id, which
 * execMode and execSpeed map back to device values.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.HomeFreshAirSystem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class HomeFreshAirSystemVM extends AbsDeviceVM {

    /**
     * Cached device reference, assigned on the first sync in which the device is a
     * HomeFreshAirSystem.
     */
    private HomeFreshAirSystem mAirCondition;
    private boolean mIsPower;
    private String mAirQuality;
    private boolean mIsLock;

    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;

    /**
     * The summary bean drawn on the card; its text and icon are copied from whichever mode bean is
     * selected. speedVM plays the same role for speed.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMSoft;
    private ItemButtonBean modeVMHard;
    private ItemButtonBean modeVMSleep;

    private ItemButtonBean speedVM;
    private ItemButtonBean powerVM;

    private ItemButtonBean speedVMSmart;
    private ItemButtonBean speedVMNew ;
    private ItemButtonBean speedVMClean;
    private ItemButtonBean speedVMSave ;

    /**
     * Raw level string from the device, turned into a string resource id by getIndoorPm25Level.
     */
    private String indoorPm25Level;
    private boolean isXG150AA;
    private boolean isXL300AA;
    private boolean isXG150BA;
    
    public HomeFreshAirSystemVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Each flag is true only when the type id equals its fixed string. An unmatched id leaves all
     * three false, so the non-XL300AA beans and layout are used.
     */
    private void initDeviceType(String id){
        setXG150AA(id.equals("20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40"));
        setXL300AA(id.equals("200861080082032424111cc6dcc2e20000005877d1e4bece3eb38894d1f48040"));
        setXG150BA(id.equals("20086108008203242411f663554cc7dec95c2a6159fb36ec55c4927176d0b540"));
    }
    
    @Override
    protected void init() {
        // The type flags must be set before the beans are built, since the speed beans and the
        // mode labels both depend on isXL300AA.
        initDeviceType(getDevice().getTypeId());
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_devicelist_fresh_air_system_online);
        
        // Speed beans are created only for XL300AA. Every later use of speedVM or mSpeedList is
        // guarded by the same flag, because they stay null otherwise.
        if(isXL300AA){
            initSpeedPop();
        }
        
        initModePop();
    }

    private void initModePop() {
        modeVM = new ItemButtonBean(R.string.work_mode, R.color.light_gray, R.drawable.device_mode_personno, R.drawable.icon_bg_gray);
        
        // XL300AA shows auto and mid labels in place of smart and soft. execMode accepts either
        // string id for the same device mode.
        if(isXL300AA){
            modeVMSmart = new ItemButtonBean(R.string.home_mode_auto, R.color.light_gray,R.drawable.dehumidifier_mode_auto, R.drawable.icon_bg_gray);
            modeVMSoft = new ItemButtonBean(R.string.home_mode_mid, R.color.light_gray,R.drawable.work_soft, R.drawable.icon_bg_gray);
        }else{
            modeVMSmart = new ItemButtonBean(R.string.home_mode_smart, R.color.light_gray,R.drawable.wind_smart, R.drawable.icon_bg_gray);
            modeVMSoft = new ItemButtonBean(R.string.home_mode_soft, R.color.light_gray,R.drawable.work_soft, R.drawable.icon_bg_gray);
        }
        modeVMHard = new ItemButtonBean(R.string.home_mode_hard, R.color.light_gray,R.drawable.work_strong, R.drawable.icon_bg_gray);
        modeVMSleep = new ItemButtonBean(R.string.home_mode_sleep, R.color.light_gray,R.drawable.air_purifier_mode_sleep, R.drawable.icon_bg_gray);

        // List order sets the grid order: smart, hard, soft, sleep. Grid positions index this
        // list.
        mModeList = new ArrayList<ItemButtonBean>();
        mModeList.add(modeVMSmart);
        mModeList.add(modeVMHard);
        mModeList.add(modeVMSoft);
        mModeList.add(modeVMSleep);
    }

    private void initSpeedPop(){
        speedVM = new ItemButtonBean(R.string.wind_mode, R.color.light_gray, R.drawable.device_mode_personno, R.drawable.icon_bg_gray);
        speedVMSmart = new ItemButtonBean(R.string.home_wind_smart, R.color.light_gray,R.drawable.wind_smart, R.drawable.icon_bg_gray);
        speedVMNew = new ItemButtonBean(R.string.home_wind_new, R.color.light_gray,R.drawable.wind_new, R.drawable.icon_bg_gray);
        speedVMClean = new ItemButtonBean(R.string.home_wind_clean, R.color.light_gray,R.drawable.wind_clean, R.drawable.icon_bg_gray);
        speedVMSave = new ItemButtonBean(R.string.home_wind_save, R.color.light_gray,R.drawable.wind_save, R.drawable.icon_bg_gray);

        // Grid order for speed: smart, new, clean, save.
        mSpeedList = new ArrayList<ItemButtonBean>();
        mSpeedList.add(speedVMSmart);
        mSpeedList.add(speedVMNew);
        mSpeedList.add(speedVMClean);
        mSpeedList.add(speedVMSave);
    }
    @Override
    protected void syncDeviceData() {
        if (mAirCondition == null && getDevice() instanceof HomeFreshAirSystem) {
            mAirCondition = (HomeFreshAirSystem) getDevice();
        }
        
        // Resetting first means an offline device, or a missing device object, ends up with every
        // bean disabled, grey and unselected and the power icon off.
        resetVMState();

        // While offline, the power, air quality and PM2.5 fields keep their last values. The
        // getters still return defaults because isDevEnable also checks isOnline.
        if (isOnline() && null != mAirCondition) {
            // 设置电源
            mIsPower = mAirCondition.isPower();
            // 空气质量
            mAirQuality = mAirCondition.getAirQuality();
            
            //获取室内PM2.5质量等级
            indoorPm25Level = mAirCondition.getIndoorPM2p5Level();
            
            powerVM.isEnable = true;
            setDeviceIcon(R.drawable.ic_devicelist_fresh_air_system_online);
   
            // The order matters here. Power status turns the summary beans blue, speed and mode
            // then mark the current selection, and the lock check runs last so a locked device
            // greys out mode and speed even while powered on.
            syncDevicePowerStatus();
            syncSpeedData();
            syncModeData();
            syncLockStatus();
        } 
    }
    
    private void syncLockStatus() {
        mIsLock = mAirCondition.isLock();
        if (mIsLock) {
            if(isXL300AA){
                speedVM.isEnable = false;
                speedVM.background = R.drawable.icon_bg_gray;
                speedVM.textColor = R.color.device_font_gray;
            }
            modeVM.isEnable = false;
            modeVM.background = R.drawable.icon_bg_gray;
            modeVM.textColor = R.color.device_font_gray;
        }
    }

    /**
     * Clears selection on every list bean, so after a sync only the bean matching the current
     * device value is selected.
     */
    private void syncBtnEnable(){
        if(isXL300AA){
            for(ItemButtonBean bean : mSpeedList){
                bean.isSelect = false;
            }
        }
        for(ItemButtonBean bean : mModeList){
            bean.isSelect = false;
        }
    }
    private void syncDevicePowerStatus() {
        // When the power is off, only the icon changes; the mode and speed beans stay grey and
        // disabled from the reset.
        if (mIsPower) {
            if(isXL300AA){
                speedVM.isEnable = true;
                speedVM.background = R.drawable.icon_bg_blue_more;
                speedVM.textColor = R.color.device_font_blue;
            }
            
            modeVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;

            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void syncSpeedData() {
        if(isXL300AA){
            // Marks one speed bean as selected and copies its label and icon to speedVM. An enum
            // value not listed here selects nothing and leaves speedVM's previous text and icon,
            // since the reset does not clear them.
            switch (mAirCondition.getSpeedEnum()) {
                case SPEED_SMART:
                    speedVMSmart.isSelect = true;
                    speedVM.text = speedVMSmart.text;
                    speedVM.icon = speedVMSmart.icon;
                    break;
                case SPEED_NEW:
                    speedVMNew.isSelect = true;
                    speedVM.text = speedVMNew.text;
                    speedVM.icon = speedVMNew.icon;
                    break;
                case SPEED_CLEAN:
                    speedVMClean.isSelect = true;
                    speedVM.text = speedVMClean.text;
                    speedVM.icon = speedVMClean.icon;
                    break;
                case SPEED_SAVE:
                    speedVMSave.isSelect = true;
                    speedVM.text = speedVMSave.text;
                    speedVM.icon = speedVMSave.icon;
                    break;
            }
        }
    }

    private void syncModeData() {
        // Same pattern for mode: for example, MODE_HARD selects modeVMHard and sets modeVM.text to
        // home_mode_hard.
        HomeFreshAirSystem.ModeEnum mode = mAirCondition.getMode();
        switch (mode) {
            case MODE_SMART:
                modeVMSmart.isSelect = true;
                modeVM.text = modeVMSmart.text;
                modeVM.icon = modeVMSmart.icon;
                break;
            case MODE_HARD:
                modeVMHard.isSelect = true;
                modeVM.text = modeVMHard.text;
                modeVM.icon = modeVMHard.icon;
                break;
            case MODE_SOFT:
                modeVMSoft.isSelect = true;
                modeVM.text = modeVMSoft.text;
                modeVM.icon = modeVMSoft.icon;
                break;
            case MODE_SLEEP:
                modeVMSleep.isSelect = true;
                modeVM.text = modeVMSleep.text;
                modeVM.icon = modeVMSleep.icon;
                break;
        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }
    
    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }


    // 控制方法
    public void execPower() {
        HomeFreshAirSystem airConditionor = (HomeFreshAirSystem) getDevice();
        // Toggles by sending the opposite of the device's current power flag, with this view model
        // passed as the callback.
        airConditionor.execPower(!airConditionor.isPower(), this);
    }

    public void execMode(int desc) {
        // Sends nothing when the tapped label matches the current one. For example, if the device
        // is in MODE_HARD, modeVM.text is home_mode_hard and tapping Hard returns here.
        if(modeVM.text == desc){
            return;
        }
        
        HomeFreshAirSystem airConditionor = (HomeFreshAirSystem) getDevice();
        if(desc == R.string.home_mode_smart || desc == R.string.home_mode_auto){
            airConditionor.execMode(HomeFreshAirSystem.ModeEnum.MODE_SMART, this);
        }else if(desc == R.string.home_mode_hard){
            airConditionor.execMode(HomeFreshAirSystem.ModeEnum.MODE_HARD, this);
        }else if(desc == R.string.home_mode_soft || desc == R.string.home_mode_mid){
            airConditionor.execMode(HomeFreshAirSystem.ModeEnum.MODE_SOFT, this);
        }else if(desc == R.string.home_mode_sleep){
            airConditionor.execMode(HomeFreshAirSystem.ModeEnum.MODE_SLEEP, this);
        }
        
    }

    public void execSpeed(int desc) {
        if(speedVM.text == desc){
            return;
        }
        
        HomeFreshAirSystem airConditionor = (HomeFreshAirSystem) getDevice();
        // Maps the label to a device speed number: save 3, clean 2, new 1, smart 0. For example,
        // tapping home_wind_clean calls execSpeed(2). An unknown id sends nothing.
        if(desc == R.string.home_wind_save ){
            airConditionor.execSpeed(3, this);
        }else if(desc == R.string.home_wind_clean){
            airConditionor.execSpeed(2, this);
        }else if(desc == R.string.home_wind_new){
            airConditionor.execSpeed(1, this);
        }else if(desc == R.string.home_wind_smart){
            airConditionor.execSpeed(0, this);
        }
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public ItemButtonBean getSpeed() {
        return speedVM;
    }

    public int getAirQuality() {
        // Returns the default-value string id when the device is offline or off, or when the
        // reading is outside "0" to "3".
        int airQualityShow = R.string.device_attr_default_value;
        if (isDevEnable()) {
            switch (mAirQuality){
                case "0":
                    airQualityShow = R.string.no_sensor;
                    break;
                case "1":
                    airQualityShow = R.string.air_quality_1;
                    break;
                case "2":
                    airQualityShow = R.string.air_quality_2;
                    break;
                case "3":
                    airQualityShow = R.string.air_quality_4;
                    break;
            }
        }
        return airQualityShow;
    }

    public int getIndoorPm25Level() {
        // Maps "0" to no sensor, "1" and "2" to the air quality labels, and "3" to "5" to low,
        // middle and high pollution. Any other value, or an offline or powered-off device, gives
        // the default-value string id.
        int indoorPM25 = R.string.device_attr_default_value;
        if (isDevEnable()) {
            switch (indoorPm25Level){
                case "0":
                    indoorPM25 = R.string.no_sensor;
                    break;
                case "1":
                    indoorPM25 = R.string.air_quality_1;
                    break;
                case "2":
                    indoorPM25 = R.string.air_quality_2;
                    break;
                case "3":
                    indoorPM25 = R.string.pm_low_pollution;
                    break;
                case "4":
                    indoorPM25 = R.string.pm_middle_pollution;
                    break;
                case "5":
                    indoorPM25 = R.string.pm_hight_pollution;
                    break;
            }
        }
        return indoorPM25;
    }
    
    public ItemButtonBean getPower() {
        return powerVM;
    }

    public boolean isLock() {
        return mIsLock;
    }
    
    /**
     * Only enabled state, colours and the power icon are reset here; the summary beans' text and
     * icon are left for the sync methods to overwrite.
     */
    private void resetVMState() {
        syncBtnEnable();
        if(isXL300AA){
            speedVM.isEnable = false;
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        }
        modeVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;

        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public boolean isDevEnable() {
        // True only while the device is online and its last synced power flag is on; both getters
        // above use this to show real readings.
        return isOnline() && mIsPower;
    }

    public boolean isXG150AA() {
        return isXG150AA;
    }

    /**
     * Set only by initDeviceType during init.
     */
    public void setXG150AA(boolean isXG150AA) {
        this.isXG150AA = isXG150AA;
    }

    public boolean isXL300AA() {
        return isXL300AA;
    }

    public void setXL300AA(boolean isXL300AA) {
        this.isXL300AA = isXL300AA;
    }

    public boolean isXG150BA() {
        return isXG150BA;
    }

    public void setXG150BA(boolean isXG150BA) {
        this.isXG150BA = isXG150BA;
    }

    
}
