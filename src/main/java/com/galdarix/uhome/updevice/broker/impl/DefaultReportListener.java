/*
 * Receives device reports as one UpDeviceReportListener and fans each report out to the listener
 * list that the inherited get returns for that device's id. Every callback follows the same two
 * steps: look up the list by deviceBaseInfo.deviceId(), then hand the report and the list to the
 * broker's DefaultNotification. Routing therefore depends on the id matching the key the listeners
 * were stored under. The earlier callbacks dereference deviceBaseInfo without a check, so a null
 * there throws before any lookup; the four guarded callbacks return early on null input instead.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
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
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;

import java.util.List;

/**
 * Being both the holder of listener lists and a listener itself lets one instance stand between
 * the reporting side and many registered listeners.
 */
public class DefaultReportListener extends DefaultBrokerHolder<UpDeviceReportListener>
        implements UpDeviceReportListener {

    /**
     * The base class keeps the broker, and each callback reads it back with getBroker(), so the
     * notification object is fetched per event rather than cached here.
     */
    DefaultReportListener(DefaultDeviceBroker broker) {
        super(broker);
    }

    @Override
    public void onDeviceInfoChange(UpDeviceBaseInfo deviceBaseInfo) {
        // The lookup runs on the calling thread at report time, and the list it returns is the one
        // the notification action later iterates.
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceInfoChange(deviceBaseInfo, listeners);
    }

    @Override
    public void onConnectionChange(final UpDeviceBaseInfo deviceBaseInfo,
                                   final UpDeviceConnection connection) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyConnectionChange(deviceBaseInfo, connection, listeners);
    }

    @Override
    public void onSubDevListChange(UpDeviceBaseInfo deviceBaseInfo, final List<UpDeviceBaseInfo> list) {
        // Listeners are found by the parent's id, so sub-device changes reach whoever watches the
        // parent, not the children.
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifySubDevListChange(deviceBaseInfo, list, listeners);
    }

    @Override
    public void onAttributesChange(final UpDeviceBaseInfo deviceBaseInfo, final List<UpDeviceAttribute> list) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyAttributesChange(deviceBaseInfo, list, listeners);
    }

    @Override
    public void onDeviceCaution(final UpDeviceBaseInfo deviceBaseInfo,
                                final List<UpDeviceCaution> list) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceCaution(deviceBaseInfo, list, listeners);
    }

    @Override
    public void onDeviceReceive(final UpDeviceBaseInfo deviceBaseInfo, final String name, final byte[] data) {
        // The byte array is handed on without a copy at this level, so every listener of this
        // device shares it.
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceReceive(deviceBaseInfo, name, data, listeners);
    }

    @Override
    public void onDeviceUpdateBoardFotaStatus(final UpDeviceBaseInfo deviceBaseInfo,
                                              final UpDeviceFotaStatusInfo fotaStatusInfo) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyUpdateBoardFotaStatus(deviceBaseInfo, fotaStatusInfo, listeners);
    }

    @Override
    public void onBLERealTimeData(final UpDeviceBaseInfo deviceBaseInfo, byte[] data) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyBLERealTimeData(deviceBaseInfo, data, listeners);
    }

    @Override
    public void onBLEHistoryData(final UpDeviceBaseInfo deviceBaseInfo, final DeviceBleHistoryInfo historyInfo) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyBLEHistoryData(deviceBaseInfo, historyInfo, listeners);
    }

    @Override
    public void onReceiveDecodeResource(final UpDeviceBaseInfo deviceBaseInfo,
                                        final String resource, final String data) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDecodeResourceReceive(deviceBaseInfo, resource, data, listeners);
    }

    @Override
    public void onRealOnlineChange(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceRealOnline realOnline) {
        // V1 and V2 real-online reports use the same lookup but go through different notify
        // methods, each reaching only its own callback.
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyRealOnlineChange(deviceBaseInfo, realOnline, listeners);
    }

    @Override
    public void onRealOnlineChangeV2(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceRealOnlineV2 realOnline) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyRealOnlineV2Change(deviceBaseInfo, realOnline, listeners);
    }

    @Override
    public void onControlState(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceControlState state) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyControlState(deviceBaseInfo, state, listeners);
    }

    @Override
    public void onFaultInformationStateCode(final UpDeviceBaseInfo deviceBaseInfo,
                                            final Integer faultInformationStateCode) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyFaultInformationStateCode(deviceBaseInfo, faultInformationStateCode, listeners);
    }

    @Override
    public void onSleepState(final UpDeviceBaseInfo deviceBaseInfo,
                             final UpDeviceSleepState state) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifySleepState(deviceBaseInfo, state, listeners);
    }

    @Override
    public void onNetworkQuality(final UpDeviceBaseInfo deviceBaseInfo,
                                 final DeviceNetworkLevel level) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        // The level is forwarded through notifyNetWorkQualityInfo, whose name differs from this
        // callback's.
        getBroker().getNotification().notifyNetWorkQualityInfo(deviceBaseInfo, level, listeners);
    }

    @Override
    public void onQCConnectTimeout(final UpDeviceBaseInfo deviceBaseInfo,
                                   final DeviceQCConnectTimeoutType qcConnectTimeoutType) {
        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyQCConnectTimeout(deviceBaseInfo, qcConnectTimeoutType, listeners);
    }

    @Override
    public void onBleState(UpDeviceBaseInfo deviceBaseInfo, UpDeviceConnection bleState) {
        // Returns before deviceId() is called, which avoids the null dereference the unguarded
        // callbacks above would hit, and skips the lookup entirely.
        if (deviceBaseInfo == null || bleState == null) {
            return;
        }

        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyBleState(deviceBaseInfo, bleState, listeners);
    }

    @Override
    public void onDeviceOfflineCauseChange(UpDeviceBaseInfo deviceBaseInfo, UpDeviceOfflineCause cause) {
        // Both values must be present; the notification layer applies the same two checks.
        if (deviceBaseInfo == null || cause == null) {
            return;
        }

        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceOfflineCauseChange(deviceBaseInfo, cause, listeners);
    }

    @Override
    public void onDeviceOfflineDaysChange(UpDeviceBaseInfo deviceBaseInfo, int offlineDays) {
        // offlineDays cannot be null, so only the device info is guarded.
        if (deviceBaseInfo == null) {
            return;
        }

        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceOfflineDaysChange(deviceBaseInfo, offlineDays, listeners);
    }

    // Joins the two ids as "tid->did"; null when the first id is blank.
    String combineKey(String tid, String did) {
        if (UpDeviceHelper.isBlank(tid)) {
            return null;
        }

        // Both ids present: for example, ("t1", "d1") gives "t1->d1".
        if (UpDeviceHelper.isNotBlank(did)) {
            return tid + "->" + did;
        }

        // The second id is blank, so the key collapses to the first id alone; for example, "t1"
        // with a blank did gives "t1", the same key as a lookup by "t1".
        return tid;
    }

    @Override
    public void onDeviceOnlyConfigStateChange(UpDeviceBaseInfo deviceBaseInfo, UpDeviceOnlyConfigState state) {
        // The state is not checked, which matches notifyDeviceOnlyStateChange; that method also
        // lets a null state through.
        if (deviceBaseInfo == null) {
            return;
        }

        final List<UpDeviceReportListener> listeners = get(deviceBaseInfo.deviceId());
        getBroker().getNotification().notifyDeviceOnlyStateChange(deviceBaseInfo, state, listeners);
    }
}
