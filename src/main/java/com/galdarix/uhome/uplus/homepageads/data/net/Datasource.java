package com.galdarix.uhome.uplus.homepageads.data.net;

import com.galdarix.uhome.uplus.homepageads.domain.HomepageAdsModel;

import io.reactivex.Observable;

/**
 * 首页广告的数据源的接口
 *
 */

public interface Datasource {

    /**
     * 查询广告信息
     * @param adLocation `广告位标识`
     * @return 由若干个广告组成的信息集合
     */
    Observable<HomepageAdsModel> queryHomePageAds(String adLocation);
}
