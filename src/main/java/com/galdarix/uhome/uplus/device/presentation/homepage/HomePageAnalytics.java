package com.galdarix.uhome.uplus.device.presentation.homepage;

/**
 * Click-event ids, grouped by module in their digits: 1003301 weather, 1003302 orders, 1003303
 * repair requests, 1003304 devices, 1003305 goods.
 */
public class HomePageAnalytics {
    // 天气模块
    public static final String SERVICE_WEATHER_CITY = "1003301001"; // 天气模块 City view 点击切换城市
    public static final String SERVICE_WEATHER_DETAIL = "1003301002"; // 天气模块 更多生活指数详情
    // 订单模块
    public static final String SERVICE_ORDER = "1003302000"; // 服务模块 我的预约
    // 返修申请模块
    public static final String SERVICE_APPLY_SERVICE = "1003303000"; // 服务模块 申请返修
    // 设备模块
    public static final String SERVICE_DEVICE_DETAIL1 = "1003304001"; // 一生活设备模块 设备详情
    public static final String SERVICE_DEVICE_DETAIL2 = "1003304002"; // 系列产品设备模块 设备详情
    public static final String SERVICE_DEVICE_MORE = "1003304003"; // 设备模块 一键添加设备
    // 商品模块
    public static final String SERVICE_COMMDOTY_RECOMMEND_MORE = "1003305004"; //商品模块 商品推荐更多
    public static final String SERVICE_COMMDOTY_RECOMMEND1 = "1003305001"; //商品模块 商品详情1
    public static final String SERVICE_COMMDOTY_RECOMMEND2 = "1003305002"; //商品模块 商品详情2
    public static final String SERVICE_COMMDOTY_RECOMMEND3 = "1003305003"; //商品模块 商品详情3
    /**
     * This uses 005 because 004 is already SERVICE_COMMDOTY_RECOMMEND_MORE, and the ids must stay
     * distinct.
     */
    public static final String SERVICE_COMMDOTY_RECOMMEND4 = "1003305005"; //商品模块 商品详情4
    public static final String SERVICE_COMMDOTY_RECOMMEND5 = "1003305006"; //商品模块 商品详情5
}
