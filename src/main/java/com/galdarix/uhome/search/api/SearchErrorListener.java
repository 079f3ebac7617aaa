/*
 * Receives search error codes, results and log messages.
 */
package com.galdarix.uhome.search.api;

public interface SearchErrorListener {
    void onError(int errorCode);
    void onResult(SearchResult result);
    void onMessage(String log);
}
