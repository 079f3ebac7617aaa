/*
 * Holds the commercial air conditioner card's display state in two beans, one for power and one
 * for the detail control. init builds them from DeviceResources. resetViewModel disables both and
 * applies the off-state icon and the style 10 resources. syncEngineData enables them from the
 * power attribute and the online flag. The beans are changed in place, so a controller holding
 * them sees the new values on its next refresh.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.uplus.logic.model.Attribute;

import java.util.Map;

public class CommercialAirConditionerVM extends AbsEngineVM implements CommercialAirConditionerKV {

    /**
     * 开关机ICON
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean controlVM;

    public CommercialAirConditionerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        final DeviceInfo deviceInfo = getDeviceInfo();
        final DeviceResources resources = getResources();

        int icon = resources.getIcon(deviceInfo, 0);
        setDeviceIcon(icon);

        final int powerIcon = resources.getDrawable(deviceInfo, KEY_POWER_STATUS, POWER_OFF);
        // Only the icon is set; -1 fills the text, color and background slots.
        powerVM = new ItemButtonBean(-1,-1,powerIcon,-1);

        int controlText = resources.getText(deviceInfo, "resource-item-control-detail");
        int controlIcon = resources.getDrawable(deviceInfo,"resource-item-control-detail");
        // Style 10 is the look used here and in resetViewModel; syncEngineData switches to 11 when
        // online.
        int controlTextColor = resources.getColor(deviceInfo,10,"resource-item-control-detail",null);
        int controlBackground = resources.getDrawableBackground(deviceInfo,10,"resource-item-control-detail",null);

        controlVM = new ItemButtonBean(controlText,controlTextColor,controlIcon,controlBackground);
    }

    @Override
    protected boolean initViewModel() {
        Map<String, Attribute> attrs = getInitialAttributeMap();
        // Reports success only when the initial attribute map has at least one entry.
        return !attrs.isEmpty();
    }

    @Override
    protected void resetViewModel() {
        final DeviceInfo deviceInfo = getDeviceInfo();
        final DeviceResources resources = getResources();

        powerVM.isEnable = false;
        powerVM.icon = resources.getDrawable(deviceInfo, KEY_POWER_STATUS, POWER_OFF);

        controlVM.isEnable = false;
        controlVM.textColor = resources.getColor(deviceInfo,10,"resource-item-control-detail",null);
        controlVM.background = resources.getDrawableBackground(deviceInfo,10,"resource-item-control-detail",null);
    }

    @Override
    protected void syncEngineData() {
        final DeviceInfo deviceInfo = getDeviceInfo();
        final DeviceResources resources = getResources();

        Attribute powerAttr = getAttributeByName(KEY_POWER_STATUS);
        // Without a power attribute, the bean keeps its reset state. Writability sets isEnable,
        // and a missing value is treated as POWER_OFF for the icon.
        if(powerAttr!=null) {
            powerVM.isEnable = powerAttr.isWritable();
            String value = getAttributeValue(KEY_POWER_STATUS, POWER_OFF);
            powerVM.icon = resources.getDrawable(deviceInfo, KEY_POWER_STATUS, value);
        }

        // Only the online case changes the control; sync never disables it, leaving that to
        // resetViewModel.
        if(isOnline()){
            controlVM.isEnable = true;
            controlVM.textColor = resources.getColor(deviceInfo, 11, "resource-item-control-detail",null);
            controlVM.background = resources.getDrawableBackground(deviceInfo, 11, "resource-item-control-detail", null);
        }
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    public void changePowerStatus() {
        // ValueRangeHelper.notValue derives the value to send from the engine; an empty result
        // sends no command.
        String value = ValueRangeHelper.notValue(getEngine(), KEY_POWER_STATUS);
        if(!TextUtils.isEmpty(value)) {
            operateCommand(KEY_POWER_STATUS, value);
        }
    }
}
