package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * The weather of one city: the "weather"/"data" object of the cloud's reply, read into a Weather.
 */
public class WeatherResult extends HDBaseResult {

    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(JSONObject weatherJson) {
        this.weather = new Weather(weatherJson);
    }
}
