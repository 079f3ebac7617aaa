/*
 * Copies a router SSID/password update notify, field by field, into a RouterSsidPasswordEvent and
 * hands it to ControlBaseNotifier through notifyBleUpdateProgress.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.json.notify.UpdateRouterSsidPasswordNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class RouterSsidPasswordNotifyHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify basicNotify) {
        UpdateRouterSsidPasswordNotify notify = (UpdateRouterSsidPasswordNotify) basicNotify;
        uSDKLogger.d("ble notify router ssid password msg %s", notify);
        RouterSsidPasswordEvent event = toEvent(notify);
        // No filtering is done here: every notify reaches the notifier, whatever its state, result
        // or progress.
        ControlBaseNotifier.getInstance().notifyBleUpdateProgress(event);
    }

    private RouterSsidPasswordEvent toEvent(UpdateRouterSsidPasswordNotify notify) {
        // Six fields are copied: BLE device id, device id, progress, result, state and state code.
        // Any other notify field is not carried into the event.
        RouterSsidPasswordEvent event = new RouterSsidPasswordEvent();
        event.setBleDevId(notify.getBleDevId());
        event.setDevId(notify.getDevId());
        event.setProgress(notify.getProgress());
        event.setResult(notify.getResult());
        event.setState(notify.getState());
        event.setStateCode(notify.getStateCode());

        return event;
    }
}
