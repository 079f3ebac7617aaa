/*
 * Holds a fresh-air device's card state as mutable ItemButtonBean objects that the controller
 * reads and repaints. init sorts the model by type id, builds a fixed set of beans and the
 * two-item mode and speed lists, and asks the device for its attributes. syncDeviceData resets
 * every bean to disabled and gray, then, if the device is online, copies power, mode and wind
 * speed into them. The summary beans for mode and speed copy the text and icon of whichever list
 * item is selected. changeMode and changeSpeed map a string resource id back to a device enum and
 * send it, unless it equals the current summary text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.FreshAirSystem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/*
 * Fresh Air System ViewModel
 */

public class FreshAirSystemVM extends AbsDeviceVM {
    private FreshAirSystem device;

    private FreshAirSystem.Pm25Level pm25Level;

    /**
     * Kept between calls, so when the device reports none of the four known levels, the last
     * string, or this initial one, is returned.
     */
    private String pm25LevelStr = "-/-";

    private boolean powerState;


    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;

    /**
     * modeItemBean and speedItemBean are the summary buttons on the card; the Heat, Bypass, High
     * and Low beans are the popup list items.
     */
    private ItemButtonBean modeItemBean;
    private ItemButtonBean powerItemBean;
    private ItemButtonBean speedItemBean;
    private ItemButtonBean modeItemBeanHeat;
    private ItemButtonBean modeItemBeanBypass;
    private ItemButtonBean speedItemBeanHigh;
    private ItemButtonBean speedItemBeanLow;

    private Context context;

    private boolean isHQR25BXF;
    private boolean isRFUM200MXP;

