/*
 * Serializes GATT operations for one device. Requests wait in a FIFO list and at most one is
 * current at a time. addRequest appends and schedules; startNext, run through the EventBus,
 * promotes the head once current is empty. A request must call onRequestCompleted when it
 * finishes, or the queue stays blocked. Teardown and adapter-off go through runRequest instead,
 * which fails the current and pending requests, then closes the GATT connection.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.ble.hal.request.BleConnectRequest;
import com.galdarix.uhome.ble.hal.request.BleEmptyRequest;
import com.galdarix.uhome.ble.hal.request.BleNotificationRequest;
import com.galdarix.uhome.ble.hal.request.BleReadCharacteristicRequest;
import com.galdarix.uhome.ble.hal.request.BleReadDescriptorRequest;
import com.galdarix.uhome.ble.hal.request.BleRequest;
import com.galdarix.uhome.ble.hal.request.BleWriteCharacteristicReq;
import com.galdarix.uhome.ble.hal.request.BleWriteDescriptorReq;
import com.galdarix.uhome.ble.hal.request.BleWriteNoResponseReq;
import com.galdarix.uhome.ble.hal.model.BleEvent;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.thread.EventBus;

import java.util.LinkedList;
import java.util.List;

public class RequestQueue {

    /**
     * Owns the connection state for this address. Every queued request is handed this object
     * before it can run.
     */
    GattConnection device;

    /**
     * addRequest rejects a new request once 16 are waiting; the running request does not count
     * toward this limit.
     */
    private static final int MAX_PENDING = 16;
    private static final int MAX_HISTORY = 32;

    /**
     * Set only while holding the instance lock, and cleared on completion or cancellation.
     */
    private BleRequest current;
    private final List<BleRequest> pending;

    private RequestQueue(String bdAddr) {
        this.device = new GattConnection(bdAddr);
        this.pending = new LinkedList<>();
    }

    public static RequestQueue create(String bdAddr) {
        return new RequestQueue(bdAddr);
    }

    /* connect */
    public void enqueueSetup(ICallback<Bundle> callback) {
        addRequest(new BleConnectRequest(callback));
    }

    public void enqueueTeardown(ICallback<Bundle> callback) {
        runRequest(false, new BleEmptyRequest(callback));
    }

    /**
     * Cancellation and installing the disconnect request happen under the lock. The wait and the
     * GATT close happen outside it, so other threads can still enter synchronized methods during
     * the sleep. disConnect may be null, as on adapter-off, and then no request is installed or
     * completed.
     */
    public void runRequest(boolean removeBond, BleEmptyRequest disConnect) {
        int waitTime;
        synchronized (this) {
            waitTime = cancelCurrent();
            cancelPending();
            if (null != disConnect) {
                current = disConnect;
                disConnect.setGatt(device);
                disConnect.start(this);
            }
        }
        // A wait of zero closes at once. Otherwise the close follows a pause of 300 ms.
        if (0 == waitTime) {
            executeRequest(removeBond, disConnect);
            return;
        }
        // An interrupted sleep is ignored, and the finally block still closes the GATT and
        // completes the request.
        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            // Skip.
        } finally {
            executeRequest(removeBond, disConnect);
        }
    }

    private void executeRequest(boolean removeBond, BleEmptyRequest disConnect) {
        device.closeGatt(removeBond);
        completeRequest(disConnect);
    }

    /**
     * The disconnect request is finished through fail with the OK code; a null request is skipped.
     */
    private void completeRequest(BleEmptyRequest request) {
        if (null == request) {
            return;
        }
        request.fail(uSDKError.RET_USDK_OK);
    }

    private int cancelCurrent() {
        // A 300 ms pause is returned only when the connection reports state 5; otherwise the
        // result is 0.
        int waitTime = (5 == device.getState()) ? 300 : 0;
        BleRequest req = current;
        if (null != req) {
            req.failUnknownSync();
            current = null;
        }
        return waitTime;
    }

    private void cancelPending() {
        for (BleRequest r : pending) {
            r.failUnknownSync();
        }
        pending.clear();
    }

    /* 读写特征值 1. read / write / descriptor */
    public void readCharacteristic(String svcId, String chrId, ICallback<Bundle> callback) {
        addRequest(new BleReadCharacteristicRequest(svcId, chrId, callback));
    }

    public void writeCharacteristic(String svcId, String chrId, byte[] vector, ICallback<Bundle> callback) {
        addRequest(new BleWriteCharacteristicReq(svcId, chrId, vector, callback));
    }

    /* 2. write no response */
    public void writeCharacteristicNoResponse(String svcId, String chrId, byte[] vector, ICallback<Bundle> callback) {
        addRequest(new BleWriteNoResponseReq(svcId, chrId, vector, callback));
    }

    /* 3. read or write descriptor */
    public void readDescriptor(String svcId, String chrId, String txtId, ICallback<Bundle> callback) {
        addRequest(new BleReadDescriptorRequest(svcId, chrId, txtId, callback));
    }

    public void writeDescriptor(String svcId, String chrId, String txtId, byte[] vector, ICallback<Bundle> callback) {
        addRequest(new BleWriteDescriptorReq(svcId, chrId, txtId, vector, callback));
    }

    /* 通知 */
    public void enableNotification(String service, String character, ICallback<Bundle> callback) {
        addRequest(new BleNotificationRequest(service, character, true, callback));
    }

    public void disableNotification(String service, String character, ICallback<Bundle> callback) {
        addRequest(new BleNotificationRequest(service, character, false, callback));
    }

    public void enableIndication(String service, String character, ICallback<Bundle> callback) {
        addRequest(new BleNotificationRequest(service, character, true, callback));
    }

    public void enableIndicationOnce(String service, String character, ICallback<Bundle> callback) {
        addRequest(new BleNotificationRequest(service, character, true, callback));
    }

    /**
     * current is cleared even when the finished request is not the running one; that case is only
     * logged. The next pending request is then scheduled.
     */
    public synchronized void onRequestCompleted(BleRequest request) {
        BleRequest running = current;
        if (running != null && request != running) {
            uSDKLogger.w("request not match, current = %s, completed = %s", running,
                    request);
        }
        current = null;
        scheduleNext();
    }

    private synchronized void addRequest(BleRequest request) {
        uSDKLogger.d("BLE", "HAL", "addNewRequest = %s .", request);
        // When 16 requests are already waiting, the new one is answered asynchronously with the
        // error for code 92 and is never queued. scheduleNext still runs.
        if (pending.size() >= MAX_PENDING) {
            // too many requests.
            request.respondAsync(BleRequest.toUSDKError(92));
        } else {
            request.setGatt(device);
            pending.add(request);
        }
        scheduleNext();
    }

    private void scheduleNext() {
        // Starting is posted to the EventBus, so a request never starts on the caller's stack.
        // That keeps addRequest and onRequestCompleted from re-entering start.
        EventBus.getInstance().sendEvent(this::startNext);
    }

    private synchronized void startNext() {
        if (null != current) {
            return;
        }
        if (ListUtil.isNullOrBlank(pending)) {
            return;
        }
        // The oldest request is taken first, so operations run in submission order.
        current = pending.remove(0);
        current.start(this);
    }

    @Subscribe
    public void onBleEvent(BleEvent event) {
        // When the adapter turns off, all requests are failed and the GATT is closed with
        // removeBond true. No disconnect request is completed in this case.
        if (BluetoothAdapter.STATE_OFF == event.code) {
            runRequest(true, null);
        }
    }

}
