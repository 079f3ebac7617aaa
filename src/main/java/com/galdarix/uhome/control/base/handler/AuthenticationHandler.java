/*
 * Relays a device authentication success notification onto UHomeMq under the topic
 * device_authentication_success_notify, with the device id as subtopic and the whole notify as
 * payload. It runs on the calling thread, not through ControlBaseNotifier's dispatch.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.json.notify.DeviceAuthenticationNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class AuthenticationHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceAuthenticationNotify dan = (DeviceAuthenticationNotify) notify;
        uSDKLogger.d("notify device %s authentication success %s", dan.getDevId(), dan);

        UHomeMq.obtainTopic("device_authentication_success_notify")
                .subTopic(dan.getDevId())
                .obj(dan)
                .send();
    }
}
