/*
 * In-memory state for a single device, exposed for reading through UpDeviceStore. Each scalar
 * status is held in its own AtomicReference, so a single read or write is atomic. The attribute
 * map, caution list and sub-device map are plain collections, and every access to one of them
 * synchronizes on that collection. Collection getters return copies, so callers can iterate
 * without holding a lock. The constructor seeds both online statuses from the device info's
 * "DI-Basic.online" extra. reset() returns the lifecycle, connection, attribute, caution and
 * QC-timeout state to their starting values.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

class UpDeviceCache implements UpDeviceStore {

    /**
     * Final reference shared with getInfo(). updateBaseInfo() changes this object in place rather
     * than replacing it, so every holder of the returned info sees the update.
     */
    private final UpDeviceInfo deviceInfo;

    /**
     * setState() turns a null into RELEASED. The two-argument constructor stores initState exactly
     * as given.
     */
    private final AtomicReference<UpDeviceState> stateRef;
    private final AtomicReference<UpDeviceConnection> connectionRef;
    private final AtomicReference<UpDeviceRealOnline> realOnlineRef;
    private final AtomicReference<UpDeviceRealOnlineV2> realOnlineV2Ref;
    private final AtomicReference<DeviceQCConnectTimeoutType> qcConnectTimeoutTypeRef;
    /**
     * This field and the four after it start out empty, so their getters return null until a
     * setter runs.
     */
    private final AtomicReference<Integer> faultInformationStateCode;
    private final AtomicReference<UpDeviceControlState> controlState;
    private final AtomicReference<UpDeviceConnection> bleState;
    private final AtomicReference<UpDeviceSleepState> sleepState;
    private final AtomicReference<DeviceNetworkLevel> netWorkQuality;

    /**
     * Keyed by attribute name. Blank names are never inserted, so at most one attribute exists per
     * name, and a later put replaces an earlier one.
     */
    private final Map<String, UpDeviceAttribute> attributeMap;
    /**
     * Kept in insertion order. It is guarded by its own monitor, separate from the attribute map's
     * lock.
     */
    private final List<UpDeviceCaution> cautionList;


    /**
     * Parent device link; null until setParent() is called.
     */
    private final AtomicReference<UpDevice> parentRef;

    /**
     * Keyed by each sub-device's info subDevNo(), so two devices with the same number occupy one
     * slot.
     */
    private final Map<String, UpDevice> subDevMap;

    /**
     * This field and the two BLE fields below are plain fields without an atomic wrapper, read and
     * written directly.
     */
    private UpDeviceFotaStatusInfo fotaStatusInfo;

    /**
     * The getter returns this exact array, so changes a caller makes to its contents show up here
     * as well.
     */
    private byte[] bleRealtimeData;
    private DeviceBleHistoryInfo bleHistoryInfo;

    //离线原因
    private final AtomicReference<UpDeviceOfflineCause> mDeviceOfflineCause;
    //最近离线天数
    private final AtomicReference<Integer> mDeviceOfflineDays;
    //仅配置状态
    private final AtomicReference<UpDeviceOnlyConfigState> mDeviceOnlyConfigState;

    /**
     * A cache built without an explicit state starts as RELEASED, the same state reset() restores.
     */
    UpDeviceCache(UpDeviceInfo deviceInfo) {
        this(deviceInfo, UpDeviceState.RELEASED);
    }

    UpDeviceCache(UpDeviceInfo deviceInfo, UpDeviceState initState) {
        this.deviceInfo = deviceInfo;

        this.stateRef = new AtomicReference<>(initState);
        this.connectionRef = new AtomicReference<>(UpDeviceConnection.OFFLINE);
        // Only a Boolean TRUE counts as online. A missing extra, FALSE, or a non-Boolean value
        // such as the String "true" all give OFFLINE for both online fields.
        Object online = deviceInfo.getExtra("DI-Basic.online");
        boolean isOnline = online instanceof Boolean && ((Boolean) online);
        this.realOnlineRef = new AtomicReference<>(isOnline ? UpDeviceRealOnline.ONLINE : UpDeviceRealOnline.OFFLINE);
        // In the V2 status an online device starts as ONLINE_NOT_READY, not as a ready state.
        this.realOnlineV2Ref = new AtomicReference<>(isOnline ? UpDeviceRealOnlineV2.ONLINE_NOT_READY
                : UpDeviceRealOnlineV2.OFFLINE);
        // Starts as UNKNOWN, the same value reset() puts back.
        this.qcConnectTimeoutTypeRef = new AtomicReference<>(DeviceQCConnectTimeoutType.UNKNOWN);
        this.faultInformationStateCode = new AtomicReference<>();
        this.controlState = new AtomicReference<>();
        this.bleState = new AtomicReference<>();
        this.sleepState = new AtomicReference<>();
        this.netWorkQuality = new AtomicReference<>();

        this.attributeMap = new HashMap<>();
        this.cautionList = new ArrayList<>();

        this.parentRef = new AtomicReference<>();
        this.subDevMap = new HashMap<>();

        this.mDeviceOfflineCause = new AtomicReference<>();
        // getDeviceOfflineDays() unboxes this value. The setter takes a primitive int, so the
        // reference never becomes null.
        this.mDeviceOfflineDays = new AtomicReference<>(0);
        //初始未仅配置状态
        this.mDeviceOnlyConfigState = new AtomicReference<>(UpDeviceOnlyConfigState.UN_CONFIGURABLE);
    }

    @Override
    public UpDeviceState getState() {
        return stateRef.get();
    }

    void setState(UpDeviceState state) {
        // A null argument is stored as RELEASED, so getState() does not return null after any
        // setState() call.
        this.stateRef.set(null == state ? UpDeviceState.RELEASED : state);
    }

    @Override
    public UpDeviceInfo getInfo() {
        return this.deviceInfo;
    }

    /**
     * Delegates to the shared UpDeviceInfo; nothing held in this cache is touched.
     */
    public void updateBaseInfo(UpDeviceBaseInfo baseInfo) {
        this.deviceInfo.updateBaseInfo(baseInfo);
    }

    @Override
    public UpDeviceConnection getConnection() {
        return this.connectionRef.get();
    }

    void setConnection(UpDeviceConnection connection) {
        this.connectionRef.set(connection);
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList() {
        // The copy is made under the lock. Its order follows HashMap iteration, which is
        // unspecified.
        synchronized (attributeMap) {
            return new ArrayList<>(attributeMap.values());
        }
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList(String... names) {
        // Builds the wanted names first and drops null and empty entries. For example, ("power",
        // "", null) becomes {"power"}.
        Set<String> nameSet = new HashSet<>();
        if (null != names) {
            for (String name : names) {
                if (null == name || name.length() == 0) {
                    continue;
                }
                nameSet.add(name);
            }
        }

        List<UpDeviceAttribute> attributeList = new ArrayList<>();
        // A null array, or one holding only empty or null names, returns an empty list without
        // locking or copying the map.
        if (!nameSet.isEmpty()) {
            // Filters a snapshot taken under one lock, so attributes put after the copy are not
            // included.
            List<UpDeviceAttribute> list = getAttributeList();
            for (UpDeviceAttribute attribute : list) {
                if (null != attribute && nameSet.contains(attribute.name())) {
                    attributeList.add(attribute);
                }
            }
        }
        return attributeList;
    }

    void clearAttributeList() {
        synchronized (attributeMap) {
            attributeMap.clear();
        }
    }

    void setAttributeList(Collection<UpDeviceAttribute> attributes) {
        // Null or empty input returns before locking and leaves the existing map unchanged. This
        // method merges rather than replaces: given {a, b} and input [b', c], the map becomes {a,
        // b', c}.
        if (null == attributes || attributes.isEmpty()) {
            return;
        }
        synchronized (attributeMap) {
            for (UpDeviceAttribute attr : attributes) {
                // Null entries and blank names are skipped, so no attribute is stored under a
                // blank key.
                if (null == attr || UpDeviceHelper.isBlank(attr.name())) {
                    continue;
                }
                attributeMap.put(attr.name(), attr);
            }
        }
    }

    @Override
    public UpDeviceAttribute getAttributeByName(String attrName) {
        // A blank name returns null without taking the lock.
        if (UpDeviceHelper.isBlank(attrName)) {
            return null;
        }
        synchronized (attributeMap) {
            return attributeMap.get(attrName);
        }
    }

    void putAttribute(UpDeviceAttribute attribute) {
        if (null != attribute && !UpDeviceHelper.isBlank(attribute.name())) {
            synchronized (attributeMap) {
                attributeMap.put(attribute.name(), attribute);
            }
        }
    }

    @Override
    public List<UpDeviceCaution> getCautionList() {
        synchronized (cautionList) {
            return new ArrayList<>(cautionList);
        }
    }

    void clearCautionList() {
        synchronized (cautionList) {
            cautionList.clear();
        }
    }

    /**
     * Null or empty input returns early and keeps the current cautions. Otherwise the list is
     * cleared and refilled, so it then holds exactly the non-null cautions from the input.
     */
    void setCautionList(Collection<UpDeviceCaution> cautions) {
        if (null == cautions || cautions.isEmpty()) {
            return;
        }

        clearCautionList();

        synchronized (cautionList) {
            for (UpDeviceCaution caution : cautions) {
                // Null cautions are dropped, so getCautionList() never returns null elements.
                if (null == caution) {
                    continue;
                }
                cautionList.add(caution);
            }
        }
    }

    public void setFotaStatusInfo(UpDeviceFotaStatusInfo fotaStatusInfo) {
        this.fotaStatusInfo = fotaStatusInfo;
    }

    @Override
    public UpDeviceFotaStatusInfo getDeviceFotaStatusInfo() {
        return this.fotaStatusInfo;
    }

    @Override
    public byte[] getBleRealtimeData() {
        // Returns the stored array itself rather than a copy.
        return bleRealtimeData;
    }

    public void setBleRealtimeData(byte[] bleRealtimeData) {
        this.bleRealtimeData = bleRealtimeData;
    }

    @Override
    public DeviceBleHistoryInfo getBleHistoryInfo() {
        return bleHistoryInfo;
    }

    public void setBleHistoryInfo(DeviceBleHistoryInfo bleHistoryInfo) {
        this.bleHistoryInfo = bleHistoryInfo;
    }

    @Override
    public UpDevice getParent() {
        return parentRef.get();
    }

    @Override
    public void setParent(UpDevice parent) {
        parentRef.set(parent);
    }

    @Override
    public List<UpDevice> getSubDevList() {
        synchronized (subDevMap) {
            // The copy is made under the lock, in HashMap order.
            return new ArrayList<>(subDevMap.values());
        }
    }

    void clearSubDevList() {
        synchronized (subDevMap) {
            subDevMap.clear();
        }
    }

    /**
     * Merges like setAttributeList(): null or empty input changes nothing. Existing entries stay
     * unless an incoming device has the same subDevNo, which replaces them.
     */
    void setSubDevList(Collection<UpDevice> devices) {
        if (null == devices || devices.isEmpty()) {
            return;
        }

        synchronized (subDevMap) {
            for (UpDevice device : devices) {
                // Null devices are skipped before getInfo() is called on them.
                if (null == device) {
                    continue;
                }
                String subDevNo = device.getInfo().subDevNo();
                subDevMap.put(subDevNo, device);
            }
        }
    }

    @Override
    public UpDevice getSubDevByNo(String subDevNo) {
        // Returns null when no sub-device has been stored under this number.
        synchronized (subDevMap) {
            return subDevMap.get(subDevNo);
        }
    }

    @Override
    public UpDeviceRealOnline getDeviceOnlineStatus() {
        return realOnlineRef.get();
    }

    void setDeviceOnlineStatus(UpDeviceRealOnline realOnline) {
        realOnlineRef.set(realOnline);
    }

    @Override
    public UpDeviceRealOnlineV2 getDeviceOnlineV2Status() {
        return realOnlineV2Ref.get();
    }

    void setDeviceOnlineV2Status(UpDeviceRealOnlineV2 realOnline) {
        realOnlineV2Ref.set(realOnline);
    }

    @Override
    public Integer getFaultInformationStateCode() {
        return this.faultInformationStateCode.get();
    }

    public void setFaultInformationStateCode(Integer faultInformationStateCode) {
        this.faultInformationStateCode.set(faultInformationStateCode);
    }

    @Override
    public UpDeviceControlState getDeviceControlState() {
        return controlState.get();
    }

    @Override
    public void setDeviceControlState(UpDeviceControlState controlState) {
        this.controlState.set(controlState);
    }

    @Override
    public UpDeviceSleepState getDeviceSleepState() {
        return sleepState.get();
    }

    @Override
    public void setDeviceSleepState(UpDeviceSleepState sleepState) {
        this.sleepState.set(sleepState);
    }

    @Override
    public DeviceNetworkLevel getDeviceNetworkQuality() {
        return this.netWorkQuality.get();
    }

    public void setDeviceNetworkQuality(DeviceNetworkLevel deviceNetworkLevel) {
        this.netWorkQuality.set(deviceNetworkLevel);
    }

    @Override
    public void setQCConnectTimeout(DeviceQCConnectTimeoutType deviceQCConnectTimeoutType) {
        this.qcConnectTimeoutTypeRef.set(deviceQCConnectTimeoutType);
    }

    @Override
    public DeviceQCConnectTimeoutType getQCConnectTimeout() {
        return this.qcConnectTimeoutTypeRef.get();
    }

    @Override
    public UpDeviceConnection getDeviceBleState() {
        return bleState.get();
    }

    @Override
    public void setDeviceBleState(UpDeviceConnection bleState) {
        this.bleState.set(bleState);
    }

    @Override
    public UpDeviceOfflineCause getDeviceOfflineCause() {
        return mDeviceOfflineCause.get();
    }

    public void setDeviceOfflineCause(UpDeviceOfflineCause offlineCause) {
        this.mDeviceOfflineCause.set(offlineCause);
    }

    @Override
    public int getDeviceOfflineDays() {
        // The stored Integer is unboxed to an int.
        return mDeviceOfflineDays.get();
    }

    public void setDeviceOfflineDays(final int deviceOfflineDays) {
        this.mDeviceOfflineDays.set(deviceOfflineDays);
    }

    /**
     * Restores the lifecycle state, connection, attributes, cautions and QC timeout. The online
     * statuses, parent, sub-devices, fault code, control, sleep, BLE and network state, offline
     * cause and days, only-config state, and FOTA and BLE data all keep their current values.
     */
    void reset() {
        setState(UpDeviceState.RELEASED);
        setConnection(UpDeviceConnection.OFFLINE);
        clearAttributeList();
        clearCautionList();
        setQCConnectTimeout(DeviceQCConnectTimeoutType.UNKNOWN);
    }

    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return mDeviceOnlyConfigState.get();
    }

    public void setDeviceOnlyConfigState(final UpDeviceOnlyConfigState deviceOnlyConfigState) {
        this.mDeviceOnlyConfigState.set(deviceOnlyConfigState);
    }


}
