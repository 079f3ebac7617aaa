/*
 * Sends a bind state notification's state and state code to DeviceListenerHub rather than
 * CloudEventDispatcher, then logs it.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindStateNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBindStateHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceBindStateNotify stateNotify = (DeviceBindStateNotify) notify;

        // dispatchDeviceEvent passes an empty typeId, so delivery depends on what each listener's
        // shouldAccept returns for "".
        DeviceListenerHub.getInstance()
                .dispatchDeviceEvent(stateNotify.getState(), stateNotify.getStateCode());

        uSDKLogger.d("notify device bind state msg: %s", notify);
    }
}
