package com.galdarix.uhome.uplus.cms.domain;

import com.galdarix.uhome.uplus.cms.data.net.HomePageInfoRequest;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;

import io.reactivex.Observable;

import java.util.List;

public interface HomePageDataSource {

    Observable<HomePageInfo> getHomePageInfo(HomePageInfoRequest requestValue);

    Observable<List<AdvertDto>> getAdvert(String source);

    /**
     * Derives an item's creation time string from its recommend time string.
     */
    String itemCreateTime(String recomdTime);

}
