/*
 * Response body for weather data: it adds a Weather payload, read and written through getData and
 * setData, to the fields inherited from CommonResponse.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.data.Weather;

/**
 * 天气数据的相应体
 */

public class WeatherResponse extends CommonResponse {

    private Weather data;

    public Weather getData() {
        return data;
    }

    public void setData(Weather data) {
        this.data = data;
    }
}
