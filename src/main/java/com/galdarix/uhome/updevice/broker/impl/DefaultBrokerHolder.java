/*
 * Pairs a DefaultDeviceBroker with a collection of targets grouped by device id, so subclasses can
 * reach both the broker and the registered targets. Every collection method forwards unchanged to
 * a single UpDeviceCarrier built in the constructor. The holder adds no filtering or locking of
 * its own, so how the carrier handles null, duplicate or unknown ids applies as it stands.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.broker.UpDeviceBrokerHolder;
import com.galdarix.uhome.updevice.common.UpDeviceCarrier;
import com.galdarix.uhome.updevice.common.UpDeviceSetMap;

import java.util.List;

/**
 * 代理持有者抽象(Broker Holder)
 *
 * @param <Target> 持有的对象类型
 */
class DefaultBrokerHolder<Target> implements UpDeviceBrokerHolder, UpDeviceSetMap<Target> {

    /**
     * Given to the carrier at construction; the id-less add, remove, get and clear calls share
     * this one carrier with the per-id calls.
     */
    private static final String UNIVERSAL_DEVICE_ID = "universal-device-id";

    private final DefaultDeviceBroker broker;
    private final UpDeviceCarrier<Target> carrier;

    DefaultBrokerHolder(DefaultDeviceBroker broker) {
        this.broker = broker;
        this.carrier = new UpDeviceCarrier<>(UNIVERSAL_DEVICE_ID);
    }

    @Override
    public DefaultDeviceBroker getBroker() {
        return broker;
    }

    @Override
    public int total() {
        return carrier.total();
    }

    @Override
    public int size() {
        return carrier.size();
    }

    @Override
    public int size(String deviceId) {
        return carrier.size(deviceId);
    }

    @Override
    public boolean isEmpty() {
        return carrier.isEmpty();
    }

    @Override
    public boolean isEmpty(String deviceId) {
        return carrier.isEmpty(deviceId);
    }

    @Override
    public void add(Target target) {
        carrier.add(target);
    }

    @Override
    public void put(String deviceId, Target target) {
        carrier.put(deviceId, target);
    }

    @Override
    public void remove(Target target) {
        carrier.remove(target);
    }

    @Override
    public void remove(String deviceId, Target target) {
        carrier.remove(deviceId, target);
    }

    @Override
    public List<Target> get() {
        return carrier.get();
    }

    @Override
    public List<Target> get(String deviceId) {
        return carrier.get(deviceId);
    }

    @Override
    public void clear() {
        carrier.clear();
    }

    @Override
    public void clear(String deviceId) {
        carrier.clear(deviceId);
    }

    @Override
    public void clearAll() {
        carrier.clearAll();
    }
}
