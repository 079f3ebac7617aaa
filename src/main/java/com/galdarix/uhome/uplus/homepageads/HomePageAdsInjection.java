/*
 * Builds a QueryAdsUseCase wired to a newly created HomepageAdsRepository; each provideQuery()
 * call creates a fresh repository and use case.
 */
package com.galdarix.uhome.uplus.homepageads;

import com.galdarix.uhome.uplus.homepageads.data.HomepageAdsRepository;
import com.galdarix.uhome.uplus.homepageads.domain.QueryAdsUseCase;

public class HomePageAdsInjection {
    private HomepageAdsRepository provideRepository() {
        return new HomepageAdsRepository();
    }

    public QueryAdsUseCase provideQuery() {
        return new QueryAdsUseCase(provideRepository());
    }
}
