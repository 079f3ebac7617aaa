/*
 * Engine-level counterpart of DeviceListener with the same callbacks. Cautions and attributes
 * arrive as the model Caution and Attribute types instead of UpDevice entities. Connection, online
 * status, BLE state and offline cause keep their UpDevice types.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import java.util.List;

public interface LogicEngineListener {

    void onConnectionChange(UpDeviceConnection connection);

    void onDeviceCaution(List<Caution> cautionList);

    void onAttributesChange(List<Attribute> attrList);

    void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineStatusV2);

    void onBleState(UpDeviceConnection BleState);

    void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause);
}
