/*
 * Supplies welcome-screen data: advertisements come from the app server through a Retrofit API,
 * and whether the guide was already shown comes from local preferences. The constructor builds the
 * API client once and keeps the Context, which isShowGuide needs for its package lookup. Both
 * methods return RxJava Observables, so nothing runs until a caller subscribes.
 */
package com.galdarix.uhome.uplus.cms.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.cms.data.server.AdvertListResponse;
import com.galdarix.uhome.uplus.cms.data.server.AppServerApi;
import com.galdarix.uhome.uplus.cms.domain.WelcomeDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetAdvertisementList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeRepository implements WelcomeDataSource {
    private Context ctx;
    private final AppServerApi appServerApi;

    public WelcomeRepository(Context ctx) {
        this.ctx = ctx;
        // The Retrofit client is created once per repository through the UpCloud singleton and
        // reused for every advertisement request.
        appServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                "https://api.example:443/", AppServerApi.class);
    }

    @Override
    public Observable<List<Advertisement>> getAdvertisementList(GetAdvertisementList.RequestValues requestValues) {
        Map<String, String> body = new HashMap<>();
        // The request body is a one-entry map, sent under the key "approach".
        body.put("approach", requestValues.getApproach());
        // A null response or missing data ends the stream with an error whose message is "no data"
        // instead of emitting. Otherwise the single data bean is wrapped in a list, flattened and
        // collected again, so subscribers receive a list of exactly one advertisement.
        return appServerApi.getAdvertisementList(body)
                .map(advertListResponse -> {
                    if (advertListResponse == null || advertListResponse.getData() == null) {
                        throw new Exception("no data");
                    }
                    return advertListResponse.getData();
                })
                .map(advertListBean -> {
                    List<Advertisement> list = new ArrayList<>();
                    list.add(advertListBean);
                    return list;
                })
                .flatMap(advertisementList -> Observable.fromIterable(advertisementList))
                .toList()
                .toObservable();
    }

    @Override
    public Observable<Boolean> isShowGuide() {
        // versionCode stays 0 when the package manager is null or the package lookup throws, so
        // the flag is then read under the key "0_guide_loaded".
        int versionCode = 0;
        PackageManager pkgManager = ctx.getPackageManager();
        if (pkgManager != null) {
            try {
                PackageInfo pkgInfo = pkgManager.getPackageInfo(ctx.getPackageName(), 0);
                versionCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // the guide flag is stored per app version
        String key = String.valueOf(versionCode) + "_guide_loaded";
        UpPreference.Editor preference = UpPreference.getInstance("MAIN");
        // Example: versionCode 120 reads the key "120_guide_loaded" from the "MAIN" preferences.
        // This method only reads the flag and emits the stored boolean once.
        boolean guideLoaded = preference.getBoolean(key);
        return Observable.just(guideLoaded);
    }
}
