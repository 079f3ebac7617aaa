/*
 * Fetches one location fix through the AMap location SDK and returns it as an UpLocation through a
 * callback. getLocationInfo chains, in order, the GPS-settings check from UpLocationHelper, a
 * location-permission request, a single high-accuracy AMap fix and, when the fix lacks city or
 * country, an AMap reverse-geocode lookup. A failed step ends the chain with an UpException
 * carrying one of the codes from UpLocationPluginDelegate. The AMap client and its options are
 * created lazily and reused across calls until destroy() releases them, and overlapping calls
 * share one fix through a list of pending emitters.
 */
package com.galdarix.uhome.uplus.plugins.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpLocationPlugin extends UpPluginBase implements UpLocationPluginDelegate {

    /**
     * Provider tag stamped on each UpLocation produced by either converter.
     */
    public static final String PROVIDER_AMAP = "amap";

    /**
     * Coarse and fine location are requested together in a single permission request.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Built lazily in getUpLocationObservable and reset to null by destroy(), so the next request
     * after destroy builds a new client.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Emitters of subscriptions still waiting for a fix. Access is guarded by synchronizing on the
     * list itself, both when a subscription adds itself and when the listener takes the whole
     * batch.
     */
    private final List<ObservableEmitter<AMapLocation>> mPendingEmitters = new ArrayList<>();

    private final AtomicBoolean isInitAMap = new AtomicBoolean(false);

    @Override
    public void getLocationInfo(final boolean needRequestNow, final UpGpsSettingsProxy proxy, final UpBaseCallback<UpLocation> callback) {
        // The AMap privacy-consent calls run on the first request only, and before any
        // AMapLocationClient is constructed in getUpLocationObservable.
        if (isInitAMap.compareAndSet(false, true)) {
            AMapLocationClient.updatePrivacyShow(AppContext.getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(AppContext.getContext(), true);
        }
        // Read once from the proxy and reused both to request permissions and to get the
        // application context for the AMap client.
        final Activity activity = proxy.getActivity();
        UpLocationHelper.requestGps(proxy)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean pass) throws Exception {
                        // A false from the GPS check ends the chain with code 170002, before any
                        // permission prompt or trace event.
                        if (!pass) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_GPS_AUTHORITY, ERROR_INFO_NOT_GPS_AUTHORITY));
                        }
                        // The trace event is recorded each time the GPS check passes and a
                        // permission request is about to be made.
                        gioTrace();
                        return UpPluginPermission.requestPermissions(activity, PERMISSIONS, needRequestNow);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<UpLocation>>() {
                    @Override
                    public ObservableSource<UpLocation> apply(Boolean pass) throws Exception {
                        // A permission denial maps to code 170000, and the location client is
                        // never started.
                        if (!pass) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_POSITION_AUTHORITY, ERROR_INFO_NOT_POSITION_AUTHORITY));
                        }
                        return getUpLocationObservable(activity.getApplicationContext());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<UpLocation>() {
                            @Override
                            public void accept(UpLocation upLocation) throws Exception {
                                UpBaseResult<UpLocation> upLocationUpBaseResult = createSuccessResult(upLocation);
                                invokeCallback(upLocationUpBaseResult, callback);
                            }
                        }, throwableConsumer(callback));
    }

    private Observable<UpLocation> getUpLocationObservable(Context context) throws Exception {
        // The client and option are built on first use and then reused; the option is reapplied to
        // the client on every call.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
        }

        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            // Address lookup is requested so the fix can carry city and country, which lets
            // searchLocation skip reverse geocoding when both are filled.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 返回地址信息
            mLocationOption.setNeedAddress(true);
            // 单次定位
            mLocationOption.setOnceLocation(true);
            // true 表示允许系统缓存定位，地图特有
            mLocationOption.setLocationCacheEnable(true);
        }

        if (null != mLocationClient) {
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
        // Captured in a final local, so the listener and the subscribe body keep using this client
        // even if destroy() later nulls the field.
        final AMapLocationClient client = mLocationClient;

        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<AMapLocation> emitter) throws Exception {
                // Each subscription registers its emitter and replaces the client's listener
                // before the client starts, so every pending call receives the next fix.
                synchronized (mPendingEmitters) {
                    mPendingEmitters.add(emitter);
                }
                client.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {

                            // Stops the client as soon as any non-null result arrives. The pending
                            // emitters are then snapshotted and the list cleared under the lock,
                            // so each waiting subscriber gets this one result and later
                            // subscriptions start a fresh batch.
                            client.stopLocation();
                            List<ObservableEmitter<AMapLocation>> emitters;
                            synchronized (mPendingEmitters) {
                                emitters = new ArrayList<>(mPendingEmitters);
                                mPendingEmitters.clear();
                            }

                            // Only error code 0 counts as success; every waiting subscriber then
                            // receives the same fix and completes.
                            int errorCode = amapLocation.getErrorCode();
                            if (errorCode == 0) {
                                for (ObservableEmitter<AMapLocation> pending : emitters) {
                                    pending.onNext(amapLocation);
                                    pending.onComplete();
                                }
                            } else {
                                UpPluginLog.logger().warn("location Error, ErrCode: {}, errInfo: {}", errorCode, amapLocation.getErrorInfo());
                                String error = "AmapError: ErrCode=" + errorCode + ", ErrInfo=" +
                                        amapLocation.getErrorInfo();
                                UpException bingoException = null;
                                // Error code 12 is reported with the missing-permission code
                                // 170000, and any other nonzero code with the general failure code
                                // 170001; both carry the AMap code and message in the text.
                                if(errorCode == 12) {
                                    bingoException = new UpException(error,
                                            ERROR_CODE_NOT_POSITION_AUTHORITY,
                                            ERROR_INFO_NOT_POSITION_AUTHORITY);
                                }else {
                                    bingoException = new UpException(error,
                                            ERROR_CODE_NOT_POSITION_FAILED,
                                            ERROR_INFO_NOT_POSITION_FAILED);
                                }
                                for (ObservableEmitter<AMapLocation> pending : emitters) {
                                    // tryOnError does not route the error to the global RxJava
                                    // handler when a subscriber has already been disposed.
                                    pending.tryOnError(bingoException);
                                }
                            }
                        }
                    }
                });

                // 停止定位后，本地定位服务并不会被销毁
                client.stopLocation();

                // 开始定位
                client.startLocation();
            }
        }).flatMap(new Function<AMapLocation, ObservableSource<? extends UpLocation>>() {
            @Override
            public ObservableSource<? extends UpLocation> apply(AMapLocation amapLocation) throws Exception {
                // Each successful fix goes to searchLocation, which may add a reverse-geocode
                // step.
                return searchLocation(amapLocation, context);
            }
        });
    }

    /**
     * Turns a fix into an UpLocation, emitting one value and completing for each outcome of the
     * lookup. When reverse geocoding returns a non-success code or throws, it falls back to
     * converting the raw fix.
     */
    private Observable<UpLocation> searchLocation(final AMapLocation amapLocation, final Context context) {
        return Observable.create(new ObservableOnSubscribe<UpLocation>() {
            @Override
            public void subscribe(final ObservableEmitter<UpLocation> emitter) throws Exception {
                // Example: a fix with both city and country filled is converted directly; if
                // either one is empty, the coordinates are reverse-geocoded.
                if (!TextUtils.isEmpty(amapLocation.getCity()) && !TextUtils.isEmpty(amapLocation.getCountry())) {
                    UpLocation upLocation = convertAmapLocation(amapLocation);
                    emitter.onNext(upLocation);
                    emitter.onComplete();
                } else {
                    try {
                        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                if ((result != null) && (rCode == AMapException.CODE_AMAP_SUCCESS)) {
                                    UpLocation upLocation = convertRegeocodeResult(result, amapLocation);
                                    emitter.onNext(upLocation);
                                    emitter.onComplete();
                                } else {
                                    UpLocation upLocation = convertAmapLocation(amapLocation);
                                    emitter.onNext(upLocation);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                                UpPluginLog.logger().info("geocode result = " + result.toString());
                            }
                        });


                        //latLonType 目前支持两种坐标系，GeocodeSearch.AMAP表示是高德坐标系，GeocodeSearch.GPS表示常见的GPS坐标系。
                        LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // Queries around the fix's own latitude and longitude with radius 200, in
                        // the GeocodeSearch.AMAP coordinate system.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        // 异步接口
                        geocodeSearch.getFromLocationAsyn(query);

                    } catch (Exception exception) {
                        UpPluginLog.logger().error("GeocodeSearch error=" + exception);
                        UpLocation upLocation = convertAmapLocation(amapLocation);
                        emitter.onNext(upLocation);
                        emitter.onComplete();
                    }
                }

            }
        });

    }

    /**
     * Builds the result from the reverse-geocode address while keeping the fix's latitude and
     * longitude. Altitude is forced to 0 and the POI and AOI names to empty strings; a missing
     * address or street number leaves those fields unset.
     */
    private UpLocation convertRegeocodeResult(RegeocodeResult result, AMapLocation amapLocation) {
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        StreetNumber streetNumber = null;
        if (null != regeocodeAddress) {
            streetNumber = regeocodeAddress.getStreetNumber();
        }

        UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(0);
        if (amapLocation != null) {
            upLocation.setLatitude(amapLocation.getLatitude());
            upLocation.setLongitude(amapLocation.getLongitude());
        }
        if (null != regeocodeAddress) {
            upLocation.setCountry(regeocodeAddress.getCountry());
            upLocation.setProvince(regeocodeAddress.getProvince());
            upLocation.setCity(regeocodeAddress.getCity());
            upLocation.setDistrict(regeocodeAddress.getDistrict());
            upLocation.setCityCode(regeocodeAddress.getCityCode());
            upLocation.setAdCode(regeocodeAddress.getAdCode());
        }
        if (streetNumber != null) {
            upLocation.setStreet(streetNumber.getStreet());
            upLocation.setNumber(streetNumber.getNumber());
        }
        upLocation.setPoiName("");
        upLocation.setAoiName("");
        return upLocation;
    }

    /**
     * Copies every field straight from the fix, including altitude and the POI and AOI names,
     * whatever their values.
     */
    private UpLocation convertAmapLocation(AMapLocation amapLocation) {
        UpPluginLog.logger().info("amapLocation result = " + amapLocation.toString());
        UpLocation upLocation = new UpLocation();
        upLocation.setProvider(PROVIDER_AMAP);
        upLocation.setAltitude(amapLocation.getAltitude());
        upLocation.setLatitude(amapLocation.getLatitude());
        upLocation.setLongitude(amapLocation.getLongitude());
        upLocation.setCountry(amapLocation.getCountry());
        upLocation.setProvince(amapLocation.getProvince());
        upLocation.setCity(amapLocation.getCity());
        upLocation.setDistrict(amapLocation.getDistrict());
        upLocation.setCityCode(amapLocation.getCityCode());
        upLocation.setAdCode(amapLocation.getAdCode());
        upLocation.setStreet(amapLocation.getStreet());
        upLocation.setNumber(amapLocation.getStreetNum());
        upLocation.setPoiName(amapLocation.getPoiName());
        upLocation.setAoiName(amapLocation.getAoiName());
        return upLocation;
    }

    /**
     * Stops and destroys the client, then nulls both fields, so the next getLocationInfo builds a
     * new client and option.
     */
    @Override
    public void destroy() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    private void gioTrace() {
        // Records the trace with a content_type parameter; if the put fails, only the stack trace
        // is printed and the event is still sent with an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "定位");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObject);
    }
}
