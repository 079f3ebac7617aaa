package com.galdarix.uhome.updevice.advance;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.UpDeviceReportListener;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.engine.UpLogicalAttribute;
import com.galdarix.uhome.updevice.engine.UpLogicalCaution;
import com.galdarix.uhome.updevice.engine.UpLogicalEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Device instance running in advance mode.
 */
public class UpAdvanceDevice {

    /**
     * The default timeout of device operation.
     */
    private static final int OPERATE_TIMEOUT = 15;

    /**
     * Listen to the device's status feedback.
     */
    private UpDeviceReportListener deviceReportListener = new UpDeviceReportListener() {

        /**
         * The device change with caution.
         *
         * The caution will be added into the stored caution list.
         * @param originalDevice Device's basic information.
         * @param alarm Originally reported alarm list.
         */
        @Override
        public void onDeviceCaution(UpDeviceBaseInfo originalDevice, List<UpOriginalCaution> alarm) {
            // Base info is stored first so listeners reached through the decode see the updated
            // info. Raw cautions are kept before decoding so a later READY re-decode includes
            // them.
            storeDeviceBaseInfo(originalDevice);
            // The raw caution list is only appended to. Nothing in this class removes raw
            // cautions, so every report accumulates.
            storeCautionList(alarm);
            triggerCautionDecode(alarm);
        }

        /**
         * The device's basic information has changed.
         *
         * @param originalDevice Device basic information after device changes.
         */
        @Override
        public void onDeviceInfoChange(UpDeviceBaseInfo originalDevice) {
            storeDeviceBaseInfo(originalDevice);
        }

        /**
         * The sub device list changed; ignored here.
         *
         * @param originalDevice Device's basic information.
         * @param subDevices Sub Device brief information list.
         */
        @Override
        public void onSubDevListChange(UpDeviceBaseInfo originalDevice, List<UpDeviceBaseInfo> subDevices) {
        }

        /**
         * The device attribute value was changed, all the attributes within this range will be inserted or replaced.
         *
         * @param originalDevice Device's basic information.
         * @param attributeList  Attribute list
         */
        @Override
        public void onAttributesChange(UpDeviceBaseInfo originalDevice, List<UpOriginalAttribute> attributeList) {
            storeDeviceBaseInfo(originalDevice);
            // Raw attributes are keyed by name, so a later report of the same name replaces the
            // earlier one.
            storeAttributeList(attributeList);
            triggerAttributeDecode(attributeList);
        }

        /**
         * The device change the state.
         *
         * @param originalDevice Device's basic information.
         * @param code The device connection state
         * @param stateCode return code
         */
        @Override
        public void onConnectionChange(UpDeviceBaseInfo originalDevice, UpDeviceConnection code, int stateCode) {
            UpDeviceLog.logger().debug("Device['{}'].onConnectionChange: connectionState={}, eCode={}", getDeviceId(), code, stateCode);
            // Base info and state are stored before notifying, because notifyDeviceStateChange
            // reads both back from the fields rather than from the arguments.
            storeDeviceBaseInfo(originalDevice);
            storeDeviceState(code);
            notifyDeviceStateChange();
        }
    };

    /**
     * The broker instance for the device within advance mode.
     */
    private final UpAdvanceDeviceBroker deviceBroker = new UpAdvanceDeviceBroker(this);

    /**
     * The basic information about the associated device.
     */
    private UpDeviceBaseInfo deviceBaseInfo;

    /**
     * The toolkit instance for the device within advance mode.
     */
    private UpDeviceToolkit deviceToolkit;

    /**
     * The logical engine instance for the device within advance mode.
     */
    private UpLogicalEngine logicalEngine;

    /**
     * The working connection state.
     */
    private final AtomicReference<UpDeviceConnection> connectionState;

    /**
     * The original caution list reported by the device.
     */
    private final List<UpOriginalCaution> cautionList;

    /**
     * The original attribute map reported by the device.
     */
    private final Map<String, UpOriginalAttribute> attributeMap;

