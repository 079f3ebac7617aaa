/*
 * Subscribes a batch status manager to change notifications of every device belonging to one
 * family, and replies with each device's current attributes. execute selects devices whose family
 * id from DeviceHelper equals familyId and checks both the result and the manager. It then starts
 * the manager's flow timer and attaches the manager device by device while building the reply map.
 * Everything runs synchronously on the caller's thread.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备变化订阅，通过familyId
 */
public class SubscribeDeviceChangeByFamilyIdAction extends
        AbsAction<Map<String, DeviceAttributeModel>> {

    private String familyId;
    private BatchDeviceStatuesManager batchDeviceStatuesManager;

    public SubscribeDeviceChangeByFamilyIdAction(UpDeviceCenter upDeviceCenter,
                                                 BatchDeviceStatuesManager batchDeviceStatuesManager,
                                                 String familyId) {
        super(upDeviceCenter);
        this.familyId = familyId;
        this.batchDeviceStatuesManager = batchDeviceStatuesManager;
    }

    @Override
    public void execute(UpDeviceResultCallback<Map<String, DeviceAttributeModel>> callback) {
        UpDeviceLog.logger().info("SubscribeDeviceChangeByFamilyIdAction familyId={}", familyId);

        //筛选设备列表
        List<UpDevice> deviceList = getDeviceCenter().getDeviceList(upDevice -> {
            // A null or empty familyId rejects every device, which ends in the 900003 result
            // below.
            if (familyId == null || familyId.length() == 0) {
                return false;
            } else {
                return familyId.equals(DeviceHelper.getDeviceFamilyId(upDevice));
            }
        });
        // Unlike the device-id variant, the empty-list check comes before the manager check here.
        if (deviceList == null || deviceList.isEmpty()) {
            UpDeviceLog.logger().info("SubscribeDeviceChangeByFamilyIdAction deviceList is empty");
            callback.onResult(
                    ResultUtil.createResult("900003",
                            "非法参数错误, device list is null or empty",
                            null));
            return;
        }

        //获取到设备给监听
        if (batchDeviceStatuesManager == null) {
            UpDeviceLog
                    .logger().info("SubscribeDeviceChangeByFamilyIdAction batchDeviceStatuesManager is null");
            // The listener-missing text is used as both the code and the message.
            callback.onResult(ResultUtil.createResult("设备监听不存在", "设备监听不存在", null));
            return;
        }
        // The timer is started once per call, before any device is attached.
        batchDeviceStatuesManager.startFlowTimer();
        UpDeviceLog.logger().info("SubscribeDeviceChangeByFamilyIdAction deviceList size is {}",
                deviceList.size());

        Map<String, DeviceAttributeModel> retData = new HashMap<>();
        for (UpDevice upDevice : deviceList) {
            if (upDevice == null) {
                continue;
            }

            //绑定设备
            upDevice.attach(batchDeviceStatuesManager);
            // Keys come from deviceId(); two devices with the same id would leave only the last
            // model in the map.
            retData.put(upDevice.deviceId(), DeviceAttributeModel.createByUpDevice(upDevice));
        }

        callback.onResult(ResultUtil.createSuccessResult(retData));
    }
}
