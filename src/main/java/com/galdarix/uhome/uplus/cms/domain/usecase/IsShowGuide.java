/*
 * Asks the welcome data source whether the guide should be shown and emits its Boolean answer
 * unchanged; the Void input is not read.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.WelcomeDataSource;

import io.reactivex.Observable;

/**
 * Is show guide usecase
 */
public class IsShowGuide extends RxUseCase<Void, Boolean> {
    private WelcomeDataSource dataSource;

    public IsShowGuide(WelcomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValues) {
        return dataSource.isShowGuide();
    }
}
