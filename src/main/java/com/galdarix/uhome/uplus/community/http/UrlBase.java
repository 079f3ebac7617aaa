/*
 * Builds the https base addresses for the app server and resource hosts from their host names.
 */
package com.galdarix.uhome.uplus.community.http;

public class UrlBase {
    private static final String UHOME_HOST= "appserver.example";
    private static final String RESOURCE_HOST = "resource.example";
    public static final String URL_BASE_HTTP= "https://"+UHOME_HOST;
    public static final String URL_RESOURCE_HTTP = "https://"+RESOURCE_HOST;
}
