/*
 * Serves location requests from the plugin interface by asking the location injection layer for
 * the current location and passing the outcome to the caller's callback. On success,
 * convertToPluginLocation first copies the domain location model into the plugin-facing location
 * entity. Errors are forwarded unchanged. The application context must be set before any request.
 */
package com.galdarix.uhome.uplus.pluginimpl.location;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.pluginapi.location.LocationCallback;
import com.galdarix.uhome.uplus.pluginapi.location.LocationPlugin;
import com.galdarix.uhome.uplus.uplocation.LocationInjection;
import com.galdarix.uhome.uplus.uplocation.domain.model.Location;
import com.galdarix.uhome.uplus.uplocation.domain.usecase.GetLocationInfo;

/**
 * 定位模块
 */

public class LocationModule implements LocationPlugin {

    private static final String TAG = LocationModule.class.getSimpleName();

    @Override
    public void getLocationInfo(LocationCallback callback) {
        // The application-wide context must already be set. When it is null, the method logs an
        // error and returns without calling the callback, so the caller hears neither success nor
        // failure.
        Context context = AppContext.getContext();
        if (context == null) {
            LocationModuleLogHook.error(TAG, "AppContext is not initialize");
            return;
        }

        // An anonymous adapter bridges the domain callback type to the plugin callback type. A
        // null plugin callback is accepted, and both outcomes are then dropped.
        LocationInjection.provideLocationInfo(context, new GetLocationInfo.LocationCallback() {
            @Override
            public void onLocationSuccess(Location location) {
                if (callback != null) {
                    callback.onLocationSuccess(convertToPluginLocation(location));
                }
            }

            @Override
            public void onLocationErr(Exception e) {
                if (callback != null) {
                    callback.onLocationErr(e);
                }
            }
        });
    }

    /**
     * Copies fields one by one between the two Location types that share a name. A null input
     * gives a new entity holding only default field values, never null. Domain lat and lng map to
     * latitude and longitude.
     */
    private com.galdarix.uhome.uplus.pluginapi.location.entity.Location convertToPluginLocation(Location originalLocation) {
        com.galdarix.uhome.uplus.pluginapi.location.entity.Location location = new com.galdarix.uhome.uplus.pluginapi.location.entity.Location();
        if (originalLocation != null) {
            location.setProvince(originalLocation.getProvince());
            location.setCityCode(originalLocation.getCityCode());
            location.setCityName(originalLocation.getCityName());
            location.setDistrictName(originalLocation.getDistrictName());
            location.setLatitude(originalLocation.getLat());
            location.setLongitude(originalLocation.getLng());
        }

        return location;
    }

}
