/*
 * Pairs a proxy error code with one legacy device. When the hybrid layer asks for return data, it
 * turns the device into a JSON object. UpJsonHelper.createJsonObject decides the object's shape.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoProxyResult extends UpDeviceProxyResult<UpLegacyDevice> {

    /**
     * Error-only form with no device attached.
     */
    public DeviceInfoProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    public DeviceInfoProxyResult(UpDeviceProxyError error, UpLegacyDevice device) {
        super(error, device);
    }

    @Override
    public Object getRetData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = UpJsonHelper.createJsonObject(getData());
        } catch (JSONException e) {
            // On a JSONException the error is logged and null is returned, so callers must expect
            // a null object.
            UpHybridLog.logger().error(e.getMessage(), e);
        }
        return jsonObject;
    }

}
