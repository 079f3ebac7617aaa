/*
 * Market data contract with an Observable of discovery list entries and a separate Observable of
 * one user's HaiBei recommended commodities, looked up by user id.
 */
package com.galdarix.uhome.uplus.cms.domain;

import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;

import io.reactivex.Observable;

import java.util.List;

public interface MarketDataSource {

    Observable<List<DiscoveryListItem>> getDiscoveryList();

    Observable<RecommendCommodity> getHaiBeiRecommend(String userId);

}
