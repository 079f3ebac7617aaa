/*
 * Wraps a synchronous lookup of an item's creation time, keyed by the request string, in an
 * observable that emits one value.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;

import io.reactivex.Observable;

public class GetItemCreateTime extends RxUseCase<String, String> {

    private HomePageDataSource dataSource;

    public GetItemCreateTime(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(String requestValues) {
        // The lookup runs when the observable is built, not when it is subscribed; Observable.just
        // rejects a null result with an exception.
        return Observable.just(dataSource.itemCreateTime(requestValues));
    }

}
