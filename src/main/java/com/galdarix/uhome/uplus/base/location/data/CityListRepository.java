/*
 * Singleton that serves provinces, cities and districts as one emitted list of CityInfo, read from
 * the local database. When that is empty, it asks the app server for the available list versions.
 * If one is newer than the stored version, it downloads that file, streams it into the database
 * and reads the rows again. updateCityList and saveCitys share newCityListVersion: the first sets
 * it, and the second saves it to preferences only after a non-empty insert.
 */
package com.galdarix.uhome.uplus.base.location.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.location.data.database.CityDao;
import com.galdarix.uhome.uplus.base.location.data.database.CityInfoBean;
import com.galdarix.uhome.uplus.base.location.data.net.GetCityListApi;
import com.galdarix.uhome.uplus.base.location.data.net.GetCityListVersionApi;
import com.galdarix.uhome.uplus.base.location.data.net.GetCityListVersionResponse;
import com.galdarix.uhome.uplus.base.location.data.net.UplusCity;
import com.galdarix.uhome.uplus.base.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Provinces, cities and districts come from the local CityDao. getProvinceList and getCityList
 * fall back to downloading the list when they find no rows.
 */
public class CityListRepository implements CityListDataSource {

    /**
     * Preference bundle and key where the version of the city list now in the database is stored.
     */
    private static final String BUNDLE_NAME = "MAIN";
    private static final String KEY_CITY_LIST_VERSION = "cityListVersion";

    CityDao cityDao;

    GetCityListVersionApi getCityListVersionApi;

    static CityListRepository cityListRepository = null;

    private WeakReference<Context> contextWeakReference;

    /**
     * Version picked by the latest updateCityList and saved by saveCitys; it stays empty until a
     * newer version has been found.
     */
    private String newCityListVersion = "";


    /**
     * Builds the app-server version API and the DAO; the context is used directly here, and only
     * its application context is kept.
     */
    public CityListRepository(Context ctx) {
        UpCloud mUpCloud = UpCloud.getInstance();
        String baseUrlUplusAppServer = "https://appserver.example:7343";
        getCityListVersionApi = mUpCloud.createRetrofitApi(UplusAppServer.class, baseUrlUplusAppServer, GetCityListVersionApi.class);
        cityDao = new CityDao(ctx);
        contextWeakReference = new WeakReference<>(ctx.getApplicationContext());
    }

    public static CityListRepository getInstance(Context ctx) {
        if (cityListRepository == null) {
            cityListRepository = new CityListRepository(ctx);
        }
        return cityListRepository;
    }

    @Override
    public Observable<List<CityInfo>> getProvinceList() {
        List<CityInfoBean> list = cityDao.getProvinceList();
        // Observable.defer delays the second DAO read until the download chain completes, so it
        // sees the inserted rows; ignoreElements drops the list that updateCityList emits for the
        // empty province.
        if (list.isEmpty()) {
            // No provinces yet: the list is downloaded first, as getCityList does, then read.
            return updateCityList("").ignoreElements().andThen(Observable.defer(() -> convertCityModel(cityDao.getProvinceList())));
        }

        // Same mapping as convertCityModel, giving one list emission.
        return Observable.fromIterable(list)
                .map(city -> new CityInfo(city.getCityCode(), city.getCityName(), city.getCityPinyin(), city.getLng(), city.getLat()))
                .toList().toObservable();
    }

    @Override
    public Observable<List<CityInfo>> getCityList(GetCityList.Request requestValue) {
        String province = requestValue.getProvince();
        List<CityInfoBean> list = cityDao.getCityInfoList(province);

        // A null or empty result sends the request to the server.
        if (list != null && !list.isEmpty()) {
            return convertCityModel(list);
        }

        // If the stored version is already current, this completes without emitting a list,
        // because the version step returns Observable.empty().
        return updateCityList(province);
    }

    @Override
    public Observable<List<CityInfo>> getDistrictList(GetDistrictList.RequestValue requestValue) {
        String cityName = requestValue.getCityName();
        // No download fallback here; with no rows, convertCityModel emits an empty list.
        return convertCityModel(cityDao.getDistrictListBy(cityName));
    }

