/*
 * Broadcast receiver that, on each broadcast it gets, reports the current number of configurable
 * devices to the home page view.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;

public class HiwifiOnlineReceiver extends BroadcastReceiver {

    private ServiceContract.View view;

    public HiwifiOnlineReceiver(ServiceContract.View view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The count is read from the shared bind-data cache at receive time, so the view gets the
        // list size as of this broadcast.
        int hiwifiCounts = DeviceBindDataCache.getInstance().getConfigurableDeviceList().size();
        view.showHiwifiOnlineCounts(hiwifiCounts);
    }
}