    /**
     * The logical caution list reported by the device.
     */
    private final List<UpLogicalCaution> logicalCautionList;

    /**
     * The logical attribute map reported by the device.
     */
    private final Map<String, UpLogicalAttribute> logicalAttributeMap;

    /**
     * The logical device state listener list.
     */
    private final List<UpAdvanceDeviceListener> listenerList;

    /**
     * The attached state for listening to the device toolkit.
     */
    private final AtomicBoolean attached;

    /**
     * Create a device instance with specified device information and toolkit instance.
     *
     * @param deviceInfo basic information for a physical device
     * @param deviceToolkit a toolkit for operating physical devices
     * @param logicalEngine a engine for translating logical devices to physical ones
     */
    public UpAdvanceDevice(UpDeviceBaseInfo deviceInfo, UpDeviceToolkit deviceToolkit,
                           UpLogicalEngine logicalEngine) {
        this.deviceBaseInfo = deviceInfo;
        this.deviceToolkit = deviceToolkit;
        this.logicalEngine = logicalEngine;
        // Starts OFFLINE and changes only when a connection report arrives through the toolkit
        // listener.
        this.connectionState = new AtomicReference<>(UpDeviceConnection.OFFLINE);
        this.cautionList = new ArrayList<>();
        this.attributeMap = new HashMap<>();
        this.logicalCautionList = new ArrayList<>();
        this.logicalAttributeMap = new HashMap<>();
        this.listenerList = new ArrayList<>();
        this.attached = new AtomicBoolean(false);
    }

    /**
     * Get the basic information about the associated device.
     *
     * @return the basic infomation for the associated device.
     */
    public UpDeviceBaseInfo getDeviceBaseInfo() {
        return deviceBaseInfo;
    }

    /**
     * Get the device identifier the associated device.
     *
     * @return the device identifier the associated device.
     */
    public String getDeviceId() {
        // Requires a non-null base info. The constructor argument is used as given.
        return deviceBaseInfo.deviceId();
    }

    /**
     * Get the connection state the current device running.
     *
     * @return the connection state the current device running.
     */
    public UpDeviceConnection getDeviceConnection() {
        return connectionState.get();
    }

    /**
     * Register a listener for listening to the current device.
     *
     * @param listener the listener to be registered.
     * @see UpAdvanceDeviceListener for details
     */
    public void registerDeviceListener(UpAdvanceDeviceListener listener) {
        if (listener != null) {
            synchronized (listenerList) {
                // Adding the same listener twice is ignored, so it is notified once and one
                // unregister call removes it.
                if (!listenerList.contains(listener)) {
                    listenerList.add(listener);
                }
                // The list always holds at least the listener just handled, so prepare() runs on
                // every registration. The attached flag is what keeps the toolkit attach to a
                // single call.
                if (!listenerList.isEmpty()) {
                    prepare();
                }
            }
        }
    }

    /**
     * Prepare the related resource, register listener for device toolkit.
     */
    private void prepare() {
        // The flag makes attach happen once per attach/release cycle. Repeated registrations do
        // not call attachDevice again until release() has cleared the flag.
        if (attached.compareAndSet(false, true)) {
            deviceToolkit.attachDevice(getDeviceId(), deviceReportListener, o -> {
                UpDeviceLog.logger().debug("Device['{}']->DeviceToolkit.attachDevice: {}", getDeviceId(), o);
            });
        }
    }

    /**
     * Unregister a listener for listening to the current device.
     *
     * @param listener the listener to be unregistered.
     * @see UpAdvanceDeviceListener for details
     */
    public void unregisterDeviceListener(UpAdvanceDeviceListener listener) {
        if (listener != null) {
            synchronized (listenerList) {
                listenerList.remove(listener);
                if (listenerList.isEmpty()) {
                    // Detaching happens only when the last listener leaves. Removing a listener
                    // that was never registered is a no-op, but it still releases if the list is
                    // empty.
                    release();
                }
            }
        }
    }

