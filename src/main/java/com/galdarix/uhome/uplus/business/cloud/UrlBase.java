package com.galdarix.uhome.uplus.business.cloud;

import com.galdarix.uhome.upcloud.ApiServer;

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

    /**
     * The cloud platform's base address, or the system property upcloud.server (e.g.
     * http://127.0.0.1:8080, a stand-in server on this machine) when it is set.
     */
    public static String httpsBase() {
        String localServer = System.getProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        return localServer != null && !localServer.isEmpty() ? localServer : URL_BASE_HTTPS;
    }
    

}
