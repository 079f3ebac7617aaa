/*
 * Casts the notify to UcomGenTTNotify, logs it, and passes it to BusinessCenter.notifyUcomGenTT.
 * The cast throws ClassCastException for any other notify type.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.notify.UcomGenTTNotify;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;

public class UcomGenTTNotifyHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify basicNotify) {
        UcomGenTTNotify ucomGenTTNotify = (UcomGenTTNotify) basicNotify;
        uSDKLogger.i("receive ucomGenTTNotify<%s>", ucomGenTTNotify.toString());
        BusinessCenter.newInstance().notifyUcomGenTT(ucomGenTTNotify);
    }
}
