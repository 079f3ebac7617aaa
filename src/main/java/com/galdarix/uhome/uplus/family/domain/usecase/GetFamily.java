/*
 * Use case that loads one family by id. The request value is the family id string, passed directly
 * to getFamily, and that observable is returned without mapping or error handling.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import io.reactivex.Observable;

public class GetFamily extends RxUseCase<String,Family>{
    private final FamilyDataSource dataSource;

    public GetFamily(FamilyDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Family> buildUseCaseObservable(String familyId) {
        return dataSource.getFamily(familyId);
    }
}
