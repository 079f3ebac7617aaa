/*
 * Pairs a proxy error code with one sub-device. When return data is requested, it converts the
 * sub-device to a JSON object through UpJsonHelper.createSubDevJsonObject.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SubDevInfoProxyResult extends UpDeviceProxyResult<UpSubDev> {

    public SubDevInfoProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    public SubDevInfoProxyResult(UpDeviceProxyError error, UpSubDev subDev) {
        super(error, subDev);
    }

    @Override
    public Object getRetData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = UpJsonHelper.createSubDevJsonObject(getData());
        } catch (JSONException e) {
            // A conversion failure is logged and null is returned. This matches the single-device
            // result, not the empty fallback used by the list results.
            UpHybridLog.logger().error(e.getMessage(), e);
        }
        return jsonObject;
    }

}
