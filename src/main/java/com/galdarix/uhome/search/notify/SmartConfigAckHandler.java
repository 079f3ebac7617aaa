/*
 * Turns a smart-config acknowledgement notification into a device status event on
 * NotifyDispatcher, then logs it.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.json.notify.SmartConfigAckNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class SmartConfigAckHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify basicNotify) {
        // The cast assumes the notify is a SmartConfigAckNotify; any other type throws
        // ClassCastException.
        SmartConfigAckNotify ackNotify = (SmartConfigAckNotify) basicNotify;
        // The mapping is positional: seed goes in as deviceStatus, secVer as uplusVer, configMode
        // as stdbyid and realDevId as smartParams.
        NotifyDispatcher.getInstance().notifyDeviceStatus(
                ackNotify.getDevId(),
                ackNotify.getSeed(),
                ackNotify.getUplusId(),
                ackNotify.getSecVer(),
                ackNotify.getConfigMode(),
                ackNotify.getRealDevId()
        );
        uSDKLogger.d("SEARCH","SCK", "notify smartconfig ack %s", ackNotify);
    }
}
