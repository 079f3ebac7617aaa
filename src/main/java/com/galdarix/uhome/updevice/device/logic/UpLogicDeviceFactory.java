/*
 * Creates a script-driven UpLogicDevice for a cloud device only when its type id has been
 * registered, and returns null otherwise. The add and remove methods manage that registry, and
 * every device created shares the toolkit passed in.
 */
package com.galdarix.uhome.updevice.device.logic;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 逻辑设备工厂类<br>
 *     实现设备工厂接口<br>
 *     接口类型：UpDeviceFactory<br>
 */
public class UpLogicDeviceFactory implements UpDeviceFactory {

    /**
     * Registered type ids; adding a duplicate has no effect.
     */
    private final Set<String> typeIdSet = new HashSet<>();

    private final WifiDeviceToolkit deviceToolkit;

    public UpLogicDeviceFactory(WifiDeviceToolkit deviceToolkit) {
        this.deviceToolkit = deviceToolkit;
    }

    @Override
    public final UpLegacyDevice generate(UpCloudDevice cloudDevice, String typeId) {
        return typeIdSet.contains(typeId) ? new UpLogicDevice(cloudDevice, deviceToolkit) : null;
    }

    public void addTypeId(String typeId) {
        // Null and empty ids are ignored here, but addTypeIds does not filter them out of a
        // collection.
        if (!TextUtils.isEmpty(typeId)) {
            typeIdSet.add(typeId);
        }
    }

    public void addTypeIds(Collection<String> typeIdList) {
        if (typeIdList != null && !typeIdList.isEmpty()) {
            typeIdSet.addAll(typeIdList);
        }
    }

    public void removeTypeId(String typeId) {
        typeIdSet.remove(typeId);
    }

    public void removeTypeIds(Collection<String> typeIdList) {
        typeIdSet.removeAll(typeIdList);
    }
}
