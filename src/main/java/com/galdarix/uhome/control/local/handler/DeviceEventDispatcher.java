/*
 * Singleton that fans device events out on two paths. BLE data, whether raw history packets or
 * real-time data, goes to the one BleDataListener held by the LocalBleDevice2 that
 * LocalBleControlService returns for the device id. That call is posted to the main thread and is
 * dropped with a warning if the device or its listener is missing. OTA progress, status and data
 * events go instead to every registered BleOtaListener through the base class's dispatchToThread,
 * keyed by device id.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.api.BleDataListener;
import com.galdarix.uhome.control.local.api.BleOtaListener;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.control.local.model.OTAStatusAndDataDto;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventDispatcher extends NotifierHandler implements BleDataListener {

    /**
     * CopyOnWriteArrayList, so the dispatch loops iterate a snapshot while listeners are added or
     * removed concurrently.
     */
    private final List<BleOtaListener> listeners = new CopyOnWriteArrayList<>();

    private static class InstanceHolder {

        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialisation makes that thread-safe.
         */
        private static final DeviceEventDispatcher INSTANCE = new DeviceEventDispatcher();
    }

    public static DeviceEventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onRawData(String devId, int packIndex, int packCount, byte[] data) {
        // The device listener is looked up when the event arrives, before posting to the main
        // thread.
        BleDataListener listener = findBleDeviceListener(devId);
        if (listener == null) {
            return;
        }
        dispatchToMainThread(() -> listener.onRawData(devId, packIndex, packCount, data));
    }

    @Override
    public void onDataReceived(String devId, byte[] data) {
        BleDataListener listener = findBleDeviceListener(devId);
        if (listener == null) {
            return;
        }
        dispatchToMainThread(() -> listener.onDataReceived(devId, data));
    }

    private BleDataListener findBleDeviceListener(String devId) {
        // getDevice must return a LocalBleDevice2 or null, because any other device type throws
        // ClassCastException here.
        LocalBleDevice2 bleDevice = (LocalBleDevice2) LocalBleControlService.getInstance().getDevice(devId);
        if (bleDevice == null) {
            uSDKLogger.w("getBleDeviceListener with null LocalBLEDevice");
            return null;
        }
        BleDataListener listener = bleDevice.getStatusListener();
        if (listener == null) {
            uSDKLogger.w("getBleDeviceListener with LocalBLEDevice no BleDeviceListener");
            return null;
        }
        return listener;
    }

    /**
     * Locking on the list makes contains-then-add atomic between concurrent addListener calls, so
     * one listener is never registered twice. removeListener needs no lock, since a single remove
     * is atomic on this list type.
     */
    public void addListener(BleOtaListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(BleOtaListener listener) {
        listeners.remove(listener);
    }

    /**
     * Progress with no session, result or reason, so progress 0.5 becomes onOtaProgress(deviceId,
     * -1, 0.5, -1, "").
     */
    void notifyProgress(String deviceId, float progress) {
        notifyStatusFloat(deviceId, -1, progress, -1, "");
    }

    void notifyStatusFloat(String deviceId, int session, float progress, int result, String reason) {
        dispatchToThread(deviceId, () -> {
            for (BleOtaListener listener : listeners) {
                listener.onOtaProgress(deviceId, session, progress, result, reason);
            }
        });
    }

    void notifyStatusInt(String deviceId, int mcuStatus, int mcuError, int session) {
        dispatchToThread(deviceId, () -> {
            for (BleOtaListener listener : listeners) {
                listener.onOtaStatus(deviceId, mcuStatus, mcuError, session);
            }
        });
    }

    public void notifyOtaData(OTAStatusAndDataDto dto) {
        // A null dto is keyed by an empty device id and is still delivered as null to each
        // listener.
        dispatchToThread(dto == null ? "" : dto.getDevId(), () -> {
            for (BleOtaListener listener : listeners) {
                listener.onOtaData(dto);
            }
        });
    }
}
