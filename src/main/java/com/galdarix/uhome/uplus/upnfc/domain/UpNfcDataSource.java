package com.galdarix.uhome.uplus.upnfc.domain;

import io.reactivex.Observable;

/**
 * The use case depends on this; UpNfcRepository is the network implementation.
 */
public interface UpNfcDataSource {

    /**
     * use short url get long url
     */
    Observable<String> getLongLink(String shortUrl);
}
