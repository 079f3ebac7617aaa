/*
 * Serves devices that have no dedicated control screen: it offers no controls and only derives a
 * link status and a detail icon from the cloud record behind the device. snycDeviceStatus picks
 * the status from the type code and the connection category, then the icon from the second-level
 * class label; init, syncDeviceData and refreshResource do nothing.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

public class OriginalDeviceVM extends AbsDeviceVM {
    private static final String TAG = OriginalDeviceVM.class.getSimpleName();

    public OriginalDeviceVM(UpLegacyDevice device) {
        init();
        setDevice(device);
    }

    @Override
    protected void snycDeviceStatus() {
        // The unknown icon is set first so it stays when there is no device or no cloud record.
        setDeviceIcon(R.drawable.dev_detial_unknown);
        if (getDevice() != null) {
            if (getDevice().getCloudDevice() != null) {
                // Assumes the cloud record is a CloudExtendDevice; the cast throws otherwise.
                CloudExtendDevice cloudDevice = (CloudExtendDevice) getDevice().getCloudDevice();
                String category = cloudDevice.getCategory();

                // Checks run in order and the first match wins: type code 6 and category
                // "nonintel" both give UNDEF, "wifi" or "bluetooth" in any letter case gives
                // NOLINK, and any other category, including null, gives UNKNOWN.
                if (6 == DeviceUtil.getTypeFromIdentifier(cloudDevice.getTypeId())) {
                    setStatus(Status.UNDEF);
                } else if ("nonintel".equalsIgnoreCase(category)) {
                    setStatus(Status.UNDEF);
                } else if ("wifi".equalsIgnoreCase(category) || "bluetooth".equalsIgnoreCase(category)) {
                    setStatus(Status.NOLINK);
                } else {
                    setStatus(Status.UNKNOWN);
                }

                String class2 = cloudDevice.getClass2();
                // Replacing null or empty with "unknown" is needed because switching on a null
                // String throws NullPointerException; "unknown" then falls to the default icon.
                if (TextUtils.isEmpty(class2)) {
                    class2 = "unknown";
                }

                // Several labels share one icon, for example the three washing-machine labels; any
                // label not listed gets the unknown icon.
                switch (class2) {
                    case "冰箱":
                    case "冷柜":
                        setDeviceIcon(R.drawable.dev_detail_fradge);
                        break;
                    case "吸油烟机":
                        setDeviceIcon(R.drawable.dev_detail_yyj);
                        break;
                    case "商用空调":
                    case "家用空调":
                    case "空调":
                        setDeviceIcon(R.drawable.dev_detail_kt);
                        break;
                    case "太阳能热水器":
                        setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);
                        break;
                    case "燃气热水器":
                        setDeviceIcon(R.drawable.dev_detail_gas_water);
                        break;
                    case "电热水器":
                        setDeviceIcon(R.drawable.dev_detail_drsq);
                        break;
                    case "空气净化器":
                        setDeviceIcon(R.drawable.dev_detial_purifier_ic);
                        break;
                    case "燃气灶":
                        setDeviceIcon(R.drawable.dev_detail_dhz);
                        break;
                    case "热泵热水器":
                        setDeviceIcon(R.drawable.dev_detail_rb);
                        break;
                    case "消毒柜":
                        setDeviceIcon(R.drawable.dev_detial_dc_ic);
                        break;
                    case "微酒酷":
                        setDeviceIcon(R.drawable.dev_detail_wjk);
                        break;
                    case "波轮洗衣机":
                    case "洗衣机":
                    case "滚筒洗衣机":
                        setDeviceIcon(R.drawable.dev_detail_xyj);
                        break;
                    default:
                        setDeviceIcon(R.drawable.dev_detial_unknown);
                        break;
                }
            }
        }
    }

    /**
     * Nothing to build, since this VM exposes no control beans.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    private void refreshResource() {

    }
}