    /**
     * Release the related resource, unregister listener from device toolkit.
     */
    private void release() {
        // Only the first release after an attach resets the engine and detaches. The engine reset
        // and the toolkit detach are started one after the other without waiting for each other's
        // result.
        if (attached.compareAndSet(true, false)) {
            logicalEngine.reset(deviceBroker).subscribe((Boolean o) -> {
                UpDeviceLog.logger().info("Device['{}']->LogicalEngine.reset: result={}", getDeviceId(), o);
            });
            deviceToolkit.detachDevice(getDeviceId(), o -> {
                UpDeviceLog.logger().debug("Device['{}']->DeviceToolkit.detachDevice: {}", getDeviceId(), o);
            });
        }
    }

    /**
     * Override this for the subclass to analyzing the reported caution data.
     *
     * @param logicalCautionList the decoded caution list.
     */
    protected void analyzeCautionData(List<UpLogicalCaution> logicalCautionList) {
        // default implementation does nothing
    }

    /**
     * Override this for the subclass to analyzing the reported attribute data.
     *
     * @param logicalAttributeList the decoded attribute list.
     */
    protected void analyzeAttributeData(List<UpLogicalAttribute> logicalAttributeList) {
        // default implementation does nothing
    }

    /**
     * It may be necessary to analyze the status of the device throughout the original caution data and attribute data.
     */
    protected void analyzeDeviceState() {
        // default implementation does nothing
    }

    /**
     * Determine if the current device is ready for operation.
     *
     * @return true for ready to use
     */
    public boolean isReady() {
        // Both conditions are needed: the device connection must be READY and the logical engine
        // must report ready.
        return getDeviceConnection() == UpDeviceConnection.READY && logicalEngine.ready();
    }

    /**
     * Operate with single attribute of the related device.
     *
     * @param attribute the attribute to be operated
     * @param callback  the result of the operation
     */
    public void operate(UpLogicalAttribute attribute, UpCommonCallback<String> callback) {
        List<UpLogicalAttribute> attributeList = UpAdvanceHelper.asList(attribute);
        // A single attribute is sent with a null group name.
        operate(null, attributeList, callback);
    }

    /**
     * Operate with mutiple attributes of the related device.
     *
     * @param groupName the group name
     * @param attributeList the attribute list to be operated
     * @param callback  the result of the operation
     */
    public void operate(String groupName, List<UpLogicalAttribute> attributeList, UpCommonCallback<String> callback) {
        // A failed encode is only logged and nothing is executed. The callback is reached only
        // through executeOperation after a successful encode.
        logicalEngine.encodeDeviceCommand(deviceBroker, groupName, attributeList).subscribe((UpDeviceCommand o) -> {
            // OPERATE_TIMEOUT, 15, is handed to the toolkit as the operation timeout.
            deviceToolkit.executeOperation(getDeviceId(), o, OPERATE_TIMEOUT, callback);
        }, throwable -> {
            UpDeviceLog.logger().error("Device['" + getDeviceId() + "']->LogicalEngine.encodeDeviceCommand: ERROR", throwable);
        });
    }

    /**
     * Get a copy of the the caution list reported by the related device.
     *
     * @return the copy of the caution list reported by the related device
     */
    public List<UpLogicalCaution> getLogicalCautions() {
        return cloneLogicalCautionList();
    }

    /**
     * Get a copy of the the attribute list reported by the related device.
     *
     * @return the copy of the attribute list reported by the related device
     */
    public List<UpLogicalAttribute> getLogicalAttributes() {
        return cloneLogicalAttributeList();
    }

    /**
     * Get an attribute reported by the related device with the specified name.
     *
     * @param name the name of attribute to get
     * @return the attribute with the specified name
     */
    public UpLogicalAttribute getLogicalAttribute(String name) {
        synchronized (logicalAttributeMap) {
            // Returns null when no attribute with this name has been decoded yet.
            return logicalAttributeMap.get(name);
        }
    }

