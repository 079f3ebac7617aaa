/*
 * Use case with no input that passes through the data source's stored wait time text, which
 * ShakeSettingPresenter.start reads with blockingFirst to fill the screen.
 */
package com.galdarix.uhome.uplus.shake.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.shake.data.ShakeDataSource;

import io.reactivex.Observable;

public class GetVoiceWaitTime extends RxUseCase<Void,String> {
    private ShakeDataSource dataSource;

    public GetVoiceWaitTime(ShakeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void aVoid) {
        return dataSource.getVoiceWaitTime();
    }
}
