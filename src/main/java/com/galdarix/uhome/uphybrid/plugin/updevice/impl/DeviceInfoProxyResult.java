/*
 * Wraps the single device found by a MAC lookup and converts it to JSON only when the return data
 * is requested.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.util.LOG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result carrying a single UpLegacyDevice, which is serialized through UpJsonHelper.
 */
public class DeviceInfoProxyResult extends UpDeviceProxyResult<UpLegacyDevice> {

    /**
     * 构造方法
     *
     * @param error 操作结果
     */
    public DeviceInfoProxyResult(UpDeviceProxyError error) {
        // Used for DEVICE_NOT_EXIST, where no device is attached.
        this(error, null);
    }

    /**
     * 构造方法
     *
     * @param error 操作结果
     * @param data  操作结果数据（如果有）
     */
    public DeviceInfoProxyResult(UpDeviceProxyError error, UpLegacyDevice data) {
        super(error, data);
    }

    @Override
    public Object getRetData() {
        // Stays null if createJsonObject throws JSONException; the exception is only logged, so a
        // failed conversion reaches the caller as null.
        JSONObject object = null;
        try {
            object = UpJsonHelper.createJsonObject(getData());
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
        }
        return object;
    }
}
