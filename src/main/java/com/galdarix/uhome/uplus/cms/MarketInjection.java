/*
 * Supplies the discovery-page use cases. Each one gets a new MarketRepository built from the
 * constructor's context, so no repository or cache object is shared between them.
 */
package com.galdarix.uhome.uplus.cms;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.data.MarketRepository;
import com.galdarix.uhome.uplus.cms.domain.MarketDataSource;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDiscoveryList;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetHaibeiRecommend;

/**
 * 发现页面
 */
public class MarketInjection {

    private Context context;

    public MarketInjection(Context context) {
        this.context = context;
    }

    public MarketDataSource provideMarketSource() {
        return new MarketRepository(context);
    }

    public GetHaibeiRecommend provideGetHaiBeiRecommend() {
        return new GetHaibeiRecommend(provideMarketSource());
    }

    public GetDiscoveryList provideGetDiscoveryList() {
        return new GetDiscoveryList(provideMarketSource());
    }

}