    /**
     * Store the basic information about the device.
     *
     * @param deviceBaseInfo the basic information to be stored
     */
    private synchronized void storeDeviceBaseInfo(UpDeviceBaseInfo deviceBaseInfo) {
        // The same reference is skipped. A different object replaces the stored one only when its
        // device id matches, so getDeviceId() keeps returning the id this instance was created
        // with.
        if (this.deviceBaseInfo != deviceBaseInfo) {
            if (TextUtils.equals(getDeviceId(), deviceBaseInfo.deviceId())) {
                this.deviceBaseInfo = deviceBaseInfo;
            }
        }
    }

    /**
     * Store the state of the device.
     *
     * @param connection the connection state reported by the related device
     */
    private void storeDeviceState(UpDeviceConnection connection) {
        connectionState.set(connection);
    }

    /**
     * Store the caution list reported by the related device.
     *
     * @param cautionList the caution list to be stored.
     */
    private void storeCautionList(List<UpOriginalCaution> cautionList) {
        synchronized (this.cautionList) {
            this.cautionList.addAll(cautionList);
        }
    }

    /**
     * Store the attribute list reported by the related device.
     *
     * @param attributeList the attribute list to be stored.
     */
    private void storeAttributeList(List<UpOriginalAttribute> attributeList) {
        synchronized (attributeMap) {
            for (UpOriginalAttribute attribute : attributeList) {
                attributeMap.put(attribute.name(), attribute);
            }
        }
    }

    /**
     * Store the logical caution list.
     *
     * @param logicalCautionList the logical caution list to be stored.
     */
    private void storeLogicalCautionList(List<UpLogicalCaution> logicalCautionList) {
        synchronized (this.logicalCautionList) {
            // Decoded cautions are appended, so a caution decoded again is added again alongside
            // earlier entries.
            this.logicalCautionList.addAll(logicalCautionList);
        }
    }

    /**
     * Store the logical attribute list.
     *
     * @param logicalAttributeList the logical attribute list to be stored.
     */
    private void storeLogicalAttributeList(List<UpLogicalAttribute> logicalAttributeList) {
        synchronized (this.logicalAttributeMap) {
            for (UpLogicalAttribute attribute : logicalAttributeList) {
                // Logical attributes are keyed by getName(), so a newer decode of the same name
                // replaces the earlier value.
                logicalAttributeMap.put(attribute.getName(), attribute);
            }
        }
    }

    /**
     * Clone the caution list stored.
     *
     * @return a copy of the cautions stored.
     */
    private List<UpOriginalCaution> cloneCautionList() {
        List<UpOriginalCaution> cautionList = new ArrayList<>();
        // The copy is made under the lock so callers can iterate it without holding the lock or
        // seeing later changes.
        synchronized (this.cautionList) {
            cautionList.addAll(this.cautionList);
        }
        return cautionList;
    }

    /**
     * Clone the attribute list.
     *
     * @return a copy of the attributes stored.
     */
    private List<UpOriginalAttribute> cloneAttributeList() {
        List<UpOriginalAttribute> attributeList = new ArrayList<>();
        synchronized (this.attributeMap) {
            // HashMap gives no ordering, so the returned list order is not the order of the
            // reports.
            attributeList.addAll(this.attributeMap.values());
        }
        return attributeList;
    }

    /**
     * Clone the logical caution list.
     *
     * @return a copy of the logical cautions stored.
     */
    private List<UpLogicalCaution> cloneLogicalCautionList() {
        List<UpLogicalCaution> logicalCautionList = new ArrayList<>();
        synchronized (this.logicalCautionList) {
            logicalCautionList.addAll(this.logicalCautionList);
        }
        return logicalCautionList;
    }

    /**
     * Clone the logical attribute list.
     *
     * @return a copy of the logical attributes stored.
     */
    private List<UpLogicalAttribute> cloneLogicalAttributeList() {
        List<UpLogicalAttribute> logicalAttributeList = new ArrayList<>();
        synchronized (this.logicalAttributeMap) {
            logicalAttributeList.addAll(this.logicalAttributeMap.values());
        }
        return logicalAttributeList;
    }

