/*
 * Presents a rice-cooker device (the wrapped UpLegacyDevice, which must be an ElectricCooker) as
 * list-row data and forwards its commands. Nothing is cached: every getter reads the device afresh
 * through getElectricCookerDevice. Each button getter builds a new ItemButtonBean whose isEnable,
 * isSelect and index come from online state, standby, steam-out and the running program. isAlarm
 * and getWifiIcon first call setDeviceState and syncBasicData so their answer reflects the latest
 * device state. The set methods pass straight through to the device, and setProgram is gated on
 * the program button being enabled.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.ElectricCooker;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

/**
 * 电饭煲
 */
public class ElectricCookerVM extends AbsDeviceVM {

    private Activity activity;

    /**
     * All setup happens here: the init-update flag is cleared before setDevice, then syncBasicData
     * runs; init and syncDeviceData below are empty.
     */
    public ElectricCookerVM(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        setInitUpdate(false);
        setDevice(upDevice);
        syncBasicData();

    }

    @Override
    protected void init() {
    }

    @Override
    protected void syncDeviceData() {

    }

    @Override
    public int getDeviceIcon() {
        return R.drawable.ic_devicelist_electriccooker_select;
    }

    public String getDeviceName() {
        String deviceLocal = "";
        try {
            // The location comes from the cloud device cast to CloudExtendDevice; a failed cast or
            // any other exception is only logged and leaves the location empty.
            deviceLocal = ((CloudExtendDevice) getElectricCookerDevice().getCloudDevice()).getDeviceLoca();
        } catch (Exception x) {
            Log.d("", "refreshDeviceName Exception=" + x);
        }

        // Example: name "Cooker" with location "Kitchen" gives "Cooker(Kitchen)"; an empty
        // location returns the name alone.
        return !TextUtils.isEmpty(deviceLocal) ? getElectricCookerDevice().getName() + "(" + deviceLocal + ")" : getElectricCookerDevice().getName();

    }

    @Override
    public String getMac() {
        return getElectricCookerDevice().getMac();

    }

    @Override
    public boolean isAlarm() {
        // Refreshes the device's state and the base class's basic data before reading the status,
        // so the answer is current as of this call and true only for ALARM.
        getElectricCookerDevice().setDeviceState();
        syncBasicData();
        UpDeviceStatus deviceStatus = getElectricCookerDevice().getDeviceStatus();
        boolean alarm = (deviceStatus == UpDeviceStatus.ALARM);

        return alarm;

    }

    public int getWifiIcon() {
        getElectricCookerDevice().setDeviceState();
        syncBasicData();
        // Does the same refresh as isAlarm, so the icon the base class picks matches the current
        // state.
        return getDeviceStatusIcon();
    }

    public String getRemainTimeText() {
        // Plain concatenation with no formatting: a remaining time of 15 yields "烹饪剩余15分钟".
        return "烹饪剩余" + getElectricCookerDevice().getRemainTime() + "分钟";
    }

    public boolean isStandby() {
        return getElectricCookerDevice().isStandby();
    }

    public ItemButtonBean getCurrentProgramButton() {
        // Starts from the alpha-program button. When the cooker is online and a taste is set, the
        // taste's bean replaces it, but only its text and icons survive, because every branch
        // below overwrites isEnable, isSelect and index.
        ItemButtonBean currentButtonMode = new ItemButtonBean(R.string.pro_alpha,
                R.drawable.alpha_proc, R.drawable.device_main_ctl_ic_bg);

        // 电饭煲在线
        if (isOnline()) {
            if (getCurrentTaste() != null) {
                currentButtonMode = getCurrentTaste();
            }

            // 待机状态
            if (isStandby()) {
                if (getElectricCookerDevice().isSteamOut()) {
                    currentButtonMode.isEnable = false;
                    currentButtonMode.isSelect = false;
                    currentButtonMode.index = -1;
                } else {
                    currentButtonMode.isEnable = true;
                    currentButtonMode.isSelect = true;
                    currentButtonMode.index = 0;
                }

            } else if (getElectricCookerDevice().isAlphaRiceProgram()) { // 阿尔法模式
                currentButtonMode.isEnable = false;
                currentButtonMode.isSelect = false;
                currentButtonMode.index = 1;
            } else { // 非待机 非阿尔法模式
                currentButtonMode.isEnable = false;
                currentButtonMode.isSelect = false;
                currentButtonMode.index = 2;
            }

        } else { // 电饭煲离线

            currentButtonMode.isEnable = false;
            currentButtonMode.isSelect = false;
            currentButtonMode.index = -1;

        }

        return currentButtonMode;

    }

    public List<ItemButtonBean> getAllTasteButton() {
        List<ItemButtonBean> buttonBeans = new ArrayList<>();

        List<ElectricCooker.TasteProcedure> modeList = getElectricCookerDevice()
                .getAllTaste();

        // Builds one bean per taste in the device's order, each enabled and unselected. A value
        // outside the three cases adds null, so the list always has as many entries as modeList.
        for (int i = 0; i < modeList.size(); i++) {
            ItemButtonBean buttonMode = null;
            switch (modeList.get(i)) {
                case SOFT:
                    buttonMode = new ItemButtonBean(R.string.pro_soft,
                            R.drawable.electriccooker_soft,
                            R.drawable.device_main_ic_bg);
                    buttonMode.isEnable = true;
                    buttonMode.isSelect = false;
                    buttonMode.index = ElectricCooker.TasteProcedure.SOFT.getIndex();
                    break;
                case STICKY:
                    buttonMode = new ItemButtonBean(R.string.pro_sticky,
                            R.drawable.electriccooker_sticky,
                            R.drawable.device_main_ic_bg);
                    buttonMode.isEnable = true;
                    buttonMode.isSelect = false;
                    buttonMode.index = ElectricCooker.TasteProcedure.STICKY.getIndex();
                    break;
                case AROMATIC:
                    buttonMode = new ItemButtonBean(R.string.pro_aromatic,
                            R.drawable.electriccooker_aromatic,
                            R.drawable.device_main_ic_bg);
                    buttonMode.isEnable = true;
                    buttonMode.isSelect = false;
                    buttonMode.index = ElectricCooker.TasteProcedure.AROMATIC.getIndex();
                    break;

            }

            buttonBeans.add(buttonMode);
        }

        return buttonBeans;
    }

