/*
 * Disconnects a QC-connected device for the H5 page. It plugs a toolkit call and a reply into the
 * shared QuickBindAction flow. That flow first checks deviceId and the toolkit, and it turns
 * unsuccessful results into errors before this reply runs.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;

/**
 * UpDeviceModule/qcDisconnectDevice
 * QC断开连接设备
 */
public class QcDisConnectDevice extends QuickBindAction<String> {

    public QcDisConnectDevice(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
        // action is initialized before this constructor body runs, so the base class receives a
        // non-null instance.
        setQuickAction(action);
    }

    /**
     * QC断开连接设备并返回结果
     */
    QuickAction<String> action = new QuickAction<String>() {

        @Override
        public Observable<UpDeviceResult<String>> executeQuickBindOperate(H5Event event, UpDeviceToolkit toolkit)
                throws UpNebulaException {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            // The base flow has already confirmed that deviceId is non-empty before this runs.
            return toolkit.qcDisconnectDevice(deviceId);
        }

        @Override
        public void handleQuickBindResult(String out, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            // Returns the toolkit's String data unchanged as the success result.
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
        }

    };

}
