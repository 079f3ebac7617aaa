package com.galdarix.uhome.uplus.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;

/**
 * The app's identity for server requests (app id, key, version, client id) and the device's last
 * known position.
 */
public class CommonUtils {

    public static String getAppId(Context context) {
        return AppUtils.getAppId(context);
    }

    public static String getAppKey(Context context) {
        return AppUtils.getAppKey(context);
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String getClentId(Context context) {
        return ClientId.getInstance().get();
    }

    /**
     * The last position the provider knew: {latitude, longitude}, or {0, 0} when it knows none or
     * the app may not ask.
     */
    @SuppressLint("MissingPermission")
    public static double[] getLocation(Context context, String provider) {
        double[] location = new double[]{0, 0};
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager == null ? null : manager.getLastKnownLocation(provider);
            if (last != null) {
                location[0] = last.getLatitude();
                location[1] = last.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission, or no such provider: no position
        }
        return location;
    }
}
