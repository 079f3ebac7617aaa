/*
 * Holds fixed host and page addresses and maps them two ways: configUtilMap builds an
 * index-to-address table, and getUrlType classifies a scanned URL by the first host fragment it
 * contains.
 */
package com.galdarix.uhome.uplus.ui;

import java.util.HashMap;
import java.util.Map;

public class CommonScanUrlConfigUtil {
    /**
     * 配置URL地址
     */
    public static final String URL_ZCH = "design.appliance.example";
    public static final String URL_HAIER_MALL = "shop.example";
    public static final String URL_UPLUS_MALL = "mall.gadgetstore.example";
    public static final String URL_SG = "kitchen.appliance.example";
    public static final String URL_HAI_BEI = "points.appliance.example"; //海贝地址
    public static final String URL_XI_HU = "http://market.appliance.example/bbc-app/index.html"; //稀狐
    public static final String URL_ONE_KEY = "http://market.appliance.example/bbc-app/index_recommendProduct.html"; //一键购
    public static final String URL_HEALTH_CENTER = "https://health.appliance.example/healthplatform/view/user.html"; //健康中心
    public static final String URL_FOOD = "http://203.0.113.10:8082/download/mall/uplusApp/uplusH5/pages/fridge/fridge.html#/food?test=true";//食材搭配
    public static final String URL_RECIPE = "http://recipes.appliance.example/recipe/";//配方专区
    public static final String URL_HAI_YUN = "http://www.classroom.example/hyxt/idsnotify/notify";//海云巴士


    /**
     * Null until configUtilMap first runs; each call replaces it with a new map.
     */
    public static Map<Integer, String> urlMap = null;

    /**
     * Keys 0 to 10 follow the order of the URL constants above.
     */
    public static Map<Integer, String> configUtilMap() {
        urlMap = new HashMap<>();
        urlMap.put(0, URL_ZCH);
        urlMap.put(1, URL_HAIER_MALL);
        urlMap.put(2, URL_UPLUS_MALL);
        urlMap.put(3, URL_SG);
        urlMap.put(4, URL_HAI_BEI);
        urlMap.put(5, URL_XI_HU);
        urlMap.put(6, URL_ONE_KEY);
        urlMap.put(7, URL_HEALTH_CENTER);
        urlMap.put(8, URL_FOOD);
        urlMap.put(9, URL_RECIPE);
        urlMap.put(10, URL_HAI_YUN);
        return urlMap;
    }

    public static final String KEY_HAIER_MALL = "/";
    public static final String KEY_SG = "http://m.shop.example/v2/mstore/sg/socket/youjia.html";

    public static int getUrlType(String url) {
        if (url.contains(URL_ZCH)) {
            return 3;
        } else if (url.contains(URL_HAIER_MALL)) {
            return 6;
        } else if (url.contains(URL_UPLUS_MALL)) {
            return 2;
        } else if (url.contains(URL_SG)) {
            return 2;
        } else if (url.contains(URL_HAI_BEI)) {
            return 3;
        } else {
            return 1;
        }
    }
}
