/*
 * Keeps one appliance's live state (connection, derived status, attributes by name, current alarms
 * and sub-devices) and runs every change through the same sequence: store, let the subclass
 * analyse, recompute status, notify. connect must run before reports arrive, since only it
 * registers reportListener with the toolkit; disconnect detaches and forces OFFLINE. Each
 * collection is locked on itself and handed out as a copy, and callback lists are copied before
 * calling, so subscribers may unsubscribe from inside a callback. Commands go out either blocking
 * or with a callback that can apply expected attribute values.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.UpDeviceReportListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpInformation;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older device base: one appliance built from its cloud record (UpCloudDevice) and driven
 * through an UpDeviceToolkit. The older device classes (uplus.device.devices.*,
 * uplus.business.device.*, UpLogicDevice) extend it and call it UpDevice; the current code keeps
 * that name for its device interface, so this class stands under its own name.
 * <p>
 * Reports from the toolkit go to the subclass hooks: attributes to analysisAttributeData, cautions
 * to analysisAlarmData, connection changes to analysisDeviceStatus, each followed by the change or
 * alarm callbacks. Commands go out through execDeviceOperation as a group name and an attribute map.
 */
public abstract class UpLegacyDevice {

    /**
     * Used by the callback overloads that take no timeout, and passed to the toolkit as seconds.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * Not final: setCloudDevice may swap it, and every identity getter reads it afresh.
     */
    private UpCloudDevice cloudDevice;

    private final UpDeviceToolkit deviceToolkit;

    /**
     * Derived, not reported: only the subclass's analysisDeviceStatus sets it, after each
     * connection, attribute or alarm change.
     */
    private volatile UpDeviceStatus deviceStatus = UpDeviceStatus.OFFLINE;

    /**
     * Mapped from the toolkit's UpDeviceConnection by toConnectionStatus; needConnect compares its
     * enum position.
     */
    private volatile UpDeviceConnectionStatus connectionStatus = UpDeviceConnectionStatus.OFFLINE;
    /** Set by setNetworkType; null: as the toolkit reports. */
    private volatile UpDeviceNetworkType networkType;

    /**
     * Ordered by the first report of each name; a later report with the same name replaces the
     * value but keeps its position. Touch it only under synchronized(attributeMap).
     */
    private final Map<String, UpAttribute> attributeMap = new LinkedHashMap<>();

    /**
     * Replaced whole by each processAlarms call, never merged.
     */
    private final List<UpAlarm> alarmList = new ArrayList<>();

    /**
     * Null and duplicates are refused on subscribe; subscription order is notification order.
     */
    private final List<UpDeviceChangeCallback> changeCallbacks = new ArrayList<>();

    private final List<UpSubDevChangeCallback> subDevCallbacks = new ArrayList<>();

    /**
     * Rebuilt in report order by updateSubDevList, reusing the UpSubDev objects of ids already
     * known.
     */
    private final Map<String, UpSubDev> subDevMap = new LinkedHashMap<>();

    /**
     * Registered by connect for this device's own id. Each callback goes into the same helpers the
     * query methods use, so pushed and queried data take one path.
     */
    private final UpDeviceReportListener reportListener = new UpDeviceReportListener() {
        @Override
        public void onConnectionChange(UpDeviceBaseInfo deviceInfo, UpDeviceConnection newState, int code) {
            updateConnectionStatus(newState);
        }

        @Override
        public void onSubDevListChange(UpDeviceBaseInfo deviceInfo, List<UpDeviceBaseInfo> deviceInfoList) {
            updateSubDevList(deviceInfoList);
        }

        @Override
        public void onDeviceInfoChange(UpDeviceBaseInfo deviceInfo) {
            invokeDeviceChangeCallback();
        }

        @Override
        public void onAttributesChange(UpDeviceBaseInfo deviceInfo, List<UpOriginalAttribute> attributeList) {
            // The copy widens the list to UpAttribute, which the compiler allows only because
            // UpOriginalAttribute is a subtype of it.
            processAttributes(new ArrayList<UpAttribute>(attributeList));
        }

        @Override
        public void onDeviceCaution(UpDeviceBaseInfo deviceInfo, List<UpOriginalCaution> cautionList) {
            // An empty caution list clears the stored alarms, since processAlarms replaces them.
            processAlarms(new ArrayList<UpAlarm>(cautionList));
        }
    };

