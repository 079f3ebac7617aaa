/*
 * Use case that takes no input and emits the discovery list exactly as the market data source
 * produces it, with no mapping or thread switching added here.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.MarketDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * Get discovery list
 */
public class GetDiscoveryList extends RxUseCase<Void, List<DiscoveryListItem>> {
    private MarketDataSource marketDataSource;

    public GetDiscoveryList(MarketDataSource marketDataSource) {
        this.marketDataSource = marketDataSource;
    }

    @Override
    protected Observable<List<DiscoveryListItem>> buildUseCaseObservable(Void requestValues) {
        // The Void argument is never read, so any value passed in has no effect on the request.
        return marketDataSource.getDiscoveryList();
    }
}