    public ItemButtonBean getCurrentTaste() {
        ElectricCooker.TasteProcedure tp = getElectricCookerDevice()
                .getCurrentTaste();

        ItemButtonBean currentButtonMode = null;
        // Returns null when the device reports no taste. Only index is set on the bean; isEnable
        // and isSelect are left as the bean's constructor made them.
        if (tp!=null) {


        switch (tp) {
            case SOFT:
                currentButtonMode = new ItemButtonBean(R.string.pro_soft,
                        R.drawable.electriccooker_soft,
                        R.drawable.device_main_ic_bg);
                currentButtonMode.index = ElectricCooker.TasteProcedure.SOFT.getIndex();

                break;
            case STICKY:
                currentButtonMode = new ItemButtonBean(
                        R.string.pro_sticky,
                        R.drawable.electriccooker_sticky,
                        R.drawable.device_main_ic_bg);
                currentButtonMode.index = ElectricCooker.TasteProcedure.STICKY.getIndex();
                break;
            case AROMATIC:
                currentButtonMode = new ItemButtonBean(
                        R.string.pro_aromatic,
                        R.drawable.electriccooker_aromatic,
                        R.drawable.device_main_ic_bg);
                currentButtonMode.index = ElectricCooker.TasteProcedure.AROMATIC.getIndex();
                break;


        }

        }
        return currentButtonMode;
    }

    public ItemButtonBean getStartPauseButton(boolean isTasteOK) {
        ItemButtonBean startPause;
        // 电饭煲在线
        if (isOnline()) {
            // The same start bean is built in every branch and only the flags differ. Codes are 0
            // when start is already pressed, 1 when released with a taste chosen (the only enabled
            // case), 2 when released without a taste, and -1 when offline.
            boolean b = getElectricCookerDevice().getCurrentStartStatus();
            // 开始键按下
            if (b) {
                startPause = new ItemButtonBean(R.string.pro_start,
                        R.drawable.wash_c8_start,
                        R.drawable.device_main_ic_bg);
                startPause.isEnable = false;
                startPause.isSelect = false;
                startPause.index = 0;
            } else {  // 抬起状态
                startPause = new ItemButtonBean(R.string.pro_start,
                        R.drawable.wash_c8_start,
                        R.drawable.device_main_ic_bg);
                // 口味选择完成
                if (isTasteOK) {
                    startPause.isEnable = true;
                    startPause.isSelect = true;
                    startPause.index = 1;
                } else { // 其它

                    startPause.isEnable = false;
                    startPause.isSelect = false;
                    startPause.index = 2;
                }

            }

        } else { // 电饭煲离线
            startPause = new ItemButtonBean(R.string.pro_start,
                    R.drawable.wash_c8_start,
                    R.drawable.device_main_ic_bg);
            startPause.isEnable = false;
            startPause.isSelect = false;
            startPause.index = -1;
        }

        return startPause;
    }

    public ItemButtonBean getCancelButton() {

        ItemButtonBean cancel = new ItemButtonBean(R.string.pro_cancel,
                R.drawable.electriccooker_cancel,
                R.drawable.device_main_ic_bg);

        // 设备在线&&处于烹饪中时
        if (isOnline() && !isStandby()) {

            cancel.isEnable = true;
            cancel.isSelect = true;
        } else {
            cancel.isEnable = false;
            cancel.isSelect = false;
        }

        return cancel;
    }


    // 设置阿尔法模式
    public void setProgram() {

        // Rebuilds the program button to decide, so the alpha program is sent only from standby
        // without steam out (index 0).
        if (getCurrentProgramButton().isEnable) {
            getElectricCookerDevice().setProgram();
        }

    }

    // 口味选择设置
    public void setTaste(int index) {
        // The index is mapped to a TasteProcedure by getTasteProcedure and sent as is; no online
        // or standby check is made here.
        ElectricCooker.TasteProcedure tase = ElectricCooker.TasteProcedure.getTasteProcedure(index);
        getElectricCookerDevice().setTaste(tase);
    }

    // 烹饪开始/暂停设置
    public void setStartPause(UpOperationCallback<UpStringResult> callback) {
        // No state check is made here; the callback receives the device's result.
        getElectricCookerDevice().setStartPause(callback);

    }

    // 取消
    public void setCancel(UpOperationCallback<UpStringResult> callback) {
        getElectricCookerDevice().setCancel(callback);
    }

    /**
     * Every accessor goes through this cast. A null device, or one that is not an ElectricCooker,
     * throws a RuntimeException naming the device id (or null when there is no device).
     */
    private ElectricCooker getElectricCookerDevice() {
        UpLegacyDevice device = getDevice();
        if (device == null || !(device instanceof ElectricCooker)) {
            throw new RuntimeException("Device['" + (device == null ? null : device.deviceId())
                    + "'] is not a UpLegacyDevice.");
        }
        return  (ElectricCooker) device;
    }



}
