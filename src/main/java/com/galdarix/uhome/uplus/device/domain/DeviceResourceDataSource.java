/*
 * Supplies local device defaults: a default name by type ID, one default position, and position
 * lists keyed by type ID or by device type.
 */
package com.galdarix.uhome.uplus.device.domain;

import io.reactivex.Observable;

import java.util.List;

/**
 * 设备本地信息数据获取接口
 */
public interface DeviceResourceDataSource {

    Observable<String> getDeviceDefaultName(String typeId);

    Observable<String> getDeviceDefaultPosition();

    Observable<List<String>> getPositionListByTypeId(String typeId);

    Observable<List<String>> getPositionListByDeviceType(String deviceType);
}
