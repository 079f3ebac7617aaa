/*
 * String names of trigger kinds, used as constants for comparing trigger types.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

/**
 * Four of the names are device triggers (air conditioner, air box, smart socket, air purifier) and
 * two are data triggers (weather forecast, PM2.5 air quality).
 */
public class TriggerType {
    public static final String AIR_CONDITION_TRIGGER = "AirConditionTrigger";  //空调
    public static final String AIR_BOX_TRIGGER = "AirBoxTrigger";  //空气盒子
    public static final String SMART_SOCKET_TRIGGER = "SmartSocketTrigger";  //智能插座
    public static final String AIR_PURIFIED_TRIGGER = "AirPurifiedTrigger";  //空气净化器
    public static final String WEATHER_FORECAST_TRIGGER = "WeatherForecastTrigger";  //天气预报
    public static final String WEATHER_PM25_TRIGGER = "WeatherPm25Trigger";  //空气质量(PM2.5)
}
