/*
 * Passes a one-key-connect device-added notification to OneKeyConnectSubscriber.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.uhome.control.local.ble.OneKeyConnectSubscriber;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceAddNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class OneKeyConnectAddHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        // The cast assumes only OneKeyConnectDeviceAddNotify reaches this handler, and any other
        // type throws ClassCastException.
        OneKeyConnectDeviceAddNotify oneKeyNotify = (OneKeyConnectDeviceAddNotify) notify;
        OneKeyConnectSubscriber.getInstance().onDeviceAdd(oneKeyNotify);
    }
}
