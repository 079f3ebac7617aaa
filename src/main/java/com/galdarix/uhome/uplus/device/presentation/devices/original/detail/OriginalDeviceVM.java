/*
 * Works out a generic device's display state from its DeviceInfo. snycDeviceStatus picks a
 * connection status from the type code and the connection mode, then picks a detail icon from the
 * product's device-type name. syncDeviceData only calls refreshResource, which is empty, and init
 * sets nothing, so all state comes from the status pass. The controller reads the results through
 * getStatus, getDeviceIcon and getDeviceStatusIcon.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.detail;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

/**
 * ViewModel
 */


public class OriginalDeviceVM extends AbsDeviceVM {
    public OriginalDeviceVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    @Override
    protected void snycDeviceStatus() {
        // Default icon; the switch below sets the icon again for every device type, including in
        // its default case.
        setDeviceIcon(R.drawable.dev_detial_unknown);
        DeviceInfo deviceInfo = getDeviceInfo();

        String deviceTypeId = deviceInfo.getTypeId();
        String connectionMode = deviceInfo.getConnectionMode();
        // The type-code check comes before the connection mode, so a matching type is UNDEF even
        // when it connects over wifi.
        if (1310720 == DeviceUtils.getDeviceTypeCode(deviceTypeId)) {
            setStatus(Status.UNDEF);
        } else if (TextUtils.equals(connectionMode, "nonintel")) {
            setStatus(Status.UNDEF);
        } else if (TextUtils.equals(connectionMode, "wifi")
                || TextUtils.equals(connectionMode, "bluetooth")) {
            // Both wifi and bluetooth map to NOLINK; this class never sets an online status.
            setStatus(Status.NOLINK);
        } else {
            setStatus(Status.UNKNOWN);
        }

        String deviceType = deviceInfo.getProduct().getDeviceType();
        // A null or empty name becomes unknown, which matches no case and gets the default icon; a
        // switch on a null string would throw a NullPointerException.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "unknown";
        }
        switch (deviceType) {
            // Cases match exact Chinese product-type names, and several names share one icon; for
            // example, 空调 and 家用空调 both give dev_detail_kt.
            case "消毒柜":
                setDeviceIcon(R.drawable.dev_detial_dc_ic);
                break;
            case "微酒酷":
                setDeviceIcon(R.drawable.dev_detail_wjk);
                break;
            case "冷柜":
                setDeviceIcon(R.drawable.dev_detail_fradge);
                break;
            case "吸油烟机":
                setDeviceIcon(R.drawable.dev_detail_yyj);
                break;
            case "燃气灶":
                setDeviceIcon(R.drawable.dev_detail_dhz);
                break;
            case "商用空调":
                setDeviceIcon(R.drawable.dev_detail_kt);
                break;
            case "家用空调":
                setDeviceIcon(R.drawable.dev_detail_kt);
                break;
            case "空调":
                setDeviceIcon(R.drawable.dev_detail_kt);
                break;
            case "冰箱":
                setDeviceIcon(R.drawable.dev_detail_fradge);
                break;
            case "空气净化器":
                setDeviceIcon(R.drawable.dev_detial_purifier_ic);
                break;
            case "电热水器":
                setDeviceIcon(R.drawable.dev_detail_drsq);
                break;
            case "波轮洗衣机":
                setDeviceIcon(R.drawable.dev_detail_xyj);
                break;
            case "洗衣机":
                setDeviceIcon(R.drawable.dev_detail_xyj);
                break;
            case "滚筒洗衣机":
                setDeviceIcon(R.drawable.dev_detail_xyj);
                break;
            case "燃气热水器":
                setDeviceIcon(R.drawable.dev_detail_gas_water);
                break;
            case "太阳能热水器":
                setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);
                break;
            case "热泵热水器":
                setDeviceIcon(R.drawable.dev_detail_rb);
                break;
            // Any name not listed, including unknown, gets the unknown-device icon.
            default:
                setDeviceIcon(R.drawable.dev_detial_unknown);
        }
    }

    private void refreshResource() {

    }
}
