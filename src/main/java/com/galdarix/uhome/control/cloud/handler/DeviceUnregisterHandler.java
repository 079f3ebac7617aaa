/*
 * Handles a device unregistration notify. For every entry in the notify it logs the entry and
 * forwards errNo, devId, spId and ts to CloudEventNotifier's dispatchNotify, mirroring the
 * registration path in DeviceRegisterHandler.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.IDeviceRegisterInfo;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnRegisterNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备删除消息通知的业务逻辑
 */
public class DeviceUnregisterHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify data) {
        DeviceUnRegisterNotify deviceUnRegisterNotify = (DeviceUnRegisterNotify) data;

        for (IDeviceRegisterInfo registerInfo : deviceUnRegisterNotify.getDevs()) {
            uSDKLogger.d("device unregister notify with %s", registerInfo.toString());

            // This path uses CloudEventNotifier rather than RegisterNotifier. The argument order
            // matches DeviceUnregisterListener.onNotify.
            CloudEventNotifier.getInstance().dispatchNotify(
                    registerInfo.getErrNo(),
                    registerInfo.getDevId(),
                    registerInfo.getSpId(),
                    registerInfo.getTs());
        }
    }

    /**
     * 设备删除消息通知的监听接口
     */
    public interface DeviceUnregisterListener {
        /**
         * 设备注销通知
         */
        void onNotify(int errNo, String devId, String spId, long timestamp);
    }
}
