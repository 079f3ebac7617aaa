/*
 * Retrofit service that posts a WeatherRequest as the JSON body and emits the parsed
 * WeatherResponse through an RxJava Observable.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BaseApi {

    String BASE_URL = "https://service.example:7503/emuplus/secuag/";

    @POST("weather/getOutsiteWeatherInfo")
    Observable<WeatherResponse> getWeatherInfo(@Body WeatherRequest weatherRequest);
}
