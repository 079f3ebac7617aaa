/*
 * Use case that forwards a user id to the market data source and emits the recommended-commodity
 * result it returns, unchanged.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.MarketDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;

import io.reactivex.Observable;

/**
 * get haibei recommend
 */

public class GetHaibeiRecommend extends RxUseCase<String, RecommendCommodity> {
    private MarketDataSource marketDataSource;

    public GetHaibeiRecommend(MarketDataSource marketDataSource) {
        this.marketDataSource = marketDataSource;
    }

    @Override
    protected Observable<RecommendCommodity> buildUseCaseObservable(String uid) {
        // The uid is passed through as given; this method does no null or empty check of its own.
        return marketDataSource.getHaiBeiRecommend(uid);
    }
}
