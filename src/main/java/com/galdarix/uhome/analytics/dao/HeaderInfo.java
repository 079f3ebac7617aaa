/*
 * Holds a key and a string-to-string header map. The no-argument constructor leaves both null, and
 * the map is stored and returned without copying.
 */
package com.galdarix.uhome.analytics.dao;

import java.util.HashMap;

public class HeaderInfo {
    private String key = null ;
    HashMap<String,String> headers = null ;

    public HeaderInfo() {
    }

    public HeaderInfo(String key, HashMap<String, String> headers){
        this.key = key ;
        this.headers = headers ;
    }

    public String getKey() {
        return this.key;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }
}
