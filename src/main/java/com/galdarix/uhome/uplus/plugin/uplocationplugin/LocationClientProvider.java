package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;

/**
 * The location client LocationManager asks for one fix.
 */
public interface LocationClientProvider {

    void startLocation(Context context, AMapLocationListener listener) throws Exception;

    void destroyLocation();
}
