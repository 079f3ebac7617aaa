/*
 * Passes a one-key-connect progress notification to OneKeyConnectSubscriber.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.uhome.control.local.ble.OneKeyConnectSubscriber;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectProgressNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class OneKeyConnectProgressHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        // The cast assumes only OneKeyConnectProgressNotify reaches this handler, and any other
        // type throws ClassCastException.
        OneKeyConnectProgressNotify oneKeyNotify = (OneKeyConnectProgressNotify) notify;
        OneKeyConnectSubscriber.getInstance().onProgress(oneKeyNotify);
    }
}
