/*
 * Singleton that passes a caller-built one-key-connect configuration request to BusinessCenter and
 * reduces the reply to success or failure. It fills no request fields itself, so module, sender
 * and device data must already be set.
 */
package com.galdarix.uhome.control.local.ble;

import com.galdarix.uhome.control.local.json.req.ConfigDeviceByOneKeyConnectReq;
import com.galdarix.uhome.control.local.json.resp.ConfigDeviceByOneKeyConnectResp;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class OneKeyConnectConfigurator {

    public static OneKeyConnectConfigurator getInstance() {
        return OneKeyConnectConfigurator.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final OneKeyConnectConfigurator instance = new OneKeyConnectConfigurator();
    }

    public void configDevice(ConfigDeviceByOneKeyConnectReq configDeviceByOneKeyConnectReq, ICallback<Void> callback) {
        // The overload without a timeout argument is used, so the wait follows BusinessCenter's
        // default; errNo 0 gives success with null, anything else fails through resp2Error.
        BusinessCenter.newInstance().sendRequest(configDeviceByOneKeyConnectReq, resp -> {
            ConfigDeviceByOneKeyConnectResp configDeviceByOneKeyConnectResp = (ConfigDeviceByOneKeyConnectResp) resp;
            if (configDeviceByOneKeyConnectResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(configDeviceByOneKeyConnectResp));
                return;
            }

            CallbackCaller.success(callback, null);
        });
    }
}