    /**
     * Decode the reported cautions to high level caution.
     *
     * @param cautionList the caution list reported by the device.
     */
    private synchronized void triggerCautionDecode(List<UpOriginalCaution> cautionList) {
        // Order matters in the decode callback. Logical cautions are stored before the hooks and
        // listeners run, so getLogicalCautions() called from them already includes this batch.
        // Decode errors are only logged, and nothing is stored or notified.
        logicalEngine.decodeCautionList(deviceBroker, cautionList).subscribe((List<UpLogicalCaution> o) -> {
            storeLogicalCautionList(o);
            analyzeCautionData(o);
            analyzeDeviceState();
            notifyDeviceCaution(o);
        }, throwable -> {
            UpDeviceLog.logger().error("Device['" + getDeviceId() + "']->LogicalEngine.decodeCautionList: ERROR", throwable);
        });
    }

    /**
     * Decode the reported attributes to high level attributes.
     *
     * @param attributeList the attribute list reported by the device.
     */
    private synchronized void triggerAttributeDecode(List<UpOriginalAttribute> attributeList) {
        logicalEngine.decodeAttributeList(deviceBroker, attributeList).subscribe((List<UpLogicalAttribute> o) -> {
            // The hook and listeners receive only the newly decoded batch, while the stored map
            // holds every attribute decoded so far, with the latest value per name.
            storeLogicalAttributeList(o);
            analyzeAttributeData(o);
            analyzeDeviceState();
            notifyAttributesChange(o);
        }, throwable -> {
            UpDeviceLog.logger().error("Device['" + getDeviceId() + "']->LogicalEngine.decodeAttributeList: ERROR", throwable);
        });
    }

    /**
     * Clone the listener list.
     *
     * @return a copy of the listener list.
     */
    private List<UpAdvanceDeviceListener> cloneListenerList() {
        List<UpAdvanceDeviceListener> instanceList = new ArrayList<>();
        synchronized (listenerList) {
            instanceList.addAll(listenerList);
        }
        return instanceList;
    }

    /**
     * Notify the the state of device changed.
     */
    private synchronized void notifyDeviceStateChange() {
        UpDeviceConnection connection = getDeviceConnection();
        if (connection == UpDeviceConnection.READY) {
            // On every READY report the engine is set up, then all raw cautions and attributes
            // stored so far are decoded again. This way data reported before the device became
            // ready still reaches the logical lists.
            logicalEngine.setup(deviceBroker).subscribe((Boolean o) -> {
                UpDeviceLog.logger().info("Device['{}']->LogicalEngine.setup: result={}", getDeviceId(), o);
                // Snapshots are taken inside the setup callback, so they include reports that
                // arrived between the READY report and the end of setup.
                clearLogicalCautions();
                List<UpOriginalCaution> cautionList = cloneCautionList();
                triggerCautionDecode(cautionList);
                List<UpOriginalAttribute> attributeList = cloneAttributeList();
                triggerAttributeDecode(attributeList);
            });
        }
        // Listeners get the state read above, after the subclass hook. They do not wait for engine
        // setup or the re-decode to finish.
        analyzeDeviceState();
        // Listeners are called on a copy, so a listener that registers or unregisters during the
        // callback does not disturb this loop.
        List<UpAdvanceDeviceListener> listenerList = cloneListenerList();
        for (UpAdvanceDeviceListener listener : listenerList) {
            listener.onConnectionChange(deviceBaseInfo, connection);
        }
    }

    /**
     * Notify the device cautions.
     *
     * @param logicalCautionList the caution list decoded.
     */
    private synchronized void notifyDeviceCaution(List<UpLogicalCaution> logicalCautionList) {
        // Iterates a copy for the same reason as the state notification. Holding this object's
        // monitor also keeps deviceBaseInfo from changing mid-loop.
        List<UpAdvanceDeviceListener> listenerList = cloneListenerList();
        for (UpAdvanceDeviceListener listener : listenerList) {
            listener.onDeviceCaution(deviceBaseInfo, logicalCautionList);
        }
    }

