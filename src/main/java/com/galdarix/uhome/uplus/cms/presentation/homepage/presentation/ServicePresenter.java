/*
 * Drives the home page screen. It turns a HomePageData into a paged request, runs GetHomePageInfo
 * on an IO thread and hands the result to the view on the main thread. Successful first-screen and
 * pull-down results are written as JSON to a cache file, and only a failed first-screen load reads
 * that file back. The other methods switch and show the default family, track hiwifi online counts
 * through a local broadcast receiver that start registers and unregisterHiwifiOnlineCountsReceiver
 * removes, and chain a location lookup into a weather request.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.location.WeatherInjection;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetWeatherInfo;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.cms.data.net.HomePageInfoRequest;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageData;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetHomePageInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.SetDefaultFamily;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页 Presenter 类
 */
public class ServicePresenter implements ServiceContract.Presenter {

    /**
     * 首屏
     */
    public static final int LOAD_INIT = 0;

    /**
     * 下拉刷新
     */
    public static final int LOAD_DOWN = 1;

    /**
     * 上拉加载
     */
    public static final int LOAD_UP = 2;

    /**
     * 默认一次加载多少条
     */
    public static final int LOAD_COUNT = 20;

    private ServiceContract.View view;

    private Context context;

    private GetHomePageInfo getHomePageInfo;

    /**
     * Null whenever no receiver is registered; registration checks it to avoid registering twice,
     * and unregistering resets it so a later start can register again.
     */
    private HiwifiOnlineReceiver hiwifiOnlineReceiver;

    public ServicePresenter(Context context , ServiceContract.View view, GetHomePageInfo getHomePageInfo) {
        this.view = view;
        this.context = context;
        this.getHomePageInfo = getHomePageInfo;
        // Links the view back to this presenter, so the view is fully wired once the constructor
        // returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // One timestamp serves as both the up and the down recommend time of the first-screen
        // request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date());

        // Safe to reach on every start, because registration returns early when a receiver already
        // exists.
        registerHiwifiOnlineCountsReceiver();

        // Seeds the displayed count from the bind cache; the scanned and removed broadcasts update
        // it afterwards.
        int count = DeviceBindDataCache.getInstance().getConfigurableDeviceList().size();
        //hiwifi在线设备个数
        view.showHiwifiOnlineCounts(count);

        HomePageData data = new HomePageData();
        data.setUpRecommendTime(time);
        data.setUpRecomFlag(0);
        data.setDownRecommendTime(time);
        data.setDownRecomFlag(0);
        data.setLoadflag(LOAD_INIT);

        // Zero flags, zero total and LOAD_INIT mark a first-screen load, which is the only kind
        // that falls back to the cache file when the request fails.
        data.setTotal(0);
        loadData(data);
    }

