/*
 * Unpacks a BLE configuration-process notification into its sn, state and error ints, logs it, and
 * hands the three values to ConfigNotifier for delivery to the registered ConfigListener objects.
 */
package com.galdarix.uhome.config.notifier;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * BLE配网过程通知处理
 *
 */
public class BleConfigProcessHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        // Any BasicNotify of another type fails this cast with ClassCastException.
        BleConfigProcessNotify notify = (BleConfigProcessNotify) basicNotify;
        int sn = notify.getSn();
        int state = notify.getState();
        int error = notify.getError();
        uSDKLogger.d("CFG&BD", "BLE", "ble notify config process msg %s", notify);
        ConfigNotifier.getInstance().dispatchBleProgress(sn, state, error);
    }

}
