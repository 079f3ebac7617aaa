/*
 * Communication-module OTA contract: read the smart-link software version, check whether the
 * module needs an upgrade, and run the module upgrade with status info.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;

import io.reactivex.Observable;

public interface UpDeviceOta {

    Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion();

    Observable<UpDeviceResult<Boolean>> isModuleNeedOta();

    Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA();
}
