/*
 * An asynchronous source of device configs: loadConfig emits a parsed DeviceConfig for a device,
 * and findConfig emits raw config text found by model, typeId and product number.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import io.reactivex.Observable;

public interface ConfigDataSource {

    Observable<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo);

    Observable<String> findConfig(String model, String typeId, String prodNo);

}
