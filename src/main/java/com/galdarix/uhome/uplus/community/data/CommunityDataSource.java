/*
 * Data-source contract that supplies community guide icon data as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.community.data;

import com.galdarix.uhome.uplus.community.bean.CommunityGuideIconData;

import io.reactivex.Observable;

public interface CommunityDataSource {
    Observable<CommunityGuideIconData> getCommunityGuideIconData();
}
