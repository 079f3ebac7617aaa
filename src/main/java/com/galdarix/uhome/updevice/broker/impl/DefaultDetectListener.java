/*
 * Receives device find, lose and list-change events as an UpDeviceDetectListener and fans each one
 * out to the detect listeners held in the inherited carrier. Each callback reads the current
 * listener list with get() and hands it, with any event data, to the broker's notification object,
 * which performs the delivery.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;

import java.util.List;

/**
 * Default UpDeviceDetectListener
 */
public class DefaultDetectListener extends DefaultBrokerHolder<UpDeviceDetectListener> implements UpDeviceDetectListener {

    DefaultDetectListener(DefaultDeviceBroker broker) {
        super(broker);
    }

    /**
     * 发现设备
     *
     * @param infoList device base info list
     */
    @Override
    public void onFind(List<UpDeviceBaseInfo> infoList) {
        // The list is read when the event arrives, so listeners added or removed before then
        // decide who is notified.
        List<UpDeviceDetectListener> listeners = get();
        getBroker().getNotification().notifyDeviceFind(infoList, listeners);
    }

    /**
     * 丢失设备
     *
     * @param infoList device base info list
     */
    @Override
    public void onLose(List<UpDeviceBaseInfo> infoList) {
        List<UpDeviceDetectListener> listeners = get();
        getBroker().getNotification().notifyDeviceLose(infoList, listeners);
    }

    /**
     * 设备列表改变
     */
    @Override
    public void onDeviceListChanged() {
        List<UpDeviceDetectListener> listeners = get();
        getBroker().getNotification().notifyDeviceListChanged(listeners);
    }
}
