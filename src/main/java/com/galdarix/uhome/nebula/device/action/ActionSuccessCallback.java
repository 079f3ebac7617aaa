/*
 * Answers a bridge call with a success result carrying no data, without reading the event, the
 * adapter or the device center; the reply is sent directly on the calling thread, with no
 * scheduler switch.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;

public class ActionSuccessCallback extends DeviceModuleAction {

    public ActionSuccessCallback(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceAdapter, H5Event event, H5BridgeContext moduleContext) {
        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));
    }
}
