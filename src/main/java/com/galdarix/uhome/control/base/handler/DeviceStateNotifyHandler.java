/*
 * Maps a raw device state notify to a DeviceStatus and pushes it through the ControlBaseNotifier
 * singleton with the module, device id, element address and error number. On platforms flagged as
 * low, the connecting state is dropped. A state notify from the "ble" module carrying error 50014
 * is also passed to the search module's NotifyDispatcher after the normal notification.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceStateNotifyHandler extends NotifyHandler {
    // 专门为低平台做的修改，在设备Connecting上，低平台不推送消息
    static final boolean lowPlatform = AndroidDeviceUtil.isLowPlatform();

    /**
     * Holder idiom: INSTANCE is created when the JVM first initialises this nested class on a
     * getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        private static DeviceStateNotifyHandler INSTANCE = new DeviceStateNotifyHandler();
    }

    public static DeviceStateNotifyHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        final DeviceStateNotify notify = (DeviceStateNotify) basicNotify;
        DeviceStatus devState = DeviceStatus.getInstance(notify.getState());

        // 专门为低平台做的修改，在设备Connecting上，低平台不推送消息
        if (lowPlatform && devState == DeviceStatus.STATUS_CONNECTING) {
            // lowPlatform is read once when the class loads, so the check is fixed for the whole
            // process. Only STATUS_CONNECTING is skipped; every other state still reaches the
            // notifier.
            return;
        }

        ControlBaseNotifier.getInstance().notifyDevStateChange(
                notify.getModule(),
                notify.getDevId(),
                notify.getElementAddr(),
                devState,
                notify.getErrNo());
        uSDKLogger.d("%s notify device %s state msg %s", notify.getModule(), notify.getDevId(), devState);
        // 蓝牙模块的50014错误转发给搜索模块
        if (StringUtil.equals(notify.getModule(), "ble") && notify.getErrNo() == 50014) {
            // This runs only when the module is exactly "ble" and errNo is exactly 50014. In that
            // case the device gets both the state notification above and this search event with
            // null middle arguments.
            NotifyDispatcher.getInstance().notifyDeviceEvent("ble", notify.getDevId(), null, null, 50014);
        }
    }
}
