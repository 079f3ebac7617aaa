/*
 * Supplies GetLocationInfo instances. The first call also records privacy notice and consent with
 * the AMap location client.
 */
package com.galdarix.uhome.uplus.uplocation;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.uplus.uplocation.domain.usecase.GetLocationInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationInjection {
    private static final AtomicBoolean isInitAMap = new AtomicBoolean(false);

    public static GetLocationInfo provideLocationInfo(Context context, GetLocationInfo.LocationCallback locationCallback) {
        // compareAndSet lets only one caller per process, even among concurrent callers, run the
        // consent calls.
        if(isInitAMap.compareAndSet(false, true)) {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
        }

        return new GetLocationInfo(context, locationCallback);
    }
}
