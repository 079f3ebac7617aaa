/*
 * Subscribes a batch status manager to change notifications of the devices whose ids are listed,
 * and answers with a snapshot of each matched device's attributes. execute filters the device
 * center's list by id, starts the manager's flow timer, attaches the manager to every matched
 * device and returns a map of device id to DeviceAttributeModel through the callback. All of it
 * runs synchronously on the calling thread.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeDeviceChangeByDeviceIdAction extends AbsAction<Map<String, DeviceAttributeModel>> {


    private List<String> deviceIdArray;
    /**
     * Listener attached to each matched device; a null value makes execute report a
     * missing-listener result instead of subscribing.
     */
    private BatchDeviceStatuesByDeviceIdManager batchDeviceStatuesByDeviceIdManager;

    public SubscribeDeviceChangeByDeviceIdAction(UpDeviceCenter deviceCenter,
                                                 BatchDeviceStatuesByDeviceIdManager batchDeviceStatuesByDeviceIdManager,
                                                 List<String> deviceIdArray) {
        super(deviceCenter);
        this.deviceIdArray = deviceIdArray;
        this.batchDeviceStatuesByDeviceIdManager = batchDeviceStatuesByDeviceIdManager;
    }

    public void execute(UpDeviceResultCallback<Map<String, DeviceAttributeModel>> callback) {

        if (deviceIdArray != null && !deviceIdArray.isEmpty()) {
            UpDeviceLog.logger().info("DeviceChangeByDeviceIdAction deviceIdArray={}",
                    deviceIdArray);

            //筛选设备列表
            List<UpDevice> deviceList = getDeviceCenter().getDeviceList(upDevice -> {
                // Devices without an id can never match, so the contains check runs only on
                // non-empty ids.
                if (TextUtils.isEmpty(upDevice.deviceId())) {
                    return false;
                } else {
                    return deviceIdArray.contains(upDevice.deviceId());
                }
            });

            if (deviceList != null && !deviceList.isEmpty()) {
                UpDeviceLog.logger()
                        .info("DeviceChangeByDeviceIdAction deviceList.size{}",
                                deviceList.size());

                // Checked only after filtering, so an id list that matches no device yields 900003
                // even when the manager is null.
                if (batchDeviceStatuesByDeviceIdManager == null) {
                    callback.onResult(
                            ResultUtil.createResult("设备监听不存在", "设备监听不存在", null));
                    return;
                }

                //获取到设备给监听
                batchDeviceStatuesByDeviceIdManager.startFlowTimer();
                // Keyed by device id; requested ids with no matching device are simply absent,
                // e.g. asking for A and B when only A exists returns a one-entry map.
                Map<String, DeviceAttributeModel> retData = new HashMap<>();
                for (UpDevice upDevice : deviceList) {
                    if (upDevice == null) {
                        continue;
                    }
                    UpDeviceLog.logger().info("attachSuccess deviceId={}", upDevice.deviceId());
                    //绑定设备
                    upDevice.attach(batchDeviceStatuesByDeviceIdManager);
                    retData.put(upDevice.deviceId(),
                            DeviceAttributeModel.createByUpDevice(upDevice));
                }
                callback.onResult(ResultUtil.createSuccessResult(retData));
                return;
            }

            // Reached when no device matches any requested id.
            callback.onResult(ResultUtil.createResult("900003",
                    "非法参数错误, device list is null or empty", null));
        }
    }
}
