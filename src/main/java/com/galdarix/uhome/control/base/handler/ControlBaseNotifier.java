/*
 * Central fan-out point for device control events. Each notify method queues a task through the
 * inherited dispatchToThread, keyed by device id where one exists. That task loops over the
 * registered ControlEventListener list and calls one matching callback on each. A second list of
 * DeviceStateListener is used only for state changes, and within the same task it is served before
 * the event listeners.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.json.entity.DeviceBaseInfoEntity;
import com.galdarix.uhome.control.base.json.entity.DeviceBleAdvEpp;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlBaseNotifier extends NotifierHandler {

    /**
     * Copy-on-write lists: each loop walks a snapshot, so adding or removing a listener during
     * delivery only affects later dispatches. Adding the same listener twice makes it be called
     * twice.
     */
    private final List<ControlEventListener> mNotifiers = new CopyOnWriteArrayList<>();
    private final List<DeviceStateListener> mDevStateNotifiers = new CopyOnWriteArrayList<>();

    public static ControlBaseNotifier getInstance() {
        return ControlBaseNotifier.InstanceHolder.instance;
    }

    private ControlBaseNotifier() {
        super();
    }

    /**
     * Null listeners are ignored, so the delivery loops never meet a null entry.
     */
    public void addNotifier(DeviceStateListener notifier) {
        if (notifier == null) {
            return;
        }
        mDevStateNotifiers.add(notifier);
    }


    public void addNotifier(ControlEventListener notifier) {
        if (notifier == null) {
            return;
        }
        mNotifiers.add(notifier);
    }

    /**
     * Removes only the first entry equal to the argument; removing a listener that is not
     * registered does nothing.
     */
    public void rmNotifier(DeviceStateListener notifier) {
        if (notifier == null) {
            return;
        }
        mDevStateNotifiers.remove(notifier);
    }

    public void rmNotifier(ControlEventListener notifier) {
        if (notifier == null) {
            return;
        }
        mNotifiers.remove(notifier);
    }

    private List<ControlEventListener> getNotifierList() {
        return mNotifiers;
    }

    public void notifyDevEventChange(String module, String devId, List<DeviceEvent> events) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceEventsChanged(module, devId, events);
            }
        });
    }

    public void notifyDevAlarmChange(String module, String devId, int elementAddr,
                                     List<Integer> subdeviceList, List<DeviceAlarm> alarms,
                                     int version) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceStatusChanged(module, devId, elementAddr, subdeviceList, alarms,
                        version);
            }
        });
    }

    /**
     * Convenience overload that reports version 0.
     */
    public void notifyDevAttrChange(String module, String devId, int elementAddr,
                                    List<Integer> subdeviceList,
                                    List<DeviceAttribute> attributes) {
        notifyDevAttrChange(module, devId, elementAddr, subdeviceList, attributes, 0);
    }

    public void notifyDevAttrChange(String module, String devId, int elementAddr,
                                    List<Integer> subdeviceList,
                                    List<DeviceAttribute> attributes, int version) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceAttributesChanged(module, devId, elementAddr, subdeviceList,
                        attributes, version);
            }
        });
    }

    /**
     * Only listeners that are ControlEventAdapter instances receive this, through onDeviceOnline;
     * all other listeners are skipped.
     */
    public void notifyDevAttrChange(String module, String devId, int elementAddr) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                if (notifier instanceof ControlEventAdapter) {
                    ((ControlEventAdapter) notifier).onDeviceOnline(module, devId, elementAddr);
                }
            }
        });
    }

    public void notifyDevStateChange(String module, String devId, int elementAddr, DeviceStatus status,
                                     int version) {
        // State listeners run first inside the same queued task, so they see each change before
        // any event listener does.
        dispatchToThread(devId, () -> {
            notifyExtracted(module, devId, elementAddr, status, version);
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceStateChanged(module, devId, elementAddr, status, version);
            }
        });
    }

    /**
     * Called only from inside the dispatched state-change task, so it runs on that task's thread.
     */
    private void notifyExtracted(String module, String devId, int elementAddr, DeviceStatus status,
                                 int version) {
        if (mDevStateNotifiers.isEmpty()) {
            return;
        }
        for (DeviceStateListener notifier : mDevStateNotifiers) {
            notifier.onDeviceStateChanged(module, devId, elementAddr, status, version);
        }
    }

    public void notifyDevBaseInfoChange(DeviceBaseInfoEntity info) {
        // A null info is queued under the empty-string key, and listeners still receive the null.
        dispatchToThread(info == null ? "" : info.getDevId(), () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceBaseInfo(info);
            }
        });
    }

    public void notifyDevControlStateChange(String devId) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceDeleted(devId);
            }
        });
    }

    /**
     * Each listener receives the quality level through onDeviceBindChanged.
     */
    public void notifyDevNetQualityLevelChange(String devId, int qualityLevel) {
        dispatchToThread(devId, () -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onDeviceBindChanged(devId, qualityLevel);
            }
        });
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the private
     * constructor keeps it the only one.
     */
    private static class InstanceHolder {
        private static final ControlBaseNotifier instance = new ControlBaseNotifier();
    }

    public void notifyBleUpdateProgress(RouterSsidPasswordEvent event) {
        // Dispatched without a device key, unlike the device-scoped methods; listeners receive the
        // event through onRouterSsidPassword.
        dispatchToThread(() -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onRouterSsidPassword(event);
            }
        });
    }

    public void notifyBleAdvEpp(DeviceBleAdvEpp event) {
        dispatchToThread(() -> {
            for (ControlEventListener notifier : getNotifierList()) {
                notifier.onBleAdvEpp(event);
            }
        });
    }


}
