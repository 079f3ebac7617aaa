/*
 * Wraps an AMap location client as a process-wide helper that makes one-shot location requests and
 * keeps the last known coordinates. A caller gets the instance with getInstance and calls
 * setOnLocationListener, which runs a background task to configure the client and start locating.
 * The SDK then delivers the result to onLocationChanged, which forwards success or failure to the
 * caller's listener. Each successful fix updates the cached LatLng and saves it to the MAIN
 * preferences, so the next construction starts from the last saved position instead of the
 * built-in default.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import android.content.Context;
import android.os.AsyncTask;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.base.UpPreference;

/**
 * 地图定位帮助类
 *
 */
public class MyLocation implements AMapLocationListener {
    /**
     * Preference keys in the MAIN store for the last saved latitude and longitude; the constructor
     * reads them and saveLatLng writes them.
     */
    public static final String MY_LOCATION_LAT = "myLocationLat";
    public static final String MY_LOCATION_LNG = "myLocationLng";
    private static MyLocation myLocation;
    //最近一次成功的定位结果
    private AMapLocation aMapLocation = null;
    private AMapLocationClient locationClient = null;
    // 默认的定位参数
    private AMapLocationClientOption locationOption = null;

    //默认参数
    private LatLng latLng;

    /**
     * The pending configuration task, replaced on each setOnLocationListener call.
     */
    private ConfigLocationTask mConfigLocationTask;
    private OnLocationListener mOnLocationListener;

    public MyLocation(Context context) {
        //初始化client
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            // The served location SDK declares the constructor as throwing (it refuses before the privacy
            // agreement); this code was written against one that did not.
            throw new IllegalStateException(e);
        }

        // Coordinates are stored as strings; with nothing saved, the defaults 39.92999 and
        // 116.39565 are parsed instead. A stored value that is not a number makes Double.valueOf
        // throw.
        double lat = Double.valueOf(UpPreference.getInstance("MAIN").getString(MY_LOCATION_LAT, String.valueOf(39.92999)));
        double lng = Double.valueOf(UpPreference.getInstance("MAIN").getString(MY_LOCATION_LNG, String.valueOf(116.39565)));
        latLng = new LatLng(lat, lng);
    }

    /**
     * Builds a new option object on each request. setLocationProtocol is a static call, so it sets
     * the protocol for every client, not just this option.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /**
     * Created on the first call and kept in a static field; later calls ignore the context
     * argument.
     */
    public static MyLocation getInstance(Context context) {
        if (myLocation == null) {
            myLocation = new MyLocation(context);
        }
        return myLocation;
    }

    /**
     * Returns the same LatLng object that onLocationChanged updates in place, so a caller holding
     * it sees later fixes.
     */
    public LatLng getLastLocation() {
        return latLng;
    }

    /**
     * Each call starts a new one-shot request. The previous task is cancelled first, and the
     * listener is installed before the location request is issued.
     */
    public void setOnLocationListener(OnLocationListener onLocationListener) {
        //使用之前停止
        if (mConfigLocationTask != null) {
            // Cancelling only stops a task that has not yet started locating. Since the client and
            // the listener field are shared, a result from an earlier request that already started
            // reaches whichever listener is current.
            mConfigLocationTask.cancel(true);
            mConfigLocationTask = null;
        }
        mOnLocationListener = onLocationListener;
        mConfigLocationTask = new ConfigLocationTask(this);
        mConfigLocationTask.execute();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks success; a null location or any other code goes to onFailure.
        // mOnLocationListener is called without a null check, so it must have been set first.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            aMapLocation = amapLocation;
            //回调定位结果
            mOnLocationListener.onSuccess(amapLocation);
            // The caller is notified before the cache and preferences change, so calling
            // getLastLocation inside onSuccess still returns the previous point.
            latLng.setLat(aMapLocation.getLatitude());
            latLng.setLng(aMapLocation.getLongitude());
            saveLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            //定位失败
            mOnLocationListener.onFailure();
            // Only a non-null result carries error details to log.
            if (amapLocation != null) {
                Log.logger().error("onLocationChanged", "错误码:" + amapLocation.getErrorCode() + "\n"
                        + "错误信息:" + amapLocation.getErrorInfo() + "\n"
                        + "错误描述:" + amapLocation.getLocationDetail() + "\n");
            }
        }
    }

    /**
     * Values are written as decimal strings, the form the constructor parses back with
     * Double.valueOf.
     */
    private void saveLatLng(double lat, double lng) {
        // 纬度键存纬度，经度键存经度
        UpPreference.getInstance("MAIN").putString(MY_LOCATION_LAT, String.valueOf(lat));
        UpPreference.getInstance("MAIN").putString(MY_LOCATION_LNG, String.valueOf(lng));
    }

    public AMapLocation getMyLocation() {
        return aMapLocation;
    }

    /**
     * Inner class so it can reach the outer client and option; the listener it is given is the
     * MyLocation itself.
     */
    private class ConfigLocationTask extends AsyncTask<Void, Void, Void> {
        private AMapLocationListener listener;

        public ConfigLocationTask(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it runs skips the whole setup. The option is rebuilt for
            // each request and set before the listener is attached and locating starts.
            if (!this.isCancelled()) {
                locationOption = getDefaultOption();
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(listener);
                locationClient.startLocation();
            }
            return null;
        }
    }

    /**
     * Callback for the outcome of one request; onLocationChanged calls exactly one of its methods
     * per result.
     */
    public interface OnLocationListener {
        //定位成功
        void onSuccess(AMapLocation aMapLocation);

        //定位失败
        void onFailure();
    }
}
