/*
 * Singleton that routes GATT requests to one RequestQueue per device address, creating each queue
 * on first use. Every public method looks up the device's queue and delegates with the device id
 * removed. Ordering and limits are handled inside the queue, so requests for different devices
 * never share a queue.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;

import java.util.HashMap;

public class RequestManager2 {

    /**
     * Keyed by the device id string exactly as callers pass it, so ids that differ only in letter
     * case get separate queues.
     */
    private final HashMap<String, RequestQueue> queues;

    public static RequestManager2 getInstance() {
        return RequestManager2.SingletonHolder.INSTANCE;
    }

    private RequestManager2() {
        this.queues = new HashMap<>();
    }

    private static class SingletonHolder {
        private static RequestManager2 INSTANCE = new RequestManager2();
    }

    /**
     * The method is synchronized, so lookup and insertion happen under the instance lock. The
     * first request for an address creates its queue, and later calls return the same one.
     */
    private synchronized RequestQueue getQueue(String bdAddr) {
        RequestQueue queue = this.queues.get(bdAddr);
        if (null == queue) {
            synchronized (this) {
                queue = this.queues.get(bdAddr);
                if (null == queue) {
                    queue = RequestQueue.create(bdAddr);
                    this.queues.put(bdAddr, queue);
                }
            }
        }
        return queue;
    }

    /* connect */
    public void enqueueSetup(String devId, ICallback<Bundle> callback) {
        // Connection setup goes through the same queue as reads and writes, so it runs in order
        // with them.
        getQueue(devId).enqueueSetup(callback);
    }

    public void enqueueTeardown(String devId, ICallback<Bundle> callback) {
        // Teardown bypasses the queue order: RequestQueue cancels everything pending before it
        // runs.
        getQueue(devId).enqueueTeardown(callback);
    }

    /* 读写特征值 1. read / write / descriptor */
    public void readCharacteristic(String devId, String svcId, String chcId, ICallback<Bundle> callback) {
        getQueue(devId).readCharacteristic(svcId, chcId, callback);
    }

    public void writeCharacteristic(String devId, String svcId, String chcId, byte[] vector, ICallback<Bundle> callback) {
        getQueue(devId).writeCharacteristic(svcId, chcId, vector, callback);
    }

    /* 2. write no response */
    public void writeCharacteristicNoResponse(String devId, String svcId, String chcId, byte[] vector, ICallback<Bundle> callback) {
        getQueue(devId).writeCharacteristicNoResponse(svcId, chcId, vector, callback);
    }

    /* 3. read or write descriptor */
    public void readDescriptor(String devId, String svcId, String chcId, String txtId, ICallback<Bundle> callback) {
        getQueue(devId).readDescriptor(svcId, chcId, txtId, callback);
    }

    public void writeDescriptor(String devId, String svcId, String chcId, String txtId, byte[] vector, ICallback<Bundle> callback) {
        getQueue(devId).writeDescriptor(svcId, chcId, txtId, vector, callback);
    }

    /* 通知 */
    public void enableNotification(String devId, String svcId, String chcId, ICallback<Bundle> callback) {
        getQueue(devId).enableNotification(svcId, chcId, callback);
    }

    public void disableNotification(String devId, String svcId, String chcId, ICallback<Bundle> callback) {
        getQueue(devId).disableNotification(svcId, chcId, callback);
    }

    /* 指示 */
    public void enableIndication(String devId, String svcId, String chcId, ICallback<Bundle> callback) {
        getQueue(devId).enableIndication(svcId, chcId, callback);
    }

    public void enableIndicationOnce(String devId, String svcId, String chcId, ICallback<Bundle> callback) {
        getQueue(devId).enableIndicationOnce(svcId, chcId, callback);
    }

}
