/*
 * Answers the location plugin's questions using Android system services. It reports whether any
 * location provider is on and whether location permission is held. It also requests coarse and
 * fine location permission through PermissionManager, returning the result as an Observable of
 * Boolean.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationPermissionProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationPermissionProviderImpl implements LocationPermissionProvider {

    @Override
    public boolean gpsEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    @Override
    public boolean isPermissionGrated(Activity activity, boolean isAndroidMOrHigher, String[] permissions) {
        // Below Android M, permissions are granted at install time, so the result is true. On M or
        // later the result is true as soon as any one listed permission is granted (coarse granted
        // and fine denied gives true), and an empty array gives false.
        boolean hasPermission = true;
        if (isAndroidMOrHigher) {
            hasPermission = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                    break;
                }
            }
        }
        return hasPermission;
    }

    @Override
    public Observable<Boolean> requestLocationPermission(Activity activity, boolean isImmediate) {
        String[] locationPermissionsStrings = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Converts the string names into the permission set PermissionManager expects. The request
        // is subscribed on the main thread.
        return PermissionManager.getInstance().requestObserverPermission(activity, NativeConvertUtil.getPermissionSet(locationPermissionsStrings), isImmediate)
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
