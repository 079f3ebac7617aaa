/*
 * View model behind the fridge list card. initViewModel decides once which mode buttons and
 * temperature readings exist, based on the device's attributes. syncEngineData then enables each
 * mode button when its attribute is writable and paints it blue only when it is also on.
 * resetViewModel returns every mode button to a disabled gray state. The temperature getters and
 * the change methods read and write attributes named in FridgeAllDevKV.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.logic.model.Attribute;

public class FridgeAllDevVM extends AbsEngineVM implements
        FridgeAllDevKV {

    // 界面 命令 展示的ViewModel
    private ItemButtonBean powerVM;
    private ItemButtonBean controlVM;
    private ItemButtonBean fastCoolVM;    //icon 速冷 /速冻/ 智能
    private ItemButtonBean fastFreezeVM;
    private ItemButtonBean aiVM;


    private boolean isShowFastCool;     //是否显示速冷
    private boolean isShowFastFreeze;     //是否显示速冻
    private boolean isShowAi;     //是否显示智能
    private boolean isShowControl;     //控制按钮
    private boolean isShowCoolTemperature;
    private boolean isShowChangeTemperature;
    private boolean isShowFreezeTemperature;

    public FridgeAllDevVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // The card icon depends only on the type id, so it is chosen once here rather than on each
        // sync.
        setDeviceIconByTypeId(getDeviceInfo().getTypeId());
        fastCoolVM = new ItemButtonBean(
                R.string.alldev_fridge_mode_sl,
                R.drawable.fridge_all_dev_fast_cold_nor,
                R.drawable.icon_bg_gray
        );
        fastFreezeVM = new ItemButtonBean(
                R.string.alldev_fridge_mode_sd,
                R.drawable.fridge_all_dev_fast_frozen_nor,
                R.drawable.icon_bg_gray
        );
        aiVM = new ItemButtonBean(
                R.string.alldev_fridge_mode_jn,
                R.drawable.fridge_all_dev_intelligence,
                R.drawable.icon_bg_gray
        );
        // The -1 entries mark parts that the controller's refresh skips, because it applies only
        // values above zero.
        powerVM = new ItemButtonBean(
                -1,
                -1,
                R.drawable.icon_device_list_power_off,
                -1
        );
        // Stays blue in every state, and resetViewModel keeps it enabled.
        controlVM = new ItemButtonBean(
                R.string.detail,
                R.color.device_font_blue,
                R.drawable.waterclarifier_detail,
                R.drawable.icon_bg_blue
        );
    }

    @Override
    protected boolean initViewModel() {
        // Presence of an attribute, not its readability or value, decides what the card shows;
        // syncEngineData does not recompute these flags.
        isShowFastCool = hasAttribute(KEY_QUICKCOOLING);
        isShowFastFreeze = hasAttribute(KEY_QUICKFREEZE);
        isShowAi = hasAttribute(KEY_AI);
        isShowCoolTemperature = hasAttribute(KEY_COOLING_REAL_TEMP);
        isShowChangeTemperature = hasAttribute(KEY_VTROOM_TEMPERATURE);
        isShowFreezeTemperature = hasAttribute(KEY_FREEZING_REAL_TEMP);
        //速冷、速冻、智能都不存在时，显示控制按钮
        isShowControl = !isShowFastCool && !isShowFastFreeze && !isShowAi;
        // Always reports success, even when none of these attributes exist.
        return true;
    }


    @Override

    protected void syncEngineData() {
        //数据初始化
        //电源状态
        powerVM.isEnable = true;
        //速冷状态
        fastCoolVM.isEnable = canSetupFastCool();
        // A button is highlighted only when it is writable and its attribute reads "true"; a
        // read-only attribute that is on still shows disabled and gray.
        updateByStatus(fastCoolVM, fastCoolVM.isEnable && isFastCoolOn());
        //速冻状态
        fastFreezeVM.isEnable = canSetupFastFreeze();
        updateByStatus(fastFreezeVM, fastFreezeVM.isEnable && isFastFreezeOn());
        //智能
        aiVM.isEnable = canSetupAi();
        updateByStatus(aiVM, aiVM.isEnable && isAiOn());

    }

    @Override
    protected void resetViewModel() {
        //清状态
        fastCoolVM.isEnable = false;
        fastFreezeVM.isEnable = false;
        aiVM.isEnable = false;
        powerVM.isEnable = false;
        // controlVM is the only button left enabled after a reset, which keeps the detail button
        // clickable.
        controlVM.isEnable = true;

        // Reset uses light_gray text, while updateByStatus paints off buttons with
        // device_font_gray.
        fastCoolVM.background = (R.drawable.icon_bg_gray);
        fastCoolVM.textColor = R.color.light_gray;
        fastFreezeVM.background = (R.drawable.icon_bg_gray);
        fastFreezeVM.textColor = R.color.light_gray;
        aiVM.background = R.drawable.icon_bg_gray;
        aiVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }


    @Override
    protected boolean checkPower() {
        // The base class's power check is answered by the onOffStatus attribute reading "true".
        return isPowerOn();
    }

    private void setDeviceIconByTypeId(String typeId) {
        // Middle code 33 selects one icon, and every other code the lookup returns falls to the
        // default icon.
        int deviceClassifyMiddleCodeByTypeId = DeviceTypeClassify.getDeviceClassifyMiddleCodeByTypeId(typeId);
        int drawableId;

        switch (deviceClassifyMiddleCodeByTypeId) {
            case 33:
                drawableId = R.drawable.icon_bx408_blue;
                break;
            default:
                drawableId = R.drawable.icon_bx_blue;
                break;
        }
        setDeviceIcon(drawableId);
    }

    private void updateByStatus(ItemButtonBean buttonVM, boolean onOff) {
        if (onOff) {
            buttonVM.background = R.drawable.icon_bg_blue;
            buttonVM.textColor = R.color.device_font_blue;
        } else {
            buttonVM.background = R.drawable.icon_bg_gray;
            buttonVM.textColor = R.color.device_font_gray;
        }
    }

    //Methods
    public boolean isPowerOn() {
        // Only the exact string "true" counts as on; the fallback "false", other text and
        // different casing all give false. The other three on checks follow the same rule.
        String onOff = getAttributeValue(KEY_POWER_STATUS, VALUE_OFF);
        return TextUtils.equals(onOff, VALUE_ON);
    }

    public boolean isFastCoolOn() {
        String onOff = getAttributeValue(KEY_QUICKCOOLING, VALUE_OFF);
        return TextUtils.equals(onOff, VALUE_ON);
    }

    public boolean isFastFreezeOn() {
        String onOff = getAttributeValue(KEY_QUICKFREEZE, VALUE_OFF);
        return TextUtils.equals(onOff, VALUE_ON);
    }

    public boolean isAiOn() {
        String onOff = getAttributeValue(KEY_AI, VALUE_OFF);
        return TextUtils.equals(onOff, VALUE_ON);
    }

    public boolean isShowFastCool() {
        return isShowFastCool;
    }

    public boolean isShowFastFreeze() {
        return isShowFastFreeze;
    }

    public boolean isShowControl() {
        return isShowControl;
    }

    public boolean isShowAi() {
        return isShowAi;
    }

    public boolean isShowCoolTemperature() {
        return isShowCoolTemperature;
    }

    public boolean isShowChangeTemperature() {
        return isShowChangeTemperature;
    }

    public boolean isShowFreezeTemperature() {
        return isShowFreezeTemperature;
    }

    public boolean canSetupFastCool() {
        // A missing attribute and a read-only one both mean the mode cannot be set.
        Attribute attr = getAttributeByName(KEY_QUICKCOOLING);
        return attr != null && attr.isWritable();
    }

    public boolean canSetupFastFreeze() {
        Attribute attr = getAttributeByName(KEY_QUICKFREEZE);
        return attr != null && attr.isWritable();
    }

    public boolean canSetupAi() {
        Attribute attr = getAttributeByName(KEY_AI);
        return attr != null && attr.isWritable();
    }

    public String getCoolTemperatureValue(String defaultValue) {
        // Offline it returns defaultValue without reading, which the controller detects by
        // comparing against the same default.
        return isOnline() ? getAttributeValue(KEY_COOLING_REAL_TEMP, defaultValue) : defaultValue;
    }

    public String getChangeTemperatureValue(String defaultValue) {
        return isOnline() ? getAttributeValue(KEY_VTROOM_TEMPERATURE, defaultValue) : defaultValue;
    }

    public String getFreezeTemperatureValue(String defaultValue) {
        return isOnline() ? getAttributeValue(KEY_FREEZING_REAL_TEMP, defaultValue) : defaultValue;
    }

    //Getter&Setter
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    public ItemButtonBean getAiVM() {
        return aiVM;
    }

    public ItemButtonBean getFastCoolVM() {
        return fastCoolVM;
    }

    public ItemButtonBean getFastFreezeVM() {
        return fastFreezeVM;
    }

    public void changeFastCoolStatus() {
        // notValue supplies the value to send for the attribute; an empty or null result sends no
        // command. The other two change methods work the same way through operateCommand.
        String value = ValueRangeHelper.notValue(getEngine(), KEY_QUICKCOOLING);
        if (!TextUtils.isEmpty(value)) {
            operateCommand(KEY_QUICKCOOLING, value);
        }
    }

    public void changeFastFreezeStatus() {
        String value = ValueRangeHelper.notValue(getEngine(), KEY_QUICKFREEZE);
        if (!TextUtils.isEmpty(value)) {
            operateCommand(KEY_QUICKFREEZE, value);
        }
    }

    public void changeAiStatus() {
        String value = ValueRangeHelper.notValue(getEngine(), KEY_AI);
        if (!TextUtils.isEmpty(value)) {
            operateCommand(KEY_AI, value);
        }
    }
}
