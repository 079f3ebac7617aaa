/*
 * Looks up one device by id in the device center and returns its attributes as a
 * DeviceAttributeModel, synchronously on the caller's thread. execute filters the center's device
 * list with a predicate, picks the first matching entry, builds the model and answers with code
 * 000000 whether or not a device was found.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;

import java.util.List;

/**
 * 根据设备id返回设备属性
 */
public class GetDeviceAttributeByDeviceIdAction extends AbsAction<DeviceAttributeModel> {
    private String deviceId;

    public GetDeviceAttributeByDeviceIdAction(UpDeviceCenter deviceCenter,String deviceId) {
        super(deviceCenter);
        this.deviceId = deviceId;
    }

    @Override
    public void execute(UpDeviceResultCallback<DeviceAttributeModel> callback) {

        //根据设备ID去 查询UpDevice对象
        List<UpDevice> upDeviceList = getDeviceCenter().getDeviceList(upDevice -> {
            // A null or empty id matches nothing, so no entry passes the filter and upDevice stays
            // null below.
            if (deviceId == null || deviceId.length() == 0) {
                return false;
            }
            return deviceId.equals(upDevice.deviceId());
        });

        //循环遍历 deviceId
        UpDevice upDevice = null;
        for (int i = 0; upDeviceList != null && i < upDeviceList.size(); i++) {
            UpDevice candidate = upDeviceList.get(i);
            // Each returned entry is checked again, skipping null entries and null ids; if several
            // entries share the id, the first one in list order wins.
            if (candidate != null && candidate.deviceId() != null && deviceId.equals(candidate.deviceId())) {
                upDevice = candidate;
                break;
            }
        }

        // When nothing matched, null is passed here, and the result below still carries the
        // success codes.
        DeviceAttributeModel deviceAttributeModel = DeviceAttributeModel.createByUpDevice(upDevice);
        UpDevicePluginResult<DeviceAttributeModel> pluginResult = new UpDevicePluginResult<>("000000", "000000", deviceAttributeModel);

        callback.onResult(pluginResult);
    }
}
