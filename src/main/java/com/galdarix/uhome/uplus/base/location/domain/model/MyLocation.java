/*
 * Wraps the AMap location client in a lazily created shared instance that runs one high-accuracy
 * fix per request and remembers the result. setOnLocationListener records the caller's listener
 * and starts a background task that configures the client and starts locating, with this object as
 * the client's listener. onLocationChanged reports to the most recently set listener and, on
 * success, caches the fix, updates the held coordinates and saves them to the MAIN preferences.
 * The constructor reads those saved coordinates back, so getLastLocation gives the last known fix
 * across restarts, or the WeatherParam defaults before any.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

import android.content.Context;
import android.os.AsyncTask;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.base.UpPreference;

public class MyLocation implements AMapLocationListener {
    /**
     * Null until onLocationChanged first gets error code 0.
     */
    private AMapLocation aMapLocation = null;
    /**
     * Built by getInstance on first call; later calls reuse it and ignore their context.
     */
    private static MyLocation myLocation = null;
    /**
     * Stays null if the SDK refused to build a client, and then every request fails at once.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    public static final String MY_LOCATION_LAT = "myLocationLat";
    public static final String MY_LOCATION_LNG = "myLocationLng";
    /**
     * Seeded from preferences and updated through its setters on each successful fix.
     */
    private LatLng latLng;
    /**
     * Kept so a newer request can cancel it.
     */
    private ConfigLocationTask mConfigLocationTask;

    public MyLocation(Context context) {
        //初始化client
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            // The location SDK refuses a client until its privacy terms are agreed.
            e.printStackTrace();
        }
        // Saved values are strings and are parsed back; with nothing saved the default is
        // formatted and parsed, so 39.92999 comes back as 39.92999.
        double lat = Double.valueOf(UpPreference.getInstance("MAIN").getString(MY_LOCATION_LAT, String.valueOf(WeatherParam.DEFAULT_CITY_LAT)));
        double lng = Double.valueOf(UpPreference.getInstance("MAIN").getString(MY_LOCATION_LNG, String.valueOf(WeatherParam.DEFAULT_CITY_LNG)));
        latLng = new LatLng(lat, lng);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the protocol applies to the SDK as a whole, not only to this
        // option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    public static MyLocation getInstance(Context context) {
        if (myLocation == null) {
            myLocation = new MyLocation(context);
        }
        return myLocation;
    }

    /**
     * Returns the same object on every call; its values change after later successful fixes.
     */
    public LatLng getLastLocation() {
        return latLng;
    }

    /**
     * 设置定位监听
     */
    public void setOnLocationListener(OnLocationListener onLocationListener) {
        // An earlier task that has not yet reached its isCancelled check skips configuring and
        // starting the client.
        if (mConfigLocationTask != null) {
            mConfigLocationTask.cancel(true);
            mConfigLocationTask = null;
        }
        // Set before the client check so onLocationChanged and the failure path both report to
        // this listener, replacing any earlier one.
        mOnLocationListener = onLocationListener;
        if (locationClient == null) {
            onLocationListener.onFailure();
            return;
        }
        mConfigLocationTask = new MyLocation.ConfigLocationTask(this, onLocationListener);
        mConfigLocationTask.execute();
    }

    /**
     * 回调监听定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means success; a null result or any other code counts as failure.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            aMapLocation = amapLocation;
            // The listener runs before latLng and the preferences change, so getLastLocation read
            // inside onSuccess still holds the previous coordinates.
            mOnLocationListener.onSuccess(amapLocation);
            latLng.setLat(aMapLocation.getLatitude());
            latLng.setLng(aMapLocation.getLongitude());
            saveLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            mOnLocationListener.onFailure();
            //定位失败的情况，Error中包含错误信息
            if (amapLocation != null) {
                Log.logger().error("onLocationChanged", "错误码:" + amapLocation.getErrorCode() + "\n" +
                        "错误信息:" + amapLocation.getErrorInfo() + "\n" + "错误描述:" + amapLocation.getLocationDetail() + "\n");
            }
        }
    }

    private class ConfigLocationTask extends AsyncTask<Void, Void, Void> {
        private AMapLocationListener listener;

        private OnLocationListener onLocationListener;

        public ConfigLocationTask(AMapLocationListener listener, OnLocationListener onLocationListener) {
            this.listener = listener;
            this.onLocationListener = onLocationListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Skips all setup when a newer request cancelled this task first.
            if (!isCancelled()) {
                locationOption = getDefaultOption();
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(listener);
                locationClient.startLocation();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The result listener was already assigned on the main thread before the task ran;
            // this keeps it in place.
            mOnLocationListener = onLocationListener;
        }
    }

    private OnLocationListener mOnLocationListener;

    /**
     * 定位回调
     */
    public interface OnLocationListener {
        void onSuccess(AMapLocation aMapLocation);

        void onFailure();
    }

    /**
     * 保存经纬度
     */
    private void saveLatLng(double lat, double lng) {
        // Stored as strings under the same keys the constructor reads.
        UpPreference.getInstance("MAIN").putString(MY_LOCATION_LAT, String.valueOf(lat));
        UpPreference.getInstance("MAIN").putString(MY_LOCATION_LNG, String.valueOf(lng));
    }

    /**
     * 获取地址信息的方法
     */
    public AMapLocation getMyLocation() {
        // Null before the first successful fix; afterwards the latest one.
        if (aMapLocation != null) {
            return aMapLocation;
        } else {
            return null;
        }
    }
}
