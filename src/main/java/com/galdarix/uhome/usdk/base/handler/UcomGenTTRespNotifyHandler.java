/*
 * Casts the notify to UcomGenTTRespNotify and only logs it; nothing is forwarded or stored.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.notify.UcomGenTTRespNotify;

public class UcomGenTTRespNotifyHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify basicNotify) {
        UcomGenTTRespNotify ucomGenTTRespNotify = (UcomGenTTRespNotify) basicNotify;
        uSDKLogger.i("receive ucomGenTTRespNotify<%s>", ucomGenTTRespNotify.toString());
    }
}
