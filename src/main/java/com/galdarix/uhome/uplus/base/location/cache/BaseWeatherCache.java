/*
 * Declares an RxCache provider that caches the wrapped weather Observable's responses under the
 * given DynamicKey for a limited lifetime.
 */
package com.galdarix.uhome.uplus.base.location.cache;

import com.galdarix.uhome.uplus.base.location.data.net.WeatherResponse;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.LifeCache;

import java.util.concurrent.TimeUnit;

public interface BaseWeatherCache {

    @LifeCache(duration = 12, timeUnit = TimeUnit.HOURS)//12个小时
    Observable<WeatherResponse> getWeatherInfo(Observable<WeatherResponse> repositories, DynamicKey evictProvider);
}
