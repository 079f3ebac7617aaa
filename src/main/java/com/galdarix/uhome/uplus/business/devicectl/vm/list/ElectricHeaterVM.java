/*
 * Keeps the list-row view state of an electric water heater in step with the device, and sends
 * power, temperature and scene commands to it. init builds the button beans once. Each
 * syncDeviceData first resets them to a disabled grey state. Then, only when the device is online
 * and cached, it copies power, the mid-temperature flag, the scene and both temperatures from the
 * device into fields and beans. The exec methods act on the cached device and pass this VM as the
 * callback, and the getters return what the last sync produced.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeaterElectric;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

public class ElectricHeaterVM extends AbsDeviceVM {

    //是否开关机(this)
    private boolean mIsPower;

    //是否中温保存模式(this)
    private boolean mIsMidTemperatureSave = false;

    //目标温度
    private int mTargetTemp;

    //当前温度
    private int mRealTemp;

    //当前模式
    private ItemButtonBean modeVM;

    /**
     * Choice bean for the normal-heating scene; modeVM takes its text and icon when the device
     * reports NORMAL_HEAT_SCENE or NONE_THIS_SCENE.
     */
    private ItemButtonBean modeVMShrs;

    //模式 浴缸
    private ItemButtonBean modeVMYg;

    /**
     * Choice bean for BATH_HEAT_SCENE; it has the same device_mode_ly text and icon that modeVM
     * starts with.
     */
    private ItemButtonBean modeVMLy;

    //模式集合
    private List<ItemButtonBean> mModeList;

    //开关机按钮
    private ItemButtonBean powerVM;

    //场景
    private String mSecne;

    //HeaterElectric(this)
    private HeatElectricMachine1 mHeaterElectric;

    public ElectricHeaterVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public boolean isPower() {
        return mIsPower;
    }

    @Override
    protected void init() {

        mModeList = new ArrayList<>();

        // modeVM is the single summary button; it starts with the bath text and icon on a
        // blue-more background, but each sync restyles it and, for the listed scenes, replaces its
        // text and icon.
        modeVM = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_blue_more);
        modeVMShrs = new ItemButtonBean(R.string.device_mode_shrs, R.drawable.device_mode_shre, R.drawable.icon_bg_gray);
        modeVMLy = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_gray);
        modeVMYg = new ItemButtonBean(R.string.device_mode_yg, R.drawable.device_mode_yg, R.drawable.icon_bg_gray);

        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.rangehood_icon_online);
        // Insertion order fixes the order that getModeList returns: normal heating, bath, bathtub.
        mModeList.add(modeVMShrs);
        mModeList.add(modeVMLy);
        mModeList.add(modeVMYg);
        
    }

    @Override
    protected void syncDeviceData() {
        // The device is cached once; later syncs reuse mHeaterElectric without checking the type
        // again.
        if(mHeaterElectric == null && getUpDevice() instanceof HeaterElectric) {
            mHeaterElectric = (HeatElectricMachine1) getUpDevice();
        }

        // Reset runs before the online check, so an offline or unbound device leaves every bean
        // unselected, disabled and grey, while the power, mid-save and temperature fields keep
        // their last values.
        resetVMState();

        if(this.isOnline() && mHeaterElectric != null) {

            mIsPower = mHeaterElectric.isPower();
            mIsMidTemperatureSave = mHeaterElectric.isMidTemperatureSave();

            powerVM.isEnable = true;

            setDeviceIcon(R.drawable.rangehood_icon_online);

            // When powered, modeVM becomes enabled and blue; when off it stays disabled from the
            // reset and only the power icon is set.
            if(mIsPower) {
                modeVM.isEnable = true;
                modeVM.background = R.drawable.icon_bg_blue_more;
                modeVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            }
            else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            // For the listed scenes, exactly one of the three choice beans is marked selected and
            // modeVM mirrors its text and icon; NONE_THIS_SCENE is shown as normal heating.
            switch (mHeaterElectric.getSceneModeEnum()) {
                case NONE_THIS_SCENE:
                case NORMAL_HEAT_SCENE:
                    modeVMShrs.isSelect = true;
                    modeVM.text = modeVMShrs.text;
                    modeVM.icon = modeVMShrs.icon;
                    break;
                case BATH_HEAT_SCENE:
                    modeVMLy.isSelect = true;
                    modeVM.text = modeVMLy.text;
                    modeVM.icon = modeVMLy.icon;
                    break;
                case BATHTUB_HEAD_SCENE:
                    modeVMYg.isSelect = true;
                    modeVM.text = modeVMYg.text;
                    modeVM.icon = modeVMYg.icon;
                    break;
            }

            // Attribute values are read by name and parsed with NumberConert.parseInt into the
            // target and current temperature fields.
            mTargetTemp = NumberConert.parseInt(mHeaterElectric.getAttributeByName("206002").value());

            mRealTemp = NumberConert.parseInt(mHeaterElectric.getAttributeByName("606001").value());
        }
    }

    public void execPower() {
        if(mHeaterElectric != null) {
            // Sends the inverse of the last synced power state, so a press before any online sync
            // sends on (false inverted).
            mHeaterElectric.execpPower(!mIsPower, this);
        }
    }

    public void execTemperature(int temp) {
        if(mHeaterElectric != null) {
            mHeaterElectric.execTemperature(String.valueOf(temp), this);
        }
    }

    public void execMode(int desc) {
        // A request for the scene modeVM already shows is skipped, and desc is compared with
        // modeVM.text, so callers pass a mode's string resource id: device_mode_yg while showing
        // device_mode_ly sends BATHTUB_HEAD_SCENE. Any other id sends nothing.
        if(modeVM.text != desc && mHeaterElectric != null) {

            switch (desc) {
                case R.string.device_mode_ly:
                    mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.BATH_HEAT_SCENE, this);
                    break;

                case R.string.device_mode_shrs:
                    mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.NORMAL_HEAT_SCENE, this);
                    break;

                case R.string.device_mode_yg:
                    mHeaterElectric.execSceneMode(HeaterElectric.SceneModeEnum.BATHTUB_HEAD_SCENE, this);
                    break;
            }

        }
    }

    public int getTargetTemperature() {

        return mTargetTemp;
    }

    public int getRealTemperature() {
        return mRealTemp;
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    private void resetVMState() {
        for(ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        modeVM.isEnable = false;
        powerVM.isEnable = false;

        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;

        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public boolean isTempEnable() {
        // Temperature control is enabled only when status isn't OFFLINE, the heater is on and
        // mid-temperature save is off; for example, online and powered with mid-save on gives
        // false.
        return !(getStatus() == Status.OFFLINE || !mIsPower || mIsMidTemperatureSave);

    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public String getScene() {
        return mSecne;
    }

    /**
     * 判断目标温度是否合法范围
     */
    public boolean isValidTemperature(int temperature) {
        // When mSecne equals "306001" the accepted range is 40 to 65 inclusive, otherwise 35 to
        // 75; a null mSecne takes the wider range, so 38 passes there but fails the narrow one.
        return "306001".equals(mSecne)
                ? (temperature >= 40 && temperature <= 65)
                : (temperature >= 35 && temperature <= 75);
    }

}
