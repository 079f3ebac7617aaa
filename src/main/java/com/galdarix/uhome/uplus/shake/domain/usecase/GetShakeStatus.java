/*
 * Use case with no input that passes through the data source's shake on/off Observable, which
 * ShakeSensorEventListener and ShakeSettingPresenter read with blocking calls.
 */
package com.galdarix.uhome.uplus.shake.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.shake.data.ShakeDataSource;

import io.reactivex.Observable;

public class GetShakeStatus extends RxUseCase<Void, Boolean> {
    private ShakeDataSource dataSource;

    public GetShakeStatus(ShakeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void aVoid) {
        return dataSource.getShakeStatus();
    }
}