    @Override
    public void refreshCurrentFamily() {
        String userId;
        try {
            // blockingSingle waits on the calling thread for the current user. Any failure here
            // drops into the catch block, which shows a placeholder family with an empty id.
            User user = (User)UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            userId = user.getId();

            FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((family) -> {
                        // A family without a name leaves the view unchanged and does not refresh
                        // the device list.
                        if (family != null && !TextUtils.isEmpty(family.getFamilyName())) {
                            view.showFamily(family, true);
                            view.refreshDeviceList();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });

        }catch (Exception e){
            Log.logger().error("get default family exception " + e.toString());
            Family family = new Family();
            family.setFamilyName(context.getResources().getString(R.string.my_family));
            family.setFamilyId("");
            view.showFamily(family ,false);
            view.resetDeviceList();
        }
    }

    @Override
    public void refreshCurrentFamily(List<Family> familys, int which) {
        // which must be a valid index into familys, or the method throws before any lookup starts.
        Family family = familys.get(which);

        String familyId = family.getFamilyId();
        String userId;
        try {
            User user = (User)UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            userId = user.getId();
        }catch (Exception e){
            // With no current user the method returns quietly, and the default family is not
            // changed.
            return ;
        }

        SetDefaultFamily.RequestValues requestValues = new SetDefaultFamily.RequestValues(
                userId,familyId);

        // The device list is refreshed only after the server accepts the new default family; a
        // failure is logged and the view stays as it was.
        FamilyInjection.provideSetDefaultFamily().executeUseCase(requestValues).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((aVoid) ->{
                    Log.logger().info("update select currentFamily success");
                    view.refreshDeviceList();
                }, throwable -> {
                    Log.logger().error("update select currentFamily fail");
                });
    }

    @Override
    public void refreshHiwifiState() {
        boolean isLogin = (Boolean)UserInjection.provideIsLogin().executeUseCase().blockingSingle();
        if(isLogin ){
            view.showHiwifiEntrance(false);
        }else{
            view.showHiwifiEntrance(false);
        }
    }

    /**
     * 加载网络数据
     * @param data 请求数据实体
     *
     */
    @Override
    public void loadData(HomePageData data) {
        // The flag is captured before the asynchronous call, so both callbacks act on the flag of
        // this request.
        int loadflag = data.getLoadflag();
        //初始化请求参数
        HomePageInfoRequest requestValues = this.initRequestData(data);

        getHomePageInfo.executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((homePageInfo) ->{
                    // First-screen and pull-down results are cached, while pull-up results are
                    // shown without touching the cache file. checkEmpty fills the same object in
                    // place, so its second call changes nothing.
                    if(loadflag == LOAD_INIT || loadflag == LOAD_DOWN){
                        //缓存数据
                        this.cacheHomeData(checkEmpty(homePageInfo));
                        view.showContent(checkEmpty(homePageInfo) , loadflag , true ,false);
                    }else{
                        //上拉加载不缓存
                        view.showContent(checkEmpty(homePageInfo) , loadflag , true ,false);
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    HomePageInfo info;
                    // Only a failed first-screen load uses the cache; for example, a failed
                    // pull-down shows the empty page from initEmptyData.
                    if(loadflag == LOAD_INIT){
                        info = getHomeCacheData();
                    }else{
                        //非首屏加载不使用缓存
                        info = initEmptyData();
                    }
                    view.showNetError();
                    // The fourth argument is true only on this error path. The third is false only
                    // for a failed first-screen load, compared with true on every success.
                    view.showContent(info ,loadflag  , loadflag == LOAD_INIT? false :true , true);
                });
    }

    public void showGuidePage() {
        String name = "service_guide";
        UpPreference.Editor editor = UpPreference.getInstance("MAIN");
        // The guide shows only while the stored flag reads false. The flag is written before the
        // guide is shown, so it shows once for each stored preference.
        boolean is_first = editor.getBoolean(name);
        if(!is_first){
            editor.putBoolean(name ,true);
            view.showGuidePage();
        }
    }

    /***
     * 注册hiwifi设备的扫描和删除广播，更新view显示设备个数
     */
    private void registerHiwifiOnlineCountsReceiver(){
        if (hiwifiOnlineReceiver != null) {
            return;
        }
        // Listens for both scanned and removed hiwifi actions; the receiver holds the view so it
        // can update the count it shows.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.intent.action.hiwifionline.scanned");
        filter.addAction("com.galdarix.uhome.uplus.intent.action.hiwifionline.removed");
        hiwifiOnlineReceiver = new HiwifiOnlineReceiver(view);
        LocalBroadcastManager.getInstance(context).registerReceiver(hiwifiOnlineReceiver, filter);
    }

    /**
     * Pairs with the registration done in start; calling it with no receiver registered does
     * nothing.
     */
    public void unregisterHiwifiOnlineCountsReceiver() {
        if (hiwifiOnlineReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(hiwifiOnlineReceiver);
            hiwifiOnlineReceiver = null;
        }
    }

    /**
     * 初始化请求参数
     */
    private HomePageInfoRequest initRequestData(HomePageData data) {
        HomePageInfoRequest requestValues = new HomePageInfoRequest();
        requestValues.setUpRecommendTime(data.getUpRecommendTime());
        requestValues.setUpRecomFlag(data.getUpRecomFlag());
        requestValues.setLoadflag(data.getLoadflag());
        // Every request asks for LOAD_COUNT, which is 20 items, whatever the load type.
        requestValues.setCount(LOAD_COUNT);
        requestValues.setTotal(data.getTotal());
        // If no user can be read, the request is still sent with an empty user id.
        String userId = "";
         try {
            User user = (User)UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            userId = user.getId();
         }catch (Exception e){
            Log.logger().error("get user exception so userId is empty");

         }
        requestValues.setUserId(userId);
        requestValues.setDownRecommendTime(data.getDownRecommendTime());
        requestValues.setDownRecomFlag(data.getDownRecomFlag());
        return requestValues;
    }

    /**
     * 判空处理
     */
    private HomePageInfo checkEmpty(HomePageInfo homePageInfo) {
        // Replaces null lists on the passed object itself, so callers can read items and top items
        // without null checks.
        if(homePageInfo.getItems() == null){
            homePageInfo.setItems(new ArrayList<>());
        }
        if(homePageInfo.getTopItems() == null){
            homePageInfo.setTopItems(new ArrayList<>());
        }
        return homePageInfo;
    }

    @Override
    public void showChooseFamily() {
        FamilyInjection.provideGetFamilyList().executeUseCase().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((families) ->{
                    // An empty family list opens no chooser dialog.
                    if (!families.isEmpty()) {
                        view.showChooseFamily(families);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Log.logger().info("get families exception so do not show dialog");
                    }
                });
    }

    private void cacheHomeData(HomePageInfo homePageInfo){
        // An answer with no items and no top items returns early, so the previous cache file stays
        // intact.
        if(homePageInfo.getItems().isEmpty() && homePageInfo.getTopItems().isEmpty()){
            return ;
        }
        String jsonData = new Gson().toJson(homePageInfo);
        File cacheDir = context.getCacheDir();

        // Same file name that getHomeCacheData reads.
        File file = new File(cacheDir, "homepage.txt");

        // A failure to create the file is only printed; the FileOutputStream below creates the
        // file when it does not exist.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Each write replaces the whole file with the new JSON, encoded in the platform
            // default charset.
            FileOutputStream os = new FileOutputStream(file);
            os.write(jsonData.getBytes());
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private HomePageInfo getHomeCacheData() {
        HomePageInfo homePageInfo;
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, "homepage.txt");
        // With no cache file yet, a failed first screen shows empty lists and a total of 0.
        if(!file.exists()){
            homePageInfo = initEmptyData();
        }else{
            StringBuffer sb = new StringBuffer();
            try {
                FileInputStream in = new FileInputStream(file);
                int len = 0 ;
                byte[] temp = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read stops returning a positive count.
                // bos.toString decodes with the default charset, the same one cacheHomeData used
                // to write.
                while((len = in.read(temp)) > 0){
                    bos.write(temp ,0 ,len);
                }
                sb.append(bos.toString());
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // An IO error above only prints its trace, so whatever text was read, possibly none,
            // is still handed to Gson.
            homePageInfo = gson.fromJson(sb.toString() , HomePageInfo.class);
        }
        return homePageInfo;
    }

    /**
     * Produces the same shape that checkEmpty guarantees: two non-null empty lists, plus a total
     * of 0.
     */
    private HomePageInfo initEmptyData() {
        HomePageInfo homePageInfo = new HomePageInfo();
        homePageInfo.setTotal(0);
        homePageInfo.setItems(new ArrayList<>());
        homePageInfo.setTopItems(new ArrayList<>());
        return homePageInfo;
    }

    public void getLocationInfo(){
        WeatherInjection.provideLocationInfo(context).executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((location)->{
                    Log.logger().error("cityCode",location.getCityCode());
                    // Latitude and longitude arrive as strings and are parsed here; they are
                    // passed as longitude first, to match the parameter order of getWeatherInfo.
                    final double lat = Double.valueOf(location.getLat());
                    final double lng = Double.valueOf(location.getLng());
                    getWeatherInfo(lng,lat);
                }, throwable->{
                    throwable.printStackTrace();
                });

    }

    public void getWeatherInfo(double lgn,double lat){
        // ReQuestValues takes latitude first, which reverses the order of this method's
        // parameters.
        GetWeatherInfo.ReQuestValues reQuestValues = new GetWeatherInfo.ReQuestValues(lat,lgn);
        WeatherInjection.provideWeatherInfo(context).executeUseCase(reQuestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((weather)->{
                    // A null weather result gives a false flag. An error also gives false with a
                    // null weather, but the coordinates are still passed to the view.
                    view.refreshWeather(weather != null,lat,lgn,weather);
                },throwable -> {
                    view.refreshWeather(false,lat,lgn,null);
                });
    }
}
