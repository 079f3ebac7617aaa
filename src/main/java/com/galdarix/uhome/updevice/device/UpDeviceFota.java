/*
 * Main-board firmware upgrade contract: fetch board upgrade info, start an upgrade from a file URL
 * with its MD5 hash, poll the upgrade status, or start a board upgrade. Each result arrives
 * through an RxJava Observable.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;

import io.reactivex.Observable;

public interface UpDeviceFota {

    /**
     * 通过主板OTA获取数据
     *
     * @return
     */
    Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess();

    /**
     * 开始升级
     *
     * @return
     */
    Observable<UpDeviceResult<String>> startWashFota(String fileUrl, String md5Hash);

    /**
     * 获取设备升级状态
     *
     * @return
     */
    Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess();

    /**
     * 主板OTA升级
     *
     * @return
     */
    Observable<UpDeviceResult<String>> startBoardFota();
}
