/*
 * Four HTTP methods, each with its upper-case text as sent in a request.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * HTTP methods of signed requests.
 */
public enum UpRequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE");

    /**
     * Equal to name() for each constant.
     */
    private final String text;

    UpRequestMethod(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
