/*
 * Shows an oven's current mode as both a text and a small image on its home tile. The constructor
 * fills resourceMap with one string/drawable pair per mode before analysing the device, because
 * analysisDeviceAttributes looks the mode up in that map. Each refresh copies the alarm flag and,
 * for a non-null mode, sets statusTxt1 and statusDrawableId1 from the matching pair.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.HashMap;
import java.util.Map;

public class SerDevOven extends ServiceDevice{

    /**
     * Keyed by oven mode; filled once by initResource in the constructor and only read afterwards.
     */
    Map<Oven.ModeEnum, Resource> resourceMap = new HashMap<>();

    public SerDevOven(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);

        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.device_mode);
        // Must run before analysisDeviceAttributes below, because the mode lookup reads this map.
        initResource();
        deviceIcnId = R.drawable.service_device_icon_oven_white;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        // instanceof is false for null, so a missing device, or one that is not an Oven, leaves
        // the tile as it was.
        if(upDevice instanceof Oven) {
            Oven dev = (Oven) upDevice;
            deviceIcnId = R.drawable.service_device_icon_oven_white;
            if(dev!=null){
                isAlarm = dev.isAlarm();
                if(dev.getMode() != null) {
                    // For example, QUICK_WARM yields the oven_mode_fast_hot text and the
                    // ser_dev_oven_quick_warm image.
                    Resource resource = resourceMap.get(dev.getMode());
                    statusTxt1 = context.getString(resource.strId);
                    statusDrawableId1 =resource.imgId;
                }
            }
        }
    }

    /**
     * Registers eleven modes; NONE maps to the standby text and OTHER maps to the other text.
     */
    private void initResource() {
        resourceMap.put(Oven.ModeEnum.HOT_WIND_3D, new Resource(R.string.oven_mode_3d_hot_wind, R.drawable.ser_dev_oven_hot_wind_3d));
        resourceMap.put(Oven.ModeEnum.BBQ, new Resource(R.string.oven_mode_barbecue, R.drawable.ser_dev_oven_bbq));
        resourceMap.put(Oven.ModeEnum.CONVECTION_BAKING, new Resource(R.string.oven_mode_convection_oven, R.drawable.ser_dev_oven_convection_brake));
        resourceMap.put(Oven.ModeEnum.BOTTOM_BBQ, new Resource(R.string.oven_mode_down_barbecue, R.drawable.ser_dev_oven_botom_bbq));
        resourceMap.put(Oven.ModeEnum.QUICK_WARM, new Resource(R.string.oven_mode_fast_hot, R.drawable.ser_dev_oven_quick_warm));
        resourceMap.put(Oven.ModeEnum.HOT_WIND_ALL_BBQ, new Resource(R.string.oven_mode_hot_wind_all_barbecue, R.drawable.ser_dev_oven_hot_wind_all_bbq));
        resourceMap.put(Oven.ModeEnum.HOT_WIND_BBQ, new Resource(R.string.oven_mode_hot_wind_barbecue, R.drawable.ser_dev_oven_hot_wind_bbq));
        resourceMap.put(Oven.ModeEnum.THAW, new Resource(R.string.oven_mode_thaw, R.drawable.ser_dev_oven_thaw));
        resourceMap.put(Oven.ModeEnum.TRADITION_BAKING, new Resource(R.string.oven_mode_traditional_oven, R.drawable.ser_dev_oven_tradition_brake));
        resourceMap.put(Oven.ModeEnum.NONE, new Resource(R.string.standby, R.drawable.ser_dev_oven_mode_none));
        resourceMap.put(Oven.ModeEnum.OTHER, new Resource(R.string.other, R.drawable.ser_dev_oven_other));
    }

    /**
     * Pairs a string resource id with a drawable resource id for one mode; as a non-static inner
     * class, each instance also holds a reference to its SerDevOven.
     */
    class Resource {
        Resource(int strId, int imgId) {
            this.strId = strId;
            this.imgId = imgId;
        }
        int strId;
        int imgId;
    }

}
