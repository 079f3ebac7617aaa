/*
 * Fetches weather for a coordinate pair through a Retrofit API routed through a disk-backed
 * RxCache keyed by those coordinates, and returns the data part of the response. The constructor
 * builds the API and the cache once, so each request only assembles a WeatherRequest and hands the
 * network Observable to the cache.
 */
package com.galdarix.uhome.uplus.base.location.domain.usecase;

import android.Manifest;
import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.location.cache.BaseWeatherCache;
import com.galdarix.uhome.uplus.base.location.data.net.BaseApi;
import com.galdarix.uhome.uplus.base.location.data.net.WeatherRequest;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;

/**
 * 获取天气信息
 *
 */
public class GetWeatherInfo extends RxUseCase<GetWeatherInfo.ReQuestValues, Weather> {

    /**
     * RxCache-generated provider persisted under the directory from initCacheFile, capped at 2 MB.
     */
    private BaseWeatherCache weatherCache;
    private BaseApi baseApi;

    public static class ReQuestValues implements RxUseCase.RequestValues {

        private double lat;

        private double lng;

        public ReQuestValues(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        @Override
        public String toString() {
            // This text becomes the DynamicKey, so each coordinate pair is cached separately, e.g.
            // (39.92999, 116.39565) gives 39.92999,116.39565.
            return lat + "," + lng;
        }
    }

    public GetWeatherInfo(Context cxt) {
        this.baseApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://api.example:7503/emuplus/secuag/", BaseApi.class);

        weatherCache = new RxCache.Builder()
                .setMaxMBPersistenceCache(2)
                .persistence(initCacheFile(cxt.getApplicationContext()), new GsonSpeaker())
                .using(BaseWeatherCache.class);
    }

    @Override
    protected Observable<Weather> buildUseCaseObservable(ReQuestValues reQuestValues) {
        WeatherRequest weatherRequest = new WeatherRequest();
        weatherRequest.setLat(reQuestValues.getLat());
        weatherRequest.setLng(reQuestValues.getLng());

        // The network Observable is handed to the cache rather than subscribed here; map keeps
        // only getData from the response.
        return weatherCache.getWeatherInfo(baseApi.getWeatherInfo(weatherRequest), new DynamicKey(reQuestValues))
                .map(weatherResponse -> weatherResponse.getData());
    }

    private File initCacheFile(Context context) {
        File cacheFile;
        String cachePath = File.separator + "homepage";
        // External storage is used only when both read and write permissions are granted and the
        // external cache directory exists; otherwise the internal cache directory is used.
        boolean hasPermission = SystemPermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && SystemPermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasPermission && context.getExternalCacheDir() != null) {
            cacheFile = new File(context.getExternalCacheDir(), cachePath);
        } else {
            cacheFile = new File(context.getCacheDir(), cachePath);
        }
        // Creates the homepage directory and any missing parents before RxCache writes into it.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheFile;
    }
}
