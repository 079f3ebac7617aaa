/*
 * Declares an RxCache provider for advert responses, cached for 12 hours and kept separate per
 * advert type through the DynamicKey argument.
 */
package com.galdarix.uhome.uplus.cms.data.cache;

import com.galdarix.uhome.uplus.cms.data.net.AdvertResponse;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.LifeCache;

import java.util.concurrent.TimeUnit;

public interface HomePageCache {

    @LifeCache(duration = 12L, timeUnit = TimeUnit.HOURS)
    Observable<AdvertResponse> getAdvert(Observable<AdvertResponse> response, DynamicKey advertType);

}
