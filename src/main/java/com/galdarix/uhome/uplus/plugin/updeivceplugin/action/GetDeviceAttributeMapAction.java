/*
 * Builds a map from device id to DeviceAttributeModel for every device whose family id, as read by
 * DeviceHelper.getDeviceFamilyId, equals the given family id. It runs synchronously and answers
 * only through ResultUtil.createSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDeviceAttributeMapAction extends AbsAction<Map<String, DeviceAttributeModel>> {

    private String familyId;

    public GetDeviceAttributeMapAction(UpDeviceCenter deviceCenter,String familyId) {
        super(deviceCenter);
        this.familyId = familyId;
    }

    @Override
    public void execute(UpDeviceResultCallback<Map<String, DeviceAttributeModel>> callback) {
        List<UpDevice> upDeviceList = getDeviceCenter().getDeviceList(upDevice -> {
            // 根据家庭id过滤家庭里设备
            if (familyId == null || familyId.length() == 0) {
                // A null or empty family id rejects every device, so the callback receives an
                // empty map rather than an error.
                return false;
            }
            return familyId.equals(DeviceHelper.getDeviceFamilyId(upDevice));
        });

        Map<String, DeviceAttributeModel> map = new HashMap<>();
        //遍历家庭下的设备列表，转化成设备属性
        for (int i = 0; upDeviceList != null && i < upDeviceList.size(); i++) {
            UpDevice upDevice = upDeviceList.get(i);
            // Null entries are skipped instead of being converted.
            if (upDevice == null) {
                continue;
            }
            DeviceAttributeModel deviceAttributeModel = DeviceAttributeModel.createByUpDevice(upDevice);
            // Keyed by deviceId(); if two devices report the same id, the later one in list order
            // replaces the earlier.
            map.put(upDevice.deviceId(),deviceAttributeModel);
        }

        callback.onResult(ResultUtil.createSuccessResult(map));
    }
}
