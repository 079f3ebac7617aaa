/*
 * Constant event codes for home page service analytics, grouped by module: weather, function
 * entries and recommended services. Each constant has a comment naming the click it records.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage;

/**
 * Within the recommended-services group, the "more" code falls between items 3 and 4, so code
 * order does not follow the item numbers.
 */
public class HomePageAnalytics {

    // 天气模块
    // -点击天气位置
    public static final String SERVICE_WEATHER_CITY = "1003301001";
    // -点击天气
    public static final String SERVICE_WEATHER_DETAIL = "1003301002";

    // 功能模块
    // -点击监控功能
    public static final String SERVICE_DEVICE_DETAIL1 = "1003304001";
    // -点击中控功能
    public static final String SERVICE_DEVICE_DETAIL2 = "1003304002";
    // -点击更多设备管家功能
    public static final String SERVICE_DEVICE_MORE = "1003304003";
    // -点击服务申请
    public static final String SERVICE_APPLY_SERVICE = "1003303000";
    // -点击UO单
    public static final String SERVICE_ORDER = "1003302000";

    // 推荐服务
    // -点击推荐服务1
    public static final String SERVICE_COMMDOTY_RECOMMEND1 = "1003305001";
    // -点击推荐服务2
    public static final String SERVICE_COMMDOTY_RECOMMEND2 = "1003305002";
    // -点击推荐服务3
    public static final String SERVICE_COMMDOTY_RECOMMEND3 = "1003305003";
    // -点击推荐服务-更多
    public static final String SERVICE_COMMDOTY_RECOMMEND_MORE = "1003305004";
    // -点击推荐服务4
    public static final String SERVICE_COMMDOTY_RECOMMEND4 = "1003305005";
    // -点击推荐服务5
    public static final String SERVICE_COMMDOTY_RECOMMEND5 = "1003305006";
}