    public FreshAirSystemVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.context = context;
    }

    /**
     * Caches the device on first use. Two type ids set the HQR25BXF flag and two others set
     * RFUM200MXP; any other id leaves both flags unchanged, which is false at first.
     */
    private void getDeviceType(){
        if(device == null){
            device = (FreshAirSystem) getDevice();
        }
        if(device.getTypeId().equals("111c1200240008100d8101504018004400000000000000000000000000000000") ||
                device.getTypeId().equals("111c1200240008100d8101504018004500000000000000000000000000000000")){
            this.setHQR25BXF(true);
            this.setRFUM200MXP(false);
        }
        else if(device.getTypeId().equals("111c1200240008100d8101504018004300000000000000000000000000000000") ||
                device.getTypeId().equals("111c1200240008100d8101504018000000000000000000000000000000000000")){
            this.setHQR25BXF(false);
            this.setRFUM200MXP(true);
        }
    }

    @Override
    protected void init() {
        // Must run first: it assigns device, which the attribute query at the end of init uses.
        getDeviceType();

        setDeviceIcon(R.drawable.ic_devicelist_fresh_air_system_online);

        // Only the icon of the power bean is set; text, text color and background are -1.
        powerItemBean = new ItemButtonBean(-1, -1,
                R.drawable.icon_device_list_power_off, -1);

        modeItemBean = new ItemButtonBean(R.string.fresh_air_system_mode, R.color.light_gray,
                R.drawable.fresh_air_system_mode, R.drawable.icon_bg_gray);

        modeItemBeanHeat = new ItemButtonBean(R.string.fresh_air_system_mode_heat,
                R.color.light_gray, R.drawable.fresh_air_system_mode_heat, R.drawable.icon_bg_gray);

        modeItemBeanBypass = new ItemButtonBean(R.string.fresh_air_system_mode_bypass,
                R.color.light_gray, R.drawable.fresh_air_system_mode_bypass, R.drawable.icon_bg_gray);

        //模式
        modeList = new ArrayList<>();
        // List order fixes the grid positions the controller indexes: heat is 0 and bypass is 1.
        modeList.add(modeItemBeanHeat);
        modeList.add(modeItemBeanBypass);

        speedItemBean = new ItemButtonBean(R.string.fresh_air_system_speed, R.color.light_gray,
                R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);

        // High shares its icon with the speed summary bean's default.
        speedItemBeanHigh = new ItemButtonBean(R.string.fresh_air_system_speed_high,
                R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);

        speedItemBeanLow = new ItemButtonBean(R.string.fresh_air_system_speed_low,
                R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);

        //风速
        speedList = new ArrayList<>();
        speedList.add(speedItemBeanHigh);
        speedList.add(speedItemBeanLow);

        // Asks the device to query its current attributes.
        device.queryDeviceAttributes();
    }

    @Override
    protected void syncDeviceData() {
        if (device == null) {
            // Assigns the device only when it is a FreshAirSystem, so device can stay null and the
            // online block below is skipped.
            if (getDevice() instanceof FreshAirSystem) {
                device = (FreshAirSystem) getDevice();
            }
        }
        //同步设备属性

        resetViewModel();

        if (isOnline() && device != null) {
            setDeviceIcon(R.drawable.ic_devicelist_fresh_air_system_online);

            //电源状态
            powerState = device.isPower();
            powerItemBean.isEnable = true;
            // Powered off, mode and speed stay gray and disabled, but power remains enabled so it
            // can be turned back on.
            if (powerState) {
                modeItemBean.isEnable = true;
                modeItemBean.background = R.drawable.icon_bg_blue_more;
                modeItemBean.textColor = R.color.device_font_blue;
                speedItemBean.isEnable = true;
                speedItemBean.background = R.drawable.icon_bg_blue_more;
                speedItemBean.textColor = R.color.device_font_blue;
                powerItemBean.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerItemBean.icon = R.drawable.icon_device_list_power_off;
            }

            //运行模式
            switch (device.getMode()) {
                case BYPASS:
                    modeItemBeanBypass.isSelect = true;
                    modeItemBean.text = modeItemBeanBypass.text;
                    modeItemBean.icon = modeItemBeanBypass.icon;
                    break;
                default:
                    modeItemBeanHeat.isSelect = true;
                    modeItemBean.text = modeItemBeanHeat.text;
                    modeItemBean.icon = modeItemBeanHeat.icon;
                    break;
            }

            // Any wind speed other than LOW is shown as high.
            switch (device.getWindSpeed()) {
                case LOW:
                    speedItemBeanLow.isSelect = true;
                    speedItemBean.text = speedItemBeanLow.text;
                    speedItemBean.icon = speedItemBeanLow.icon;
                    break;

                default:
                    speedItemBeanHigh.isSelect = true;
                    speedItemBean.text = speedItemBeanHigh.text;
                    speedItemBean.icon = speedItemBeanHigh.icon;
            }

            //PM2.5等级
            pm25Level = device.getPm25Level();

        }

    }

    /**
     * Leaves the summary beans' text and icon alone; the online sync overwrites them, and offline
     * getMode and getSpeed return list beans instead.
     */
    private void resetViewModel() {
        for (ItemButtonBean bean : modeList) {
            bean.isSelect = false;
        }
        for (ItemButtonBean bean : speedList) {
            bean.isSelect = false;
        }
        powerItemBean.isEnable = false;
        modeItemBean.isEnable = false;
        speedItemBean.isEnable = false;
        powerItemBean.icon = R.drawable.icon_device_list_power_off;
        modeItemBean.background = R.drawable.icon_bg_gray;
        modeItemBean.textColor = R.color.light_gray;
        speedItemBean.background = R.drawable.icon_bg_gray;
        speedItemBean.textColor = R.color.light_gray;
    }

    /**
     * Maps the four known levels to their strings; offline or with no device, it returns the last
     * stored string.
     */
    public String getPm25LevelStr() {
        if (isOnline() && device != null) {
            pm25Level = device.getPm25Level();

            //优
            if (FreshAirSystem.Pm25Level.EXCELLENT.equals(pm25Level)) {
                pm25LevelStr = context.getString(R.string.air_quality_1);
            } else if (FreshAirSystem.Pm25Level.GOOD.equals(pm25Level)) {//良
                pm25LevelStr = context.getString(R.string.air_quality_2);
            } else if (FreshAirSystem.Pm25Level.NORMAL.equals(pm25Level)) {//一般
                pm25LevelStr = context.getString(R.string.air_quality_3);
            } else if (FreshAirSystem.Pm25Level.POOR.equals(pm25Level)) {//差
                pm25LevelStr = context.getString(R.string.air_quality_4);
            }
        }

        return pm25LevelStr;
    }

    public ItemButtonBean getPower() {
        return powerItemBean;
    }

    public ItemButtonBean getMode() {
        // Offline, the card shows the heat list bean in place of the summary; getSpeed likewise
        // shows the low bean.
        return isOnline() ? modeItemBean : modeItemBeanHeat;
    }

    public ItemButtonBean getSpeed() {
        return isOnline() ? speedItemBean : speedItemBeanLow;
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    /**
     * Reads the current power and sends its negation; does nothing until a device is set.
     */
    public void switchPower() {
        if (device != null) {
            boolean power = device.isPower();
            device.changePower(!power);
        }
    }

    public boolean isHQR25BXF() {
        return isHQR25BXF;
    }

    public void setHQR25BXF(boolean HQR25BXF) {
        isHQR25BXF = HQR25BXF;
    }

    public boolean isRFUM200MXP() {
        return isRFUM200MXP;
    }

    public void setRFUM200MXP(boolean RFUM200MXP) {
        isRFUM200MXP = RFUM200MXP;
    }


    public void changeMode(int desc) {
        // Compares resource ids. For example, if the summary already shows the bypass text and
        // bypass is picked, no command is sent.
        if (modeItemBean.text != desc) {
            if (device != null) {
                FreshAirSystem.Mode mode;
                // Any id other than the heat string maps to BYPASS.
                if (desc == R.string.fresh_air_system_mode_heat) {
                    mode = FreshAirSystem.Mode.HEAT;
                } else {
                    mode = FreshAirSystem.Mode.BYPASS;
                }
                // The result is only logged; the card changes only when a later sync reads the new
                // state.
                device.changeMode(mode, result -> {
                    Log.logger().debug("changeMode: {}", result);
                });
            }
        }
    }

    public void changeSpeed(int desc) {
        if (speedItemBean.text != desc) {
            if (device != null) {
                FreshAirSystem.WindSpeed mode;
                // Any id other than the high string maps to LOW.
                if (desc == R.string.fresh_air_system_speed_high) {
                    mode = FreshAirSystem.WindSpeed.HIGH;
                } else {
                    mode = FreshAirSystem.WindSpeed.LOW;
                }
                device.changeWindSpeed(mode, result -> {
                    Log.logger().debug("changeSpeed: {}", result);
                });
            }
        }
    }
}
