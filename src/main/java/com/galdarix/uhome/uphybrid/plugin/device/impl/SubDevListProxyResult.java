/*
 * Pairs a proxy error code with a list of sub-devices and renders them as a JSON array through
 * UpJsonHelper.createSubDevJsonArray. It takes a List, whereas
 * JsonUtils.subDevArray2SubDevListJsonArray works on an array.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SubDevListProxyResult extends UpDeviceProxyResult<List<UpSubDev>> {

    public SubDevListProxyResult(UpDeviceProxyError error) {
        this(error, null);
    }

    public SubDevListProxyResult(UpDeviceProxyError error, List<UpSubDev> list) {
        super(error, list);
    }

    @Override
    public Object getRetData() {
        JSONArray jsonArray = null;
        try {
            jsonArray = UpJsonHelper.createSubDevJsonArray(getData());
        } catch (JSONException e) {
            UpHybridLog.logger().error(e.getMessage(), e);
            // On a JSONException the error is logged and an empty array is returned, so the caller
            // receives a list instead of null.
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

}
