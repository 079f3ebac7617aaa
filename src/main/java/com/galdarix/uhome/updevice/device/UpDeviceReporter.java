/*
 * Registry of one device's listeners and receivers that fans events out to them through call(),
 * inherited from UpDeviceNotifier and built with an UpDeviceScheduler. Each single-argument notify
 * method copies the current registrants under the set's lock at call time. It then passes one
 * Action to call() that loops over that copy, so registrations made after the notify call do not
 * get that event. Both sets are LinkedHashSets, so dispatch follows registration order and adding
 * the same object twice has no effect. An exception thrown by one callback is logged, and the loop
 * moves on to the next one.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceApiLog;
import com.galdarix.uhome.updevice.common.UpDeviceNotifier;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class UpDeviceReporter extends UpDeviceNotifier {

    /**
     * The set is wrapped by Collections.synchronizedSet, whose lock is the wrapper itself. The
     * explicit synchronized blocks therefore share that lock, and copying needs one because
     * building an ArrayList iterates the set.
     */
    private volatile Set<UpDeviceListener> listenerSet;
    /**
     * A plain LinkedHashSet, so every access below synchronizes on it directly.
     */
    private final Set<UpDeviceReceiver> receiverSet;

    UpDeviceReporter(UpDeviceScheduler scheduler) {
        super(scheduler);

        this.listenerSet = Collections.synchronizedSet(new LinkedHashSet<UpDeviceListener>());
        this.receiverSet = new LinkedHashSet<>();
    }


    void add(UpDeviceListener listener) {
        // Null listeners are ignored, so dispatch loops never see a null element.
        if (null == listener) {
            return;
        }

        synchronized (listenerSet) {
            listenerSet.add(listener);
        }
    }

    void add(UpDeviceReceiver receiver) {
        if (null == receiver) {
            return;
        }

        synchronized (receiverSet) {
            receiverSet.add(receiver);
        }
    }


    void remove(UpDeviceListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (listenerSet) {
            listenerSet.remove(listener);
        }
    }

    void remove(UpDeviceReceiver receiver) {
        if (null == receiver) {
            return;
        }

        synchronized (receiverSet) {
            receiverSet.remove(receiver);
        }
    }

    List<UpDeviceListener> getListenerList() {
        synchronized (listenerSet) {
            // Returns a copy in registration order, so notifications iterate without holding the
            // lock while callbacks run.
            return new ArrayList<>(listenerSet);
        }
    }

    List<UpDeviceReceiver> getReceiverList() {
        synchronized (receiverSet) {
            return new ArrayList<>(receiverSet);
        }
    }

    void notifyDeviceChange(final int event, final UpDevice device) {
        List<UpDeviceListener> listeners = getListenerList();
        notifyDeviceChange(event, device, listeners);
    }

    /**
     * Lets a caller supply a precomputed list. A null or empty list is checked inside the Action
     * and produces no callbacks.
     */
    void notifyDeviceChange(final int event, final UpDevice device, final List<UpDeviceListener> listeners) {
        call(new Action() {
            @Override
            public void run() throws Exception {
                if (null == listeners || listeners.isEmpty()) {
                    return;
                }
                for (UpDeviceListener listener : listeners) {
                    // Each callback gets its own try/catch, so an Exception from one listener does
                    // not stop later listeners from receiving the event. Only Exception is caught.
                    try {
                        listener.onDeviceReport(event, device);
                    } catch (Exception e) {
                        UpDeviceApiLog.logger().info("UpDeviceReporter notifyDeviceChange exception event:{},deviceId:{},listener:{},exception:{}",
                                event, device.deviceId(), listener, e.getMessage());
                    }
                }
            }
        });
    }

    void notifyDeviceReceive(final UpDevice device, final String path, final byte[] data) {
        List<UpDeviceReceiver> receivers = getReceiverList();
        notifyDeviceReceive(device, path, data, receivers);
    }

    /**
     * Same dispatch pattern as notifyDeviceChange(). Every receiver gets the same data array
     * reference, so one receiver's changes to it are visible to the receivers after it.
     */
    void notifyDeviceReceive(final UpDevice device, final String path, final byte[] data, final List<UpDeviceReceiver> receivers) {
        call(new Action() {
            @Override
            public void run() throws Exception {
                if (null == receivers || receivers.isEmpty()) {
                    return;
                }
                for (UpDeviceReceiver receiver : receivers) {
                    try {
                        receiver.onDataReceived(device, path, data);
                    } catch (Exception e) {
                        UpDeviceApiLog.logger().info("UpDeviceReporter notifyDeviceReceive exception path:{},deviceId:{},receiver:{},exception:{}",
                                path, device.deviceId(), receiver, e.getMessage());
                    }
                }
            }
        });
    }

    void notifyDecodeResourceReceive(UpDevice device, String path, String contentLocator) {
        notifyDecodeResourceReceive(device, path, contentLocator, getReceiverList());
    }

    /**
     * The contentLocator string is passed as the data argument of onDecodeResourceReceived().
     */
    void notifyDecodeResourceReceive(final UpDevice device, final String path, final String contentLocator, final List<UpDeviceReceiver> receivers) {
        call(new Action() {
            @Override
            public void run() throws Exception {
                if (null == receivers || receivers.isEmpty()) {
                    return;
                }
                for (UpDeviceReceiver receiver : receivers) {
                    try {
                        receiver.onDecodeResourceReceived(device, path, contentLocator);
                    } catch (Exception e) {
                        UpDeviceApiLog.logger().info("UpDeviceReporter notifyDecodeResourceReceive exception path:{},deviceId:{},receiver:{},exception:{}",
                                path, device.deviceId(), receiver, e.getMessage());
                    }
                }
            }
        });
    }
}
