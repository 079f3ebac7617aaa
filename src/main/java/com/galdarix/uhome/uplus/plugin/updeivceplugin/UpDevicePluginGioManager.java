/*
 * Turns an overflow snapshot of per-device report counts into trace events. updateFlowEvent keeps
 * the devices whose count reaches a fifth of the flow threshold and looks each one up. traceFlow
 * then sends one event per device with its model, category code and count.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Map;

public class UpDevicePluginGioManager {

    public static void updateFlowEvent(Map<String, Integer> deviceCountMap, int flowThreshold) {
        // Null or empty counts send nothing.
        if (deviceCountMap == null || deviceCountMap.isEmpty()) {
            return;
        }
        // The cut-off is 20% of the threshold, truncated. A threshold of 100 gives 20, so a device
        // with 20 reports is traced and one with 19 is not. Thresholds below 5 give 0, which lets
        // every counted device through.
        int flag = (int) (flowThreshold * 0.2);
        Log.logger().error("UpDevicePluginGioManager updateFlowEvent flag is {}, deviceFlowMap size is {}", flag, deviceCountMap.size());
        for (Map.Entry<String, Integer> itemMap : deviceCountMap.entrySet()) {
            if (itemMap != null && itemMap.getKey() != null) {
                Integer value = itemMap.getValue();
                String deviceId = itemMap.getKey();
                Log.logger().error("UpDevicePluginGioManager updateFlowEvent deviceId is {}, value is {}", deviceId, value);
                if (value != null && value >= flag && deviceId != null && !deviceId.isEmpty()) {

                    UpDevice upDeviceModel = DeviceHelper.getDeviceByDeviceId(deviceId);
                    // Devices that DeviceHelper does not know are skipped rather than traced with
                    // empty fields.
                    if (upDeviceModel == null) {
                        Log.logger().error("UpDevicePluginGioManager updateFlowEvent deviceId is {},no device", deviceId);
                        continue;
                    }

                    String deviceModel = upDeviceModel.getInfo().model();
                    String appTypeCode = (String)upDeviceModel.getInfo().getExtra("DI-Product.categoryCode");
                    traceFlow(deviceId, String.valueOf(flowThreshold), deviceModel, appTypeCode, value);
                }
            }
        }
    }

    private static void traceFlow(String deviceId, String flowThreshold, String deviceModel, String appTypeCode, int reportCount) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The threshold is sent as a string, while report_count stays an int.
        hashMap.put("flowThreshold", flowThreshold);
        hashMap.put("deviceId", deviceId);
        hashMap.put("model", deviceModel);
        hashMap.put("appTypeCode", appTypeCode);
        hashMap.put("report_count", reportCount);
        Log.logger().error("UpDevicePluginGioManager traceFlow hashMap is {}", hashMap);
        UpEventTrace.trace("MB38078", hashMap);
    }
}
