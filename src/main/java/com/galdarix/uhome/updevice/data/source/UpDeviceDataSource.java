/*
 * Declares where device lists come from: the full list, which can be forced to refresh, and the
 * members of the group that a given device ID belongs to.
 */
package com.galdarix.uhome.updevice.data.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 用于获取设备列表的数据源接口。
 */
public interface UpDeviceDataSource {
    /**
     * 获取设备列表。
     *
     * @param refresh 是否强制刷新。
     * @return 设备列表。
     */
    Observable<UpDeviceResult<List<UpDeviceInfo>>> getDeviceList(boolean refresh);

    /**
     * Takes a device ID and uses the same result shape as getDeviceList, so callers can treat both
     * lists the same way.
     */
    Observable<UpDeviceResult<List<UpDeviceInfo>>> getGroupMemberList(String deviceId);
}