    public UpLegacyDevice(UpCloudDevice cloudDevice) {
        // The toolkit is read once here and kept in a final field for the device's lifetime.
        this(cloudDevice, UpDeviceCenter.getInstance().getDeviceToolkit());
    }

    public UpLegacyDevice(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        this.cloudDevice = cloudDevice;
        this.deviceToolkit = deviceToolkit;
    }

    // ---- what each device class fills in ----

    protected abstract void analysisDeviceStatus();

    /**
     * Called by processAlarms with the new full list, empty but never null, before the status is
     * recomputed.
     */
    protected abstract void analysisAlarmData(List<UpAlarm> alarmData);

    /**
     * Called by processAttributes only with a non-empty batch, holding just that report's
     * attributes, not the whole map.
     */
    protected abstract void analysisAttributeData(List<UpAttribute> attributeData);

    /**
     * Called by updateConnectionStatus each time the connection becomes READY;
     * UpLegacyCommonDevice feeds the answer back through processAttributes.
     */
    public abstract void queryDeviceAttributes();

    public abstract void queryDeviceAlarms();

    public abstract void disarmCurrentAlarm();

    /**
     * The base already stores the sub-device's data in its UpSubDev before these run, so an
     * override only needs to react.
     */
    protected void analysisSubDevAttributeData(String subDevId, List<UpAttribute> attributeData) {
    }

    protected void analysisSubDevAlarmData(String subDevId, List<UpAlarm> alarmData) {
    }

    /**
     * Runs first in connect, before the toolkit is contacted, even when there is no toolkit.
     */
    public void onConnect() {
    }

    public void onDisconnect() {
    }

    /**
     * The base never calls the callback itself; connect only logs what a subclass passes to it.
     */
    protected void onPrepare(UpDeviceCallback<Boolean> callback) {
    }

    /**
     * Whether an attribute report triggers the change callbacks by itself; a device that notifies
     * on its own (UpLogicDevice) answers false.
     */
    protected boolean isNotifyDeviceChange() {
        return true;
    }

    /**
     * The connection status from which the device counts as connected.
     */
    protected UpDeviceConnectionStatus getRequiredConnectionStatus() {
        // needConnect compares ordinals against this, so with the default any status whose ordinal
        // is at least CONNECTED's needs no connect.
        return UpDeviceConnectionStatus.CONNECTED;
    }

    // ---- identity ----

