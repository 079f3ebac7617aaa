package com.galdarix.uhome.uplus.plugins.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the location plugin: the location switch check and the JSON form of a
 * location handed to callers.
 */
public class UpLocationHelper {

    /**
     * Emits true when the phone's location switch is on (GPS or network provider). When it is off,
     * the system location settings page is opened on the proxy's activity and false is emitted,
     * which the plugin reports as 170002.
     */
    public static Observable<Boolean> requestGps(final UpGpsSettingsProxy proxy) {
        return Observable.fromCallable(() -> {
            Activity activity = proxy.getActivity();
            if (isLocationEnabled(activity)) {
                return true;
            }
            try {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception e) {
                UpPluginLog.logger().error("open location settings failed: " + e);
            }
            return false;
        });
    }

    private static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A null location (a failed request) gives null, so the result carries no data.
     */
    public static JSONObject locationToJsonObject(UpLocation location) throws JSONException {
        if (location == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("provider", location.getProvider());
        json.put("altitude", location.getAltitude());
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        json.put("country", location.getCountry());
        json.put("province", location.getProvince());
        json.put("city", location.getCity());
        json.put("district", location.getDistrict());
        json.put("cityCode", location.getCityCode());
        json.put("adCode", location.getAdCode());
        json.put("street", location.getStreet());
        json.put("number", location.getNumber());
        json.put("poiName", location.getPoiName());
        json.put("aoiName", location.getAoiName());
        return json;
    }
}
