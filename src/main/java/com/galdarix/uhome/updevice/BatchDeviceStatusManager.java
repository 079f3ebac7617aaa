/*
 * Keeps a registry of change observers for each device id and passes device property changes on to
 * them. addObserver registers an observer against each given device and attaches the one shared
 * UpDeviceListener to it. removeObserver undoes that and detaches the listener once a device has
 * no observers left. notify sends one device to each of its observers, while batchNotify groups
 * the devices by observer so that each observer gets a single call. Both the map and the sets
 * inside it are concurrent collections, so the notify paths read them without locking.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BatchDeviceStatusManager {

    /**
     * Keyed by deviceId(). Each value is a concurrent set, so iterating it in notify while another
     * thread adds an observer does not throw ConcurrentModificationException.
     */
    private final Map<String, Set<UpDeviceCenter.UpDeviceChangeObserver>> listenerMap = new ConcurrentHashMap<>();
    private final UpDeviceListener deviceListener;

    public BatchDeviceStatusManager(UpDeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void addObserver(List<UpDevice> devices, UpDeviceCenter.UpDeviceChangeObserver observer) {
        for (UpDevice device : devices) {
            if (device == null) {
                continue;
            }
            // The lock makes the get and the put one step. Without it, two threads adding the
            // first observer for the same device could each create a set, and one put would
            // replace the other's observer.
            synchronized (listenerMap) {
                Set<UpDeviceCenter.UpDeviceChangeObserver> listeners = listenerMap.get(device.deviceId());
                if (listeners != null) {
                    listeners.add(observer);
                } else {
                    listeners = Collections.newSetFromMap(new ConcurrentHashMap<UpDeviceCenter.UpDeviceChangeObserver, Boolean>());
                    listeners.add(observer);
                    listenerMap.put(device.deviceId(), listeners);
                }
            }
            // Attach is called for every non-null device on each add, whether or not that device
            // already had observers.
            device.attach(deviceListener);
        }
    }


    /**
     * Devices with no registered set are skipped. When a device's last observer is removed, its
     * entry is dropped and the shared listener is detached from it.
     */
    public void removeObserver(List<UpDevice> devices, UpDeviceCenter.UpDeviceChangeObserver observer) {
        for (UpDevice device : devices) {
            if (device == null) {
                continue;
            }
            Set<UpDeviceCenter.UpDeviceChangeObserver> listeners = listenerMap.get(device.deviceId());
            if (listeners == null) {
                continue;
            }
            listeners.remove(observer);
            if (listeners.isEmpty()) {
                listenerMap.remove(device.deviceId());
                device.detach(deviceListener);
            }
        }
    }

    /**
     * The device must not be null, because deviceId() is called on it. Each observer gets a
     * one-element list holding just this device.
     */
    public void notify(UpDevice device) {
        Set<UpDeviceCenter.UpDeviceChangeObserver> listeners = listenerMap.get(device.deviceId());
        if (listeners == null) {
            return;
        }
        for (UpDeviceCenter.UpDeviceChangeObserver observer : listeners) {
            observer.handleDevicePropertyChanged(Collections.singletonList(device));
        }
    }

    /**
     * Example: observer O is registered on devices A and B, and observer P only on B;
     * batchNotify([A, B]) calls O with [A, B] and P with [B]. The order in which observers are
     * called follows HashMap iteration, not registration order. A device listed twice is delivered
     * twice.
     */
    public void batchNotify(List<UpDevice> devices) {
        Map<UpDeviceCenter.UpDeviceChangeObserver, List<UpDevice>> map = new HashMap<>();
        for (UpDevice device : devices) {
            Set<UpDeviceCenter.UpDeviceChangeObserver> listeners = listenerMap.get(device.deviceId());
            if (listeners == null) {
                continue;
            }
            for (UpDeviceCenter.UpDeviceChangeObserver observer : listeners) {
                List<UpDevice> devs = map.get(observer);
                if (devs == null) {
                    devs = new ArrayList<>();
                    map.put(observer, devs);
                }
                devs.add(device);
            }
        }
        for (Map.Entry<UpDeviceCenter.UpDeviceChangeObserver, List<UpDevice>> entry : map.entrySet()) {
            UpDeviceCenter.UpDeviceChangeObserver observer = entry.getKey();
            List<UpDevice> devs = entry.getValue();
            if (devs != null && !devs.isEmpty()) {
                observer.handleDevicePropertyChanged(devs);
            }
        }
    }
}
