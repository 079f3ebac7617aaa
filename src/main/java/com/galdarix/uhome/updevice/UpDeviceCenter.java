package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;

import java.util.List;

/**
 * Defined the common actions related with 'Device'.
 */
public interface UpDeviceCenter {

    /**
     * Observer for device list changes, registered with attach and removed with detach.
     */
    interface Listener {

        void onDeviceListChange(List<UpDevice> devices);
    }

    /**
     * Observer of the property changes of the devices it watches; BatchDeviceStatusManager hands it the
     * changed ones together.
     */
    interface UpDeviceChangeObserver {

        void handleDevicePropertyChanged(List<UpDevice> devices);
    }

    String getSupportProtocol();

    boolean isReady();

    /**
     * prepare and release report their outcome through an UpDeviceResult carried by the
     * Observable, rather than by throwing.
     */
    Observable<UpDeviceResult<String>> prepare();

    Observable<UpDeviceResult<String>> release();

    Observable<UpDeviceResult<List<UpDevice>>> updateDeviceList(boolean includeFamily);

    UpDeviceBroker getBroker();

    UpDevice getDevice(String uniqueId, String deviceId);

    List<UpDevice> getDeviceList();

    List<UpDevice> getDeviceList(UpDeviceFilter filter);

    void clearDeviceList();

    void attach(Listener listener, boolean notify);

    void detach(Listener listener);
}
