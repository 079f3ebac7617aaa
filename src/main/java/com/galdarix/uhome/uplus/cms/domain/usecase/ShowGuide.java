/*
 * Triggers the guide through the guide data source and returns its Void observable, so subscribers
 * learn only of completion or error.
 */
package com.galdarix.uhome.uplus.cms.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.cms.domain.GuideDataSource;

import io.reactivex.Observable;

/**
 * Show guide usecase
 */
public class ShowGuide extends RxUseCase<Void, Void> {
    private GuideDataSource dataSource;

    public ShowGuide(GuideDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Void requestValues) {
        return dataSource.showGuide();
    }
}
