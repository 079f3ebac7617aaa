/*
 * Keeps the Q3 blender's card state in mutable ItemButtonBean objects: one for power, one
 * summarising the current mode, and twelve mode entries in a fixed order for the popup grid. init
 * builds these beans once. Each syncDeviceData first resets them to a gray, disabled, unselected
 * state. Only when the device is online and is a HighSpeedBlenderQ3 does it then enable them, read
 * speed or time, and mark the current mode. execMode works in the other direction, mapping a
 * mode's string resource back to a ModeEnum and sending it to the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.list;

import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlenderQ3;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlenderQ3.ModeEnum;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HighSpeedBlenderQ3VM extends AbsDeviceVM {

    private static final String TAG = HighSpeedBlenderQ3VM.class.getSimpleName();

    private HighSpeedBlenderQ3 device;
    private List<ItemButtonBean> mModeList;

    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMGrain;
    private ItemButtonBean modeVMRice;
    private ItemButtonBean modeVMPorridge;
    private ItemButtonBean modeVMSoup;
    private ItemButtonBean modeVMStewing;
    private ItemButtonBean modeVMGrind;
    private ItemButtonBean modeVMFruits;
    private ItemButtonBean modeVMSandIce;
    private ItemButtonBean modeVMWarm;
    private ItemButtonBean modeVMOff;
    private ItemButtonBean modeVMMilkShake;
    private ItemButtonBean modeVMYunShiPu;
    /**
     * Decides what syncDevicePropites reads: speed when true, minutes and seconds when false. The
     * values that are not read keep whatever they held before.
     */
    private boolean speedOrT;
    private int speed;
    private int timeSS;
    private int timeMM;

    public HighSpeedBlenderQ3VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // 工作状态
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.icon_devicelist_blender);
        initModePop();
    }

    private void initModePop() {
        // modeVM is the summary bean the card shows. It starts with the generic work-mode label,
        // and syncModeData copies the text and icon of the selected entry into it.
        modeVM = new ItemButtonBean(R.string.work_mode, R.color.light_gray, R.drawable.airventilator_sleep, R.drawable.icon_bg_gray);

        modeVMGrain = new ItemButtonBean(R.string.mode_grain, R.color.light_gray, R.drawable.clean_grain, R.drawable.icon_bg_gray);
        modeVMRice = new ItemButtonBean(R.string.mode_rice, R.color.light_gray, R.drawable.mode_rice, R.drawable.icon_bg_gray);
        modeVMPorridge = new ItemButtonBean(R.string.mode_porridge, R.color.light_gray, R.drawable.mode_porridge, R.drawable.icon_bg_gray);
        modeVMSoup = new ItemButtonBean(R.string.mode_soup, R.color.light_gray, R.drawable.mode_soup, R.drawable.icon_bg_gray);

        modeVMStewing = new ItemButtonBean(R.string.mode_stewing, R.color.light_gray, R.drawable.mode_stewing, R.drawable.icon_bg_gray);
        modeVMGrind = new ItemButtonBean(R.string.mode_grind, R.color.light_gray, R.drawable.mode_grind, R.drawable.icon_bg_gray);
        modeVMFruits = new ItemButtonBean(R.string.mode_fruits, R.color.light_gray, R.drawable.clean_fruit, R.drawable.icon_bg_gray);

        modeVMMilkShake = new ItemButtonBean(R.string.mode_milkshake, R.color.light_gray, R.drawable.mode_milkshake, R.drawable.icon_bg_gray);
        modeVMSandIce = new ItemButtonBean(R.string.mode_sandice, R.color.light_gray, R.drawable.mode_sandice, R.drawable.icon_bg_gray);
        modeVMWarm = new ItemButtonBean(R.string.mode_warm, R.color.light_gray, R.drawable.mode_warm, R.drawable.icon_bg_gray);

        modeVMYunShiPu = new ItemButtonBean(R.string.mode_yunshipu, R.color.light_gray, R.drawable.mode_yunshipu, R.drawable.icon_bg_gray);
        modeVMOff = new ItemButtonBean(R.string.mode_off, R.color.light_gray, R.drawable.airventilator_sleep, R.drawable.icon_bg_gray);

        // The order of adds is the grid order, and the controller maps a click position straight
        // into this list. Yunshipu is position 10 and off is position 11, so reordering changes
        // which mode each cell sends.
        mModeList = new ArrayList<ItemButtonBean>();
        mModeList.add(modeVMGrain);
        mModeList.add(modeVMRice);
        mModeList.add(modeVMPorridge);
        mModeList.add(modeVMSoup);
        mModeList.add(modeVMStewing);
        mModeList.add(modeVMGrind);
        mModeList.add(modeVMFruits);
        mModeList.add(modeVMMilkShake);
        mModeList.add(modeVMSandIce);
        mModeList.add(modeVMWarm);
        mModeList.add(modeVMYunShiPu);
        mModeList.add(modeVMOff);

    }

    @Override
    protected void syncDeviceData() {
        // The device is cast once and cached. If getDevice is not a HighSpeedBlenderQ3, the field
        // stays null and the online branch below is skipped.
        if (device == null && getDevice() instanceof HighSpeedBlenderQ3) {
            device = (HighSpeedBlenderQ3) getDevice();
        }

        // The reset runs first, so an offline device or a missing device leaves every bean gray,
        // disabled and unselected, and the previous selection is cleared before the new one is
        // marked. modeVM is not reset for text and icon, so it keeps the last mode it showed.
        resetVMState();
        if (isOnline()&& null != device) {
            speedOrT = device.isSpeedOrT();
	        powerVM.isEnable=true;
            setDeviceIcon(R.drawable.icon_devicelist_blender);
            // syncDeviceStatus enables and colors the summary bean before syncModeData marks the
            // selected entry and copies that entry's text and icon.
            syncDeviceStatus();
            syncDevicePropites();
            syncModeData();
        }

    }

    private void syncDevicePropites() {
        if(speedOrT){
            speed = device.getSpeed();
        }else{
            timeMM = device.getTimeMM();
            timeSS = device.getTimeSS();
        }

    }

    /**
     * Clears only the isSelect flag on every mode entry; isEnable is left as it is.
     */
    private void syncBtnEnable() {
        for (ItemButtonBean mode : mModeList) {
            mode.isSelect = false;
        }
    }

    private void syncDeviceStatus() {
        if (isOnline()) {
            modeVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void syncModeData() {
        // GRAIN through SOUP are handled here and every other value goes to syncModeOther, so at
        // most one entry becomes selected. For example, RICE selects modeVMRice and the card then
        // shows the mode_rice text and drawable.
        ModeEnum mode =  device.getMode();
        switch (mode) {
            case GRAIN:
                modeVMGrain.isSelect = true;
                modeVM.text = modeVMGrain.text;
                modeVM.icon = modeVMGrain.icon;
                break;
            case RICE:
                modeVMRice.isSelect = true;
                modeVM.text = modeVMRice.text;
                modeVM.icon = modeVMRice.icon;
                break;
            case PORRIDGE:
                modeVMPorridge.isSelect = true;
                modeVM.text = modeVMPorridge.text;
                modeVM.icon = modeVMPorridge.icon;
                break;
            case SOUP:
                modeVMSoup.isSelect = true;
                modeVM.text = modeVMSoup.text;
                modeVM.icon = modeVMSoup.icon;
                break;

            default:
                syncModeOther(mode);
                break;
        }
    }

    private void syncModeOther(ModeEnum mode) {
        switch (mode) {

            case STEWING:
                modeVMStewing.isSelect = true;
                modeVM.text = modeVMStewing.text;
                modeVM.icon = modeVMStewing.icon;
                break;
            case GRIND:
                modeVMGrind.isSelect = true;
                modeVM.text = modeVMGrind.text;
                modeVM.icon = modeVMGrind.icon;
                break;
            case FRUITS:
                modeVMFruits.isSelect = true;
                modeVM.text = modeVMFruits.text;
                modeVM.icon = modeVMFruits.icon;
                break;
            case MILKSHAKE:
                modeVMMilkShake.isSelect = true;
                modeVM.text = modeVMMilkShake.text;
                modeVM.icon = modeVMMilkShake.icon;
                break;
            case SANDICE:
                modeVMSandIce.isSelect = true;
                modeVM.text = modeVMSandIce.text;
                modeVM.icon = modeVMSandIce.icon;
                break;
            case WARM:
                modeVMWarm.isSelect = true;
                modeVM.text = modeVMWarm.text;
                modeVM.icon = modeVMWarm.icon;
                break;
            case OFF:
                modeVMOff.isSelect = true;
                modeVM.text = modeVMOff.text;
                modeVM.icon = modeVMOff.icon;
                break;
            case OTHER://云食谱定义为OTHER
                modeVMYunShiPu.isSelect = true;
                modeVM.text = modeVMYunShiPu.text;
                modeVM.icon = modeVMYunShiPu.icon;
                break;
            // Any value not listed leaves no entry selected, and modeVM keeps its previous text
            // and icon.
            default:
                break;
        }
    }

    public void execMode(int desc) {
        // The requested mode is compared with the summary bean's text, so choosing the mode
        // already shown sends nothing; with RICE active, execMode(R.string.mode_rice) returns
        // without a command.
        if (modeVM.text != desc) {
	        HighSpeedBlenderQ3 blender = (HighSpeedBlenderQ3) getDevice();
            HashMap<Integer, ModeEnum> keyMap = getExecKeyMap();
            // The map has no key for mode_yunshipu. The controller never passes that key, because
            // for the yunshipu entry it only dismisses the popup.
            ModeEnum modeEnum = keyMap.get(desc);
            blender.execProg(modeEnum);
        }
    }

    /**
     * A new map is built on every call. It holds eleven string-to-mode pairs, the reverse of
     * syncModeData's cases except OTHER.
     */
    private HashMap<Integer, ModeEnum> getExecKeyMap() {
        HashMap<Integer, ModeEnum> map = new HashMap<Integer, ModeEnum>();
        map.put(R.string.mode_grain, ModeEnum.GRAIN);
        map.put(R.string.mode_rice, ModeEnum.RICE);
        map.put(R.string.mode_porridge, ModeEnum.PORRIDGE);
        map.put(R.string.mode_soup, ModeEnum.SOUP);

        map.put(R.string.mode_stewing, ModeEnum.STEWING);
        map.put(R.string.mode_grind, ModeEnum.GRIND);
        map.put(R.string.mode_fruits, ModeEnum.FRUITS);

        map.put(R.string.mode_milkshake, ModeEnum.MILKSHAKE);
        map.put(R.string.mode_sandice, ModeEnum.SANDICE);
        map.put(R.string.mode_warm, ModeEnum.WARM);

        map.put(R.string.mode_off, ModeEnum.OFF);
        return map;
    }

    private void resetVMState() {
        syncBtnEnable();

        modeVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;

        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * Returns the live bean rather than a snapshot, so callers see every later sync change.
     */
    public ItemButtonBean getMode() {
        return modeVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

	public boolean isSpeedOrT()
	{
		return speedOrT;
	}

	public int getSpeed()
	{
		return speed;
	}

	public int getTimeSS()
	{
		return timeSS;
	}

	public int getTimeMM()
	{
		return timeMM;
	}
}
