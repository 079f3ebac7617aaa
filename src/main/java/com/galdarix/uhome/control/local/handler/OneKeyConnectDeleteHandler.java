/*
 * Passes a one-key-connect device-deleted notification to OneKeyConnectSubscriber.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.uhome.control.local.ble.OneKeyConnectSubscriber;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceDeleteNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class OneKeyConnectDeleteHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        // The cast assumes only OneKeyConnectDeviceDeleteNotify reaches this handler, and any
        // other type throws ClassCastException.
        OneKeyConnectDeviceDeleteNotify oneKeyNotify = (OneKeyConnectDeviceDeleteNotify) notify;
        OneKeyConnectSubscriber.getInstance().onDeviceDelete(oneKeyNotify);
    }
}
