/*
 * Sends device, connection and session events to every registered IBusinessNotifier, through one
 * process-wide instance reached with getInstance. Each notify method walks the shared listener
 * list in registration order and calls the matching callback synchronously on the caller's thread.
 * Add and remove notifications are first narrowed to the device types the device manager reports
 * as interested. List-based notices with nothing to report are dropped before dispatch. destroy
 * tells each listener to destroy itself and then empties the list.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.api.interfaces.IBusinessNotifier;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusinessNotifier {

    /**
     * Each loop iterates a snapshot of this copy-on-write list. A listener that registers or
     * unregisters during a callback therefore does not disturb the loop in progress or raise
     * ConcurrentModificationException, and the change takes effect from the next notification.
     */
    private List<IBusinessNotifier> mNotifiers = new CopyOnWriteArrayList<>();

    private BusinessNotifier() {
    }

    public void addNotifier(IBusinessNotifier listener) {
        // Null is ignored, but duplicates are not: adding the same listener twice makes it receive
        // every event twice.
        if (listener != null) {
            mNotifiers.add(listener);
        }
    }

    public void removeNotifier(IBusinessNotifier listener) {
        // Removes a single occurrence, matched by equals; a null or unregistered listener leaves
        // the list unchanged.
        mNotifiers.remove(listener);
    }

    public static BusinessNotifier getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, and JVM
     * class initialization makes that happen once even across threads.
     */
    private static class Holder {
        static final BusinessNotifier instance = new BusinessNotifier();
    }

    public void notifyDevEventChange(uSDKDevice device, List<uSDKDeviceEvent> events) {
        // Callbacks run one after another; an exception thrown by one notifier leaves this method
        // and the remaining notifiers are not called.
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevEventChange(device, events);
        }
    }

    public void notifyDevAlarmChange(uSDKDevice device, List<uSDKDeviceAlarm> alarms) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevAlarmChange(device, alarms);
        }
    }

    public void notifyDevAttrChange(uSDKDevice device, List<uSDKDeviceAttribute> attrs) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevAttrChange(device, attrs);
        }
    }

    public void notifyDevOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst status, int errorCode) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevOnlineStatusChange(device, status, errorCode);
        }
    }

    protected void notifySubDevListChange(uSDKDevice gatewayDevice, ArrayList<uSDKDevice> subDevices) {
        // Null or empty sub-device lists return before logging, so listeners never receive an
        // empty change.
        if (subDevices == null || subDevices.isEmpty()) {
            return;
        }
        uSDKLogger.i("notifySubDevListChange---" + subDevices.size());

        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifySubDevListChange(gatewayDevice, subDevices);
        }
    }

    //连接错误方法
    public void onConnectError(uSDKDevice device, ErrorConst errorCode) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.onConnectError(device, errorCode);
        }
    }

    public void notifyDevicesAdd(ArrayList<uSDKDevice> devices) {
        ArrayList<uSDKDeviceTypeConst> deviceTypes = uSDKDeviceManager.getSingleInstance().getInterestedDeviceTypes();
        // Only devices whose type is in the interested list are passed on; if the result is null
        // or empty, the add is logged as an error and no listener hears of it.
        ArrayList<uSDKDevice> realDevices = DeviceUtils.filterDevicesByType(devices, deviceTypes);
        if (realDevices != null && !realDevices.isEmpty()) {
            for (IBusinessNotifier notifier : mNotifiers) {
                notifier.notifyDevicesAdd(realDevices);
            }
        } else {
            uSDKLogger.e("try to notify device add,but no suitable devices for %s", deviceTypes);
        }
    }

    public void notifyDevicesRemove(ArrayList<uSDKDevice> devices, uSDKDeviceTypeConst... deviceTypes) {
        ArrayList<uSDKDeviceTypeConst> requiredDeviceTypes = uSDKDeviceManager.getSingleInstance().getInterestedDeviceTypes();
        // Filtered against the manager's interested types exactly as in notifyDevicesAdd; only a
        // non-empty result reaches listeners.
        ArrayList<uSDKDevice> realDevices = DeviceUtils.filterDevicesByType(devices, requiredDeviceTypes);
        if (realDevices != null && !realDevices.isEmpty()) {
            for (IBusinessNotifier notifier : mNotifiers) {
                notifier.notifyDevicesRemove(realDevices);
            }
        } else {
            uSDKLogger.e("try to notify device remove,but no suitable devices for %s", requiredDeviceTypes);
        }
    }

    public void notifyDevicesBaseInfoChange(List<uSDKDevice> devices) {
        // Null or empty lists are logged as errors and not dispatched.
        if (devices == null || devices.isEmpty()) {
            uSDKLogger.e("try to notify device base info change,but device list is:%s ", devices);
            return;
        }

        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevicesBaseInfoChange(devices);
        }
    }

    public void notifyDevicePidChange(uSDKDevice device, String pid) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyPidChange(device, pid);
        }
    }

    public void notifyOnlyConfigStateChange(uSDKDevice device, OnlyConfigState state) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyOnlyConfigStateChange(device, state);
        }
    }

    public void notifyDeviceOfflineDaysChange(uSDKDevice device, int offlineDays) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyOfflineDaysChange(device, offlineDays);
        }
    }

    public void notifyDevBinded(String devId, String sn) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevBinded(devId, sn);
        }
    }

    public void notifyDevUnbinded(String devId, String sn) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyDevUnbinded(devId, sn);
        }
    }

    public void notifySessionException(String reason) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifySessionException(reason);
        }
    }

    public void notifyBusinessMessage(String message) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyBusinessMessage(message);
        }
    }

    /**
     * 云连接状态更新
     *
     * @param state 连接状态
     */
    public void notifyCloudState(uSDKCloudConnectionState state) {
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.notifyCloudState(state);
        }
    }

    public void destroy() {
        // Each listener's destroy runs before the list is cleared. Afterwards the singleton still
        // accepts calls but notifies nobody until addNotifier is used again.
        for (IBusinessNotifier notifier : mNotifiers) {
            notifier.destroy();
        }
        mNotifiers.clear();
    }

}
