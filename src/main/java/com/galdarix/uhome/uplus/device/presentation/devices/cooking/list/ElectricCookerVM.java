/*
 * Turns an ElectricCooker device into display text and ItemButtonBean states for the rice-cooker
 * card, and forwards the card's commands to the device. Each getter reads the device live through
 * getElectricCookerDevice, which throws when the device is missing or is not an ElectricCooker.
 * Button beans are built fresh on every call from the online, standby and started states. Their
 * index field is a state code and not a list position. isAlarm and getWifiIcon first refresh
 * device state and basic data, so calling them has side effects.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectricCooker;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class ElectricCookerVM extends AbsDeviceVM {

    private Activity activity;

    public ElectricCookerVM(Activity activity,DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.activity = activity;
        // Basic data is synced once here; isAlarm and getWifiIcon sync it again each time they are
        // called.
        syncBasicData();
    }

    @Override
    protected void syncDeviceData() {}

    @Override
    protected void init() {}

    @Override
    protected boolean isUpdateAfterInit() {
        return false;
    }

    @Override
    public int getDeviceIcon() {
        return R.drawable.ic_devicelist_electriccooker_select;
    }

    /**
     * Falls back to the device's own name when the display name is empty, and appends the position
     * in parentheses: "Cooker" at "Kitchen" gives "Cooker(Kitchen)".
     */
    public String getDeviceName() {
        String deviceName = getDeviceInfo().getBasic().getDisplayName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getDevice().getName();
        }
        String deviceLocal = "";
        // If reading the position throws, the failure is only logged and the name is returned
        // without the suffix.
        try {
            deviceLocal = getDeviceInfo().getBasic().getPosition();
        } catch (Exception x) {
            Log.logger().debug("", "refreshDeviceName Exception=" + x);
        }
        if (!TextUtils.isEmpty(deviceLocal)) {
            deviceName = deviceName + "(" + deviceLocal + ")";
        }
        return deviceName;
    }

    @Override
    public String getMac() {
        return getElectricCookerDevice().getMac();
    }
    @Override
    public boolean isAlarm() {
        // Refreshes the device state and basic data first, so the status compared below is
        // current.
        getElectricCookerDevice().setDeviceState();
        syncBasicData();
        UpDeviceStatus alarm=getElectricCookerDevice().getDeviceStatus();
        return alarm== UpDeviceStatus.ALARM;
    }

    public int getWifiIcon() {
        getElectricCookerDevice().setDeviceState();
        syncBasicData();
        return getDeviceStatusIcon();
    }

    public String getRemainTimeText(){
        // Wraps the remaining minutes in a fixed Chinese label, e.g. 25 gives "烹饪剩余25分钟".
        return "烹饪剩余"+getElectricCookerDevice().getRemainTime()+"分钟";
    }

    public boolean isStandby() {
        return getElectricCookerDevice().isStandby();
    }

    /**
     * 当前程序
     */
    public ItemButtonBean getCurrentProgramButton() {

        // Default bean for the alpha-rice program; when online and the device reports a taste,
        // that taste's bean replaces it so the button shows the taste.
        ItemButtonBean itemButtonBean = new ItemButtonBean(R.string.pro_alpha, R.drawable.alpha_proc, R.drawable.device_main_ctl_ic_bg);
        if (isOnline()) {
            if (getCurrentTaste() != null) {
                itemButtonBean = getCurrentTaste();
            }
            // State codes written into index: 0 standby (enabled and selected), 1 alpha-rice
            // running, 2 another program running, -1 offline. Only standby enables the button.
            if (isStandby()) {
                itemButtonBean.isEnable = true;
                itemButtonBean.isSelect = true;
                itemButtonBean.index = 0;
            } else {
                if (getElectricCookerDevice().isAlphaRiceProgram()) {
                    itemButtonBean.isEnable = false;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = 1;
                } else {
                    itemButtonBean.isEnable = false;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = 2;
                }
            }
        } else {
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * 所有的口感
     */
    public List<ItemButtonBean> getAllTasteButton() {
        // One bean per taste the device offers, each enabled and unselected, with index set to the
        // taste's TasteProcedure index. New beans each call let callers mark isSelect without
        // affecting later calls.
        List<ItemButtonBean> itemButtonBeens = new ArrayList<>();
        List<ElectricCooker.TasteProcedure> allTaste = getElectricCookerDevice().getAllTaste();
        for (int i = 0; i < allTaste.size(); ++i) {
            ItemButtonBean itemButtonBean = null;
            switch (allTaste.get(i)) {
                case AROMATIC:
                    itemButtonBean = new ItemButtonBean(R.string.pro_aromatic, R.drawable.electriccooker_aromatic, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = ElectricCooker.TasteProcedure.AROMATIC.getIndex();
                    break;
                case SOFT:
                    itemButtonBean = new ItemButtonBean(R.string.pro_soft, R.drawable.electriccooker_soft, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = ElectricCooker.TasteProcedure.SOFT.getIndex();
                    break;
                case STICKY:
                    itemButtonBean = new ItemButtonBean(R.string.pro_sticky, R.drawable.electriccooker_sticky, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = ElectricCooker.TasteProcedure.STICKY.getIndex();
                    break;
                default:
                    break;
            }
            itemButtonBeens.add(itemButtonBean);
        }

        return itemButtonBeens;
    }

    /**
     * 当前口感
     */
    public ItemButtonBean getCurrentTaste() {
        // Returns null when the device reports no current taste; callers must check for this.
        ItemButtonBean itemButtonBean = null;
        ElectricCooker.TasteProcedure currentTaste = getElectricCookerDevice().getCurrentTaste();
        if (currentTaste != null) {
            switch (currentTaste) {
                case AROMATIC:
                    itemButtonBean = new ItemButtonBean(R.string.pro_aromatic, R.drawable.electriccooker_aromatic, R.drawable.device_main_ic_bg);
                    itemButtonBean.index = ElectricCooker.TasteProcedure.AROMATIC.getIndex();
                    break;
                case SOFT:
                    itemButtonBean = new ItemButtonBean(R.string.pro_soft, R.drawable.electriccooker_soft, R.drawable.device_main_ic_bg);
                    itemButtonBean.index = ElectricCooker.TasteProcedure.SOFT.getIndex();
                    break;
                case STICKY:
                    itemButtonBean = new ItemButtonBean(R.string.pro_sticky, R.drawable.electriccooker_sticky, R.drawable.device_main_ic_bg);
                    itemButtonBean.index = ElectricCooker.TasteProcedure.STICKY.getIndex();
                    break;
                default:
                    break;
            }
        }
        return itemButtonBean;
    }

    /**
     * 启动/暂停按钮属性
     */
    public ItemButtonBean getStartPauseButton(boolean isTasteOK) {
        // Every branch uses the same text and images; only the flags and the state code differ: 0
        // already started (disabled), 1 idle with a taste (enabled), 2 idle without a taste
        // (disabled), -1 offline.
        ItemButtonBean itemButtonBean = null;
        if (isOnline()) {
            if (getElectricCookerDevice().getCurrentStartStatus()) {
                itemButtonBean = new ItemButtonBean(R.string.pro_start, R.drawable.wash_c8_start, R.drawable.device_main_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = 0;
            } else {
                itemButtonBean = new ItemButtonBean(R.string.pro_start, R.drawable.wash_c8_start, R.drawable.device_main_ic_bg);
                if (isTasteOK) {
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                    itemButtonBean.index = 1;
                } else {
                    itemButtonBean.isEnable = false;
                    itemButtonBean.isSelect = false;
                    itemButtonBean.index = 2;
                }
            }
        } else {
            itemButtonBean = new ItemButtonBean(R.string.pro_start, R.drawable.wash_c8_start, R.drawable.device_main_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * 取消按钮属性
     */
    public ItemButtonBean getCancelButton() {
        ItemButtonBean itemButtonBean = new ItemButtonBean(R.string.pro_cancel, R.drawable.electriccooker_cancel, R.drawable.device_main_ic_bg);
        // Cancel is enabled only while online and running.
        if (isOnline() && !isStandby()) {
            itemButtonBean.isEnable = true;
            itemButtonBean.isSelect = true;
        } else {
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
        }
        return itemButtonBean;
    }

    public void setProgram() {
        // isEnable is true only when online and in standby, so the command is sent only in that
        // state.
        if (getCurrentProgramButton().isEnable) {
            getElectricCookerDevice().setProgram();
        }
    }

    public void setTaste(int currentTaste) {
        // Converts the taste index from the grid back to a TasteProcedure before sending it.
        getElectricCookerDevice().setTaste(ElectricCooker.TasteProcedure.getTasteProcedure(currentTaste));

    }

    public void setStartPause(UpOperationCallback<UpStringResult> operateCallback) {
        getElectricCookerDevice().setStartPause(operateCallback);
    }

    public void setCancel(UpOperationCallback<UpStringResult> operateCallback) {
        getElectricCookerDevice().setCancel(operateCallback);
    }

    private ElectricCooker getElectricCookerDevice() {
        UpLegacyDevice device = getDevice();
        // The message carries the device id, or null when no device is set.
        if ((device == null) || (!(device instanceof ElectricCooker))) {
            String deviceId = device == null ? null : device.deviceId();
            throw new RuntimeException("Device['" + deviceId + "'] is not a UpDevice.");
        }
        return (ElectricCooker) device;
    }
}
