/*
 * Handles a device registration notify. For every entry it logs the entry and hands errNo, devId,
 * spId and ts to the RegisterNotifier singleton, which delivers them on the main thread to its
 * single DeviceRegisterListener.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.IDeviceRegisterInfo;
import com.galdarix.uhome.control.cloud.json.notify.DeviceRegisterNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备添加消息通知的业务逻辑
 */
public class DeviceRegisterHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify data) {
        DeviceRegisterNotify deviceRegisterNotify = (DeviceRegisterNotify) data;

        for (IDeviceRegisterInfo registerInfo : deviceRegisterNotify.getDevs()) {
            uSDKLogger.d("device register notify with %s", registerInfo.toString());

            RegisterNotifier.getInstance().notifyRegister(
                    registerInfo.getErrNo(),
                    registerInfo.getDevId(),
                    registerInfo.getSpId(),
                    registerInfo.getTs());

        }
    }

    /**
     * RegisterNotifier holds this listener type, and its onNotify receives the four fields in the
     * order the loop passes them.
     */
    public interface DeviceRegisterListener {
        void onNotify(int errNo, String devId, String spId, long timestamp);
    }
}
