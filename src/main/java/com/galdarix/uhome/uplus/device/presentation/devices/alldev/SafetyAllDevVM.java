/*
 * View model for security devices: it picks a device icon from the type id and holds one fixed
 * control button bean labelled with the detail string. It syncs no engine data. initViewModel
 * reports success only when the initial attribute map has entries, and resetViewModel re-enables
 * the control button.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.logic.model.Attribute;

import java.util.Map;

public class SafetyAllDevVM extends AbsEngineVM {

    private ItemButtonBean controlVM;

    public SafetyAllDevVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIconByTypeId(getDeviceInfo().getTypeId());
        controlVM = new ItemButtonBean(R.string.detail, R.color.device_font_blue,
                R.drawable.waterclarifier_detail, R.drawable.icon_bg_blue);
    }

    @Override
    protected boolean initViewModel() {
        Map<String, Attribute> initialAttrMap = getInitialAttributeMap();
        return !initialAttrMap.isEmpty();
    }

    @Override
    protected void syncEngineData() {}

    @Override
    protected void resetViewModel() {
        controlVM.isEnable = true;
    }

    /**
     * Starts from a default icon and replaces it according to the type id's middle code; a middle
     * code of 5 picks icon_devicelist_safety_yangan, while 6, 8 and any unlisted code keep
     * icon_devicelist_safety_fengyu.
     */
    private void setDeviceIconByTypeId(String typeId) {

        int deviceIconId = R.drawable.icon_devicelist_safety_fengyu;

        int deviceType = DeviceTypeClassify.getDeviceClassifyMiddleCodeByTypeId(typeId);

        // middle code of the type id selects the icon
        switch (deviceType) {
            case 1:
                deviceIconId = R.drawable.icon_devicelist_safety_jinjianniu;
                break;
            case 2:
                deviceIconId = R.drawable.ic_devicelist_smart_lock;
                break;
            case 3:
                deviceIconId = R.drawable.icon_devicelist_safety_menci;
                break;
            case 4:
                deviceIconId = R.drawable.icon_devicelist_safety_hongwai;
                break;
            case 5:
                deviceIconId = R.drawable.icon_devicelist_safety_yangan;
                break;
            case 6:
                deviceIconId = R.drawable.icon_devicelist_safety_fengyu;
                break;
            case 7:
                deviceIconId = R.drawable.icon_devicelist_safety_shengguang;
                break;
            case 8:
                deviceIconId = R.drawable.icon_devicelist_safety_fengyu;
                break;
            default:
                break;
        }

        setDeviceIcon(deviceIconId);
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }
}