    /**
     * toList collects every mapped row and emits exactly one list, empty when the input is empty.
     */
    private Observable<List<CityInfo>> convertCityModel(List<CityInfoBean> list) {
        return Observable.fromIterable(list)
                .map(city -> new CityInfo(city.getCityCode(), city.getCityName(), city.getCityPinyin(), city.getLng(), city.getLat())).toList().toObservable();
    }

    /**
     * synchronized only covers building the chain; the network and database work run later, on the
     * io scheduler, when it is subscribed.
     */
    synchronized public Observable<List<CityInfo>> updateCityList(String province) {


        return getCityListVersionApi.getcityListVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(basicResponseGetCityListVersionResponse -> {
                    Observable<ResponseBody> ret;
                    if (basicResponseGetCityListVersionResponse.isSuccess()) {
                        // With nothing stored the default "0.0" is compared. Versions are compared
                        // numerically, component by component.
                        String currentVersion = UpPreference.getInstance(BUNDLE_NAME).getString(KEY_CITY_LIST_VERSION, "0.0");
                        List<GetCityListVersionResponse.RetInfo> data = basicResponseGetCityListVersionResponse.getData();
                        // Sorted descending by version order, so index 0 holds the highest version.
                        Collections.sort(data, (o1, o2) -> UpResourceHelper.compareVersion(o2.getVersion(), o1.getVersion()));

                        // Example: with nothing stored, "0.0" is compared with a newest "2.1"; the
                        // result is below zero, so the file is downloaded. Stored "1.10" against
                        // newest "1.9" gives a result of zero or more, and nothing is emitted.
                        if (UpResourceHelper.compareVersion(currentVersion, data.get(0).getVersion()) >= 0) {
                            //本地版本不低于最新版本
                            ret = Observable.empty();
                        } else {
                            //下载最新版本
                            newCityListVersion = data.get(0).getVersion();
                            ret = downloadCityFile(data.get(0).getUrl());
                        }
                    } else {
                        // An unsuccessful response ends the chain with this error at the
                        // subscriber.
                        ret = Observable.error(new Throwable(" update fail!"));
                    }
                    return ret;
                })
                .map(responseBody -> saveCitys(responseBody.byteStream()))
                .flatMap(issucess -> {
                    // Read after the save, so it sees the new rows for the requested province.
                    List<CityInfoBean> callist = cityDao.getCityInfoList(province);
                    return convertCityModel(callist);
                });
    }


    private Observable<ResponseBody> downloadCityFile(String url) {
        // Retrofit.Builder needs a base URL to build; the request itself gets the url passed to
        // getCityList.
        String fakeBaseUrl = "http://api.mysite.com/";

        // A new client for each download, retrying on connection failure with a 15 second connect
        // timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(fakeBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        GetCityListApi getCityListApi = retrofit.create(GetCityListApi.class);

        return getCityListApi.getCityList(url);
    }


    private boolean saveCitys(InputStream inputStream) throws Exception {
        // The downloaded file is decoded as GBK.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "GBK"));
        LinkedList<UplusCity> resultList = new LinkedList<>();
        Gson mGson = new Gson();
        try {
        // Only the top-level "data" array is read, with Gson parsing each element straight from
        // the stream; all other keys are skipped.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();

            if ("data".equals(nextName)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    UplusCity city = mGson.fromJson(jsonReader, UplusCity.class);
                    resultList.add(city);
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        } finally {
            // Closed even when parsing throws; the exception then reaches the subscriber through
            // map as an error.
            jsonReader.close();
        }

        // An empty "data" array leaves both the database and the stored version unchanged.
        if (!resultList.isEmpty()) {
            cityDao.insertCity(resultList);
            // Saved only after insertCity returns, so if it throws the old version stays and the
            // next call tries again.
            UpPreference.getInstance(BUNDLE_NAME).putString(KEY_CITY_LIST_VERSION, newCityListVersion);
            return true;
        } else {
            return false;
        }
    }
}
