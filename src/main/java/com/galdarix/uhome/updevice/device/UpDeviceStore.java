/*
 * Gives read access, and a small amount of write access, to one device's state. That state covers
 * its info, its parent and sub-devices, attributes and cautions, connection and BLE state, control
 * and sleep state, online and offline status, firmware update status and fault code. Most members
 * are getters. Only the parent, control state, sleep state, BLE state and QC connect timeout have
 * setters.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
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

import java.util.List;

public interface UpDeviceStore {

    UpDeviceInfo getInfo();

    UpDevice getParent();

    void setParent(UpDevice dev);

    UpDevice getSubDevByNo(String subDeviceNo);

    List<UpDevice> getSubDevList();

    UpDeviceState getState();

    UpDeviceControlState getDeviceControlState();

    /**
     * The parameter is named escape, but it carries the new UpDeviceControlState that
     * getDeviceControlState returns.
     */
    void setDeviceControlState(UpDeviceControlState escape);

    UpDeviceSleepState getDeviceSleepState();

    void setDeviceSleepState(UpDeviceSleepState sleepState);

    DeviceNetworkLevel getDeviceNetworkQuality();

    List<UpDeviceAttribute> getAttributeList();

    /**
     * A varargs overload next to the no-argument getAttributeList. The names select which
     * attributes are wanted.
     */
    List<UpDeviceAttribute> getAttributeList(String... names);

    UpDeviceAttribute getAttributeByName(String attrName);

    List<UpDeviceCaution> getCautionList();

    UpDeviceConnection getConnection();

    /**
     * The BLE state reuses the UpDeviceConnection type of getConnection, so the two are read and
     * set as separate values.
     */
    UpDeviceConnection getDeviceBleState();

    void setDeviceBleState(UpDeviceConnection state);

    byte[] getBleRealtimeData();

    DeviceBleHistoryInfo getBleHistoryInfo();

    DeviceQCConnectTimeoutType getQCConnectTimeout();

    void setQCConnectTimeout(DeviceQCConnectTimeoutType timeoutType);

    UpDeviceRealOnline getDeviceOnlineStatus();

    UpDeviceRealOnlineV2 getDeviceOnlineV2Status();

    UpDeviceOnlyConfigState getDeviceOnlyConfigState();

    /**
     * Can be null: UpNotNetDevice returns null here and from getDeviceOnlyConfigState.
     */
    UpDeviceOfflineCause getDeviceOfflineCause();

    /**
     * Returns a primitive int, so this count has no null value.
     */
    int getDeviceOfflineDays();

    UpDeviceFotaStatusInfo getDeviceFotaStatusInfo();

    /**
     * Returns a boxed Integer, so the type allows null.
     */
    Integer getFaultInformationStateCode();
}
