/*
 * Reports a chunk of BLE history data for a device, sent under publishBleHistoryDataChange with
 * the device id. The history info set through setDeviceBleHistoryInfo is turned into its counts
 * plus a hex string of its bytes. The device comes from the inherited deviceJsonInfo, which must
 * carry a non-blank id.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;

/**
 * 接收到BLE设备历史记录上报
 */

public class NotifyBleHistoryDataChange extends JavascriptCreator implements UpDeviceBleSetter {

    private DeviceBleHistoryInfo bleHistoryInfo;

    @Override
    public JsonData createJavaScript() {
        // A null device, null base info or blank id means there is no target device, so null is
        // returned instead of a JsonData.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        final JSONObject data = new JSONObject();
        final JSONObject ble_history = new JSONObject();
        // Without history info the payload stays empty, with no mac either, yet a JsonData is
        // still returned.
        if (bleHistoryInfo != null) {
            try {
                ble_history.put("currentCount", bleHistoryInfo.currentCount());
                ble_history.put("totalCount", bleHistoryInfo.totalCount());
                ble_history.put("data", BinaryHelper.bytesToHexString(bleHistoryInfo.data()));
                data.put("mac", deviceJsonInfo.baseInfo.deviceId());
                data.put("bleHistoryInfo", ble_history);
            } catch (JSONException ex) {
                NebulaLog.logger().error("Cannot DeviceBleHistoryInfo json object.", ex);
            }
        }

        return new JsonData("publishBleHistoryDataChange", data);
    }

    /**
     * Raw bytes are not part of this report, so this setter keeps nothing.
     */
    @Override
    public void setData(byte[] data) {

    }

    @Override
    public void setDeviceBleHistoryInfo(DeviceBleHistoryInfo info) {
        this.bleHistoryInfo = info;
    }
}
