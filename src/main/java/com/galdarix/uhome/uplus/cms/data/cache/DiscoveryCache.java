/*
 * Declares an RxCache provider that keeps the discovery-list response for 12 hours, wrapping the
 * network Observable passed in.
 */
package com.galdarix.uhome.uplus.cms.data.cache;

import com.galdarix.uhome.uplus.cms.data.net.DiscoveryListResponse;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;

import java.util.concurrent.TimeUnit;

public interface DiscoveryCache {
    @LifeCache(duration = 12L, timeUnit = TimeUnit.HOURS)
    Observable<DiscoveryListResponse> getDiscoveryList(Observable<DiscoveryListResponse> response);
}
