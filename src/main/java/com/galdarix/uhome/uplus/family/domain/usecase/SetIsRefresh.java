/*
 * Use case that passes one Boolean refresh flag to the data source. FamilyEventReceiver runs it
 * with true after a family rename or after the current user is removed.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class SetIsRefresh extends RxUseCase<Boolean, Void> {

    private final FamilyDataSource dataSource;

    public SetIsRefresh(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Boolean isNeedRefresh) {
        return dataSource.setIsRefresh(isNeedRefresh);
    }
}
