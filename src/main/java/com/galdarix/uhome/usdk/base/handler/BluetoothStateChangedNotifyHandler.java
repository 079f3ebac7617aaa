/*
 * Casts the incoming notify to BluetoothStateChangedNotify and forwards its state to
 * BtStateNotifier, which delivers it to listeners on a background thread.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.notify.BluetoothStateChangedNotify;

public class BluetoothStateChangedNotifyHandler extends NotifyHandler {

    @Override
    protected void handleReceive(final BasicNotify basicNotify) {
        BluetoothStateChangedNotify notify = (BluetoothStateChangedNotify) basicNotify;
        BtStateNotifier.getInstance().notifyBtStateChanged(notify.getState());
        // Runs after the handoff, so this log line may appear before or after listeners are
        // called.
        uSDKLogger.d("notify bt state change %s", notify);
    }
}
