/*
 * Resolves a short link to its long link by posting it to the Retrofit API built through UpCloud
 * and mapping the response to the inner longLink string.
 */
package com.galdarix.uhome.uplus.upnfc.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.upnfc.data.net.LongLinkRequest;
import com.galdarix.uhome.uplus.upnfc.data.net.UpNfcApi;
import com.galdarix.uhome.uplus.upnfc.domain.UpNfcDataSource;

import io.reactivex.Observable;

public class UpNfcRepository implements UpNfcDataSource {

    @Override
    public Observable<String> getLongLink(String sortLink) {
        return UpCloud.getInstance()
                .createRetrofitApi(UplusAppServer.class, UpNfcApi.BASE_URL, UpNfcApi.class)
                .getTargetUrl(new LongLinkRequest(sortLink))
                .map(data -> {
                    // If data or longLink is null, the stream ends in an error instead of emitting
                    // a value.
                    return data.getData().getLongLink();
                });
    }
}
