/*
 * Contract the plugin actions use to reach device discovery: adding and removing search listeners,
 * querying discovered devices by search info or in full, and starting a scan.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.updiscoverdevice.DeviceSearchListener;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo;

import java.util.List;

public interface DiscoverDeviceProvider {
    /***
     * 添加事件监听
     * @param listener
     */
    void addDeviceSearchListener(DeviceSearchListener listener);

    void removeDeviceSearchListener(DeviceSearchListener listener);

    List<DiscoverDevInfo> getDiscoverDevInfo(DiscoverSearchInfo info);

    List<DiscoverDevInfo>  getDiscoverDevInfoList();

    /**
     * StartScanAction passes the calling Activity here as the Context.
     */
    void startScan(Context context);
}
