/*
 * Gets one fix with its address through the AMap location client, holding at most one client at a
 * time. startLocation releases any earlier client before it builds and starts a new one, and
 * destroyLocation stops and releases the current one. Both methods are synchronized on the
 * instance, so a start and a destroy cannot interleave.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationClientProvider;

/**
 * One-shot fixes through the AMap location client.
 */
public class LocationClientProviderImpl implements LocationClientProvider {

    private AMapLocationClient client;

    @Override
    public synchronized void startLocation(Context context, AMapLocationListener listener) throws Exception {
        destroyLocation();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        client.startLocation();
    }

    @Override
    public synchronized void destroyLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Cleared so that a second destroy, or the next start, skips the client that was
            // already released.
            client = null;
        }
    }
}
