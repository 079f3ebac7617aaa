/*
 * Use case for leaving a family. Its request value is the family id string itself rather than a
 * RequestValues object, and that id is passed straight to exitFamily.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;

import io.reactivex.Observable;

public class ExitFamily extends RxUseCase<String, Void>{

    private final FamilyDataSource dataSource;

    public ExitFamily(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }


    @Override
    protected Observable<Void> buildUseCaseObservable(String familyId) {
        return dataSource.exitFamily(familyId);
    }
}
