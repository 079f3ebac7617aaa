/*
 * Implements DiscoverDeviceProvider by forwarding every call to the discover manager held by the
 * UpDiscoverDevicePluginManager singleton. Scanning, listener registration and both queries
 * therefore share that manager's state. The manager is looked up again on each call rather than
 * stored here.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.impl;

import android.content.Context;

import com.galdarix.uhome.uplus.updiscoverdevice.DeviceSearchListener;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.DiscoverDeviceProvider;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;

import java.util.List;

public class DiscoverDeviceProviderImpl implements DiscoverDeviceProvider {

    @Override
    public void startScan(Context context) {
        // The second startScan argument is always passed as null from this entry point.
        UpDiscoverDevicePluginManager.getInstance().getDiscoverManager().startScan(context, null);
    }

    @Override
    public void addDeviceSearchListener(DeviceSearchListener listener) {
        UpDiscoverDevicePluginManager.getInstance().getDiscoverManager().addDeviceSearchListener(listener);
    }

    @Override
    public void removeDeviceSearchListener(DeviceSearchListener listener) {
        UpDiscoverDevicePluginManager.getInstance().getDiscoverManager().removeDeviceSearchListener(listener);
    }

    @Override
    public List<DiscoverDevInfo> getDiscoverDevInfo(DiscoverSearchInfo discoverSearchInfo) {
        // The returned lists come straight from the manager; this class neither copies nor filters
        // them.
        return UpDiscoverDevicePluginManager.getInstance().getDiscoverManager().getDiscoverDevInfo(discoverSearchInfo);
    }

    @Override
    public List<DiscoverDevInfo> getDiscoverDevInfoList() {
        return UpDiscoverDevicePluginManager.getInstance().getDiscoverManager().getDiscoverDevInfoList();
    }

}
