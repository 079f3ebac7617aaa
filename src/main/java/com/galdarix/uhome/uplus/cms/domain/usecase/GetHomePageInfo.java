/*
 * Builds the observable for a home page content request by passing the request unchanged to the
 * data source given at construction. No paging, caching or threading happens in this class.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.data.net.HomePageInfoRequest;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;

import io.reactivex.Observable;

/**
 * Loads a page of the home page's content for the request's position in the list.
 */
public class GetHomePageInfo extends RxUseCase<HomePageInfoRequest, HomePageInfo> {

    private HomePageDataSource homePageDataSource;

    public GetHomePageInfo(HomePageDataSource homePageDataSource) {
        this.homePageDataSource = homePageDataSource;
    }

    @Override
    protected Observable<HomePageInfo> buildUseCaseObservable(HomePageInfoRequest requestValues) {
        // Subscribers see whatever the data source emits or fails with.
        return homePageDataSource.getHomePageInfo(requestValues);
    }
}
