/*
 * Returns the DeviceInfoModel of one device, found by id under the protocol that the device
 * toolkit reports as supported. execute runs synchronously: it validates the id, picks the
 * protocol, asks the device center for the device and sends exactly one success or failure result
 * to the callback.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

public class GetDeviceInfoById extends AbsAction<DeviceInfoModel> {
    /**
     * Protocol used when the toolkit reports none.
     */
    private final String PROTOCOL = "haier-usdk";
    private final String deviceId;

    public GetDeviceInfoById(UpDeviceCenter deviceCenter, String deviceId) {
        super(deviceCenter);
        this.deviceId = deviceId;
    }

    @Override
    public void execute(UpDeviceResultCallback<DeviceInfoModel> callback) {
        UpDeviceLog.logger().info("GetDeviceInfoById deviceId = {}" , deviceId);
        UpDevice upDevice = null;
        UpDevicePluginResult pluginResult;
        // A null or empty id fails with code 900003 before the device center is touched.
        if (deviceId == null || deviceId.isEmpty()) {
            pluginResult = ResultUtil.createFailureResult("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef: deviceId is null or empty");
        }else {
            // Read on every call, so a change in the toolkit's supported protocol applies to the
            // next lookup; a null or empty value falls back to PROTOCOL.
            String defaultProtocol = getDeviceCenter().getBroker().getToolkit().getSupportProtocol();
            // 未取到支持的协议时使用默认协议
            if (defaultProtocol == null || defaultProtocol.isEmpty()) {
                defaultProtocol = PROTOCOL;
            }
            UpDeviceLog.logger().info("GetDeviceInfoById deviceId = {}, protocol={}" , deviceId ,defaultProtocol);
            upDevice = getDeviceCenter().getDevice(defaultProtocol, deviceId);

            // 未找到指定设备，返回失败结果
            if (upDevice == null) {
                // Code 120000 is returned when the center holds no device under this protocol and
                // id.
                pluginResult = ResultUtil.createFailureResult("120000", "\u8bbe\u5907\u4e0d\u5b58\u5728", "\u8bbe\u5907\u4e0d\u5b58\u5728: UpDevice not found");
            }else {
                DeviceInfoModel deviceInfoModel = DeviceInfoModel.create(upDevice);
                pluginResult = ResultUtil.createSuccessResult(deviceInfoModel);
            }

        }
        // Every branch assigns pluginResult, so the callback is called exactly once on each path.
        callback.onResult(pluginResult);
    }

}
