/*
 * Weather condition codes as decimal strings from "0" to "17": clear, cloudy and overcast first,
 * then showers and thunderstorms, rain and sleet by rising strength, then snow from flurries to
 * snowstorm.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

/**
 * The codes are strings, so text order differs from numeric order: "10" sorts before "2". Compare
 * them with equals, or parse them to integers before any range test such as "heavier than moderate
 * rain".
 */
public class Weather {
    /**
     * 晴朗
     */
    public final static String SUNNY = "0";

    /**
     * 多云
     */
    public final static String CLOUDY = "1";

    /**
     * 阴天
     */
    public final static String OVERCAST = "2";

    /**
     * 阵雨
     */
    public final static String SHOWER = "3";

    /**
     * 雷阵雨
     */
    public final static String THUNDERSHOWER = "4";

    /**
     * 雷阵雨和冰雹
     */
    public final static String THUNDERSHOWER_WITH_HAIL = "5";

    /**
     * 雨夹雪
     */
    public final static String SLEET = "6";

    /**
     * 小雨
     */
    public final static String LIGHT_RAIN = "7";

    /**
     * 中雨
     */
    public final static String MODERATE_RAIN = "8";

    /**
     * 大雨
     */
    public final static String HEAVY_RAIN = "9";

    /**
     * 暴雨
     */
    public final static String STORM = "10";

    /**
     * 大暴雨
     */
    public final static String HEAVY_STORM = "11";

    /**
     * 特大暴雨
     */
    public final static String SEVERE_STORM = "12";

    /**
     * 阵雪
     */
    public final static String SNOW_FLURRY = "13";

    /**
     * 小雪
     */
    public final static String LIGHT_SNOW = "14";

    /**
     * 中雪
     */
    public final static String MODERATE_SNOW = "15";

    /**
     * 大雪
     */
    public final static String HEAVY_SNOW = "16";

    /**
     * 暴雪
     */
    public final static String SNOWSTORM = "17";
}
