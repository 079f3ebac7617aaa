/*
 * Use case that takes the wait time text chosen in the picker, such as 30秒, and hands it to the
 * data source for storage.
 */
package com.galdarix.uhome.uplus.shake.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.shake.data.ShakeDataSource;

import io.reactivex.Observable;

public class SetVoiceWaitTime extends RxUseCase<String,Void> {
    private ShakeDataSource dataSource;

    public SetVoiceWaitTime(ShakeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(String waitTime) {
        return dataSource.setVoiceWaitTime(waitTime);
    }
}
