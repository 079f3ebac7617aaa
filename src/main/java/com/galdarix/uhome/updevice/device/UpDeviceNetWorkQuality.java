/*
 * Queries a device's network type and its network quality details, each emitted as an
 * UpDeviceResult through an RxJava Observable.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;

import io.reactivex.Observable;

public interface UpDeviceNetWorkQuality {

    /**
     * get the net type
     * @return
     */
    Observable<UpDeviceResult<UpDeviceNetType>> getNetType();

    Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality();
}
