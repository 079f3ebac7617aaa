/*
 * Runs one shared location fix at a time for any number of callers and reports the result to all
 * of them. startLocation queues a callback and asks the client provider to start a fix, with this
 * manager as listener, only when no fix is running; callers who arrive meanwhile just wait in the
 * list. onLocationChanged ends the fix, then reports a successful result, starts a reverse geocode
 * when city or country is empty, or maps the error code to an ErrType; onRegeocodeSearched
 * finishes the geocode path. The providers must be set before use, and the last fix and the
 * application context are kept between the two callbacks.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;

import io.reactivex.Observable;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位管理器
 */
public class LocationManager implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String PROVIDER_AMAP = "amap";

    public enum ErrType {
        NO_PERMISSION, //无权限
        FAIL //定位失败，可能gps未打开
    }

    /**
     * 定位监听回调
     */
    public interface LocationCallBack {
        void onSuccess(UpLocation location);

        void onError(ErrType err);
    }

    /**
     * Callers waiting for the current fix; because the list is copy-on-write, the notify loops can
     * remove entries while they iterate over a snapshot.
     */
    private final CopyOnWriteArrayList<LocationCallBack> callbacks = new CopyOnWriteArrayList<>();

    /**
     * True from the winning startLocation until the next onLocationChanged or a failed start; it
     * decides whether to start the client, not who is notified.
     */
    private AtomicBoolean isLocating = new AtomicBoolean(false);
    private LocationClientProvider clientProvider;
    private GeoCodeSearchProvider geoSearchProvider;
    private LocationPermissionProvider permissionProvider;

    /**
     * Last fix received, kept so onRegeocodeSearched can fill in the coordinates or fall back to
     * it.
     */
    private AMapLocation location;
    /**
     * Application context saved by the caller that starts the fix, used later for the reverse
     * geocode query.
     */
    private Context context;

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 设置定位客户端组件
     *
     * @param provider
     */
    public void setClientProvider(LocationClientProvider provider) {
        this.clientProvider = provider;
    }

    /**
     * 设置地理编码组件
     *
     * @param geoSearchProvider
     */
    public void setGeoSearchProvider(GeoCodeSearchProvider geoSearchProvider) {
        this.geoSearchProvider = geoSearchProvider;
    }

    /**
     * 设置权限请求组件
     *
     * @param provider
     */
    public void setPermissionProvider(LocationPermissionProvider provider) {
        this.permissionProvider = provider;
    }

    /**
     * GPS是否可用
     *
     * @param activity
     * @return
     */
    public boolean gpsEnabled(Activity activity) {
        // Forwards to the permission provider, which must already have been set; the same holds
        // for the two permission methods below.
        return permissionProvider.gpsEnabled(activity);
    }

    /**
     * 申请定位相关权限
     *
     * @param activity
     * @param gpsEnabled GPS是否可用
     * @return GPS可用 true 不可用 false
     */
    public Observable<Boolean> requestLocationPermission(Activity activity, boolean gpsEnabled) {
        return permissionProvider.requestLocationPermission(activity, gpsEnabled);
    }

    /**
     * 检查定位相关的权限是否已授予
     *
     * @param activity
     * @param gpsEnabled GPS是否可用
     * @param perms      权限列表
     * @return true 已授予 false 未授予
     */
    public boolean isPermissionGranted(Activity activity, boolean gpsEnabled, String[] perms) {
        return permissionProvider.isPermissionGrated(activity, gpsEnabled, perms);
    }

    /**
     * 开始定位
     *
     * @param context
     * @throws Exception 定位失败异常
     */
    public void startLocation(Context context, LocationCallBack callBack) throws Exception {

        //回调添加，如果正在定位则等待定位结果回调
        callbacks.add(callBack);
        // Example: if A starts a fix and B calls before it ends, B's callback is added, the
        // compareAndSet fails and B returns; the same result then answers both A and B.
        if (!isLocating.compareAndSet(false, true)) {
            UpLocationLog.logger().debug("startLocation isLocating so add callback and wait locating result");
            return;
        }

        this.context = context.getApplicationContext();

        try {
            // Passing the application context, not the caller's context, avoids handing the client
            // an Activity reference.
            clientProvider.startLocation(context.getApplicationContext(), this);
        } catch (Exception e) {
            // On failure only this caller's callback is removed and the flag cleared, so a later
            // call can start again; callbacks queued by others meanwhile keep waiting, and the
            // exception goes back to this caller.
            callbacks.remove(callBack);
            isLocating.set(false);
            throw e;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Reset and destroy on every result before notifying, even while a reverse geocode is
        // still pending. A new startLocation from then on starts a new fix, and the geocode result
        // also answers its callback because notifying answers every waiting callback.
        if (isLocating.compareAndSet(true, false)) {
            clientProvider.destroyLocation();
        }

        if (aMapLocation != null) {

            UpLocationLog.logger().debug("onLocationChanged AMapLocation = {}", aMapLocation.toString());
            // Stored before the switch so that onRegeocodeSearched can read it once the
            // asynchronous geocode answers.
            this.location = aMapLocation;
            switch (aMapLocation.getErrorCode()) {
                case AMapLocation.LOCATION_SUCCESS:

                    // A successful fix with no city or country is completed by a reverse geocode;
                    // otherwise it is reported at once, so geocoding only fills in missing address
                    // data.
                    if (TextUtils.isEmpty(aMapLocation.getCity()) || TextUtils.isEmpty(aMapLocation.getCountry())) {
                        //查询逆地理
                        UpLocationLog.logger().debug("onLocationChanged start geo decode");
                        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // Queries around the fix's coordinates with a radius of 200 and AMap
                        // coordinates; the answer arrives in onRegeocodeSearched on this listener.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
                        try {
                            geoSearchProvider.getFromLocationAsyn(context, query, this);
                        } catch (Exception e) {
                            UpLocationLog.logger().error("onLocationChanged getFromLocationAsyn error=" + e);
                            // If the query cannot be started, waiting callers get FAIL even though
                            // the fix itself succeeded.
                            notifyError(ErrType.FAIL);
                        }
                    } else {
                        UpLocationLog.logger().debug("onLocationChanged success convertAmapLocation");
                        notifySuccess(convertAmapLocation(aMapLocation));
                    }
                    break;
                case 12://缺少定位权限
                    notifyError(ErrType.NO_PERMISSION);
                    break;
                // Any other error code, including unknown ones, becomes FAIL.
                default:
                    notifyError(ErrType.FAIL);
                    break;
            }


        } else {
            UpLocationLog.logger().debug("onLocationChanged AMapLocation is null!");
            notifyError(ErrType.FAIL);
        }
    }

    /**
     * 逆地理码转换
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        UpLocationLog.logger().debug("onRegeocodeSearched result is {}, errcode is {}", result, rCode);

        // A non-success code and a null result both fall back to the fix itself, so this path
        // always ends in onSuccess, only without the geocoded address.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {

            notifySuccess(convertRegeocodeResult(result, location));
        } else {

            notifySuccess(convertAmapLocation(location));
        }
    }

    public boolean isLocating() {
        return isLocating.get();
    }

    /**
     * 地理编码
     *
     * @param geocodeResult
     * @param i
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        UpLocationLog.logger().debug("geocode result is {}", geocodeResult.toString());
    }


    /**
     * Copies each field of the fix one to one and sets the provider to amap; empty address fields
     * stay empty, as the fix had them.
     */
    private UpLocation convertAmapLocation(AMapLocation aMapLocation) {
        UpLocation old = new UpLocation();
        old.setProvider(PROVIDER_AMAP);
        old.setAltitude(aMapLocation.getAltitude());
        //位置信息
        old.setLatitude(aMapLocation.getLatitude());
        old.setLongitude(aMapLocation.getLongitude());
        //地址信息
        old.setCountry(aMapLocation.getCountry());
        old.setProvince(aMapLocation.getProvince());
        old.setCity(aMapLocation.getCity());
        old.setDistrict(aMapLocation.getDistrict());
        old.setCityCode(aMapLocation.getCityCode());
        old.setAdCode(aMapLocation.getAdCode());
        old.setStreet(aMapLocation.getStreet());
        old.setNumber(aMapLocation.getStreetNum());
        old.setPoiName(aMapLocation.getPoiName());
        old.setAoiName(aMapLocation.getAoiName());

        return old;
    }

    /**
     * Coordinates and POI and AOI names come from the fix when it is present, country through ad
     * code from the geocoded address, and street and number from its street number. Altitude is
     * set to 0, and any part that is null leaves its fields at UpLocation's defaults.
     */
    private UpLocation convertRegeocodeResult(RegeocodeResult result, AMapLocation aMapLocation) {
        UpLocationLog.logger().debug("onRegeocodeSearched convert geo result geo is {}, location is {}", result, aMapLocation);
        RegeocodeAddress address = result.getRegeocodeAddress();
        UpLocationLog.logger().debug("onRegeocodeSearched geo address is {}", address);
        StreetNumber streetNumber = address != null ? address.getStreetNumber() : null;

        UpLocation old = new UpLocation();
        old.setProvider(PROVIDER_AMAP);
        old.setAltitude(0);
        //位置信息
        if (aMapLocation != null) {
            old.setLatitude(aMapLocation.getLatitude());
            old.setLongitude(aMapLocation.getLongitude());
            old.setPoiName(aMapLocation.getPoiName());
            old.setAoiName(aMapLocation.getAoiName());
        }
        //地址信息
        if (address != null) {
            old.setCountry(address.getCountry());
            old.setProvince(address.getProvince());
            old.setCity(address.getCity());
            old.setDistrict(address.getDistrict());
            old.setCityCode(address.getCityCode());
            old.setAdCode(address.getAdCode());
        }
        if (streetNumber != null) {
            old.setStreet(streetNumber.getStreet());
            old.setNumber(streetNumber.getNumber());
        }

        return old;
    }

    /**
     * Each waiting callback is removed from the list and called once, so the next startLocation
     * starts fresh. A callback added while the loop runs is not visited and stays for the next
     * result.
     */
    private void notifySuccess(UpLocation upLocation) {
        UpLocationLog.logger().debug("notify location success UpLocation is {} size is {}", upLocation.toString(), callbacks.size());
        if (callbacks.size() > 0) {
            for (LocationCallBack callBack : callbacks) {
                callbacks.remove(callBack);
                callBack.onSuccess(upLocation);
            }
        } else {
            UpLocationLog.logger().debug("notify location success but call back is null!");
        }
    }

    /**
     * Same removal and once-only delivery as notifySuccess, carrying the error type instead.
     */
    private void notifyError(ErrType err) {
        UpLocationLog.logger().debug("notify location error is {} size is {}", err.name(), callbacks.size());
        if (callbacks.size() > 0) {
            for (LocationCallBack callBack : callbacks) {
                callbacks.remove(callBack);
                callBack.onError(err);
            }
        } else {
            UpLocationLog.logger().debug("notify location error but call back is null!");
        }
    }

    /**
     * Created on the first getInstance call; JVM class initialization makes it a single instance
     * across threads.
     */
    private static final class SingleHolder {
        private static final LocationManager instance = new LocationManager();
    }

}
