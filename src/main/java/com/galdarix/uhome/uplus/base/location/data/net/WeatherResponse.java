/*
 * Response wrapper for BaseApi.getWeatherInfo; data holds the Weather payload and is null until
 * assigned.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;

public class WeatherResponse extends CommonResponse {

    private Weather data;

    public Weather getData() {
        return data;
    }

    public void setData(Weather data) {
        this.data = data;
    }
}
