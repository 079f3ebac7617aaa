/*
 * Holds the device array from CommonDeviceProxy.getDeviceList and turns it into a JSONArray
 * through JsonUtils when the return data is read.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.LOG;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceListProxyResult  extends UpDeviceProxyResult<UpLegacyDevice[]> {
    /**
     * 构造方法
     *
     * @param error 操作结果
     */
    public DeviceListProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    /**
     * 构造方法
     *
     * @param error 操作结果
     * @param data  操作结果数据（如果有）
     */
    public DeviceListProxyResult(UpDeviceProxyError error, UpLegacyDevice [] data) {
        super(error, data);
    }

    @Override
    public Object getRetData() {
        JSONArray array = null;
        try {
            array = JsonUtils.deviceArray2DeviceListJsonArray(getData());
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
            // Unlike the single-device and config results, a conversion failure here yields an
            // empty array instead of null, so the caller still receives a list.
            array = new JSONArray();
        }
        return array;
    }

}
