/*
 * Presenter for the city picker. It keeps the located city, city and district it is given, pushes
 * them to the view on start, and loads the full city list through the GetCityList use case,
 * delivering results on the main thread. A city choice is routed to the district screen, and both
 * a returned district and a one-shot location fix end in the view's showMainPage. Subscriptions
 * collect in a CompositeDisposable that cancelRequest clears, while exit releases the location
 * client.
 */
package com.galdarix.uhome.uplus.cms.presentation.citylist.presentation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.cms.presentation.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CityListPresenter implements CityListContract.Presenter,AMapLocationListener {
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    private Context mContext;
    private CityListContract.View mView;
    private GetCityList getCityList;
    //初始定位城市
    private String mInitalizeLocation;

    //初始城市
    private String mInitalizeCity;

    //初始区县
    private String mInitalizeCounty;

    //城市信息列表
    private List<CityInfo> mCityList;

    private CompositeDisposable compositeDisposable;

    /**
     * The location client is built at construction so autoLocation can use it later; a failure to
     * build it makes the constructor itself throw.
     */
    public CityListPresenter(Context context,GetCityList getCityList,CityListContract.View view,String location, String cityName, String countyName){
        this.mContext = context;
        this.mView = view;
        this.getCityList = getCityList;
        try {
            locationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            // The served location SDK declares the constructor as throwing (it refuses before the privacy
            // agreement); this code was written against one that did not.
            throw new IllegalStateException(e);
        }

        mInitalizeLocation = location;
        mInitalizeCity = cityName;
        mInitalizeCounty = countyName;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void start() {
        // The header is filled from the launch values before the list request starts, so it is
        // already visible while the list loads.
        mView.setCurCity(mInitalizeCity);
        mView.setLocationCity(mInitalizeLocation);
        initCityList();
    }

    private void initCityList(){
        mView.showLoadingCityIndicator(true);
        // Requests the list with an empty string argument. Callbacks are moved to the main thread
        // because they touch views, and each subscription is added to compositeDisposable so
        // cancelRequest can stop it.
        getCityList.executeUseCase(new GetCityList.Request("")).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<CityInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<CityInfo> cityInfos){
                        // Each emission hides the indicator and replaces the stored list; the
                        // error path below also hides it, so the dialog is closed either way.
                        mView.showLoadingCityIndicator(false);
                        mCityList = cityInfos;
                        mView.showCityList(mCityList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e){
                        mView.showLoadingCityIndicator(false);
                        mView.showCityListLoadError();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void autoLocation(){
        mView.showLocatingIndicator(true);
        // Options are rebuilt and this presenter is registered as listener on every call, then a
        // single fix is requested, since getDefaultOption sets once-location.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void selectCountyBy(String cityName){
        // The chosen city is always paired with the district the screen was launched with, not
        // with any earlier pick.
        mView.showCountyPage(cityName,mInitalizeCounty);
    }

    @Override
    public void selectedCounty(CityInfo curCity,String countyName){
        // false marks the result as chosen by hand, unlike the location path, which passes true.
        mView.showMainPage(curCity,countyName,false);
    }

    @Override
    public void cancelRequest() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable, so a later list load can still register.
        compositeDisposable.clear();
    }

    /**
     * High accuracy with GPS not preferred, a 30000 ms network timeout, a single fix with
     * reverse-geocoded address and cached results allowed. setLocationProtocol is called on the
     * class, so the HTTPS setting is global rather than tied to this option object.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    private void destroyLocation(){
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Nulling the client after onDestroy makes a second exit call a no-op, because of the
            // null check above.
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 定位回调及解析
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Success means a non-null location with error code 0. Every occurrence of the
        // R.string.city text is stripped from the city name, and a CityInfo with empty code and
        // coordinates as strings is returned as a location-based choice.
        if (null != aMapLocation && 0 == aMapLocation.getErrorCode()) {
            double lat = aMapLocation.getLatitude();
            double lng = aMapLocation.getLongitude();
            String cityName = aMapLocation.getCity().replace(mContext.getString(R.string.city), "");

            CityInfo cityInfo = new CityInfo("",cityName,"", String.valueOf(lng), String.valueOf(lat));
            mView.showMainPage(cityInfo, "", true);

        } else {
            // On failure the indicator is hidden and an error shown; details are logged only when
            // a location object exists to read them from.
            mView.showLocatingIndicator(false);
            mView.showLocationError();
            if (aMapLocation != null) {
                Log.logger().error("onLocationChanged", "错误码:" + aMapLocation.getErrorCode() + "\n" +
                        "错误信息:" + aMapLocation.getErrorInfo() + "\n" +
                        "错误描述:" + aMapLocation.getLocationDetail() + "\n");
            }
        }
    }

    @Override
    public void exit() {
        // Releases only the location client; pending city-list subscriptions are stopped
        // separately through cancelRequest.
        destroyLocation();
    }
}
