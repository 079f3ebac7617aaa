/*
 * Holds fallback coordinates and city code plus key strings for stored location and weather
 * values; MyLocation falls back to the coordinates when no fix has been saved.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

/**
 * 定位和天气模块所需要的默认参数
 */
public class WeatherParam {
    /**
     * Formatted as strings when MyLocation uses them as preference defaults.
     */
    public static final double DEFAULT_CITY_LAT = 39.92999;
    public static final double DEFAULT_CITY_LNG = 116.39565;
    public static final String DEFAULT_CITY_CODE = "101010100";

    /**
     * Keys for stored weather data, one per field.
     */
    public static final String WEATHER_CITY = "weatherCity";
    public static final String WEATHER_DISTRICT = "weatherDistrict";
    public static final String WEATHER_LAT = "weatherLat";
    public static final String WEATHER_LNG = "weatherLng";
    public static final String WEATHER_CITY_CODE = "weatherCityCode";
    public static final String WEATHER_TEMPERATURE = "weatherTemperature";
    public static final String WEATHER_CONTENT = "weatherContent";
    public static final String WEATHER_AIR_QUANLITY_CODE = "weatherAirQualityCode";
    public static final String WEATHER_AIR_QUANLITY = "weatherAirQuality";
    public static final String WEATHER_HUMIDITY = "weatherHumidity";
    public static final String WEATHER_PM25 = "weatherPm25";
    public static final int CITY_LIST_ACTIVITY = 1;

}
