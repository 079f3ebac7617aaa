/*
 * Relays broker events to registered listeners by wrapping each fan-out loop in an RxJava Action
 * and handing it to call, which is inherited from the notifier base built with the given
 * scheduler. Each notify method takes the event data plus the listener list to reach. The report
 * and toolkit listener classes in this package look that list up first and pass it in. A null or
 * empty list means no Action is created. Inside the action, listeners run in list order with
 * identical arguments, so an exception from one ends the loop before later listeners in that list
 * are reached.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.common.UpDeviceNotifier;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Declares no fields of its own, so the methods share no state here; when and on which thread a
 * loop runs is left to the inherited call.
 */
class DefaultNotification extends UpDeviceNotifier {

    /**
     * The scheduler goes straight to the UpDeviceNotifier constructor, and this class does nothing
     * else with it.
     */
    DefaultNotification(UpDeviceScheduler scheduler) {
        super(scheduler);
    }

    /**
     * Carries a protocol and state but no device info, and nothing here filters by protocol. Each
     * listener in the passed list receives every protocol's change and must pick out the ones it
     * cares about.
     */
    void notifyToolkitStateChange(final String protocol, final UpDeviceToolkitState state,
                                  final List<UpDeviceToolkitListener> listeners) {
        // Testing before call means an empty registry never builds an Action or reaches call. The
        // same guard opens every method in this class; a few methods below extend it.
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    // The list is read when the action runs, not when this method is called, so
                    // the listeners iterated are whatever the list holds at that moment.
                    for (UpDeviceToolkitListener listener : listeners) {
                        listener.onStateChange(protocol, state);
                    }
                }
            });
        }
    }

    /**
     * The same list instance goes to every detect listener, so a change one listener makes to it
     * is seen by the listeners after it.
     */
    void notifyDeviceFind(final List<UpDeviceBaseInfo> list, final List<UpDeviceDetectListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceDetectListener listener : listeners) {
                        listener.onFind(list);
                    }
                }
            });
        }
    }

    /**
     * Counterpart of notifyDeviceFind for devices that went away; the lost devices arrive as one
     * batch list rather than one call per device.
     */
    void notifyDeviceLose(final List<UpDeviceBaseInfo> list, final List<UpDeviceDetectListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceDetectListener listener : listeners) {
                        listener.onLose(list);
                    }
                }
            });
        }
    }

    /**
     * Sends a bare signal with no device data, so listeners learn only that the list changed.
     */
    void notifyDeviceListChanged(final List<UpDeviceDetectListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceDetectListener listener : listeners) {
                        listener.onDeviceListChanged();
                    }
                }
            });
        }
    }

    /**
     * First of the per-device report events. From here on, each method passes the device info
     * first and then the payload, and forwards nulls unchanged unless its own guard says
     * otherwise.
     */
    void notifyDeviceInfoChange(final UpDeviceBaseInfo deviceBaseInfo,
                                final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceInfoChange(deviceBaseInfo);
                    }
                }
            });
        }
    }

    /**
     * The connection value is passed as given; a null connection still reaches listeners because
     * only the listener list is tested.
     */
    void notifyConnectionChange(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceConnection connection,
                                final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onConnectionChange(deviceBaseInfo, connection);
                    }
                }
            });
        }
    }

    /**
     * Calls onRealOnlineChange only; the V2 form below calls onRealOnlineChangeV2, so each method
     * reaches just its matching callback.
     */
    void notifyRealOnlineChange(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceRealOnline realOnline,
                                final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onRealOnlineChange(deviceBaseInfo, realOnline);
                    }
                }
            });
        }
    }

    /**
     * Separate from the V1 path above. A caller that has both payload kinds must call each method
     * to serve both callbacks.
     */
    void notifyRealOnlineV2Change(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceRealOnlineV2 realOnline,
                                  final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onRealOnlineChangeV2(deviceBaseInfo, realOnline);
                    }
                }
            });
        }
    }

    /**
     * Reports the child list under the parent device's info. A null or empty child list is
     * forwarded as is.
     */
    void notifySubDevListChange(final UpDeviceBaseInfo deviceBaseInfo,
                                final List<UpDeviceBaseInfo> list, final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onSubDevListChange(deviceBaseInfo, list);
                    }
                }
            });
        }
    }

    /**
     * Attributes arrive as one list per report, not one call per attribute, and every listener
     * gets the same list instance.
     */
    void notifyAttributesChange(final UpDeviceBaseInfo deviceBaseInfo,
                                final List<UpDeviceAttribute> list, final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onAttributesChange(deviceBaseInfo, list);
                    }
                }
            });
        }
    }

    /**
     * Same shape as notifyAttributesChange, carrying cautions instead of attributes.
     */
    void notifyDeviceCaution(final UpDeviceBaseInfo deviceBaseInfo,
                             final List<UpDeviceCaution> list, final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceCaution(deviceBaseInfo, list);
                    }
                }
            });
        }
    }

    /**
     * No check on sleepState, so a null state is passed through to listeners.
     */
    void notifySleepState(final UpDeviceBaseInfo deviceBaseInfo,
                          final UpDeviceSleepState sleepState,
                          final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onSleepState(deviceBaseInfo, sleepState);
                    }
                }
            });
        }
    }

    /**
     * The method name says NetWorkQualityInfo, but the callback is onNetworkQuality; search by
     * either name when tracing this event.
     */
    void notifyNetWorkQualityInfo(final UpDeviceBaseInfo deviceBaseInfo,
                                  final DeviceNetworkLevel deviceNetWorkQuality,
                                  final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onNetworkQuality(deviceBaseInfo, deviceNetWorkQuality);
                    }
                }
            });
        }
    }

    /**
     * Forwards the control state unchecked, like the other payloads above the guarded group at the
     * end.
     */
    void notifyControlState(final UpDeviceBaseInfo deviceBaseInfo,
                            final UpDeviceControlState controlState,
                            final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onControlState(deviceBaseInfo, controlState);
                    }
                }
            });
        }
    }

    /**
     * The code is a boxed Integer, so null can reach listeners, and a listener that unboxes it
     * must allow for that.
     */
    void notifyFaultInformationStateCode(final UpDeviceBaseInfo deviceBaseInfo,
                                         final Integer faultInformationStateCode,
                                         final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onFaultInformationStateCode(deviceBaseInfo, faultInformationStateCode);
                    }
                }
            });
        }
    }

    /**
     * Raw bytes tagged with a name. The same array goes to every listener, so one that writes into
     * it changes what later listeners read.
     */
    void notifyDeviceReceive(final UpDeviceBaseInfo deviceBaseInfo, final String name, final byte[] data,
                             final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceReceive(deviceBaseInfo, name, data);
                    }
                }
            });
        }
    }

    /**
     * Passes the board FOTA status object through unchanged to each listener.
     */
    void notifyUpdateBoardFotaStatus(final UpDeviceBaseInfo deviceBaseInfo,
                                     final UpDeviceFotaStatusInfo fotaStatusInfo,
                                     final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceUpdateBoardFotaStatus(deviceBaseInfo, fotaStatusInfo);
                    }
                }
            });
        }
    }

    /**
     * As with notifyDeviceReceive, one byte array is shared across all listeners in the loop.
     */
    void notifyBLERealTimeData(final UpDeviceBaseInfo deviceBaseInfo,
                               final byte[] data,
                               final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onBLERealTimeData(deviceBaseInfo, data);
                    }
                }
            });
        }
    }

    /**
     * Passes the BLE history info through unchanged to each listener.
     */
    void notifyBLEHistoryData(final UpDeviceBaseInfo deviceBaseInfo,
                              final DeviceBleHistoryInfo historyInfo,
                              final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onBLEHistoryData(deviceBaseInfo, historyInfo);
                    }
                }
            });
        }
    }

    /**
     * The names differ in word order (notifyDecodeResourceReceive against
     * onReceiveDecodeResource); both strings are forwarded unchecked.
     */
    void notifyDecodeResourceReceive(final UpDeviceBaseInfo deviceBaseInfo,
                                     final String resource,
                                     final String data,
                                     final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onReceiveDecodeResource(deviceBaseInfo, resource, data);
                    }
                }
            });
        }
    }

    /**
     * Forwards the timeout type unchecked to each listener.
     */
    void notifyQCConnectTimeout(final UpDeviceBaseInfo deviceBaseInfo,
                                final DeviceQCConnectTimeoutType qcConnectTimeoutType,
                                final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty()) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onQCConnectTimeout(deviceBaseInfo, qcConnectTimeoutType);
                    }
                }
            });
        }
    }

    /**
     * BLE state reuses the UpDeviceConnection type. Unlike the methods above, nothing is scheduled
     * unless both device info and state are non-null.
     */
    void notifyBleState(final UpDeviceBaseInfo deviceBaseInfo,
                        final UpDeviceConnection bleState,
                        final List<UpDeviceReportListener> listeners) {
        // DefaultReportListener already returns early on these nulls; checking again keeps the
        // rule for any other caller of this method.
        if ((listeners != null) && !listeners.isEmpty() && deviceBaseInfo != null && bleState != null) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onBleState(deviceBaseInfo, bleState);
                    }
                }
            });
        }
    }

    /**
     * Requires both device info and cause, just as notifyBleState requires both of its values.
     */
    void notifyDeviceOfflineCauseChange(final UpDeviceBaseInfo deviceBaseInfo,
                                        final UpDeviceOfflineCause cause,
                                        final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty() && deviceBaseInfo != null && cause != null) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceOfflineCauseChange(deviceBaseInfo, cause);
                    }
                }
            });
        }
    }

    /**
     * offlineDays is a primitive int, so only device info needs a null check; any value, including
     * zero or a negative, is forwarded.
     */
    void notifyDeviceOfflineDaysChange(final UpDeviceBaseInfo deviceBaseInfo, final int offlineDays,
                                       final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty() && deviceBaseInfo != null) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceOfflineDaysChange(deviceBaseInfo, offlineDays);
                    }
                }
            });
        }
    }

    /**
     * Checks device info but not state, so a null config state is still delivered.
     */
    void notifyDeviceOnlyStateChange(final UpDeviceBaseInfo deviceBaseInfo,
                                     final UpDeviceOnlyConfigState state,
                                     final List<UpDeviceReportListener> listeners) {
        if ((listeners != null) && !listeners.isEmpty() && deviceBaseInfo != null) {
            call(new Action() {
                @Override
                public void run() throws Exception {
                    for (UpDeviceReportListener listener : listeners) {
                        listener.onDeviceOnlyConfigStateChange(deviceBaseInfo, state);
                    }
                }
            });
        }
    }

}
