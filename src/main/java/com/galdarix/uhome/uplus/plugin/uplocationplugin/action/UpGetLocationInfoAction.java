/*
 * Handles the getLocationForGPS plugin action. It stops early when location services are off, then
 * sends a trace event. Next it either checks the permission already held or asks for it through an
 * Rx stream, and then starts a location request. Every outcome reaches the caller through the
 * shared callBack, which turns a location into a JSON object or reports a no-permission or
 * position-failure result. permissionDisposable holds only the most recent permission
 * subscription.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.action;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTrace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetLocationInfoAction extends UpLocationPluginAction {

    public static final String ACTION = "getLocationForGPS";

    /**
     * Subscription for the pending permission request. Each auto-apply call disposes the earlier
     * one first, so only the latest request can start location or report a result.
     */
    private Disposable permissionDisposable;

    public UpGetLocationInfoAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject argumentsString, Activity activity) {
        super.execute(action, argumentsString, activity);
        UpLocationLog.logger().debug("UpGetLocationInfoAction execute argument is {}", argumentsString);

        // Returns before tracing or any permission work when location is off, so the caller gets
        // the GPS-not-enabled result and nothing else.
        if (!LocationManager.getInstance().gpsEnabled(activity)) {
            UpLocationLog.logger().debug("gps is not enabled!");
            invokeGpsNotEnabledResult();
            return;
        }
        // GIO
        JSONObject dicParams = new JSONObject();
        try {
            dicParams.put("content_type", "定位");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpLocationTrace.getInstance().gioTraceWithType("MB17692", dicParams);

        //是否自动申请地理位置权限
        boolean isAutoApply = true;
        //解释权限提示是否即时显示
        boolean isImmediate = true;
        // Both flags stay true when the arguments are null or a key is missing. For example,
        // {"isAutoApply":false} gives isAutoApply false and isImmediate true.
        if (argumentsString != null) {
            isAutoApply = argumentsString.optBoolean("isAutoApply", true);
            isImmediate = argumentsString.optBoolean("immediate", true);
        }

        // Without auto-apply the user is never prompted. The code only checks the permission
        // already held, and any exception thrown while starting location is reported as a position
        // failure.
        if (!isAutoApply) {
            if (isPermissionGranted(activity)) {
                try {
                    LocationManager.getInstance().startLocation(activity, callBack);
                } catch (Exception e) {
                    invokePositionFailResult();
                    UpLocationLog.logger().error("startLocation err: {}", e.getMessage());
                }
            } else {
                invokeNoPermissionResult();
            }
        } else {
            requestPermissionAndLocation(activity, isImmediate);
        }
    }


    /**
     * Replaces any in-flight permission request with a new one. A granted result starts location
     * with the shared callback, while a denial or a stream error both end in the no-permission
     * result.
     */
    private void requestPermissionAndLocation(Activity activity, boolean isImmediate) {
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }

        // The result is observed on the Android main thread, so startLocation and the result calls
        // inside the subscriber run there.
        permissionDisposable = LocationManager.getInstance().requestLocationPermission(activity, isImmediate)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    UpLocationLog.logger().debug("request permission result is {}", granted);
                    if (granted) {
                        LocationManager.getInstance().startLocation(activity, callBack);
                    } else {
                        invokeNoPermissionResult();
                    }
                }, err -> {
                    UpLocationLog.logger().error("request permission error", err);
                    invokeNoPermissionResult();
                });
    }

    /**
     * Shared by the check-only path and the permission-request path. A JSON error while building
     * the success payload becomes a position failure. NO_PERMISSION maps to the no-permission
     * result, and every other error type maps to position failure.
     */
    private final LocationManager.LocationCallBack callBack = new LocationManager.LocationCallBack() {
        @Override
        public void onSuccess(UpLocation location) {
            try {
                invokeSuccessResult(convertLocationToObject(location));
            } catch (JSONException e) {
                UpLocationLog.logger().error("on success parse json error", e);
                invokePositionFailResult();
            }
        }

        @Override
        public void onError(LocationManager.ErrType errType) {
            if (errType == LocationManager.ErrType.NO_PERMISSION) {
                invokeNoPermissionResult();
            } else {
                invokePositionFailResult();
            }
        }
    };


    /**
     * A null location gives an empty object instead of an error. Keys whose getter returns null
     * are left out, because org.json's put with a null value removes the name.
     */
    public static JSONObject convertLocationToObject(UpLocation location) throws JSONException {
        if (location == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("provider", location.getProvider());
        jsonObject.put("latitude", location.getLatitude());
        jsonObject.put("longitude", location.getLongitude());
        jsonObject.put("country", location.getCountry());
        jsonObject.put("province", location.getProvince());
        jsonObject.put("city", location.getCity());
        jsonObject.put("district", location.getDistrict());
        jsonObject.put("citycode", location.getCityCode());
        jsonObject.put("adcode", location.getAdCode());

        jsonObject.put("street", location.getStreet());
        jsonObject.put("number", location.getNumber());
        jsonObject.put("POIName", location.getPoiName());
        jsonObject.put("AOIName", location.getAoiName());

        return jsonObject;
    }

    /**
     * Asks about both coarse and fine location. The SDK check tells the provider whether runtime
     * permissions apply on this device.
     */
    private boolean isPermissionGranted(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean isAndroidMOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return LocationManager.getInstance().isPermissionGranted(activity, isAndroidMOrHigher, permissions);
    }
}
