/*
 * Keeps one registry of device objects, indexed three ways: by tmpId, by deviceId and by mac, with
 * the same instance stored under each non-empty key. createDevice looks up an existing entry, or
 * builds a new device through uSDKDevice.createInstance, then registers it under every key given
 * and fills in missing fields. New devices get this registry's removal method as their delete
 * listener and are linked to their sub-devices or to a parent derived from the deviceId.
 * getAllDevices merges the three maps to list each device once, and getOnlineDevices narrows that
 * list by availability and by the configured device types.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDeleteListener;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.trace.TracedCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceKeyManager implements DeviceRegistry {

    /**
     * Log prefix used by every message this class writes.
     */
    private static final String TAG = "UHomeSDKDeviceKeyManager";

    /**
     * Empty keys are never stored, because every put and remove method returns early on an empty
     * key, so null never reaches these ConcurrentHashMaps.
     */
    private final Map<String, uSDKDevice> devicesByTmpId = new ConcurrentHashMap<>();
    private final Map<String, uSDKDevice> devicesById = new ConcurrentHashMap<>();
    private final Map<String, uSDKDevice> devicesByMac = new ConcurrentHashMap<>();
    /**
     * Only read or written inside the synchronized getDeviceTypes and setDeviceTypes.
     */
    private final ArrayList<uSDKDeviceTypeConst> deviceTypes = new ArrayList<>();


    /**
     * Holder for the single instance; the JVM creates it when INSTANCE is first read, and the
     * private constructor blocks other instances.
     */
    protected static class InstanceHolder {
        protected static final DeviceKeyManager INSTANCE = new DeviceKeyManager();
    }

    private DeviceKeyManager() {
    }

    @Override
    public synchronized uSDKDevice createDevice(String deviceId, String tmpId, String mac, String typeId) {
        // Lookup order is tmpId, then deviceId, then mac; the first non-empty key that hits wins.
        uSDKDevice device = findDevice(deviceId, tmpId, mac);
        if (device == null) {
            return loadOrCreateDevice(deviceId, tmpId, mac, typeId);
        }

        String deviceId2 = device.getRawDeviceId();
        // A hit whose stored raw id differs from the requested one is not reused. Example: tmpId
        // "t1" finds a device with raw id "A" while deviceId is "B", so a new device is registered
        // under "B", "t1" and mac, while the old one stays under "A".
        if (StringUtil.isNotBlank(deviceId2) && !StringUtil.equals(deviceId, deviceId2)) {
            return loadOrCreateDevice(deviceId, tmpId, mac, typeId);
        }

        // Re-registers the found device so keys it was not yet stored under now point to it.
        putDevice(deviceId, tmpId, mac, device);

        return fillDeviceFields(device, deviceId, tmpId, mac, typeId);
    }

    @Override
    public void updateDeviceInfo(uSDKDevice target, String deviceId, String tmpId, String ctrlKey) {
        if (target == null) {
            return;
        }
        // ctrlKey is stored in the mac map and later written with setMac; the empty typeId leaves
        // the device's type unchanged.
        putDevice(deviceId, tmpId, ctrlKey, target);
        fillDeviceFields(target, deviceId, tmpId, ctrlKey, "");
    }

    @Override
    public synchronized boolean hasDevice(String deviceId, String tmpId, String mac) {
        // Despite its name, this removes the entries under all three keys. It returns true if any
        // key had an entry, and an empty key counts as no entry.
        uSDKDevice dev1 = removeById(deviceId);
        uSDKDevice dev2 = removeByTmpId(tmpId);
        uSDKDevice dev3 = removeByMac(mac);

        return dev1 != null || dev2 != null || dev3 != null;
    }

    @Override
    public void clearDevices() {
        List<uSDKDevice> devices = getAllDevices();
        for (final uSDKDevice device : devices) {
            // Disconnects run asynchronously, so each device is destroyed in its callback, which
            // may run after the maps below have already been cleared.
            device.disconnect(new TracedCallback(ec -> {
                if (ec != uSDKErrorConst.RET_USDK_OK) {
                    uSDKLogger.e("%s clearDeviceMap: disconnect device id=%s %s fail err=%d", TAG, device.getDeviceId(), device.getDeviceTmpId(), ec.getErrorId());
                }
                // 不管断开失败与否都执行destroy
                device.destroyDevice();
            }));
        }

        // All three maps are cleared, so devices added while this method runs can also be dropped.
        devicesByTmpId.clear();
        devicesById.clear();
        devicesByMac.clear();
    }

    @Override
    public void connectWithInfo(uSDKDevice target, UHomeDeviceInfo deviceInfo, uSDKDeviceNetTypeConst netType) {
        if (target == null) {
            return;
        }
        // Converts the public info type into the base info that the device update methods take.
        com.galdarix.uhome.usdk.api.DeviceBaseInfo2 info = com.galdarix.uhome.usdk.api.DeviceBaseInfo2.fromDeviceInfo(deviceInfo);
        connectDevice(target, info, netType);
    }

    @Override
    public void connectDevice(uSDKDevice target, com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo, uSDKDeviceNetTypeConst net) {
        if (target == null) {
            return;
        }

        // Remote connections go through doUpdateControlDevice; all other net types use
        // updateControlDevice.
        if (net == uSDKDeviceNetTypeConst.NET_REMOTE) {
            target.doUpdateControlDevice(baseInfo, net);
        } else {
            target.updateControlDevice(baseInfo, net);
        }
    }

    @Override
    public void updateNetType(uSDKDevice target, uSDKDeviceNetTypeConst net) {
        if (target == null) {
            return;
        }
        // Passes no base info, so only the net type is handed to the device.
        target.updateControlDevice(null, net);
    }

    @Override
    public ArrayList<uSDKDevice> getAllDevices() {
        //存储的devicesByTmpId,devicesById,devicesByMac三个map实际存储的是同一对象，可通过去重得到设备列表
        Map<uSDKDevice, Object> distinctDevices = new HashMap<>(devicesById.size());
        // Deduplication relies on uSDKDevice equality, so a device stored under all three keys is
        // listed once; ids are read first, then tmpIds, then macs.
        Collection<uSDKDevice> idDevices = devicesById.values();
        collectDevices(distinctDevices, idDevices);
        Collection<uSDKDevice> tmpDevices = devicesByTmpId.values();
        collectDevices(distinctDevices, tmpDevices);
        Collection<uSDKDevice> macDevices = devicesByMac.values();
        collectDevices(distinctDevices, macDevices);

        uSDKLogger.d("%s getDevices with size:%d", TAG, distinctDevices.size());
        return new ArrayList<>(distinctDevices.keySet());
    }

    private static void collectDevices(Map<uSDKDevice, Object> distinctDevices, Collection<uSDKDevice> devices) {
        for (uSDKDevice d : devices) {
            // The value is only a placeholder; only the keys are used.
            distinctDevices.put(d, DeviceKeyManager.class);
        }
    }

    @Override
    public ArrayList<uSDKDevice> getOnlineDevices() {
        // Drops unavailable devices first, then keeps only the types set through setDeviceTypes.
        List<uSDKDevice> devices = ListUtil.filter(this.getAllDevices(), x -> !isUnavailable(x));
        //处理设备的类型
        return DeviceUtils.filterDevicesByType(new ArrayList<>(devices), getDeviceTypes());
    }

    @Override
    public synchronized ArrayList<uSDKDeviceTypeConst> getDeviceTypes() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(deviceTypes);
    }

    @Override
    public synchronized void setDeviceTypes(ArrayList<uSDKDeviceTypeConst> types) {
        // A null argument leaves the list empty.
        this.deviceTypes.clear();
        if (null != types) {
            this.deviceTypes.addAll(types);
        }
    }

    /**
     * 依次按tmpId、deviceId、mac查找设备
     */
    @Override
    public uSDKDevice findDevice(String deviceId, String tmpId, String mac) {
        // Empty keys are skipped, and a tmpId hit is returned even if deviceId or mac would point
        // to another device.
        uSDKDevice base = getDeviceByTmpId(tmpId);
        if (base == null) {
            base = getDeviceById(deviceId);
            if (base == null) {
                base = getDeviceByMac(mac);
            }
        }

        return base;
    }

    /**
     * 用同一个key依次在deviceId、tmpId、mac中查找设备
     */
    @Override
    public uSDKDevice getDevice(String deviceId) {
        // The single key is tried as a deviceId first, then as a tmpId, then as a mac.
        uSDKDevice base = getDeviceById(deviceId);
        if (base == null) {
            base = getDeviceByTmpId(deviceId);
            if (base == null) {
                base = getDeviceByMac(deviceId);
            }
        }

        return base;
    }

    private uSDKDevice getDeviceByTmpId(String tmpid) {
        // The early return avoids calling get with null, which a ConcurrentHashMap rejects with an
        // exception.
        if (TextUtils.isEmpty(tmpid)) {
            return null;
        }

        return devicesByTmpId.get(tmpid);
    }

    private uSDKDevice getDeviceById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        return devicesById.get(deviceId);
    }

    private uSDKDevice getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        return devicesByMac.get(mac);
    }

    private void putDeviceByTmpId(String tmpid, uSDKDevice target) {
        // The same guard keeps empty keys and null values out of the map.
        if (TextUtils.isEmpty(tmpid) || null == target) {
            return;
        }

        devicesByTmpId.put(tmpid, target);
    }

    private void putDeviceById(String deviceId, uSDKDevice target) {
        if (TextUtils.isEmpty(deviceId) || null == target) {
            return;
        }

        devicesById.put(deviceId, target);
    }

    private void putDeviceByMac(String mac, uSDKDevice target) {
        if (TextUtils.isEmpty(mac) || null == target) {
            return;
        }

        devicesByMac.put(mac, target);
    }

    private void putDevice(String deviceId, String tmpid, String mac, uSDKDevice target) {
        // Each put skips its key when empty, so a device given only a tmpId is stored in the tmpId
        // map alone.
        putDeviceById(deviceId, target);
        putDeviceByTmpId(tmpid, target);
        putDeviceByMac(mac, target);
    }

    private uSDKDevice removeByTmpId(String tmpid) {
        // An empty key is a no-op returning null, which hasDevice treats as nothing removed.
        if (TextUtils.isEmpty(tmpid)) {
            return null;
        }

        return devicesByTmpId.remove(tmpid);
    }

    private uSDKDevice removeById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        return devicesById.remove(deviceId);
    }

    private uSDKDevice removeByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        return devicesByMac.remove(mac);
    }

    private uSDKDevice loadOrCreateDevice(String deviceId, String tmpId, String mac, String typeId) {
        // createDevice2 returns null when both deviceId and tmpId are empty, and then nothing is
        // registered.
        uSDKDevice target = createDevice2(deviceId, tmpId, mac, typeId);
        if (target == null) {
            return null;
        }

        putDevice(deviceId, tmpId, mac, target);

        return fillDeviceFields(target, deviceId, tmpId, mac, typeId);
    }

    private uSDKDevice fillDeviceFields(uSDKDevice target, String deviceId, String tmpId, String mac, String typeId) {

        if (target == null) {
            return null;
        }

        // The raw id and tmpId are only set when they are still empty, so existing values are
        // kept; typeId and mac below are overwritten whenever a non-empty value is given.
        if (TextUtils.isEmpty(target.getRawDeviceId())) {
            target.setRawDeviceId(deviceId);
        }

        if (TextUtils.isEmpty(target.getDeviceTmpId())) {
            target.setDeviceTmpId(tmpId);
        }

        if (!TextUtils.isEmpty(typeId)) {
            target.setTypeId(typeId);
        }

        if (!TextUtils.isEmpty(mac)) {
            target.setMac(mac);
        }

        return target;
    }

    private uSDKDevice createDevice2(String deviceId, String tmpId, String mac, String typeId) {
        uSDKLogger.d("%s newOnly deviceId:%s tmpId:%s mac:%s typeId:%s"
            , TAG, deviceId, tmpId, mac, typeId);

        // At least one of deviceId and tmpId is required; mac alone is not enough.
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(tmpId)) {
            return null;
        }

        uSDKDevice base = uSDKDevice.createInstance(deviceId, typeId, tmpId, mac);
        // The listener is hasDevice, so when a device reports deletion its entries are removed
        // from the maps.
        base.setDeleteListener((DeviceDeleteListener) this::hasDevice);

        linkSubDevices(deviceId, typeId, base);

        return base;
    }

    private void linkSubDevices(final String deviceId, String typeId, uSDKDevice base) {
        // A known model whose deviceId does not yield a parent mac is treated as a parent and
        // collects its sub-devices.
        if (SubDeviceIds.isKnownModel(typeId) && SubDeviceIds.extractMac(deviceId) == null) {
            List<uSDKDevice> subDevices = findSubDevices(deviceId, typeId);
            if (subDevices != null) {
                for (uSDKDevice subDevice : subDevices) {
                    base.addSubDevice(subDevice.getDeviceId(), subDevice);
                }
            }
        }

        // A deviceId that yields a parent id marks this device as a child of that parent.
        String parentDeviceId = SubDeviceIds.extractMac(deviceId);
        if (!TextUtils.isEmpty(parentDeviceId)) {
            base.setParentDeviceId(parentDeviceId);
        }
    }

    private List<uSDKDevice> findSubDevices(String deviceId, String typeId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        if (!SubDeviceIds.isKnownModel(typeId)) {
            return null;
        }

        // Only devices that are online and of a configured type can be linked as sub-devices.
        List<uSDKDevice> devices = getOnlineDevices();
        if (ListUtil.isNullOrBlank(devices)) {
            return null;
        }

        List<uSDKDevice> subDevices = new ArrayList<>();

        for (uSDKDevice uSDKDevice : devices) {
            String parentDeviceId = SubDeviceIds.extractMac(uSDKDevice.getDeviceId());
            if (TextUtils.isEmpty(parentDeviceId)) {
                continue;
            }
            // A device counts as a sub-device when the parent id extracted from its own deviceId
            // equals this deviceId.
            if (deviceId.equals(parentDeviceId)) {
                subDevices.add(uSDKDevice);
            }
        }

        // Returns null instead of an empty list, so the caller checks for null before looping.
        return subDevices.isEmpty() ? null : subDevices;
    }

    private boolean isUnavailable(uSDKDevice target) {
        // A null device counts as unavailable, so getOnlineDevices drops it.
        if (target == null) return true;

        return target.isDeviceUnavailable();
    }
}
