/*
 * Use case that reads daily sign data for the given request string from HomePageDataSource and
 * emits it as a single-item Observable.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;

import io.reactivex.Observable;

public class GetDailySignSpData extends RxUseCase<String, DailySignSpData> {

    private HomePageDataSource dataSource;

    public GetDailySignSpData(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<DailySignSpData> buildUseCaseObservable(String requestValue) {
        // The read happens while the observable is built, not on subscribe. A null result becomes
        // an empty DailySignSpData, since Observable.just rejects null.
        DailySignSpData signDataData = dataSource.getDailySignSpData(requestValue);
        return Observable.just(signDataData == null ? new DailySignSpData() : signDataData);
    }
}
