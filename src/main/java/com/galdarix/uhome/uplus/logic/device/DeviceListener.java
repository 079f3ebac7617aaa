/*
 * Callback set for pushes about one device attached through DeviceInterface.attachDevice. Each
 * method carries one kind of update as the raw UpDevice entity.
 */
package com.galdarix.uhome.uplus.logic.device;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;

import java.util.List;

public interface DeviceListener {

    void onConnectionChange(UpDeviceConnection connection);

    void onDeviceCaution(List<UpDeviceCaution> upDeviceCautionList);

    void onAttributesChange(List<UpDeviceAttribute> upDeviceAttributeList);

    void onOnlineStatusV2Change(UpDeviceRealOnlineV2 upDeviceRealOnlineV2);

    void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause);

    /**
     * Reuses UpDeviceConnection as its payload, the same type DeviceInterface.getBleState returns.
     */
    void onBleState(UpDeviceConnection upDeviceConnection);
}
