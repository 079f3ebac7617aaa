/*
 * Declares the device operations the logic layer calls by device id. They run a command with a
 * timeout, attach or detach a DeviceListener for pushed updates, and read snapshots of base info,
 * connection, BLE state, cautions, attributes, online status and offline cause. Every method wraps
 * its payload in an UpDeviceResult.
 */
package com.galdarix.uhome.uplus.logic.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;

import java.util.List;

public interface DeviceInterface {

    /**
     * Interface fields are implicitly public static final, so every implementation and caller
     * shares this value of 15.
     */
    int TIMEOUT_DEFAULT = 15;

    UpDeviceResult<String> executeCommand(String did, UpDeviceCommand command, int timeoutSec);

    /**
     * Has the same parameters and result type as executeCommand, but is a separate entry point
     * that implementations may handle differently.
     */
    UpDeviceResult<String> executeCommandWithTrace(String did, UpDeviceCommand command, int timeoutSec);

    /**
     * The listener receives the callbacks declared in DeviceListener for this did.
     */
    UpDeviceResult<String>  attachDevice(String did, DeviceListener listener);

    /**
     * Takes only the id, so it cannot single out one listener among several attached to the same
     * did.
     */
    UpDeviceResult<String>  detachDevice(String did);

    UpDeviceResult<UpDeviceBaseInfo> getBaseInfo(String did);

    UpDeviceResult<UpDeviceConnection> getConnection(String did);

    UpDeviceResult<UpDeviceConnection> getBleState(String did);

    UpDeviceResult<List<UpDeviceCaution>> getCautionList(String did);

    UpDeviceResult<List<UpDeviceAttribute>> getAttributeList(String did);

    UpDeviceResult<UpDeviceRealOnlineV2> getOnlineStatusV2(String did);

    UpDeviceResult<UpDeviceOfflineCause> getUpDeviceOfflineCause(String did);
}
