/*
 * Use case that takes a short URL and produces an Observable of its long URL. It adds no logic and
 * delegates to the data source passed to the constructor.
 */
package com.galdarix.uhome.uplus.upnfc.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.upnfc.domain.UpNfcDataSource;

import io.reactivex.Observable;

public class GetLongLink extends RxUseCase<String, String> {
    private UpNfcDataSource dataSource;

    public GetLongLink(UpNfcDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(String shortUrl) {
        return dataSource.getLongLink(shortUrl);
    }
}