    /**
     * Notify the device attributes.
     *
     * @param logicalAttributeList the attribute list decoded.
     */
    private synchronized void notifyAttributesChange(List<UpLogicalAttribute> logicalAttributeList) {
        List<UpAdvanceDeviceListener> listenerList = cloneListenerList();
        for (UpAdvanceDeviceListener listener : listenerList) {
            listener.onAttributesChange(deviceBaseInfo, logicalAttributeList);
        }
    }

    /**
     * Get the broker instance for the device within advance mode.
     *
     * @return the broker instance for the device within advance mode.
     */
    protected UpAdvanceDeviceBroker getDeviceBroker() {
        return this.deviceBroker;
    }

    /**
     * Get the toolkit instance for the device within advance mode.
     *
     * @return the toolkit instance for the device within advance mode.
     */
    protected UpDeviceToolkit getDeviceToolkit() {
        return this.deviceToolkit;
    }

    /**
     * Clear the cautions decoded.
     */
    void clearLogicalCautions() {
        synchronized (logicalCautionList) {
            // Only decoded cautions are cleared. Raw cautions remain and are decoded again on the
            // next READY report.
            logicalCautionList.clear();
        }
    }

    /**
     * Clear the attributes decoded.
     */
    void clearLogicalAttributes() {
        synchronized (logicalAttributeMap) {
            // Only decoded attributes are cleared. Raw attributes remain and are decoded again on
            // the next READY report.
            logicalAttributeMap.clear();
        }
    }

    /**
     * Add an caution decoded.
     *
     * @param logicalCaution the caution to add.
     */
    void addLogicalCaution(UpLogicalCaution logicalCaution) {
        // A null caution is ignored.
        if (logicalCaution != null) {
            synchronized (logicalCautionList) {
                logicalCautionList.add(logicalCaution);
            }
        }
    }

    /**
     * Remove an caution decoded.
     *
     * @param logicalCaution the caution to remove.
     */
    void removeLogicalCaution(UpLogicalCaution logicalCaution) {
        if (logicalCaution != null) {
            synchronized (logicalCautionList) {
                // Removes only the first equal entry if the same caution was added more than once.
                logicalCautionList.remove(logicalCaution);
            }
        }
    }

    /**
     * Put an attribute decoded.
     *
     * @param logicalAttribute the attribute to put.
     */
    void putLogicalAttribute(UpLogicalAttribute logicalAttribute) {
        // Attributes with a null or empty name are ignored, since the name is the map key.
        if (logicalAttribute != null && !TextUtils.isEmpty(logicalAttribute.getName())) {
            synchronized (logicalAttributeMap) {
                logicalAttributeMap.put(logicalAttribute.getName(), logicalAttribute);
            }
        }
    }

    /**
     * Remove an attribute decoded.
     *
     * @param name name of the attribute.
     */
    UpLogicalAttribute removeLogicalAttribute(String name) {
        UpLogicalAttribute logicalAttribute = null;
        // A null or empty name returns null without touching the map.
        if (!TextUtils.isEmpty(name)) {
            synchronized (logicalAttributeMap) {
                logicalAttribute = logicalAttributeMap.remove(name);
            }
        }
        return logicalAttribute;
    }

    /**
     * Get the cautions reported by the device.
     *
     * @return the cautions reported by the device
     */
    List<UpOriginalCaution> getDeviceCautions() {
        return cloneCautionList();
    }

    /**
     * Get the attributes reported by the device.
     *
     * @return the attributes reported by the device
     */
    List<UpOriginalAttribute> getDeviceAttributes() {
        return cloneAttributeList();
    }

    /**
     * Get the attribute with given name reported by the device.
     *
     * @param name the name of attribute to get
     * @return the attribute with given name
     */
    UpOriginalAttribute getDeviceAttribute(String name) {
        synchronized (attributeMap) {
            // Returns null when the device has not reported an attribute with this name.
            return attributeMap.get(name);
        }
    }
}
