/*
 * Contract exposing CommunityGuideIconData as an RxJava Observable; implementers decide where the
 * data comes from.
 */
package com.galdarix.uhome.uplus.community.domain;

import com.galdarix.uhome.uplus.community.bean.CommunityGuideIconData;

import io.reactivex.Observable;

public interface CommunityDataSource {
    //获取社区首页icon
    Observable<CommunityGuideIconData> getCommunityGuideIconData();
}
