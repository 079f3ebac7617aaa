/*
 * Fetches the homepage ad data for an ad slot identifier. It posts the identifier through a
 * Retrofit API that UpCloud builds for the app server, then unwraps the response envelope so
 * callers receive only the HomepageAdsModel.
 */
package com.galdarix.uhome.uplus.homepageads.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.homepageads.data.net.Datasource;
import com.galdarix.uhome.uplus.homepageads.data.net.HomepageAdsApi;
import com.galdarix.uhome.uplus.homepageads.data.net.Request;
import com.galdarix.uhome.uplus.homepageads.domain.HomepageAdsModel;

import io.reactivex.Observable;

/**
 * 首页广告的数据仓库
 */

public class HomepageAdsRepository implements Datasource {

    private HomepageAdsApi adsApi;

    public HomepageAdsRepository() {
        adsApi = UpCloud.getInstance()
                .createRetrofitApi(UplusAppServer.class, HomepageAdsApi.BASE_URL, HomepageAdsApi.class);
    }

    @Override
    public Observable<HomepageAdsModel> queryHomePageAds(String adLocation) {
        // Unwraps the envelope with map. If a response carries no data, getData returns null, and
        // RxJava 2's map then signals an error instead of emitting.
        return adsApi.queryHomePageAds(new Request(adLocation))
                .map(response -> response.getData());
    }
}
