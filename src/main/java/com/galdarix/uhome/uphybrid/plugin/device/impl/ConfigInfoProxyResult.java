/*
 * Wraps a soft access point configuration result with a proxy error code and renders it for the
 * hybrid layer as a JSON object. getRetData passes the stored data to
 * JsonUtils.deviceConfigInfo2JsonObject, which builds an object holding an apList array of access
 * points.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfoProxyResult extends UpDeviceProxyResult<SoftAccessPointConfigInfo> {

    /**
     * Error-only form: the data is null, so getRetData returns null.
     */
    public ConfigInfoProxyResult(UpDeviceProxyError result) {
        this(result, null);
    }

    public ConfigInfoProxyResult(UpDeviceProxyError result, SoftAccessPointConfigInfo configInfo) {
        super(result, configInfo);
    }

    @Override
    public Object getRetData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = JsonUtils.deviceConfigInfo2JsonObject(getData());
        } catch (JSONException e) {
            // The assignment above never happened, so a conversion failure is logged and null is
            // returned.
            UpHybridLog.logger().error(e.getMessage(), e);
        }
        return jsonObject;
    }

}
