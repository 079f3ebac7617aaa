/*
 * Use case that marks one push message read by id and reduces the data source's Integer result to
 * a Boolean.
 */
package com.galdarix.uhome.uplus.messagecenter.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.messagecenter.domain.MessageCenterDataSource;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Set push message have read.
 */

public class SetPushInfoHaveRead extends RxUseCase<String, Boolean> {

    private MessageCenterDataSource dataSource;

    public SetPushInfoHaveRead(MessageCenterDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(String requestValues) {
        return dataSource.setPushInfoHaveRead(requestValues).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer value) throws Exception {
                // Any positive value counts as success: 1 gives true, while 0 or a negative value
                // gives false.
                return value > 0;
            }
        });
    }

}