    public UpCloudDevice getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(UpCloudDevice cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public UpInformation getInformation() {
        // The cloud record itself serves as the information object, so a name set through setName
        // shows up here.
        return cloudDevice;
    }

    public UpDeviceToolkit getDeviceToolkit() {
        return deviceToolkit;
    }

    public String deviceId() {
        // The identity getters answer null rather than throwing while there is no cloud record.
        return cloudDevice == null ? null : cloudDevice.deviceId();
    }

    public String uplusId() {
        return cloudDevice == null ? null : cloudDevice.uplusId();
    }

    public String getId() {
        return cloudDevice == null ? null : cloudDevice.getId();
    }

    public String getMac() {
        return cloudDevice == null ? null : cloudDevice.getMac();
    }

    public String getName() {
        return cloudDevice == null ? null : cloudDevice.getName();
    }

    public void setName(String name) {
        if (cloudDevice != null) {
            cloudDevice.setName(name);
        }
    }

    public UpCloudDeviceType getDeviceType() {
        return cloudDevice == null ? null : cloudDevice.getType();
    }

    public String getTypeId() {
        // Null when either the record or its type is missing.
        return cloudDevice == null || cloudDevice.getType() == null ? null : cloudDevice.getType().getTypeId();
    }

    /**
     * The network the toolkit reaches the device through (REMOTE, else LOCAL); null while the
     * toolkit doesn't know the device.
     */
    public UpDeviceNetworkType getNetworkType() {
        // A value fixed by setNetworkType wins over whatever the toolkit would say.
        if (networkType != null) {
            return networkType;
        }
        UpDeviceBaseInfo baseInfo = deviceToolkit == null ? null : deviceToolkit.getDeviceBaseInfo(deviceId());
        // Only WifiDeviceBaseInfo carries a network type; any other base info, or none, gives
        // null.
        if (!(baseInfo instanceof WifiDeviceBaseInfo) || ((WifiDeviceBaseInfo) baseInfo).getNetworkType() == null) {
            return null;
        }
        // Any network type other than REMOTE counts as LOCAL.
        return ((WifiDeviceBaseInfo) baseInfo).getNetworkType() == WifiDeviceNetworkType.REMOTE
                ? UpDeviceNetworkType.REMOTE : UpDeviceNetworkType.LOCAL;
    }

    /**
     * Fixes the network type (DeviceManager sets LOCAL for Bluetooth devices, which the toolkit
     * does not know).
     */
    public void setNetworkType(UpDeviceNetworkType networkType) {
        this.networkType = networkType;
    }

    // ---- state ----

    public UpDeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(UpDeviceStatus deviceStatus) {
        // Plain setter with no callback; updateConnectionStatus and the process methods do the
        // notifying.
        this.deviceStatus = deviceStatus;
    }

    public UpDeviceConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(UpDeviceConnectionStatus connectionStatus) {
        // Runs no analysis and notifies no one; updateConnectionStatus is the path that does.
        this.connectionStatus = connectionStatus;
    }

    public UpAttribute getAttributeByName(String name) {
        synchronized (attributeMap) {
            return attributeMap.get(name);
        }
    }

    public List<UpAttribute> getAttributeList() {
        synchronized (attributeMap) {
            // A snapshot copy, so callers can iterate without the lock and cannot change the
            // stored map.
            return new ArrayList<>(attributeMap.values());
        }
    }

    public List<UpAlarm> getAlarmList() {
        synchronized (alarmList) {
            return new ArrayList<>(alarmList);
        }
    }

    // The per-id forms answer for a sub-device of this device when the id names one, else for the device itself.

    public UpDeviceConnectionStatus getConnectionStatus(String deviceId) {
        // An id that names no known sub-device, including this device's own id or null, falls back
        // to this device's own data.
        UpSubDev subDev = getSubDev(deviceId);
        return subDev != null ? subDev.getConnectionStatus() : getConnectionStatus();
    }

    public List<UpAttribute> getAttributeList(String deviceId) {
        UpSubDev subDev = getSubDev(deviceId);
        return subDev != null ? subDev.getAttributeList() : getAttributeList();
    }

    public List<UpAlarm> getAlarmList(String deviceId) {
        UpSubDev subDev = getSubDev(deviceId);
        return subDev != null ? subDev.getAlarmList() : getAlarmList();
    }

    // ---- connection ----

    public boolean isReady() {
        // Only READY counts; with the default requirement CONNECTED, needConnect can already
        // answer false while this is still false.
        return connectionStatus == UpDeviceConnectionStatus.READY;
    }

    public boolean needConnect() {
        // Compares enum positions, so the answer depends on the declared order of
        // UpDeviceConnectionStatus.
        return connectionStatus.ordinal() < getRequiredConnectionStatus().ordinal();
    }

    /**
     * Starts the device's own work (onConnect, onPrepare), then attaches it to the toolkit so that
     * its reports arrive here, and asks for its present connection state.
     */
    public void connect() {
        onConnect();
        onPrepare(result -> UpDeviceLog.info("onPrepare " + deviceId() + ": " + result));
        // The subclass work above has already started; without a toolkit only the attach step is
        // skipped.
        if (deviceToolkit == null) {
            return;
        }
        // The state is asked for only after a successful attach. A failed attach is just logged,
        // and the status stays as it was.
        deviceToolkit.attachDevice(deviceId(), reportListener, result -> {
            if (result != null && result.isSuccessful()) {
                deviceToolkit.getConnectionState(deviceId(), state -> {
                    if (state != null && state.isSuccessful()) {
                        // Goes through updateConnectionStatus like a pushed change, so a READY
                        // answer also starts the attribute and alarm queries.
                        updateConnectionStatus(state.getExtraData());
                    }
                });
            } else {
                UpDeviceLog.info("attachDevice failed: " + deviceId());
            }
        });
    }

    public void disconnect() {
        onDisconnect();
        if (deviceToolkit != null) {
            // The detach is only requested here; the local status is set to OFFLINE at once,
            // without waiting for its result.
            deviceToolkit.detachDevice(deviceId(), result -> UpDeviceLog.info("detachDevice " + deviceId()));
        }
        // Runs analysisDeviceStatus and notifies change subscribers, like any other connection
        // change.
        updateConnectionStatus(UpDeviceConnection.OFFLINE);
    }

    public void reconnect() {
        // disconnect runs first, so onDisconnect comes before onConnect and the status passes
        // through OFFLINE.
        disconnect();
        connect();
    }

    // ---- reports ----

    private void updateConnectionStatus(UpDeviceConnection connection) {
        // The status is stored before analysisDeviceStatus reads it, and subscribers are told
        // before the queries start, so their first view of READY may not hold fresh attributes
        // yet.
        setConnectionStatus(toConnectionStatus(connection));
        analysisDeviceStatus();
        invokeDeviceChangeCallback();
        if (connectionStatus == UpDeviceConnectionStatus.READY) {
            // Every READY report queries again, even when the device was READY already.
            queryDeviceAttributes();
            queryDeviceAlarms();
        }
    }

    private static UpDeviceConnectionStatus toConnectionStatus(UpDeviceConnection connection) {
        // A null connection counts as OFFLINE, while DISCONNECTED becomes UNCONNECTED, not
        // OFFLINE.
        if (connection == null) {
            return UpDeviceConnectionStatus.OFFLINE;
        }
        switch (connection) {
            case DISCONNECTED:
                return UpDeviceConnectionStatus.UNCONNECTED;
            case CONNECTING:
                return UpDeviceConnectionStatus.CONNECTING;
            case CONNECTED:
                return UpDeviceConnectionStatus.CONNECTED;
            case READY:
                return UpDeviceConnectionStatus.READY;
            default:
                // Every other toolkit state, OFFLINE included, maps to OFFLINE.
                return UpDeviceConnectionStatus.OFFLINE;
        }
    }

    /**
     * Keeps the reported attributes by name, lets the device class read them, then tells the
     * subscribers.
     */
    protected void processAttributes(List<UpAttribute> attributes) {
        // A null or empty batch is ignored entirely: no hook, no status recomputation, no
        // callback.
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        // The lock covers only the map update; the hook and callbacks run after it is released.
        synchronized (attributeMap) {
            for (UpAttribute attribute : attributes) {
                // The same name replaces the value: a batch holding power=on then power=off leaves
                // power=off.
                attributeMap.put(attribute.name(), attribute);
            }
        }
        analysisAttributeData(attributes);
        analysisDeviceStatus();
        if (isNotifyDeviceChange()) {
            invokeDeviceChangeCallback();
        }
    }

    /**
     * Unlike attributes, null or empty is a real update here: it clears every alarm and still
     * notifies.
     */
    protected void processAlarms(List<UpAlarm> alarms) {
        synchronized (alarmList) {
            alarmList.clear();
            if (alarms != null) {
                alarmList.addAll(alarms);
            }
        }
        // A null list reaches the hook as an empty one.
        analysisAlarmData(alarms == null ? new ArrayList<UpAlarm>() : alarms);
        analysisDeviceStatus();
        // Alarm subscribers get onDeviceAlarm, not onDeviceChange.
        invokeDeviceAlarmCallback();
    }

    // ---- subscribers ----

    public void subscribeDeviceChange(UpDeviceChangeCallback callback) {
        synchronized (changeCallbacks) {
            // The duplicate check uses equals, so a callback added twice is called once.
            if (callback != null && !changeCallbacks.contains(callback)) {
                changeCallbacks.add(callback);
            }
        }
    }

    public void unsubscribeDeviceChange(UpDeviceChangeCallback callback) {
        synchronized (changeCallbacks) {
            changeCallbacks.remove(callback);
        }
    }

    private List<UpDeviceChangeCallback> copyCallbacks() {
        synchronized (changeCallbacks) {
            return new ArrayList<>(changeCallbacks);
        }
    }

    public void invokeDeviceChangeCallback() {
        // Iterates a copy, so a callback may subscribe or unsubscribe while it is being called.
        for (UpDeviceChangeCallback callback : copyCallbacks()) {
            callback.onDeviceChange(this);
        }
    }

    public void invokeDeviceAlarmCallback() {
        for (UpDeviceChangeCallback callback : copyCallbacks()) {
            callback.onDeviceAlarm(this);
        }
    }

    // ---- sub-devices ----

    public List<UpSubDev> getSubDevList() {
        synchronized (subDevMap) {
            return new ArrayList<>(subDevMap.values());
        }
    }

    public UpSubDev getSubDev(String subDevId) {
        synchronized (subDevMap) {
            return subDevMap.get(subDevId);
        }
    }

    public void subscribeSubDevChange(UpSubDevChangeCallback callback) {
        synchronized (subDevCallbacks) {
            if (callback != null && !subDevCallbacks.contains(callback)) {
                subDevCallbacks.add(callback);
            }
        }
    }

    public void unsubscribeSubDevChange(UpSubDevChangeCallback callback) {
        synchronized (subDevCallbacks) {
            subDevCallbacks.remove(callback);
        }
    }

    private List<UpSubDevChangeCallback> copySubDevCallbacks() {
        synchronized (subDevCallbacks) {
            return new ArrayList<>(subDevCallbacks);
        }
    }

    /**
     * Keeps one UpSubDev per reported sub-device id and attaches each new one to the toolkit, so
     * that its attribute and alarm reports reach analysisSubDevAttributeData/analysisSubDevAlarmData.
     */
    private void updateSubDevList(List<UpDeviceBaseInfo> deviceInfoList) {
        // Three steps: under the lock, build the new map and the added and removed lists; outside
        // it, attach or detach through the toolkit; then send subscribers the whole new list.
        List<UpSubDev> added = new ArrayList<>();
        List<UpSubDev> removed = new ArrayList<>();
        synchronized (subDevMap) {
            Map<String, UpSubDev> old = new LinkedHashMap<>(subDevMap);
            subDevMap.clear();
            if (deviceInfoList != null) {
                for (UpDeviceBaseInfo info : deviceInfoList) {
                    // A known id keeps its UpSubDev and with it its stored attributes, alarms and
                    // connection status. The reported connection is used only for new ids.
                    UpSubDev subDev = old.get(info.deviceId());
                    if (subDev == null) {
                        subDev = new UpSubDev(info.deviceId(), this, toConnectionStatus(info.connection()));
                        added.add(subDev);
                    }
                    subDevMap.put(info.deviceId(), subDev);
                }
            }
            for (Map.Entry<String, UpSubDev> entry : old.entrySet()) {
                // Example: old ids A and B and a report of B and C put A in removed and C in
                // added, and leave B untouched.
                if (!subDevMap.containsKey(entry.getKey())) {
                    removed.add(entry.getValue());
                }
            }
        }
        // Without a toolkit the map is still rebuilt, but no listener is attached, so new
        // sub-devices get no reports.
        if (deviceToolkit != null) {
            for (UpSubDev subDev : removed) {
                deviceToolkit.detachDevice(subDev.getDeviceId(),
                        result -> UpDeviceLog.info("detach sub-device " + subDev.getDeviceId()));
            }
            for (UpSubDev subDev : added) {
                deviceToolkit.attachDevice(subDev.getDeviceId(), new SubDevReportListener(subDev),
                        result -> UpDeviceLog.info("attach sub-device " + subDev.getDeviceId()));
            }
        }
        List<UpSubDev> list = getSubDevList();
        for (UpSubDevChangeCallback callback : copySubDevCallbacks()) {
            // Subscribers are told on every report, even when no id was added or removed.
            callback.onSubDevListChange(this, list);
        }
    }

    /**
     * Routes one sub-device's reports into its UpSubDev and the parent's sub-device hooks; it
     * never touches the parent's own status, attribute map or change callbacks.
     */
    private final class SubDevReportListener implements UpDeviceReportListener {

        private final UpSubDev subDev;

        SubDevReportListener(UpSubDev subDev) {
            this.subDev = subDev;
        }

        @Override
        public void onConnectionChange(UpDeviceBaseInfo deviceInfo, UpDeviceConnection newState, int code) {
            // Only the sub-device's status changes; no analysis hook runs for a connection change.
            subDev.setConnectionStatus(toConnectionStatus(newState));
            for (UpSubDevChangeCallback callback : copySubDevCallbacks()) {
                callback.onSubDevChange(UpLegacyDevice.this, subDev);
            }
        }

        /**
         * Nested sub-device lists and info changes are not followed one level down.
         */
        @Override
        public void onSubDevListChange(UpDeviceBaseInfo deviceInfo, List<UpDeviceBaseInfo> deviceInfoList) {
        }

        @Override
        public void onDeviceInfoChange(UpDeviceBaseInfo deviceInfo) {
        }

        @Override
        public void onAttributesChange(UpDeviceBaseInfo deviceInfo, List<UpOriginalAttribute> attributeList) {
            List<UpAttribute> attributes = new ArrayList<UpAttribute>(attributeList);
            subDev.updateAttributes(attributes);
            analysisSubDevAttributeData(subDev.getDeviceId(), attributes);
            for (UpSubDevChangeCallback callback : copySubDevCallbacks()) {
                callback.onSubDevChange(UpLegacyDevice.this, subDev);
            }
        }

        @Override
        public void onDeviceCaution(UpDeviceBaseInfo deviceInfo, List<UpOriginalCaution> cautionList) {
            List<UpAlarm> alarms = new ArrayList<UpAlarm>(cautionList);
            subDev.updateAlarms(alarms);
            analysisSubDevAlarmData(subDev.getDeviceId(), alarms);
            for (UpSubDevChangeCallback callback : copySubDevCallbacks()) {
                callback.onSubDevAlarm(UpLegacyDevice.this, subDev);
            }
        }
    }

    // ---- commands ----

    /**
     * Sends the command and waits for the toolkit's answer.
     */
    public UpStringResult execDeviceOperation(String groupName, Map<String, String> attrMap) {
        // Without a toolkit, answers INVALID at once; this blocking form never applies expected
        // values.
        if (deviceToolkit == null) {
            return new UpStringResult(UpDeviceError.INVALID, "No toolkit for device " + deviceId());
        }
        UpDeviceResult<String> result = deviceToolkit.executeOperation(deviceId(), new UpDeviceCommand(groupName, attrMap));
        // The toolkit's error and extra string are carried over unchanged, and no local state is
        // updated.
        return new UpStringResult(result.getError(), result.getExtraData());
    }

    public void execDeviceOperation(String groupName, Map<String, String> attrMap,
                                    UpOperationCallback<UpStringResult> callback) {
        execDeviceOperation(groupName, attrMap, null, callback);
    }

    public void execDeviceOperation(String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap,
                                    UpOperationCallback<UpStringResult> callback) {
        // Targets this device's own id with the 15-second default.
        execDeviceOperation(deviceId(), DEFAULT_TIMEOUT_SECONDS, groupName, attrMap, expectAttrMap, callback);
    }

    /**
     * Sends the command to the device or sub-device named by deviceId. On success the expected
     * attribute values (if any) are taken as the device's new state until the next report.
     */
    public void execDeviceOperation(String deviceId, int timeoutSeconds, String groupName, Map<String, String> attrMap,
                                    Map<String, String> expectAttrMap, UpOperationCallback<UpStringResult> callback) {
        if (deviceToolkit == null) {
            if (callback != null) {
                callback.invoke(new UpStringResult(UpDeviceError.INVALID, "No toolkit for device " + deviceId));
            }
            return;
        }
        deviceToolkit.executeOperation(deviceId, new UpDeviceCommand(groupName, attrMap), timeoutSeconds, result -> {
            // A null result reads as FAILURE. Otherwise the error code is matched by enum name, so
            // each toolkit code must also exist in UpDeviceError, because valueOf throws for an
            // unknown name.
            UpStringResult stringResult = result == null
                    ? new UpStringResult(UpDeviceError.FAILURE, null)
                    : new UpStringResult(UpDeviceError.valueOf(result.getErrorCode().name()), result.getExtraData());
            // Expected values are applied only on success and only when there is at least one.
            if (stringResult.isSuccess() && expectAttrMap != null && !expectAttrMap.isEmpty()) {
                List<UpAttribute> expected = new ArrayList<>();
                for (Map.Entry<String, String> entry : expectAttrMap.entrySet()) {
                    expected.add(new UpDeviceAttribute(entry.getKey(), entry.getValue()));
                }
                // A null id or this device's own id goes through processAttributes, with its hooks
                // and change callbacks; any other id updates the matching sub-device and its hook,
                // without calling sub-device subscribers.
                if (deviceId == null || deviceId.equals(deviceId())) {
                    processAttributes(expected);
                } else {
                    UpSubDev subDev = getSubDev(deviceId);
                    if (subDev != null) {
                        subDev.updateAttributes(expected);
                    }
                    // The hook runs even when the id names no known sub-device.
                    analysisSubDevAttributeData(deviceId, expected);
                }
            }
            // The callback runs after local state is updated, so reading attributes inside it
            // shows the expected values.
            if (callback != null) {
                callback.invoke(stringResult);
            }
        });
    }

    /**
     * The older toolkit offers no bind-info query, so this answers that it is not supported.
     */
    public void getBindInfo(String accessToken, UpOperationCallback<UpStringResult> callback) {
        if (callback != null) {
            callback.invoke(new UpStringResult(UpDeviceError.INVALID, "Bind info is not offered for device " + deviceId()));
        }
    }

    @Override
    public String toString() {
        // Reads deviceId(), so a missing cloud record prints as null.
        return getClass().getSimpleName() + "{deviceId=" + deviceId() + ", connection=" + connectionStatus
                + ", status=" + deviceStatus + '}';
    }
}
