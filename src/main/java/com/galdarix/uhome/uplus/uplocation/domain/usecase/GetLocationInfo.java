/*
 * Performs a device location lookup through the AMap location client and reports the outcome to a
 * LocationCallback. Building the object is the whole request: the constructor creates the client,
 * applies the default options and starts locating. When a successful fix has no city, a
 * reverse-geocode query on the same coordinates supplies the address before success is reported;
 * otherwise the fix's own address fields are used. After the location listener runs, the client is
 * stopped, destroyed and cleared, so an instance serves one request.
 */
package com.galdarix.uhome.uplus.uplocation.domain.usecase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.uplocation.R;
import com.galdarix.uhome.uplus.uplocation.domain.model.Location;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class GetLocationInfo {

    /**
     * Non-null from successful construction until destroyLocation, which sets it back to null.
     */
    private AMapLocationClient client;
    private AMapLocationClientOption option;
    /**
     * Holds the application context rather than the caller's; it is used for the geocode search
     * and for reading string resources.
     */
    private Context mContext;
    /**
     * If the client cannot be created, the exception goes to callback.onLocationErr and the
     * constructor returns early, leaving option unset and no listener registered.
     */
    public GetLocationInfo(Context context , LocationCallback callback){
        this.mContext = context.getApplicationContext();
        try {
            client = new AMapLocationClient(mContext);
        }catch (Exception e){
            callback.onLocationErr(e);
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("UpLocation", "GetLocationInfo err = " + e.getMessage());
            return;
        }
        // The option is set before location(callback), and that method registers the listener
        // before it starts the client.
        option = getDefaultOption();
        client.setLocationOption(option);
        location(callback);
    }

    private void location(LocationCallback callback) {
        // One Location per request, flagged as produced by locating; whichever branch below runs
        // fills it in.
        Location location = new Location();
        location.setByLocation(true);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LocationListener_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpLocation", "get location result = " + aMapLocation.toString());
                // The code and info are kept for the error message that is built when the fix
                // fails.
                int errCode = aMapLocation.getErrorCode();
                String errInfo = aMapLocation.getErrorInfo();
                // Error code 0 is the only success case; any other code is reported as an
                // exception carrying both the code and the info text.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    // A fix without a city is completed by reverse geocoding; a fix with a city is
                    // used as it is.
                    if (TextUtils.isEmpty(aMapLocation.getCity())) {
                        GeocodeSearch geocoderSearch = null;
                        try {
                            geocoderSearch = new GeocodeSearch(mContext);
                            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult result, int errCode) {
                                    GeocodeListener_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpLocation", "regeocode result = " + result.toString());
                                    // Only CODE_AMAP_SUCCESS fills the location. Latitude and
                                    // longitude come from the original fix; city code, names and
                                    // province come from the reverse-geocode address.
                                    if (errCode == AMapException.CODE_AMAP_SUCCESS){
                                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                                        location.setLat(String.valueOf(aMapLocation.getLatitude()));
                                        location.setLng(String.valueOf(aMapLocation.getLongitude()));
                                        location.setCityCode(regeocodeAddress.getCityCode());
                                        // String.replace removes every occurrence of the
                                        // uplocation_city resource text from the city name; the
                                        // district and province lines do the same with their own
                                        // resources.
                                        location.setCityName(regeocodeAddress.getCity().replace(mContext.getString(R.string.uplocation_city), ""));
                                        location.setDistrictName(regeocodeAddress.getDistrict().replace(mContext.getString(R.string.uplocation_district), ""));
                                        location.setProvince(regeocodeAddress.getProvince().replace(mContext.getString(R.string.uplocation_province), ""));
                                        callback.onLocationSuccess(location);
                                    }else {
                                        // A failed reverse geocode is reported with its error code
                                        // instead of falling back to the fix's own fields.
                                        callback.onLocationErr(new Exception("regeocode fail errCode = " + errCode));
                                    }
                                }

                                // No forward-geocode query is issued here, so this result is only
                                // logged.
                                @Override
                                public void onGeocodeSearched(GeocodeResult result, int arg1) {
                                    GeocodeListener_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpLocation", "geocode result = " + result.toString());
                                }
                            });

                            // The query point reuses the fix's coordinates, so the address
                            // describes the same place that is reported.
                            LatLonPoint mLocationLatLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                            RegeocodeQuery query = new RegeocodeQuery(mLocationLatLonPoint, 200f,
                                    GeocodeSearch.AMAP);
                            /**
                             * 根据经纬度进行反查询功能,得到经纬度对应的地址
                             */
                            geocoderSearch.getFromLocationAsyn(query);
                        }catch (Exception e){
                            LocationListener_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("UpLocation", "GeocodeSearch error=" + e );
                            callback.onLocationErr(e);
                        }
                    }else {
                        // The city is present, so every field is taken directly from the fix.
                        location.setLat(String.valueOf(aMapLocation.getLatitude()));
                        location.setLng(String.valueOf(aMapLocation.getLongitude()));
                        location.setCityCode(aMapLocation.getCityCode());
                        location.setCityName(aMapLocation.getCity().replace(mContext.getString(R.string.uplocation_city), ""));
                        location.setDistrictName(aMapLocation.getDistrict().replace(mContext.getString(R.string.uplocation_district), ""));
                        location.setProvince(aMapLocation.getProvince().replace(mContext.getString(R.string.uplocation_province), ""));
                        callback.onLocationSuccess(location);
                    }
                }else {
                    callback.onLocationErr(new Exception("errCode = " + errCode + " errInfo = " + errInfo));
                }
                // This runs after every listener call, including while a reverse geocode is still
                // pending; it stops the location client, and the separate GeocodeSearch object is
                // not touched.
                destroyLocation();
            }
        });
        // Starts locating with the options set in the constructor; results arrive only through the
        // listener registered above.
        client.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络

        // 15 * 1000 gives a 15000 millisecond timeout.
        option.setHttpTimeOut(15*1000);//可选，设置网络请求超时时间

        option.setInterval(2000);//可选，设置定位间隔

        option.setNeedAddress(true);//可选，设置是否返回逆地址信息

        option.setOnceLocation(true);//可选，设置是否单次定位

        option.setWifiScan(true);//可选，设置是否使用wifi模块

        option.setLocationCacheEnable(true);//可选，设置是否使用缓存定位

        return option;
    }

    /**
     * Safe to call more than once: after the first call client is null, so later calls only log.
     */
    final void destroyLocation() {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpLocation", "destroyLocation");
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    /**
     * onLocationErr receives the constructor's exception, a GeocodeSearch exception, or a new
     * exception built from the error code.
     */
    public interface LocationCallback{
        void onLocationSuccess(Location location);

        void onLocationErr(Exception e);
    }

    /**
     * Local debug and error helpers that pick between the Android log and the hook logger by the
     * same rule as the listener helpers.
     */
    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass(value = "android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }

        @Proxy("e")
        @TargetClass(value = "android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            // Error-level counterpart of the debug helper: Log.e when original printing is
            // requested, otherwise the hook logger's error level.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }

    }
}
