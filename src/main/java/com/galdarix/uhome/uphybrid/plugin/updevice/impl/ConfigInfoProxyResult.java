/*
 * Carries the SoftAccessPointConfigInfo fetched through CommonDeviceProxy and serializes it to a
 * JSONObject through JsonUtils each time the return data is read.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfoProxyResult extends UpDeviceProxyResult<SoftAccessPointConfigInfo> {

    /**
     * 构造方法
     *
     * @param error 操作结果
     */
    public ConfigInfoProxyResult(UpDeviceProxyError error) {
        // Used for the NONE_WIFI_LIST case, leaving the payload null.
        this(error, null);
    }

    /**
     * 构造方法
     *
     * @param error 操作结果
     * @param data  操作结果数据（如果有）
     */
    public ConfigInfoProxyResult(UpDeviceProxyError error, SoftAccessPointConfigInfo data) {
        super(error, data);
    }


    @Override
    public Object getRetData() {
        // Conversion runs on every call; a JSONException is logged rather than rethrown and the
        // method then returns null, so callers must accept a null return.
        JSONObject object = null;
        try {
             object= JsonUtils.deviceConfigInfo2JsonObject(getData());
        } catch (JSONException e) {
            LOG.logger().error(e.getMessage(), e);
        }
        return object;
    }
}
