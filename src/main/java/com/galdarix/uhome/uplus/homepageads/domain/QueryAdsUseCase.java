/*
 * buildUseCaseObservable, the hook that RxUseCase declares, passes the ad slot identifier straight
 * to the injected Datasource. It returns that Observable unchanged and adds no scheduling or
 * transformation here.
 */
package com.galdarix.uhome.uplus.homepageads.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.homepageads.data.net.Datasource;

import io.reactivex.Observable;

/**
 * 查询首页广告的用例
 */

public class QueryAdsUseCase extends RxUseCase<String, HomepageAdsModel> {

    private Datasource datasource;

    public QueryAdsUseCase(Datasource datasource) {
        this.datasource = datasource;
    }

    @Override
    protected Observable<HomepageAdsModel> buildUseCaseObservable(String adLocation) {
        return datasource.queryHomePageAds(adLocation);
    }
}
