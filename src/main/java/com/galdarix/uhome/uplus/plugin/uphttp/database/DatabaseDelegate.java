package com.galdarix.uhome.uplus.plugin.uphttp.database;

import android.content.ContentValues;

/**
 * Store of the HTTP plugin's cached responses.
 */
public interface DatabaseDelegate {

    void insertOrUpdateResponseByUrl(ContentValues values);

    /**
     * The cached response of the url, or null when none is stored.
     */
    HttpCacheInfo queryResponseByUrl(String url);
}
