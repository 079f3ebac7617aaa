package com.galdarix.uhome.uplus.business.cloud;

/**
 * 路径基类
 * 
 * 
 */
public class UrlBase {

    /**
     * 云平台https
     */
    public static final String URL_BASE_HTTPS = "https://api.example";
    /**
     * 云平台http
     */
    public static final String URL_BASE_HTTP = "http://api.example";

    /**
     * 资源请求地址
     */
    public static final String URL_RESOURCE_HTTP = "http://static.example";
    private static final String UHOME_HOST = "api.example";
    private static final String RESOURCE_HOST = "static.example";
    private static final String UWS_HOST = "gateway.example";
    public static final String URL_BASE_UWS_HTTPS = "https://gateway.example";
    

}
