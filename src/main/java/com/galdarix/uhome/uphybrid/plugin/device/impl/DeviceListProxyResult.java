/*
 * Pairs a proxy error code with an array of legacy devices and renders them as a JSON array.
 * JsonUtils.deviceArray2DeviceListJsonArray builds the array, one object per device.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceListProxyResult extends UpDeviceProxyResult<UpLegacyDevice[]> {

    /**
     * Error-only form: the array is null, which the converter turns into an empty JSON array.
     */
    public DeviceListProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    public DeviceListProxyResult(UpDeviceProxyError error, UpLegacyDevice[] deviceArray) {
        super(error, deviceArray);
    }

    @Override
    public Object getRetData() {
        JSONArray jsonArray;
        try {
            jsonArray = JsonUtils.deviceArray2DeviceListJsonArray(getData());
        } catch (JSONException e) {
            UpHybridLog.logger().error(e.getMessage(), e);
            // Unlike the single-object results, a failed conversion falls back to an empty array
            // rather than null, so the caller still receives a list.
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

}
