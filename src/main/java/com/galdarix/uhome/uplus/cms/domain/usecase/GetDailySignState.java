/*
 * Use case that takes no input and returns the data source's daily sign state Observable
 * unchanged, so its timing and errors are those of the source.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.HomePageDataSource;

import io.reactivex.Observable;

public class GetDailySignState extends RxUseCase<Void, Boolean> {

    private HomePageDataSource dataSource;

    public GetDailySignState(HomePageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValue) {
        return dataSource.getDailySignState();
    }

}
